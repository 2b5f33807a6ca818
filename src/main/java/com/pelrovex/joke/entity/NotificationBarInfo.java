/*
 * Serializable push message with int ids, unlike JokeBaseInfo's string jid, so moving between them
 * needs Integer.parseInt or String.valueOf. Fields stay 0 or null until they are set.
 */
package com.pelrovex.joke.entity;

import java.io.Serializable;

/**
 * 通知栏推送的一条消息，pid 为通知编号。
 */
public class NotificationBarInfo implements Serializable {
	private int pid;
	private int module;
	private int jid;
	private String content;
	private String ct;

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getModule() {
		return module;
	}
	public void setModule(int module) {
		this.module = module;
	}
	public int getJid() {
		return jid;
	}
	public void setJid(int jid) {
		this.jid = jid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
}
