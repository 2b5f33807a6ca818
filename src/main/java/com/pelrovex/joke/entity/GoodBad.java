/*
 * Immutable status and message pair; AddDiscussActivity tests ret against "OK" and toasts retmsg
 * in either case.
 */
package com.pelrovex.joke.entity;

/**
 * 操作结果：ret 为 "OK" 表示成功，retmsg 给用户看。
 */
public class GoodBad {
	private String ret;
	private String retmsg;

	public GoodBad(String ret, String retmsg) {
		this.ret = ret;
		this.retmsg = retmsg;
	}
	public String getRet() {
		return ret;
	}
	public String getRetmsg() {
		return retmsg;
	}
}
