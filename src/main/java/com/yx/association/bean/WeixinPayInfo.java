package com.yx.association.bean;

/**
 * 微信支付单
 */
public class WeixinPayInfo {
}
