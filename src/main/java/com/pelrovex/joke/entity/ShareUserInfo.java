/*
 * Immutable third-party profile, filled once by the constructor.
 */
package com.pelrovex.joke.entity;

/**
 * 第三方平台的用户资料。
 */
public class ShareUserInfo {
	private String userName;
	private String headImg;
	private String gender;
	private String uaccount;

	/**
	 * Four strings in field order; gender is kept as a string.
	 */
	public ShareUserInfo(String userName, String headImg, String gender,
			String uaccount) {
		this.userName = userName;
		this.headImg = headImg;
		this.gender = gender;
		this.uaccount = uaccount;
	}
	public String getUserName() {
		return userName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getGender() {
		return gender;
	}
}
