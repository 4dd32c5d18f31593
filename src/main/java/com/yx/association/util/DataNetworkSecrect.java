package com.yx.association.util;

/**
 * 服务器地址的获取和解码
 */
public class DataNetworkSecrect {

	// 此类隐藏服务器地址, 不做任何获取和解码: 两个方法都返回"", YXBaseProtocol.UrlCommon 保持不变
	public static String executeHttpGet() {
		return "";
	}

	/**
	 * key and text are never read, so any input, null included, gives "".
	 */
	public static String decrypt(String key, String text) {
		return "";
	}
}
