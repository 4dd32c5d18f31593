/*
 * Adds three project counts, created, joined and total, to the common response fields, all kept as
 * strings.
 */
package com.yx.association.bean;

public class ResponseProjectData extends CommonResponse {
	private static final String LOG_TAG = ResponseProjectData.class.getSimpleName();
	private String create_num;
	private String join_num;
	/**
	 * Stored as received; nothing here checks that it equals create_num plus join_num.
	 */
	private String total_num;

	public String getCreate_num() {
		return create_num;
	}

	public void setCreate_num(String create_num) {
		this.create_num = create_num;
	}

	public String getJoin_num() {
		return join_num;
	}

	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

}
