/*
 * Immutable record of one of my comments, holding the joke's text and my text side by side, set
 * once through an eleven-argument constructor.
 */
package com.pelrovex.joke.entity;

/**
 * 我的评论：jcontent 是被评论的段子，ucontent 是我的评论。
 */
public class MyDiscussInfo {
	/**
	 * Module of the commented item, kept as a string.
	 */
	private String module;
	private String id;
	private String jid;
	private String uid;
	private String uname;
	private String himg;
	private String hicon;
	private String jcontent;
	private String ucontent;
	private String upcnt;
	private String ct;

	/**
	 * Eleven strings in field order, so the compiler cannot catch two swapped values.
	 */
	public MyDiscussInfo(String module, String id, String jid, String uid,
			String uname, String himg, String hicon, String jcontent,
			String ucontent, String upcnt, String ct) {
		this.module = module;
		this.id = id;
		this.jid = jid;
		this.uid = uid;
		this.uname = uname;
		this.himg = himg;
		this.hicon = hicon;
		this.jcontent = jcontent;
		this.ucontent = ucontent;
		this.upcnt = upcnt;
		this.ct = ct;
	}
	public String getModule() {
		return module;
	}
	public String getJid() {
		return jid;
	}
	public String getUname() {
		return uname;
	}
	public String getHimg() {
		return himg;
	}
	public String getHicon() {
		return hicon;
	}
	public String getJcontent() {
		return jcontent;
	}
	public String getUcontent() {
		return ucontent;
	}
	public String getCt() {
		return ct;
	}
}
