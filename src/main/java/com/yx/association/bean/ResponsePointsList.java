/*
 * Holds one page of a points history: paging state, a running total and a list of PointInfo
 * entries, each with a title, a point amount and a time. Every value, numbers and flags included,
 * is kept as a String, so callers parse them themselves.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 积分明细
 */
public class ResponsePointsList {

	/**
	 * End-of-list flag kept as text; its values are not interpreted in this class.
	 */
	private String is_end;
	private String page;
	private String total_point;
	private List<PointInfo> list;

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

	public String getTotal_point() {
		return total_point;
	}

	public void setTotal_point(String total_point) {
		this.total_point = total_point;
	}

	public List<PointInfo> getList() {
		return list;
	}

	public void setList(List<PointInfo> list) {
		this.list = list;
	}

	/**
	 * One entry of the list, made only of string fields with no parsing.
	 */
	public static class PointInfo {

		private String title;
		private String point;
		private String add_time;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPoint() {
			return point;
		}

		public void setPoint(String point) {
			this.point = point;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
	}
}
