/*
 * Holds six int IDs, one for each of recommended, hot and new, for both text and picture content.
 * The field comments call them minimum IDs. There is no constructor, so each ID reads 0 until its
 * setter is called.
 */
package com.pelrovex.joke.entity;

public class JidInfo {
	//推荐图文最小ID
	private int RecJidText;
	//热门图文最小ID
	private int HotJidText;
	//最新图文最小ID
	private int NewJidText;
	//推荐图片最小ID
	private int RecJidPic;
	//热门图片最小ID
	private int HotJidPic;
	//最新图片最小ID
	private int NewJidPic;
	public int getRecJidText() {
		return RecJidText;
	}
	public void setRecJidText(int recJidText) {
		RecJidText = recJidText;
	}
	public int getHotJidText() {
		return HotJidText;
	}
	public void setHotJidText(int hotJidText) {
		HotJidText = hotJidText;
	}
	public int getNewJidText() {
		return NewJidText;
	}
	public void setNewJidText(int newJidText) {
		NewJidText = newJidText;
	}
	public int getRecJidPic() {
		return RecJidPic;
	}
	public void setRecJidPic(int recJidPic) {
		RecJidPic = recJidPic;
	}
	public int getHotJidPic() {
		return HotJidPic;
	}
	public void setHotJidPic(int hotJidPic) {
		HotJidPic = hotJidPic;
	}
	public int getNewJidPic() {
		return NewJidPic;
	}
	public void setNewJidPic(int newJidPic) {
		NewJidPic = newJidPic;
	}

	
	
	
	
}
