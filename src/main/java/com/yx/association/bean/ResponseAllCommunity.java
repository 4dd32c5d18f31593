/*
 * Holds two separate UserCommunity lists, all and connect_apply; nothing here merges or dedupes
 * them, so one community can appear in both.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseAllCommunity {

	private List<UserCommunity> all;
	private List<UserCommunity> connect_apply;

	public List<UserCommunity> getAll() {
		return all;
	}

	public void setAll(List<UserCommunity> all) {
		this.all = all;
	}

	public List<UserCommunity> getConnect_apply() {
		return connect_apply;
	}

	public void setConnect_apply(List<UserCommunity> connect_apply) {
		this.connect_apply = connect_apply;
	}
}
