/*
 * Immutable upload outcome: ret gives the status and himg the new picture address, both read
 * through getters.
 */
package com.pelrovex.joke.entity;

/**
 * 头像上传结果，himg 为新头像地址。
 */
public class UpLoadCallbackInfo {
	private String ret;
	private String retmsg;
	private String himg;

	public UpLoadCallbackInfo(String ret, String retmsg, String himg) {
		this.ret = ret;
		this.retmsg = retmsg;
		this.himg = himg;
	}
	public String getRet() {
		return ret;
	}
	public String getHimg() {
		return himg;
	}
}
