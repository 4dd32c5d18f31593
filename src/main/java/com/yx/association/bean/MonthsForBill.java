/*
 * Wraps one list of month strings in data, which is null until setData runs.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 有收费记录的月份
 */
public class MonthsForBill {

	private List<String> data;

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}
}
