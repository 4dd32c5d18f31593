package com.yx.association.util.speex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.yx.association.util.speex.encode.SpeexEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音线程：等到 setRecording(true) 后从麦克风读 8 kHz 单声道 PCM，每帧用 speex 编码后写进文件，
 * 直到 setRecording(false)。每帧写成一个字节的长度加 speex 包，一次写完，所以文件里总是完整的帧。
 */
public class SpeexRecorder implements Runnable {
	private static final int FREQUENCY = 8000;

	private String fileName;
	private final Object mutex = new Object();
	private volatile boolean isRecording = false;
	/** setRecording(false) 已来过：还没开始就不必再录 */
	private boolean stopped = false;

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
		}
		if (!isRecording) {
			return;
		}
		SpeexEncoder encoder = new SpeexEncoder();
		int frameSize = encoder.getFrameSize();
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(FREQUENCY, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), frameSize * 2);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			short[] pcm = new short[frameSize];
			byte[] frame = new byte[256];
			record.startRecording();
			while (isRecording) {
				if (record.read(pcm, 0, frameSize) == frameSize) {
					int len = encoder.encode(pcm, frame);
					System.arraycopy(frame, 0, frame, 1, len);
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
			record.release();
			encoder.close();
		}
	}

	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (!isRecording) {
				stopped = true;
			}
			mutex.notify();
		}
	}

	public boolean isRecording() {
		return isRecording;
	}
}
