/*
 * Holds the six string credentials for one OAuth session: an access token and its secret, openid
 * and openkey, and a consumer key and secret. All six are set at construction and each can be
 * replaced by its setter. Nothing is checked, so empty or null values are accepted.
 */
package com.pelrovex.joke.entity;

public class QQweiboOauthinfo {
	
	private String token;
	private String tokenSc;
	private String openid;
	private String openkey;
	private String oauthconsumerkey;
	private String oauthconsumersecret;
	
	/**
	 * All six parameters are Strings, so arguments passed in the wrong order still compile; the
	 * order must match the field list.
	 */
	public QQweiboOauthinfo(String token,String tokenSc,String openid,String openkey,String oauthconsumerkey,
			String oauthconsumersecret){
		this.token = token;
		this.tokenSc = tokenSc;
		this.openid = openid;
		this.openkey = openkey;
		this.oauthconsumerkey = oauthconsumerkey;
		this.oauthconsumersecret = oauthconsumersecret;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSc() {
		return tokenSc;
	}

	public void setTokenSc(String tokenSc) {
		this.tokenSc = tokenSc;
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

	public String getOauthconsumerkey() {
		return oauthconsumerkey;
	}

	public void setOauthconsumerkey(String oauthconsumerkey) {
		this.oauthconsumerkey = oauthconsumerkey;
	}

	public String getOauthconsumersecret() {
		return oauthconsumersecret;
	}

	public void setOauthconsumersecret(String oauthconsumersecret) {
		this.oauthconsumersecret = oauthconsumersecret;
	}

}
