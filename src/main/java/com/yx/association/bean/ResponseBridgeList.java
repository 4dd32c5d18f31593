/*
 * Splits BridgeInfo items into two independent lists, mine and other; either may be null until
 * set.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 我发布的和别人发布的桥
 */
public class ResponseBridgeList {

	private List<BridgeInfo> mine;
	private List<BridgeInfo> other;

	public List<BridgeInfo> getMine() {
		return mine;
	}

	public void setMine(List<BridgeInfo> mine) {
		this.mine = mine;
	}

	public List<BridgeInfo> getOther() {
		return other;
	}

	public void setOther(List<BridgeInfo> other) {
		this.other = other;
	}
}
