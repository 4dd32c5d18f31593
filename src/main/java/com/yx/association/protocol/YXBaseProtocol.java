/*
 * Shared base for the app's API requests. It builds each full URL, turns positional values into
 * named parameters, and signs each request with an Authorization header. A subclass supplies
 * getKeys, getUrlDetail, getMethod and parseResponse, and starts a request through
 * postWithCallback. generateParameters stores the encoded parameter string in contentString, and
 * initAuthorization reads that string for the signature. So a header signs the current request's
 * parameters only if generateCommonParameter runs before generateHeaders.
 */
package com.yx.association.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.yx.association.MainActivity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.Constants;
import com.yx.association.log.LogUtils;
import com.yx.association.util.DataNetworkSecrect;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class YXBaseProtocol extends BaseProtocol {
 
	/**
	 * The JSON "code" value that the subclasses here treat as success.
	 */
	public static final int CODE_SUCCESS = 200;
	
	public static final String PARAM_OAUTH = "oauth2";
	public static final String PARAM_SIGN = "signature";
	public static final String PARAM_TIMESTAMP = "timestamp";
	public static final String REGISTRATION_ID = "registrationid";//极光推送注册id
	private static final String HEADER_AUTHORIZATION = "Authorization";
	private static final String HEADER_VERSION = "version";
	
	public static final String PARAM_MSG = "msg";
	public static final String PARAM_DATA = "data";
	public static final String PARAM_CODE = "code";
	/**
	 * The app version code, read at construction and sent as the "v" parameter.
	 */
	public int version;
	
	/**
	 * The default base address; getUrl replaces it when the decrypted value is non-empty.
	 */
	public String UrlCommon = "http://api.service.example";

	
	/**
	 * The "key=value&..." string from the latest generateParameters call, kept for signing.
	 */
	private String contentString;
	
	public YXBaseProtocol(Context c) {
		super(c);
		version = Utils.getApplicationVersionCode(c);
	}
	
	@Override
	String getUrl() {

		//用来解码ip地址
		String str = DataNetworkSecrect.decrypt("1px>XOH5",
				Constants.networkSecrect);
		if (!str.equals("")) {
			UrlCommon = "http://" + str;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(UrlCommon).append(getUrlDetail());
		return sb.toString();
	}
	
	@Override
	protected boolean doCach() {
		// Caching is off for every subclass that does not override this method.
		return false;
	};
	
	public abstract String[] getKeys();
	
	@Override
	Map<String, String> generateCommonParameter(Object... values) {
		// Values are paired with the subclass's keys by position.
		return generateParameters(getKeys(), values);
	}
	
	@Override
	Map<String, String> generateHeaders() {
		// The token and secret come from the shared UserInfo instance, which a successful login
		// replaces.
		return initAuthorization(UserInfo.getInstance().getToken(),UserInfo.getInstance().getSecret());
	}
	
	/**
	 * 去掉url的主机名，组成下面的格式
	 * '/coin/1'或者'/a/b?c=d'
	 */
	public static String removeHost(String url) {
		if (url.startsWith("http://")) {
			url = url.substring(7);
		} else if (url.startsWith("https://")) {
			url = url.substring(8);
		}

		for (int i = 0; i < url.length(); ++i) {
			if (url.charAt(i) == '/') {
				url = url.substring(i);
				break;
			}
		}

		return url;
	}
	
	/**
	 * 协议头
	 */
	public Map<String, String> initAuthorization(String token,String secret) { 
		Map<String, String> headers = new HashMap<String, String>(); 
		StringBuilder stringBuilder = new StringBuilder();
		// Only the path and query are signed, so the host does not affect the signature.
		String urSuffix = removeHost(getUrl());
		String req = contentString;
		// A GET signs "path?query&content=&request_method=GET&timestamp=T&secret=S". For example,
		// "/schedule" with "page=1&v=3" starts "/schedule?page=1&v=3&content=...". A method other
		// than GET or POST signs only the timestamp and secret.
		if (getMethod().equalsIgnoreCase("GET")) {
			stringBuilder.append(urSuffix);
			if (!TextUtils.isEmpty(req)) {
				stringBuilder.append("?");
				stringBuilder.append(req);
			}

			stringBuilder.append("&content=&request_method=GET&");
		} else if (getMethod().equalsIgnoreCase("POST")) {
			stringBuilder.append(urSuffix);
			stringBuilder.append("&content=");
			stringBuilder.append(req);
			stringBuilder.append("&request_method=POST&");
		}

		stringBuilder.append("timestamp=");
		// Seconds since the epoch; the same value goes into the signed string and the header.
		long timestamp = (System.currentTimeMillis() / 1000L);
		stringBuilder.append(timestamp);
		/** 添加secret字段 */
		stringBuilder.append("&secret=");
		stringBuilder.append(secret==null||secret.length()<0?"":secret);

		String signString = Utils.MD5(stringBuilder.toString());
		// The header takes the form "oauth2=TOKEN;signature=MD5;timestamp=T", with an empty token
		// when the token is null.
		String authorization = PARAM_OAUTH +"="+(token==null||token.length()<0?"":token)+";signature="+signString+";timestamp="+timestamp;

		headers.put(HEADER_AUTHORIZATION, authorization);
		//设置极光推送Registration_id
		if(Constants.JPUSH_REGISTOR_ID.equals("")){
			//第一次进入应用时，Registor_id为空，先获取一次
			Constants.JPUSH_REGISTOR_ID = JPushInterface.getRegistrationID(MainActivity.getInstance());
			// The id is cached in Constants and in shared data, so later requests skip the lookup
			// once it is non-empty.
			SharedDataUtil.setSharedData(MainActivity.getInstance(), SharedDataUtil.REGISTERID, SharedDataUtil.REGISTERID, Constants.JPUSH_REGISTOR_ID);
		}
		headers.put(REGISTRATION_ID,Constants.JPUSH_REGISTOR_ID);
		//获取版本号
		try {
			// The version header uses the installed package's versionCode; if the lookup fails,
			// the header is left out.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			headers.put(HEADER_VERSION,String.valueOf(info.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return headers;
	}

	/**
	 * 把list<ke>和object[]的参数值对生成对应的Map<String, String>
	 * 
	 * @param keys
	 *            list<key>
	 * @param values
	 *            object[]的参数值
	 * @return Map<String, String> 请求的参数值
	 */
	Map<String, String> generateParameters(String[] keys, Object... values) {

		// With a null key or value array, only "v" ends up in the parameters.
		if (keys == null || values == null) {
			keys = new String[] {};
			values = new Object[] {};
		}

		Map<String, String> parameters = new HashMap<String, String>();
		if (keys == null || values == null) {
			return parameters;
		}

		int lenth = keys.length;
		int lenthParams = values.length;
		// A count mismatch is only logged; values past the last key are never read.
		if (lenth != lenthParams) {
			LogUtils.e("ERROR", "参数个数和参数值个数不一致，请检查：" + this.getClass().getSimpleName());
		}

		StringBuilder stringBuilder = new StringBuilder();
		// 如果key长度最后一个值是我们添加的v=版本号
		for (int i = 0; i < lenth + 1; i++) {
			if (i == lenth) {
				String str = null;
				try {
					str = new String(String.valueOf(version).getBytes(), "utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				parameters.put("v", str);
			} else {
				Object param = values[i]; 
				// A null or empty value is skipped, so its key is absent rather than sent empty.
				if (param != null && param.toString().length() > 0) { // 如果参数者不为null放进去
					String params = param.toString();
					try {
						params = new String(param.toString().getBytes(), "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					parameters.put(String.valueOf(keys[i]), params);
				}
			}
		}
		
		try {
			// HashMap order is unspecified, so contentString follows the map's order, not getKeys;
			// each value is URL-encoded as UTF-8.
			for (String key : parameters.keySet()) {
				String value = parameters.get(key);
				stringBuilder.append(key).append("=").append(URLEncoder.encode(String.valueOf(value), "utf8"));
				stringBuilder.append("&");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (stringBuilder.length() > 0) {
			// Removes the trailing '&', so "page=1&v=3&" becomes "page=1&v=3"; an empty map leaves
			// an empty string.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		//把全部参数值拼接的String存起来用于生成Authorization
		contentString = stringBuilder.toString();
		return parameters;
	}

	abstract String getUrlDetail();
	
	protected void postWithCallback(RequestCallBack<?> callback,
			Object... keyValues) { 
		// The callback is set before post so that parseResponse can reach it.
		setCallback(callback);
		post(keyValues);
	}
}
