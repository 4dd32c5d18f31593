package com.yx.association.bean;

/**
 * 响应的公共父类
 */
public class CommonResponse {
}
