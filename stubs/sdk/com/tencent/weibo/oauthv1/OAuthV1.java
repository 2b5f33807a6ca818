// Stand-in for the Tencent Weibo SDK (OAuth v1): the credentials of one authorisation.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {
	private String oauthConsumerKey;
	private String oauthConsumerSecret;
	private String oauthToken;
	private String oauthTokenSecret;
	private String openid;
	private String openkey;
	private String expiresIn;

	public OAuthV1() {
	}

	/**
	 * callbackUrl is ignored here; the real OAuthV1 keeps it as the address the authorisation
	 * returns to.
	 */
	public OAuthV1(String callbackUrl) {
	}

	public String getOauthConsumerKey() {
		return oauthConsumerKey;
	}

	public void setOauthConsumerKey(String oauthConsumerKey) {
		this.oauthConsumerKey = oauthConsumerKey;
	}

	public String getOauthConsumerSecret() {
		return oauthConsumerSecret;
	}

	public void setOauthConsumerSecret(String oauthConsumerSecret) {
		this.oauthConsumerSecret = oauthConsumerSecret;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}

	/** Seconds the access token stays valid, set by OAuthV1Client.accessToken. */
	public String getExpiresIn() {
		return expiresIn;
	}

	void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
