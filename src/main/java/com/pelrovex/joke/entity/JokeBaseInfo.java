/*
 * Serializable base of jokes and pictures, so an instance can travel as an Intent extra, as
 * AddDiscussActivity reads it back with getSerializableExtra. Every field is a string, so counts
 * must be parsed before arithmetic and written back as strings.
 */
package com.pelrovex.joke.entity;

import java.io.Serializable;

/**
 * 段子和图片共有的字段。jid、upcount、downcount 是数字字符串。
 */
public class JokeBaseInfo implements Serializable {
	/**
	 * Names the joke to the server; AddDiscussActivity posts comments against it and
	 * Session.onUpDownChanged copies it into the event.
	 */
	private String jid;
	//分类 1精选 2热门 3新鲜 4随机
	private String cat;
	private String uid;
	private String uname;
	//头像地址
	private String himg;
	//内置头像名
	private String hicon;
	private String title;
	private String content;
	//评论数
	private String commcnt;
	/**
	 * Numeric text, e.g. "12"; changing it means parse, add one, and set it back as a string.
	 */
	private String upcount;
	private String downcount;
	private String time;

	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getCat() {
		return cat;
	}
	public void setCat(String cat) {
		this.cat = cat;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getHimg() {
		return himg;
	}
	public void setHimg(String himg) {
		this.himg = himg;
	}
	public String getHicon() {
		return hicon;
	}
	public void setHicon(String hicon) {
		this.hicon = hicon;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCommcnt() {
		return commcnt;
	}
	public void setCommcnt(String commcnt) {
		this.commcnt = commcnt;
	}
	public String getUpcount() {
		return upcount;
	}
	public void setUpcount(String upcount) {
		this.upcount = upcount;
	}
	public String getDowncount() {
		return downcount;
	}
	public void setDowncount(String downcount) {
		this.downcount = downcount;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
