/*
 * Holds three separate filter option lists, for category, date condition and community, each a
 * list of string maps. The lists are handed in and out by reference, so a caller that mutates one
 * changes what this object holds.
 */
package com.yx.association.bean;

import java.util.List;
import java.util.Map;

/**
 * 活动筛选条件：每一行是 {发送给服务器的值: 显示的名称}
 */
public class ActivitySearchCondition {

	private List<Map<String, String>> category;
	/**
	 * Rows keep the order they have in the list, which is the order they can be shown in.
	 */
	private List<Map<String, String>> date_condition;
	private List<Map<String, String>> community;

	public List<Map<String, String>> getCategory() {
		return category;
	}

	public void setCategory(List<Map<String, String>> category) {
		this.category = category;
	}

	public List<Map<String, String>> getDate_condition() {
		return date_condition;
	}

	public void setDate_condition(List<Map<String, String>> date_condition) {
		this.date_condition = date_condition;
	}

	public List<Map<String, String>> getCommunity() {
		return community;
	}

	public void setCommunity(List<Map<String, String>> community) {
		this.community = community;
	}
}
