/*
 * run is meant for a background thread: it initialises the codec, opens a streaming AudioTrack and
 * the file, then decodes and writes one frame per loop turn. The loop ends at end of file, when
 * the static isPlaying flag is cleared, or when stop() is called. Resources are released in
 * finally in every case.
 */
package com.yx.association.util.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 把 SpeexRecorder 录下的文件解码后交给 AudioTrack 播放（8 kHz、16 位、单声道）。文件是一串帧，
 * 每帧先是一个字节的长度，再是那么多字节的 speex 包。
 */
public class SpeexDecoder implements Runnable {
	/** 正在播放；放完后置 false，外部置 false 则播放停下 */
	public static volatile boolean isPlaying = false;

	private File srcFile;
	private volatile boolean stopped = false;

	public SpeexDecoder(File srcFile) {
		this.srcFile = srcFile;
	}

	/** 只停下这一个解码器，不动 isPlaying（那可能已属于下一段播放） */
	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		Speex speex = null;
		AudioTrack track = null;
		DataInputStream in = null;
		try {
			speex = new Speex();
			speex.init();
			int frameSize = speex.getFrameSize();
			// The buffer is at least the platform minimum and never smaller than one decoded
			// frame, which is frameSize samples of 2 bytes each.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioTrack.getMinBufferSize(8000,
							AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), frameSize * 2),
					AudioTrack.MODE_STREAM);
			in = new DataInputStream(new FileInputStream(srcFile));
			// Frame lengths come from one unsigned byte, at most 255, so 256 bytes always hold a
			// packet.
			byte[] encoded = new byte[256];
			short[] pcm = new short[frameSize];
			byte[] out = new byte[frameSize * 2];
			track.play();
			while (isPlaying && !stopped) {
				int len;
				try {
					// End of file is detected only on the length byte. A truncated packet makes
					// readFully throw EOFException, which the outer catch handles.
					len = in.readUnsignedByte();
				} catch (EOFException e) {
					break;
				}
				in.readFully(encoded, 0, len);
				int n = speex.decode(encoded, pcm, len);
				// AudioTrack takes the 16-bit samples as bytes; little-endian order puts each
				// sample's low byte first.
				ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm, 0, n);
				// Only the n samples actually decoded are written, which is 2 × n bytes.
				track.write(out, 0, n * 2);
			}
			track.stop();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A stopped decoder leaves the shared flag alone; otherwise clearing it marks playback
			// as finished, even after an I/O error.
			if (!stopped) {
				isPlaying = false;
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (track != null) {
				track.release();
			}
			if (speex != null) {
				speex.close();
			}
		}
	}
}
