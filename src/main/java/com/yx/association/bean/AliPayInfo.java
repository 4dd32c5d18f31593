/*
 * Wraps one order string for a payment. Nothing else is stored.
 */
package com.yx.association.bean;

/**
 * 支付宝支付单
 */
public class AliPayInfo {

	/** 交给支付宝 SDK 的订单串 */
	private String order_info;

	public String getOrder_info() {
		return order_info;
	}

	public void setOrder_info(String order_info) {
		this.order_info = order_info;
	}
}
