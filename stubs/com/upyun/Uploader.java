/*
 * Stand-in for the UpYun cloud storage SDK's uploader. The UpYun service can't be had here, so the
 * file goes to the stub server's file store instead: a multipart POST to UPLOAD_URL with the form
 * fields policy, signature and bucket and the file in the part "file". The server answers
 * {"code":200,"msg":"ok","data":{"url":...}}; upload returns that url.
 */
package com.upyun;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.upyun.utils.UpYunException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Uploader {
	public static final String UPLOAD_URL = "http://files.service.example/upload";

	private static final String BOUNDARY = "----upyun-form-boundary";
	private static final String LINE_END = "\r\n";

	/**
	 * Uploads the file at filePath and returns its address on the file store.
	 */
	public static String upload(String policy, String signature, String bucket, String filePath)
			throws UpYunException {
		File file = new File(filePath);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			writeField(out, "policy", policy);
			writeField(out, "signature", signature);
			writeField(out, "bucket", bucket);
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.close();

			int status = conn.getResponseCode();
			InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = body == null ? "" : read(body);
			conn.disconnect();
			JSONObject answer = status == 200 ? JSON.parseObject(text) : null;
			if (answer == null || answer.getIntValue("code") != 200) {
				throw new UpYunException("upload failed: HTTP " + status + " " + text);
			}
			return answer.getJSONObject("data").getString("url");
		} catch (IOException e) {
			throw new UpYunException("upload failed", e);
		}
	}

	private static void writeField(OutputStream out, String name, String value) throws IOException {
		out.write(("--" + BOUNDARY + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END
				+ value + LINE_END).getBytes("UTF-8"));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
