/*
 * Stand-in for MPAndroidChart's easing functions (its chart renderer isn't in this build): the
 * curves a chart's appear animation can follow.
 */
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		EaseInOutQuad;

		/** 把 0..1 的时间进度映射为动画进度 */
		public float getInterpolation(float t) {
			return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
		}
	}
}
