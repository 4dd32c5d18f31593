/*
 * Plays a speex file by handing a new SpeexDecoder to its own thread; the static isPlaying flag is
 * set before the thread starts, and stopPlay reaches only the decoder from the last startPlay.
 */
package com.yx.association.util.speex.recorder;

import com.yx.association.util.speex.encode.SpeexDecoder;

import java.io.File;

/**
 * 播放一个 speex 语音文件：在新线程里解码播放，SpeexDecoder.isPlaying 表示是否还在放。
 */
public class SpeexPlayer {
	private String fileName;
	private SpeexDecoder decoder;

	public SpeexPlayer(String fileName) {
		this.fileName = fileName;
	}

	public void startPlay() {
		decoder = new SpeexDecoder(new File(fileName));
		SpeexDecoder.isPlaying = true;
		new Thread(decoder).start();
	}

	public void stopPlay() {
		if (decoder != null) {
			decoder.stop();
		}
	}
}
