/*
 * Stand-in for the UpYun cloud storage SDK's form helpers (the UpYun service can't be had here;
 * files go to the stub server's file store, which does not check them): the upload policy is the
 * base64 of a JSON text, the signature an MD5.
 */
package com.upyun.utils;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;

public class UpYunUtils {

	/** 上传策略：bucket、过期时间（秒）和保存路径的 JSON，再做 base64 */
	public static String makePolicy(String saveKey, long expiration, String bucket) {
		JSONObject policy = new JSONObject();
		policy.put("bucket", bucket);
		policy.put("expiration", expiration);
		policy.put("save-key", saveKey);
		return Base64.encodeToString(policy.toJSONString().getBytes(), Base64.NO_WRAP);
	}

	/** 小写十六进制的 MD5 */
	public static String signature(String source) throws UpYunException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new UpYunException("signature failed", e);
		}
	}
}
