/*
 * Immutable record of five profile strings, set once by the constructor.
 */
package com.pelrovex.joke.entity;

/**
 * 服务器上的个人信息。
 */
public class UserInfo {
	private String uid;
	private String uname;
	private String hicon;
	private String sex;
	private String sign;

	/**
	 * Arguments follow field order.
	 */
	public UserInfo(String uid, String uname, String hicon, String sex,
			String sign) {
		this.uid = uid;
		this.uname = uname;
		this.hicon = hicon;
		this.sex = sex;
		this.sign = sign;
	}
}
