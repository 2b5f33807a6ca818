/*
 * Extends JokeBaseInfo with picture fields: a gif flag, a big-image URL, a gif URL, and width and
 * height. Width and height are stored as Strings, so callers must parse them to use them as
 * numbers. It implements Serializable directly.
 */
package com.pelrovex.joke.entity;

import java.io.Serializable;

public class PictureInfo extends JokeBaseInfo implements Serializable{
	//是否是gif
	private boolean isgif;
	//大图地址
	private String imgurl;
	//存储gif的地址
	private String gifurl;
	//图片宽度
	private String width;
	//图片高度
	private String height;
	/**
	 * The boolean field isgif gives this getter the is-prefixed name isIsgif.
	 */
	public boolean isIsgif() {
		return isgif;
	}
	public void setIsgif(boolean isgif) {
		this.isgif = isgif;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getGifurl() {
		return gifurl;
	}
	public void setGifurl(String gifurl) {
		this.gifurl = gifurl;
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

}
