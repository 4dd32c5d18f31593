/*
 * Wraps a plain list of strings in a single data field.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseTheme {

	private List<String> data;

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}
}
