/*
 * Mutable bean filled field by field through setters, so every field is null until its setter
 * runs; rurl, desc and imgurl together describe the shared page.
 */
package com.pelrovex.joke.entity;

/**
 * 转发结果：分享页地址、描述和图片地址。
 */
public class ZhuanFaResult {
	private String ret;
	private String retmsg;
	private String rurl;
	private String desc;
	private String imgurl;

	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}
	public String getRurl() {
		return rurl;
	}
	public void setRurl(String rurl) {
		this.rurl = rurl;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
