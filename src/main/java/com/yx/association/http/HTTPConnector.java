/*
 * Sends one HTTP request per call and returns the status code with either the response text or,
 * for downloads, the saved file name. transfer builds the query or form body with encodeParams,
 * hands uploads to writeMultipart, then reads the reply into a string through read or onto disk
 * through download, which drives the DownloadListener callbacks. Each attempt opens and
 * disconnects its own connection, and only an IOException leads to another attempt. All members
 * are static and keep no state between calls.
 */
package com.yx.association.http;

import android.content.Context;

import com.yx.association.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求: GET(参数在url中), POST表单, 带文件的multipart上传, 下载到文件
 */
public class HTTPConnector {

	private static final String TAG = "HTTPConnector";

	/** 连接失败时返回的状态码, 协议按"网络异常"处理 */
	private static final int CODE_NETWORK_ERROR = 500;

	private static final String CHARSET = "UTF-8";
	/**
	 * Goes into the Content-Type header and before each part; with a trailing "--" it also ends
	 * the body.
	 */
	private static final String BOUNDARY = "----YXFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	/**
	 * 下载进度回调
	 */
	public interface DownloadListener {

		/**
		 * Called once before any bytes are written, with the Content-Length header value, which is
		 * -1 when the server sends none.
		 */
		void onDownloadStart(long totalbytes);

		void onDownloading(long totalbytes, long currentbytes);

		void onDownloadComplete();

		/**
		 * transfer always passes 0, 0: on an error status while downloading, or after the last
		 * failed attempt.
		 */
		void onError(long total, long current);
	}

	/**
	 * @param context
	 * @param url 完整地址
	 * @param method "GET" 或 "POST"
	 * @param params 请求参数, GET时拼在url后, POST时作为表单
	 * @param headers 请求头
	 * @param filename 不为空时把响应内容下载到此文件
	 * @param file 不为空时以multipart/form-data上传此文件
	 * @param fileField 上传文件的表单字段名
	 * @param listener 下载进度
	 * @param retries 连接失败时的重试次数
	 * @param followRedirects 是否跟随重定向
	 * @return (HTTP状态码, 响应内容); 连接失败时为(500, "")
	 */
	public static KeyValuePair<Integer, String> transfer(Context context, String url, String method,
			Map<String, String> params, Map<String, String> headers, String filename, File file,
			String fileField, DownloadListener listener, int retries, boolean followRedirects) {
		String query = encodeParams(params);
		boolean isGet = "GET".equalsIgnoreCase(method);
		if (isGet && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		// Attempt i runs from 0 up to retries, so retries = 2 allows three attempts, retried at
		// once with no delay; any reply returns from inside the loop.
		for (int i = 0; ; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod(method.toUpperCase());
				conn.setInstanceFollowRedirects(followRedirects);
				// Caller headers are set first, so the Content-Type set below for a body replaces
				// any caller value.
				if (headers != null) {
					for (Map.Entry<String, String> header : headers.entrySet()) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
				if (!isGet) {
					conn.setDoOutput(true);
					if (file != null) {
						writeMultipart(conn, params, file, fileField);
					} else {
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
						byte[] body = query.getBytes(CHARSET);
						// The exact UTF-8 byte count, not the character count, must be declared,
						// since it becomes Content-Length.
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
				}
				int code = conn.getResponseCode();
				// For status 400 and above getInputStream would throw, so the error stream is
				// used; it can be null when there is no body.
				InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
				// Only a status below 400 is saved to the file; otherwise the listener gets
				// onError and the error body comes back as text.
				if (filename != null) {
					if (code < 400) {
						return new KeyValuePair<Integer, String>(code, download(conn, in, filename, listener));
					}
					if (listener != null) {
						listener.onError(0, 0);
					}
				}
				return new KeyValuePair<Integer, String>(code, in == null ? "" : read(in));
			} catch (IOException e) {
				LogUtils.e(TAG, url + " : " + e);
				// After the last attempt the listener, if any, gets onError even when nothing was
				// being downloaded.
				if (i >= retries) {
					if (listener != null) {
						listener.onError(0, 0);
					}
					return new KeyValuePair<Integer, String>(CODE_NETWORK_ERROR, "");
				}
			} finally {
				// Runs on return and before each retry, so every attempt uses a fresh connection.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 参数拼成 key=value&key=value, value按UTF-8编码
	 */
	private static String encodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Key and value are form-encoded, so a space becomes '+' and '&' becomes %26; a
				// null value is sent as the text "null".
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static void writeMultipart(HttpURLConnection conn, Map<String, String> params, File file,
			String fileField) throws IOException {
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// Chunked mode lets the file stream out without knowing the total length or holding the
		// body in memory.
		conn.setChunkedStreamingMode(8192);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.writeBytes("--" + BOUNDARY + LINE_END);
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END).getBytes(CHARSET));
				out.write(String.valueOf(entry.getValue()).getBytes(CHARSET));
				out.writeBytes(LINE_END);
			}
		}
		// Guessed from the file name's extension; when nothing matches, application/octet-stream
		// is sent.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		out.writeBytes("--" + BOUNDARY + LINE_END);
		out.write(("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\""
				+ LINE_END + "Content-Type: " + (type == null ? "application/octet-stream" : type)
				+ LINE_END + LINE_END).getBytes(CHARSET));
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
		out.close();
	}

	/**
	 * Reads to the end into memory, closes the stream and decodes as UTF-8 whatever charset the
	 * server declared.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toString(CHARSET);
	}

	/**
	 * 把响应写入文件, 返回文件名
	 */
	private static String download(HttpURLConnection conn, InputStream in, String filename,
			DownloadListener listener) throws IOException {
		// The int header value is widened to long and passed to the listener as is, including -1.
		long total = conn.getContentLength();
		long current = 0;
		if (listener != null) {
			listener.onDownloadStart(total);
		}
		// Creates the file or truncates an existing one with this name.
		OutputStream out = new FileOutputStream(filename);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			current += len;
			if (listener != null) {
				listener.onDownloading(total, current);
			}
		}
		out.close();
		in.close();
		if (listener != null) {
			listener.onDownloadComplete();
		}
		return filename;
	}
}
