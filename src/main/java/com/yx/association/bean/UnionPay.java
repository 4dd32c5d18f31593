/*
 * Adds two string values, tn and txnTime, to the common response fields, with plain accessors and
 * no logic.
 */
package com.yx.association.bean;

public class UnionPay extends CommonResponse {
	private static final String LOG_TAG = UnionPay.class.getSimpleName();

	private String tn;
	private String txnTime;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getTxnTime() {
		return txnTime;
	}

	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}

}
