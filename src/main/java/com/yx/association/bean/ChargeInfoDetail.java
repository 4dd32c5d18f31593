/*
 * Extends a bill with a type, a member-fee period and payment details, the last two held in nested
 * static classes. The outer fields describe the bill itself. MemberFee gives two expiry times, and
 * Payment gives the pay type and a notify time. All values are strings, so dates and amounts need
 * parsing by the caller.
 */
package com.yx.association.bean;

/**
 * 收费单详情
 */
public class ChargeInfoDetail {

	private String bill_id;
	/** 1 为续缴会费 */
	private String type;
	private String status;
	private String fee;
	private String reason;
	private MemberInfo member;
	/**
	 * These nested objects stay null unless set, so check them before reading their fields.
	 */
	private MemberFee member_fee;
	private Payment payment;

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public MemberInfo getMember() {
		return member;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}

	public MemberFee getMember_fee() {
		return member_fee;
	}

	public void setMember_fee(MemberFee member_fee) {
		this.member_fee = member_fee;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	/**
	 * Declared static, so it can be created without an outer ChargeInfoDetail instance.
	 */
	public static class MemberFee {

		/**
		 * Two expiry times kept as raw text. Comparing them as strings orders them correctly only
		 * if both share one fixed-width format.
		 */
		private String before_expire_time;
		private String expire_time;

		public String getBefore_expire_time() {
			return before_expire_time;
		}

		public void setBefore_expire_time(String before_expire_time) {
			this.before_expire_time = before_expire_time;
		}

		public String getExpire_time() {
			return expire_time;
		}

		public void setExpire_time(String expire_time) {
			this.expire_time = expire_time;
		}
	}

	public static class Payment {

		/**
		 * Holds the pay type and a notify time, both plain strings with no parsing here.
		 */
		private String pay_type;
		private String partner_notify_time;

		public String getPay_type() {
			return pay_type;
		}

		public void setPay_type(String pay_type) {
			this.pay_type = pay_type;
		}

		public String getPartner_notify_time() {
			return partner_notify_time;
		}

		public void setPartner_notify_time(String partner_notify_time) {
			this.partner_notify_time = partner_notify_time;
		}
	}
}
