/*
 * Stand-in for the Testin crash-report SDK's payload (its report service can't be had here; the
 * stub server takes the reports): an action and its content, as one JSON object.
 */
package com.testin.agent.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportPayload {
	private String action;
	private Object content;

	public void setAction(String action) {
		this.action = action;
	}

	/** a JSONObject, or the JSONArray of cached reports */
	public void setContent(Object content) {
		this.content = content;
	}

	public JSONObject toJson() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("action", action);
		map.put("content", content);
		return new JSONObject(map);
	}
}
