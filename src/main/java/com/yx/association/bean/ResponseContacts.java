/*
 * Wraps a list of ContactInfo in a single data field, which is null until set.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseContacts {

	private List<ContactInfo> data;

	public List<ContactInfo> getData() {
		return data;
	}

	public void setData(List<ContactInfo> data) {
		this.data = data;
	}
}
