/*
 * Posts requests to the backend over HttpURLConnection, either as a URL-encoded form body with
 * retries or as a multipart body carrying fields and files. Both paths open the connection the
 * same way, with the action code as the whole query string. Both read the reply only when the
 * status is 200 and give null otherwise.
 */
package com.selnolin.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 网络请求
 */
public class NetUtils {

	/**
	 * Each part starts with -- followed by this value, and the body ends with the same line plus a
	 * trailing --.
	 */
	private static final String BOUNDARY = "----selnolinFormBoundary";

	/**
	 * Posts params as a form body to url?actionCode, trying up to tries times. Returns the reply's
	 * bytes, or null on failure. isInfo is taken and has no effect.
	 */
	public static byte[] getHttpDataUsePost(String url, String params, int timeout, int tries,
			boolean isInfo, String actionCode) {
		// With tries of 0 or less the loop never runs and null is returned. A non-200 reply or an
		// exception moves on to the next try.
		for (int i = 0; i < tries; i++) {
			try {
				HttpURLConnection conn = open(url, actionCode, timeout);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write((params == null ? "" : params).getBytes("UTF-8"));
				out.close();
				byte[] data = read(conn);
				if (data != null) {
					return data;
				}
			} catch (Exception e) {
				LogUtils.x("post " + e);
			}
		}
		return null;
	}

	/**
	 * Posts params and files as multipart/form-data: each parameter a field, each file a part named
	 * by its key.
	 */
	public static byte[] post_png_Params(String url, String params, Map<String, File> files,
			String actionCode) {
		try {
			HttpURLConnection conn = open(url, actionCode, 30000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				// The params string has the form addParam builds, so it is split on & and each
				// value is URL-decoded back to plain text. E.g. "content=a+b" becomes a field
				// named content with the value "a b". Pairs without = or with an empty name are
				// skipped.
				for (String pair : params.split("&")) {
					int eq = pair.indexOf('=');
					if (eq <= 0) {
						continue;
					}
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ pair.substring(0, eq) + "\"\r\n\r\n"
							+ URLDecoder.decode(pair.substring(eq + 1), "UTF-8") + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file.getValue());
					byte[] buf = new byte[8192];
					// Copies the file in 8 KB chunks until read reports the end.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			LogUtils.x("post_png " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url, String actionCode, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + actionCode).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws Exception {
		// Any status other than 200 gives null; getHttpDataUsePost treats that as a failed attempt
		// and tries again.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
