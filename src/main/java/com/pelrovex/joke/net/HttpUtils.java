/*
 * get and post open a connection with 10-second connect and read timeouts, then read collects the
 * whole body and decodes it; post turns a query-style URL into a form POST.
 */
package com.pelrovex.joke.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞的 HTTP 请求，返回响应正文（UTF-8）。网络错误或非 2xx 状态抛出异常。
 */
public class HttpUtils {

	public static String get(String url) throws IOException {
		HttpURLConnection conn = open(url);
		return read(conn);
	}

	/**
	 * "?" 之后的参数作为表单正文发送到 "?" 之前的地址。
	 */
	public static String post(String url) throws IOException {
		// Example: "x?a=1&b=2" posts the body "a=1&b=2" to "x", and with no '?' the body is empty.
		// Values must already be URL-encoded, since the body is sent as is.
		int q = url.indexOf('?');
		String body = q < 0 ? "" : url.substring(q + 1);
		HttpURLConnection conn = open(q < 0 ? url : url.substring(0, q));
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Checked first, so error pages raise an IOException carrying the code and URL instead
			// of being returned as text.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			// Decoded once after all bytes are in, so a multibyte character split between two
			// reads stays whole.
			return bos.toString("UTF-8");
		} finally {
			// Runs on success and on every throw, releasing the connection.
			conn.disconnect();
		}
	}
}
