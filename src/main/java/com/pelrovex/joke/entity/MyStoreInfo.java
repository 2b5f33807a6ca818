/*
 * Serializable row shared by favourites and, through the subclass MyPostInfo, by my posts; text
 * and picture fields sit in one shape. Fields start null until their setters run, and isgif starts
 * false. Codes and counts are strings, so test them with equals, e.g. "1".equals(getCategroy()),
 * never with ==.
 */
package com.pelrovex.joke.entity;

import java.io.Serializable;

/**
 * 收藏表的一行。categroy "1" 段子 "2" 图片；state "0" 本地 "1" 已同步。
 */
public class MyStoreInfo implements Serializable {
	private String jid;
	/**
	 * Spelled categroy throughout, in getters and setters alike; the store interfaces take the
	 * same value as a category string.
	 */
	private String categroy;
	/**
	 * MyStoreInterface also passes state as a separate argument beside the info.
	 */
	private String state;
	private String time;
	private String commcnt;
	private String content;
	/**
	 * Numeric text copied from the joke's counts.
	 */
	private String upcount;
	private String downcount;
	private String himg;
	private String hicon;
	private String uid;
	private String uname;
	/**
	 * Picture size as text; parse it before any layout math.
	 */
	private String width;
	private String height;
	private String gifurl;
	private String imgurl;
	/**
	 * The only non-string field; its getter is isIsgif.
	 */
	private boolean isgif;

	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getCategroy() {
		return categroy;
	}
	public void setCategroy(String categroy) {
		this.categroy = categroy;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCommcnt() {
		return commcnt;
	}
	public void setCommcnt(String commcnt) {
		this.commcnt = commcnt;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getGifurl() {
		return gifurl;
	}
	public void setGifurl(String gifurl) {
		this.gifurl = gifurl;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public boolean isIsgif() {
		return isgif;
	}
	public void setIsgif(boolean isgif) {
		this.isgif = isgif;
	}
}
