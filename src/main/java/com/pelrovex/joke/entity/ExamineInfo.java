/*
 * Immutable item awaiting review that holds text and picture data together, with width and height
 * kept as strings beside the isgif flag and both URLs.
 */
package com.pelrovex.joke.entity;

/**
 * 待审核的一条段子或图片。
 */
public class ExamineInfo {
	private String module;
	private String id;
	private String title;
	private String content;
	private boolean isgif;
	private String imgurl;
	private String gifurl;
	private String imgw;
	private String imgh;

	/**
	 * Argument order matches field order; all but isgif are strings, so a misplaced argument still
	 * compiles.
	 */
	public ExamineInfo(String module, String id, String title, String content,
			boolean isgif, String imgurl, String gifurl, String imgw, String imgh) {
		this.module = module;
		this.id = id;
		this.title = title;
		this.content = content;
		this.isgif = isgif;
		this.imgurl = imgurl;
		this.gifurl = gifurl;
		this.imgw = imgw;
		this.imgh = imgh;
	}
	public String getModule() {
		return module;
	}
	public String getId() {
		return id;
	}
	public String getContent() {
		return content;
	}
	public boolean isIsgif() {
		return isgif;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getGifurl() {
		return gifurl;
	}
	public String getImgw() {
		return imgw;
	}
	public String getImgh() {
		return imgh;
	}
}
