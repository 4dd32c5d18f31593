package com.yx.association.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.adapter.AdapterChatItem;
import com.yx.association.bean.ChatRoom;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.speex.encode.SpeexDecoder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A member holds "press to speak" in the association's group chat and lets go: the voice is
 * recorded and speex-encoded, uploaded and sent, then downloaded back; on the reopened chat a click
 * on it decodes the downloaded file and plays it.
 */
public class VoiceMessageTest extends AppTestBase {

	@Test
	public void heldVoiceIsSentDownloadedAndPlayedBack() throws Exception {
		// The chat records only with an sd card in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The microphone: a 440 Hz tone, paced as a real one (one 8 kHz sample an eighth of a ms).
		final AtomicInteger spoken = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				try {
					// At 8 kHz a millisecond holds 8 samples, so 160 samples take 20 ms.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
				}
				for (int i = 0; i < size; i++) {
					// sin(π·110·n/1000) equals sin(2π·440·n/8000): a 440 Hz tone at 8 kHz with
					// peak 8000. `spoken` counts every sample handed out.
					a[offset + i] = (short) (8000 * Math.sin(Math.PI * 110 * spoken.getAndIncrement() / 1000.0));
				}
				return size;
			}
		});
		final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			// Audio data can arrive on another thread while the test reads `speaker` later.
			synchronized (speaker) {
				speaker.write(data, 0, data.length);
			}
		});

		final MainActivity activity = startApp();
		signIn(activity, ADMIN_PHONE, ADMIN_PASSWORD);
		openGroupChat(activity);
		View root = current(activity).getView();
		root.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = root.findViewById(R.id.btn_press_to_speak);
		// Down at time 0 and up at 2000 ms. The loop between them lets about that much pass.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Each round gives the recording thread 0.5 s of real time and the main looper 1 s of its
		// time: 2 s over two rounds.
		for (int i = 0; i < 2; i++) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
		idleUntil(() -> lastVoice(activity) != null && lastVoice(activity).getMsg_status() == -2);
		final MessageInfoExtras sent = lastVoice(activity);
		// The recorded file's path, to compare with the one the download stores.
		final String recorded = sent.getMsg_content().getVoiceLocal();
		// The download that the sent message starts saves its own file's path on the message.
		idleUntil(() -> {
			for (MessageInfoExtras m : MessageDataBaseHelper.getMessageListByChatId(SqliteManager.db, sent.getChat_id(), 0, 10, true)) {
				if (m.getMsg_content().getMsg_id().equals(sent.getMsg_content().getMsg_id())) {
					return !m.getMsg_content().getVoiceLocal().equals(recorded);
				}
			}
			return false;
		});

		// Reopening reloads the chat from the database, where the downloaded path now is.
		activity.onBackPressed();
		openGroupChat(activity);
		MessageInfoExtras stored = lastVoice(activity);
		String downloaded = stored.getMsg_content().getVoiceLocal();
		assertFalse(downloaded.equals(recorded));
		// Upload and download leave the file byte for byte the same.
		assertArrayEquals(Files.readAllBytes(Paths.get(recorded)), Files.readAllBytes(Paths.get(downloaded)));

		ListView list = (ListView) current(activity).getView().findViewById(R.id.chat_ls_chatlist);
		AdapterChatItem chat = chatAdapter(activity);
		chat.getView(chat.getCount() - 1, null, list).findViewById(R.id.send_voice).performClick();
		// Waits for playback to end before reading what was played.
		idleUntil(() -> !SpeexDecoder.isPlaying);
		// Every frame spoken comes out of the speaker, and it is the tone, not silence.
		ShortBuffer heard = ByteBuffer.wrap(speaker.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		// One 16-bit little-endian sample heard for each spoken: no frame lost or padded.
		assertEquals(spoken.get(), heard.remaining());
		double energy = 0;
		while (heard.hasRemaining()) {
			double s = heard.get();
			energy += s * s;
		}
		// A sine with peak 8000 has RMS 8000/√2 ≈ 5657. The window allows for codec loss, and
		// silence would be near 0.
		double rms = Math.sqrt(energy / spoken.get());
		assertTrue("rms " + rms, rms > 4000 && rms < 7500);
	}

	private static void openGroupChat(final MainActivity activity) throws Exception {
		idleUntil(() -> current(activity) instanceof FragmentHomePage && groupRoom(activity) >= 0);
		ListView rooms = (ListView) current(activity).getView().findViewById(R.id.home_lv_chat);
		// The position counts header rows, as getItemAtPosition in groupRoom does.
		rooms.performItemClick(null, groupRoom(activity), 0);
		idleUntil(() -> current(activity) instanceof FragmentChatInterFace && current(activity).getView() != null);
	}

	/** The position of the all-members room (type 1) on the home page, or -1. */
	private static int groupRoom(MainActivity activity) {
		View root = current(activity).getView();
		if (root == null) {
			return -1;
		}
		ListView rooms = (ListView) root.findViewById(R.id.home_lv_chat);
		for (int i = 0; i < rooms.getCount(); i++) {
			if ("1".equals(((ChatRoom) rooms.getItemAtPosition(i)).getType())) {
				return i;
			}
		}
		return -1;
	}

	private static AdapterChatItem chatAdapter(MainActivity activity) {
		ListAdapter a = ((ListView) current(activity).getView().findViewById(R.id.chat_ls_chatlist)).getAdapter();
		// Unwraps the adapter that ListView puts around its own when the list has headers or
		// footers.
		return (AdapterChatItem) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The chat's last message if it is a voice. */
	private static MessageInfoExtras lastVoice(MainActivity activity) {
		AdapterChatItem chat = chatAdapter(activity);
		MessageInfoExtras m = chat.getCount() == 0 ? null : (MessageInfoExtras) chat.getItem(chat.getCount() - 1);
		return m != null && "3".equals(m.getMsg_content().getMedia_type()) ? m : null;
	}
}
