/*
 * Sends form-encoded POST requests and downloads files over HttpURLConnection, giving back the
 * reply as a UTF-8 string or the written file. Both public POST methods pass their map straight to
 * post, so the two behave the same. post encodes the body, sends it with a fixed length and reads
 * the reply only on status 200. Any exception is printed and becomes null, and every path
 * disconnects in its finally block.
 */
package com.torvivex.client.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 请求. Answers are null on any failure (no connection, status other than 200).
 */
public class HttpDataUtil {

	/**
	 * Milliseconds: 10 s to connect and 30 s of silence on a read, shared by post and getFile.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 带cookie的POST请求 (the forum session travels as the form field "cookie")
	 */
	public static String postDataWithCookie(String url,
			HashMap<String, String> params) {
		return post(url, params);
	}

	/**
	 * 不带cookie的POST请求
	 */
	public static String postDataWithoutCookie(String url,
			HashMap<String, String> params) {
		return post(url, params);
	}

	/**
	 * Builds key=value pairs joined by '&', with each side URL-encoded as UTF-8. For example, {a:
	 * "x y"} gives a=x+y. A null value gives "a=", and a null map gives an empty body. HashMap
	 * order decides the pair order.
	 */
	private static String post(String url, HashMap<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
					sb.append('=');
					if (e.getValue() != null) {
						sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
				}
			}
			byte[] body = sb.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length streaming declares the exact byte count, so the body must be fully
			// built before this call.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// A reply that is not 200 returns null before anything is read, and the finally block
			// still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载文件到f
	 * @return f, or null when the download failed
	 */
	public static File getFile(String url, File f, Context c) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The target file is only created after a 200 status, so a bad status leaves no file.
			if (f.getParentFile() != null && !f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(f);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return f;
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes a partly written file, so CoverService, which skips cover files that already
			// exist, will not keep a broken one.
			f.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
