/*
 * Groups UserCommunity lists by category on top of the common response fields, one list per
 * category, each with a getter and setter; nothing here merges or filters them.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseInterWorking extends CommonResponse {

	private static final String LOG_TAG = ResponseInterWorking.class.getSimpleName();
	/**
	 * No list has an initializer, so any of them is null until set and callers should check before
	 * iterating.
	 */
	private List<UserCommunity> shangmeng;// 商盟
	private List<UserCommunity> commerce;// 商会
	private List<UserCommunity> club;// 俱乐部
	private List<UserCommunity> cooperate_communities;// 合作组织
	/**
	 * Kept apart from cooperate_communities; the class does not check that an entry appears in
	 * only one list.
	 */
	private List<UserCommunity> joined_communities;// 已合作

	public List<UserCommunity> getShangmeng() {
		return shangmeng;
	}

	public void setShangmeng(List<UserCommunity> shangmeng) {
		this.shangmeng = shangmeng;
	}

	public List<UserCommunity> getCommerce() {
		return commerce;
	}

	public void setCommerce(List<UserCommunity> commerce) {
		this.commerce = commerce;
	}

	public List<UserCommunity> getClub() {
		return club;
	}

	public void setClub(List<UserCommunity> club) {
		this.club = club;
	}

	public List<UserCommunity> getCooperate_communities() {
		return cooperate_communities;
	}

	public void setCooperate_communities(List<UserCommunity> cooperate_communities) {
		this.cooperate_communities = cooperate_communities;
	}

	public List<UserCommunity> getJoined_communities() {
		return joined_communities;
	}

	public void setJoined_communities(List<UserCommunity> joined_communities) {
		this.joined_communities = joined_communities;
	}
}
