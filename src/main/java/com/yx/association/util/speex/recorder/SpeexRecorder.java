/*
 * Records microphone audio on its own thread into a file of length-prefixed speex frames. run
 * first blocks on mutex until setRecording is called; a false before any true makes it return
 * without opening anything. While isRecording stays true it reads whole frames, encodes each one
 * and writes it with its length byte. On leaving the loop it closes the file, releases the
 * recorder and encoder, then clears running and wakes setRecording(false), which waits for that so
 * the file is complete when it returns.
 */
package com.yx.association.util.speex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.yx.association.util.speex.encode.SpeexEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音线程：等到 setRecording(true) 后从麦克风读 8 kHz 单声道 PCM，每帧用 speex 编码后写进文件，
 * 直到 setRecording(false)。文件是一串帧，每帧先是一个字节的长度，再是那么多字节的 speex 包
 * （SpeexDecoder 按此读回）。
 */
public class SpeexRecorder implements Runnable {
	private static final int FREQUENCY = 8000;

	private String fileName;
	private final Object mutex = new Object();
	private volatile boolean isRecording = false;
	/** setRecording(false) 已来过：还没开始的就不再录 */
	private boolean stopped = false;
	/** 录音循环在跑、文件还开着 */
	private boolean running = false;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void run() {
		synchronized (mutex) {
			while (!isRecording && !stopped) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			// Woken by a stop that came before any start: nothing is recorded and no file is
			// created.
			if (!isRecording) {
				return;
			}
			running = true;
		}
		SpeexEncoder encoder = null;
		AudioRecord record = null;
		FileOutputStream out = null;
		try {
			encoder = new SpeexEncoder();
			int frameSize = encoder.getFrameSize();
			// The buffer holds at least one frame of 16-bit samples (frameSize * 2 bytes), even
			// when the platform minimum is smaller.
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(FREQUENCY,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), frameSize * 2));
			out = new FileOutputStream(fileName);
			short[] pcm = new short[frameSize];
			byte[] frame = new byte[256];
			record.startRecording();
			while (isRecording) {
				// Short reads are dropped rather than encoded, so every encoded frame has exactly
				// frameSize samples.
				if (record.read(pcm, 0, frameSize) == frameSize) {
					// 长度和包一次写出，文件里总是完整的帧
					int len = encoder.encode(pcm, frame);
					// Shifts the packet one byte right inside the same array to make room for the
					// length byte; arraycopy handles the overlapping ranges.
					System.arraycopy(frame, 0, frame, 1, len);
					// frame[0] keeps the low 8 bits of len.
					frame[0] = (byte) len;
					out.write(frame, 0, len + 1);
				}
			}
			record.stop();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (record != null) {
				record.release();
			}
			if (encoder != null) {
				encoder.close();
			}
			// Clearing running under the lock and notifying releases a setRecording(false) caller
			// waiting in its loop; because this is in finally, an IOException still releases it.
			synchronized (mutex) {
				running = false;
				mutex.notifyAll();
			}
		}
	}

	/**
	 * false 时等录音线程写完最后一帧、关好文件再返回（最多一帧的时间），调用者接着就要发送这个文件。
	 */
	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (!isRecording) {
				stopped = true;
			}
			mutex.notifyAll();
			// Only a stop waits, and only while run's loop is active; a stop before recording
			// started returns at once because running is still false.
			while (!isRecording && running) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public boolean isRecording() {
		return isRecording;
	}
}
