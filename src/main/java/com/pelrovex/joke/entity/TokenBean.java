/*
 * Immutable authorization result; expires_in stays a string, so callers parse it before any time
 * arithmetic.
 */
package com.pelrovex.joke.entity;

/**
 * 第三方平台授权得到的 token、openid 和过期时间。
 */
public class TokenBean {
	private String access_token;
	private String openid;
	private String expires_in;

	/**
	 * Argument order is token, openid, then expiry.
	 */
	public TokenBean(String access_token, String openid, String expires_in) {
		this.access_token = access_token;
		this.openid = openid;
		this.expires_in = expires_in;
	}
	public String getAccess_token() {
		return access_token;
	}
	public String getOpenid() {
		return openid;
	}
	public String getExpires_in() {
		return expires_in;
	}
}
