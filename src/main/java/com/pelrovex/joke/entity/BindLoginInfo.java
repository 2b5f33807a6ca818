/*
 * Immutable result of a bind login, filled once by the constructor and read through its getters.
 */
package com.pelrovex.joke.entity;

/**
 * 绑定登录的返回：uid、sign 以及已绑定平台列表 bls（Base64 的 JSON 数组）。
 */
public class BindLoginInfo {
	private String ret;
	private String retmsg;
	private String uid;
	private String himg;
	private String hicon;
	private String sex;
	private String uname;
	private String sign;
	private String bls;

	/**
	 * Nine strings in field order; swapping two still compiles but mixes the values, since they
	 * all share one type.
	 */
	public BindLoginInfo(String ret, String retmsg, String uid, String himg,
			String hicon, String sex, String uname, String sign, String bls) {
		this.ret = ret;
		this.retmsg = retmsg;
		this.uid = uid;
		this.himg = himg;
		this.hicon = hicon;
		this.sex = sex;
		this.uname = uname;
		this.sign = sign;
		this.bls = bls;
	}
	public String getRet() {
		return ret;
	}
	public String getUid() {
		return uid;
	}
	public String getHimg() {
		return himg;
	}
	public String getSex() {
		return sex;
	}
	public String getUname() {
		return uname;
	}
	public String getSign() {
		return sign;
	}
	public String getBls() {
		return bls;
	}
}
