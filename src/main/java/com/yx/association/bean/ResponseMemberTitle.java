/*
 * Wraps a single data list of MemberTitle entries; it has no paging fields and no logic.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseMemberTitle {
	private static final String LOG_TAG = ResponseMemberTitle.class.getSimpleName();

	private List<MemberTitle> data;

	public List<MemberTitle> getData() {
		return data;
	}

	public void setData(List<MemberTitle> data) {
		this.data = data;
	}

}
