/*
 * Mutable holder for one session result. It carries a result message, user info, a list of tags,
 * text level, category, jid, numeric method and action codes, an untyped payload, and up/down
 * flags with their counts. There is no logic: each getter returns the stored value, so the tags
 * list and data object are shared with the caller.
 */
package com.pelrovex.joke.entity;

import java.util.ArrayList;

public class SessionInfo {
	private String ResultMessage;
	private ShareUserInfo userinfo;
	private ArrayList<DeleteTag> tags;
	private int textlevel;
	private String categroy;
	private String jid;
	private int methods;
	private int action;
	/**
	 * Typed as Object, so callers must cast it to the type they expect.
	 */
	private Object data;
	
	
    
	/**
	 * IsUp and IsDown are independent booleans; nothing here stops both from being true at once.
	 */
	private boolean IsUp;
    private boolean IsDown;
    private int Ups;
    private int downs;
	
	
	public String getResultMessage() {
		return ResultMessage;
	}
	public void setResultMessage(String resultMessage) {
		ResultMessage = resultMessage;
	}
	public ShareUserInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(ShareUserInfo userinfo) {
		this.userinfo = userinfo;
	}
	public ArrayList<DeleteTag> getTags() {
		return tags;
	}
	public void setTags(ArrayList<DeleteTag> tags) {
		this.tags = tags;
	}
	public int getTextlevel() {
		return textlevel;
	}
	public void setTextlevel(int textlevel) {
		this.textlevel = textlevel;
	}
	public String getCategroy() {
		return categroy;
	}
	public void setCategroy(String categroy) {
		this.categroy = categroy;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public int getMethods() {
		return methods;
	}
	public void setMethods(int methods) {
		this.methods = methods;
	}
	
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	
	
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	/**
	 * Named isIsUp to follow the bean pattern for the field IsUp; the same holds for isIsDown.
	 */
	public boolean isIsUp() {
		return IsUp;
	}
	public void setIsUp(boolean isUp) {
		IsUp = isUp;
	}
	public boolean isIsDown() {
		return IsDown;
	}
	public void setIsDown(boolean isDown) {
		IsDown = isDown;
	}
	public int getUps() {
		return Ups;
	}
	public void setUps(int ups) {
		Ups = ups;
	}
	public int getDowns() {
		return downs;
	}
	public void setDowns(int downs) {
		this.downs = downs;
	}
	
}
