/*
 * Wraps a single data list of UserCommunity entries, with no paging fields.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseInviteCommunities {

	private List<UserCommunity> data;

	public List<UserCommunity> getData() {
		return data;
	}

	public void setData(List<UserCommunity> data) {
		this.data = data;
	}
}
