/*
 * Serializable holder for one comment's data: the commenting user, content, up count, time,
 * commuserid, the int cat, and the jid, cid and himg strings. There is no serialVersionUID, so
 * Java computes a default one from the class shape. Adding or changing members then breaks reading
 * of instances serialized before the change.
 */
package com.pelrovex.joke.entity;

import java.io.Serializable;

public class DiscussesInfo implements Serializable {
	private String UsertId;
	private String UserName;
	private String hicon;
	private String Content;
	private String UpCount;
	private String Time;
	private String commuserid;
	private int cat;
	private String jid;
	private String cid;
	private String himg;
	/**
	 * Parameters follow the declared field order: seven Strings, the int cat, then three Strings.
	 * Only cat's position is checked by the compiler. Capitalized fields differ from their
	 * parameters in case and are assigned without this.
	 */
	public DiscussesInfo(String usertId, String userName, String hicon,
			String content, String upCount, String time, String commuserid,
			int cat,String jid,String cid,String himg) {
		super();
		UsertId = usertId;
		UserName = userName;
		this.hicon = hicon;
		Content = content;
		UpCount = upCount;
		Time = time;
		this.commuserid = commuserid;
		this.cat=cat;
		this.jid=jid;
		this.cid=cid;
		this.himg=himg;
	}
	public String getHimg() {
		return himg;
	}
	public void setHimg(String himg) {
		this.himg = himg;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getCat() {
		return cat;
	}
	public void setCat(int cat) {
		this.cat = cat;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getUsertId() {
		return UsertId;
	}
	public void setUsertId(String usertId) {
		UsertId = usertId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getHicon() {
		return hicon;
	}
	public void setHicon(String hicon) {
		this.hicon = hicon;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getUpCount() {
		return UpCount;
	}
	public void setUpCount(String upCount) {
		UpCount = upCount;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getCommuserid() {
		return commuserid;
	}
	public void setCommuserid(String commuserid) {
		this.commuserid = commuserid;
	}
	
}
