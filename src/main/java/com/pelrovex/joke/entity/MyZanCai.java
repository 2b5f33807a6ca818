/*
 * Holds three ints, jid, module and act. The only constructor takes all three, so there is no
 * empty instance.
 */
package com.pelrovex.joke.entity;

public class MyZanCai {
	private int jid;
	private int module;
	private int act;
	public MyZanCai(int jid, int module, int act) {
		super();
		this.jid = jid;
		this.module = module;
		this.act = act;
	}
	public int getJid() {
		return jid;
	}
	public void setJid(int jid) {
		this.jid = jid;
	}
	public int getModule() {
		return module;
	}
	public void setModule(int module) {
		this.module = module;
	}
	public int getAct() {
		return act;
	}
	public void setAct(int act) {
		this.act = act;
	}

}
