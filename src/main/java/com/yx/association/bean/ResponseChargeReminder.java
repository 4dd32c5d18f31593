/*
 * Wraps a page of ChargeReminderInfo entries together with page and is_end strings; the list is
 * stored and returned as the same reference.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseChargeReminder {

	private String is_end;
	private String page;
	private List<ChargeReminderInfo> list;

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public List<ChargeReminderInfo> getList() {
		return list;
	}

	public void setList(List<ChargeReminderInfo> list) {
		this.list = list;
	}
}
