/*
 * Immutable payload that Session.CurrentMessage sends under action 2.
 */
package com.pelrovex.joke.entity;

/**
 * Session 传递的结果：tag 作为消息码（3 服务器拒绝，4 网络异常），msg 为提示文字。
 */
public class ResultInfo {
	private int tag;
	private String msg;

	public ResultInfo(int tag, String msg) {
		this.tag = tag;
		this.msg = msg;
	}
	public int getTag() {
		return tag;
	}
	public String getMsg() {
		return msg;
	}
}
