/*
 * Describes one bill: id, fee, reason, status, time and the billed member, with getters and
 * setters only.
 */
package com.yx.association.bean;

/**
 * 收费单
 */
public class ChargeInfo {

	private String bill_id;
	/**
	 * The fee stays a string, so totals need parsing. For example, "10.5" + "2" with string +
	 * gives "10.52", while Double.parseDouble on each gives 12.5.
	 */
	private String fee;
	private String reason;
	/** 0 待支付，1 已支付 */
	private String status;
	private String add_time;
	/**
	 * The billed member stays null unless a setter stores one.
	 */
	private MemberInfo member;

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public MemberInfo getMember() {
		return member;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}
}
