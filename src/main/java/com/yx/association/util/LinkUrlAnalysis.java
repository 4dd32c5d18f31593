/*
 * Decides whether chat text is a lone URL and extracts the page title, first image and meta
 * description from the page. Each extractor calls find, which runs a regex over getHtml. getHtml
 * keeps the last URL and its HTML in static fields, so the three calls on the same URL make one
 * request. The fetch blocks the calling thread for up to the two 5-second timeouts.
 */
package com.yx.association.util;

import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天中只输入一个网址时作为链接消息发送: 读取网页, 取出标题, 图标(网页中第一张图片)和简介。
 * 网页在调用的线程上读取, 同一网址只读一次。
 */
public class LinkUrlAnalysis {

	private static final Pattern ONLY_URL = Pattern.compile(
			"(https?://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHARSET = Pattern.compile(
			"charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * One-entry cache shared by all callers; a different URL replaces it.
	 */
	private static String lastUrl;
	private static String lastHtml;

	/**
	 * 整段文字是否只是一个网址(前后空白不算)
	 */
	public static boolean isOnlyUrl(String text) {
		return ONLY_URL.matcher(text.trim()).matches();
	}

	/**
	 * 网页的标题, 没有时为网址本身
	 */
	public static String linkTitle(String url) {
		String title = find(url, "<title[^>]*>([^<]*)</title>");
		return title.equals("") ? url.trim() : title;
	}

	/**
	 * 网页中第一张图片的完整网址, 没有时为""
	 */
	public static String linkLogo(String url) {
		String src = find(url, "<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']");
		if (src.equals("")) {
			return "";
		}
		try {
			return new URL(new URL(toHttp(url)), src).toString();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 网页的简介(meta description), 没有时为网址本身
	 */
	public static String linkContent(String url) {
		String info = find(url,
				"<meta[^>]+name\\s*=\\s*[\"']description[\"'][^>]+content\\s*=\\s*[\"']([^\"']*)[\"']");
		return info.equals("") ? url.trim() : info;
	}

	/**
	 * 网页中第一处匹配regex的第一组, 去掉html转义和首尾空白; 没有时为""
	 */
	private static String find(String url, String regex) {
		Matcher matcher = Pattern.compile(regex,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(getHtml(url));
		if (!matcher.find()) {
			return "";
		}
		// Html.fromHtml turns entities such as &amp; into characters before trimming.
		return Html.fromHtml(matcher.group(1)).toString().trim();
	}

	private static String toHttp(String url) {
		url = url.trim();
		return url.toLowerCase().startsWith("http") ? url : "http://" + url;
	}

	/**
	 * 读取网页, 编码取自Content-Type, 默认UTF-8; 读不到时为""
	 */
	private static String getHtml(String url) {
		// The cache is checked first, so a page that failed to load keeps returning "" for that
		// URL until another URL is fetched.
		if (url.equals(lastUrl)) {
			return lastHtml;
		}
		String html = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(toHttp(url))
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			String type = conn.getContentType();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			String charset = "UTF-8";
			if (type != null) {
				Matcher matcher = CHARSET.matcher(type);
				// A header such as "text/html; charset=GBK" selects GBK. With no charset
				// parameter, UTF-8 stays.
				if (matcher.find()) {
					charset = matcher.group(1);
				}
			}
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so the catch below leaves html as "".
			html = out.toString(charset);
		} catch (IOException e) {
			e.printStackTrace();
		}
		lastUrl = url;
		lastHtml = html;
		return html;
	}
}
