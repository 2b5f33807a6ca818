/*
 * Serializable holder of four Strings: jid, module, and up and down flags. The flags are kept as
 * text, not booleans.
 */
package com.pelrovex.joke.entity;

import java.io.Serializable;

public class PraiseInfo implements Serializable{
	private String Jid;
	private String Module;
	private String IsUp;
	private String IsDown;
	public PraiseInfo(String jid, String module, String isUp, String isDown) {
		super();
		Jid = jid;
		Module = module;
		IsUp = isUp;
		IsDown = isDown;
	}
	/**
	 * The no-argument constructor leaves all four fields null until the setters are called.
	 */
	public PraiseInfo() {
	}
	public String getJid() {
		return Jid;
	}
	public void setJid(String jid) {
		Jid = jid;
	}
	public String getModule() {
		return Module;
	}
	public void setModule(String module) {
		Module = module;
	}
	public String getIsUp() {
		return IsUp;
	}
	public void setIsUp(String isUp) {
		IsUp = isUp;
	}
	public String getIsDown() {
		return IsDown;
	}
	public void setIsDown(String isDown) {
		IsDown = isDown;
	}
	
}
