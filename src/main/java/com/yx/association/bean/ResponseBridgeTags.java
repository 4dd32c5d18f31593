package com.yx.association.bean;

import java.util.List;

/**
 * Wraps one BridgeTagInfo list in data, which is null until setData runs.
 */
public class ResponseBridgeTags {

	private List<BridgeTagInfo> data;

	public List<BridgeTagInfo> getData() {
		return data;
	}

	public void setData(List<BridgeTagInfo> data) {
		this.data = data;
	}
}
