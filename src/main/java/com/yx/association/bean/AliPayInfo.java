package com.yx.association.bean;

/**
 * 支付宝支付单
 */
public class AliPayInfo {
}
