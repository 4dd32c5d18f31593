/*
 * Holds two review counts as strings, with plain getters and setters. Callers must parse them
 * before doing any arithmetic.
 */
package com.yx.association.bean;

/**
 * 活动/项目报名审核的通过数与拒绝数
 */
public class APIdentifyAcceptAndDenyNum {

	private String accept_num;
	private String refuse_num;

	public String getAccept_num() {
		return accept_num;
	}

	public void setAccept_num(String accept_num) {
		this.accept_num = accept_num;
	}

	public String getRefuse_num() {
		return refuse_num;
	}

	public void setRefuse_num(String refuse_num) {
		this.refuse_num = refuse_num;
	}
}
