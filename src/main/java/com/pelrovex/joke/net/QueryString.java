/*
 * Builds a request address: each add() appends one encoded pair to query, and toString() joins url
 * and query only when called, so setUrl() may come before or after the add() calls.
 */
package com.pelrovex.joke.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 拼接请求地址：url（以 "?" 结尾）+ k1=v1&k2=v2...，值按 UTF-8 做 URL 编码，null 值记为空串。
 */
public class QueryString {
	private String url = "";
	private StringBuilder query = new StringBuilder();

	public void setUrl(String url) {
		this.url = url;
	}

	public void add(String name, int value) {
		add(name, String.valueOf(value));
	}

	public void add(String name, String value) {
		// Only pairs after the first get a leading '&'. For example, add("a", 1) then add("b", "x
		// y") gives a=1&b=x+y, while a null value leaves just "b=". Names are appended without
		// encoding.
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(name).append('=');
		if (value != null) {
			try {
				query.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public String toString() {
		return url + query;
	}
}
