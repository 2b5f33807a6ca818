/*
 * Same seven string fields as Bls, plus openid, set through an eight-argument constructor or
 * setters.
 */
package com.pelrovex.joke.entity;

public class NewBls {
	private String un;
	private String ua;
	private String sex;
	private String himg;
	private String pf;
	private String dl;
	private String token;
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	/**
	 * The field is declared after its accessors; Java allows this, since member order in a class
	 * does not matter.
	 */
	private String openid;
	public String getUn() {
		return un;
	}
	public void setUn(String un) {
		this.un = un;
	}
	public String getUa() {
		return ua;
	}
	public void setUa(String ua) {
		this.ua = ua;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getHimg() {
		return himg;
	}
	public void setHimg(String himg) {
		this.himg = himg;
	}
	public String getPf() {
		return pf;
	}
	public void setPf(String pf) {
		this.pf = pf;
	}
	public String getDl() {
		return dl;
	}
	public void setDl(String dl) {
		this.dl = dl;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * openid comes last, after the seven parameters shared with Bls, so Bls-style calls need the
	 * extra argument at the end.
	 */
	public NewBls(String un, String ua, String sex, String himg, String pf,
			String dl, String token, String openid) {
		super();
		this.un = un;
		this.ua = ua;
		this.sex = sex;
		this.himg = himg;
		this.pf = pf;
		this.dl = dl;
		this.token = token;
		this.openid = openid;
	}
	
}
