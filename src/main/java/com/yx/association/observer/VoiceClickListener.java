/*
 * Handles taps on a voice message in a chat list. It plays the message's local Speex file, stops
 * it on a second tap, or starts a download when a received voice has no local copy yet. Playback
 * state is global: the static isPlaying, currentPlayListener and speexPlayer fields and
 * Constants.playMsgId describe the one voice now playing, and an empty playMsgId means none is.
 * onClick always runs stopPlayVoice before playVoice. A runnable on the handler checks
 * SpeexDecoder.isPlaying once a second and resets the icon when playback ends.
 */
package com.yx.association.observer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.upyun.utils.DownLoadVoice;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.common.Constants;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.speex.encode.SpeexDecoder;
import com.yx.association.util.speex.recorder.SpeexPlayer;

import java.io.File;

public class VoiceClickListener implements View.OnClickListener {

	public static boolean isPlaying = false;
	public static VoiceClickListener currentPlayListener = null;
	/**
	 * Interval of the end-of-playback check, in milliseconds.
	 */
	private int TIME = 1000;
	private MessageInfoExtras message;
	private ImageView voiceIconView;
	private ImageView redStatus;
	private BaseAdapter adapter;
	private Handler handler = new Handler();

	/**
	 * Shared by every listener, so stopping from any row stops whichever voice is playing.
	 */
	public static SpeexPlayer speexPlayer;

	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				// Reposts itself first so the check repeats every TIME ms; once playback has
				// ended, the removeCallbacks below cancels that pending post.
				handler.postDelayed(this, TIME);
				if (!SpeexDecoder.isPlaying) {
					// playback ended by itself, so the next click on this voice plays it again
					if (Constants.playMsgId.equals(message.getMsg_content().getMsg_id())) {
						Constants.playMsgId = "";
					}
					stopPlayVoice(); // stop animation
					handler.removeCallbacks(runnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}

	};

	public VoiceClickListener(MessageInfoExtras message, ImageView v, ImageView redStatus, BaseAdapter adapter, SpeexPlayer speexPlayer) {
		this.message = message;
		this.adapter = adapter;
		voiceIconView = v;
		this.redStatus = redStatus;
	}

	/**
	 * Does nothing when the local file is missing, and swallows any exception raised while
	 * starting playback.
	 */
	public void playVoice() {
		if (new File(message.getMsg_content().getVoiceLocal()).exists()) {
			try {
				File file = new File(message.getMsg_content().getVoiceLocal());
				if (!file.exists()) {
					Toast.makeText(MainActivity.getInstance(), "", 0).show();
					return;
				}
				// stopPlayVoice keeps playMsgId when it equals this message, so a match here means
				// the user tapped the voice that was playing, and clearing the id and returning
				// turns that tap into a stop. Example: A plays and A is tapped again; the player
				// is stopped and nothing restarts.
				if (Constants.playMsgId.equals(message.getMsg_content().getMsg_id())) {
					// same voice
					SpeexDecoder.isPlaying = false;
					Constants.playMsgId = "";
					isPlaying = false;
					// notify current voice need to stop
					adapter.notifyDataSetChanged();
					return;
				} else { // a different voice: start playing it
					isPlaying = true;
					currentPlayListener = this;
					speexPlayer = new SpeexPlayer(file.getAbsolutePath());
					speexPlayer.startPlay();
					// Removing first leaves only one pending check even after repeated taps.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, TIME);
					// animation
					showAnimation();
					Constants.playMsgId = message.getMsg_content().getMsg_id();
					// Only received voices still showing the unread dot are marked read: the dot
					// is hidden and voiceRead "true" is written to the database.
					if (!message.getMsg_content().getIsMine().equals("true") && redStatus != null && redStatus.getVisibility() == View.VISIBLE) {
						redStatus.setVisibility(View.INVISIBLE);
						message.getMsg_content().setVoiceRead("true");
						MessageDataBaseHelper.updateChatRoomInfo(SqliteManager.db, message);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private AnimationDrawable voiceAnimation = null;

	private void showAnimation() {
		if (message.getMsg_content().getIsMine().equals("true")) {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		}
		// The drawable set from the animation resource is cast to AnimationDrawable, and start()
		// runs its frames until stopPlayVoice stops them.
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		// Clears the id only when another message is playing; for this message it is kept so
		// playVoice can detect a repeat tap. Example: B is tapped while A plays, so the id A is
		// cleared and B then starts.
		if (!Constants.playMsgId.equals(message.getMsg_content().getMsg_id())) {
			Constants.playMsgId = "";
		}
		isPlaying = false;
		adapter.notifyDataSetChanged();
		// Resets the icon to the still outgoing or incoming image, chosen by isMine.
		if (voiceIconView != null) {
			if (message.getMsg_content().getIsMine().equals("true")) {
				Bitmap bmp = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.chatto_voice_playing);
				voiceIconView.setImageBitmap(bmp);
			} else {
				Bitmap bitmp = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.chatfrom_voice_playing);
				voiceIconView.setImageBitmap(bitmp);
			}
		}
		// Stops and drops the shared player, whichever listener started it.
		if (speexPlayer != null) {
			speexPlayer.stopPlay();
			speexPlayer = null;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		// Stopping first ends any current playback before a new one can start.
		stopPlayVoice();
		if (message.getMsg_content().getIsMine().equals("true")) {
			playVoice();
		} else {
			// An empty voiceLocal means the received voice has not been downloaded; DownLoadVoice
			// is started with the voice id and the user is told to tap again later.
			if (!message.getMsg_content().getVoiceLocal().equals("")) {
				playVoice();
			} else {
				Toast.makeText(MainActivity.getInstance(), "正在下载语音，稍后点击", 0).show();
				new DownLoadVoice(MainActivity.getInstance(), message, true).execute(message.getMsg_content().getVoice_id());
			}
		}
	}
}
