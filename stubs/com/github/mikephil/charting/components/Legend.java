/*
 * Stand-in for MPAndroidChart's chart legend (its chart renderer isn't in this build). The
 * stand-in chart draws no legend; only whether one is wanted is kept.
 */
package com.github.mikephil.charting.components;

public class Legend {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
