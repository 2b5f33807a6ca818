/*
 * Holds the outcome of a nickname change, set once by the constructor.
 */
package com.pelrovex.joke.entity;

/**
 * 修改昵称的结果，getResult() 即 ret。
 */
public class NickRespondInfo {
	private String result;
	private String retmsg;

	public NickRespondInfo(String result, String retmsg) {
		this.result = result;
		this.retmsg = retmsg;
	}
	public String getResult() {
		return result;
	}
}
