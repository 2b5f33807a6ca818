// Stand-in for the Sina Weibo SDK: an OAuth 2 access token (uid, token, expiry).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid;
	private String token;
	private String expiresIn;

	public Oauth2AccessToken() {
	}

	/** Reads the values a sign-in hands to WeiboAuthListener.onComplete. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.setUid(values.getString("uid"));
		t.setToken(values.getString("access_token"));
		t.setExpiresIn(values.getString("expires_in"));
		return t;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	/**
	 * Stored as given; the real token turns these seconds into an expiry time.
	 */
	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
