/*
 * Serializable holder for notification counts: ints for how many new texts and new pictures, and
 * booleans for whether hot and recommended ones exist. There is no serialVersionUID, so the
 * default computed one changes when members change.
 */
package com.pelrovex.joke.entity;

import java.io.Serializable;

public class NewNotificationInfo implements Serializable {
	//最新图文推送数量
	private int NewTexts;
	//是否有热门图文
	private boolean HasHotTexts;
	//是否有推荐图文
	private boolean HasRecTexts;
	//最新图片推送数量
	private int NewPics;
	//是否有热门图片
	private boolean HasHotPics;
	//是否有推荐图片
	private boolean HasRecPics;
	/**
	 * Arguments come as the three text values, then the three picture values, each as count, hot,
	 * recommended.
	 */
	public NewNotificationInfo(int newTexts, boolean hasHotTexts,
			boolean hasRecTexts, int newPics, boolean hasHotPics,
			boolean hasRecPics) {
		super();
		NewTexts = newTexts;
		HasHotTexts = hasHotTexts;
		HasRecTexts = hasRecTexts;
		NewPics = newPics;
		HasHotPics = hasHotPics;
		HasRecPics = hasRecPics;
	}
	public int getNewTexts() {
		return NewTexts;
	}
	public void setNewTexts(int newTexts) {
		NewTexts = newTexts;
	}
	public boolean isHasHotTexts() {
		return HasHotTexts;
	}
	public void setHasHotTexts(boolean hasHotTexts) {
		HasHotTexts = hasHotTexts;
	}
	public boolean isHasRecTexts() {
		return HasRecTexts;
	}
	public void setHasRecTexts(boolean hasRecTexts) {
		HasRecTexts = hasRecTexts;
	}
	public int getNewPics() {
		return NewPics;
	}
	public void setNewPics(int newPics) {
		NewPics = newPics;
	}
	public boolean isHasHotPics() {
		return HasHotPics;
	}
	public void setHasHotPics(boolean hasHotPics) {
		HasHotPics = hasHotPics;
	}
	public boolean isHasRecPics() {
		return HasRecPics;
	}
	public void setHasRecPics(boolean hasRecPics) {
		HasRecPics = hasRecPics;
	}
	
}
