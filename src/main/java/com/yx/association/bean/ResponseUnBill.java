/*
 * Wraps a single data list of APJoinMemberInfo entries, with no paging fields and no logic.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseUnBill {
	private static final String LOG_TAG = ResponseUnBill.class.getSimpleName();

	private List<APJoinMemberInfo> data;

	public List<APJoinMemberInfo> getData() {
		return data;
	}

	public void setData(List<APJoinMemberInfo> data) {
		this.data = data;
	}
}
