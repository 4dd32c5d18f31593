package com.yx.association.util.speex.encode;

/**
 * 语音编码：把一帧帧 PCM（8 kHz、16 位、单声道）编成 speex 包，供录音线程使用。
 */
public class SpeexEncoder {
	private Speex speex = new Speex();

	public SpeexEncoder() {
		speex.init();
	}

	/** 一帧的采样数 */
	public int getFrameSize() {
		return speex.getFrameSize();
	}

	/** 编码一帧，返回写进 encoded 的字节数 */
	public int encode(short[] frame, byte[] encoded) {
		// The whole array is encoded, so frame should hold exactly getFrameSize() samples.
		return speex.encode(frame, 0, encoded, frame.length);
	}

	public void close() {
		speex.close();
	}
}
