/*
 * Pairs a category string with a jid string; both are set at construction and can be replaced by
 * setters.
 */
package com.pelrovex.joke.entity;

public class DeleteTag {
	String catagory;
	String Jid;
	/**
	 * Jid differs from the parameter jid only in case, so it is assigned without this.
	 */
	public DeleteTag(String catagory,String jid) {
		super();
		this.catagory = catagory;
		Jid=jid;
	}
	public String getCatagory() {
		return catagory;
	}
	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}
	public String getJid() {
		return Jid;
	}
	public void setJid(String jid) {
		Jid = jid;
	}
	
	
}
