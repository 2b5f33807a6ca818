package com.pelrovex.joke.entity;

import java.io.Serializable;

/**
 * Serializable pair of int jid and module, both 0 until set.
 */
public class MyDissInfo implements Serializable {
	/** The jid. */
	private int jid;
	/** The module. */
	private int module;

	/**
	 * Gets the jid.
	 * 
	 * @return the jid
	 */
	public int getJid() {
		return jid;
	}

	/**
	 * Sets the jid.
	 * 
	 * @param jid
	 *            the new jid
	 */
	public void setJid(int jid) {
		this.jid = jid;
	}

	/**
	 * Gets the module.
	 * 
	 * @return the module
	 */
	public int getModule() {
		return module;
	}

	/**
	 * Sets the module.
	 * 
	 * @param module
	 *            the new module
	 */
	public void setModule(int module) {
		this.module = module;
	}
}
