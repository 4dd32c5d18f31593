/*
 * Holds a month's total fee as two strings plus a list of Series entries. Each entry gives one
 * category's fee as a float, along with its display text and a percent string.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 某月的收费明细
 */
public class MonthFeeDetail {

	private String total_fee;
	private String show_total_fee;
	/** 依次为会费、活动、项目、其他 */
	private List<Series> series;

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getShow_total_fee() {
		return show_total_fee;
	}

	public void setShow_total_fee(String show_total_fee) {
		this.show_total_fee = show_total_fee;
	}

	public List<Series> getSeries() {
		return series;
	}

	public void setSeries(List<Series> series) {
		this.series = series;
	}

	/**
	 * A static nested type, so entries can be created without a MonthFeeDetail instance.
	 */
	public static class Series {

		/**
		 * fee is the only numeric field; show_fee and percent are kept as text.
		 */
		private float fee;
		private String show_fee;
		private String percent;

		public float getFee() {
			return fee;
		}

		public void setFee(float fee) {
			this.fee = fee;
		}

		public String getShow_fee() {
			return show_fee;
		}

		public void setShow_fee(String show_fee) {
			this.show_fee = show_fee;
		}

		public String getPercent() {
			return percent;
		}

		public void setPercent(String percent) {
			this.percent = percent;
		}
	}
}
