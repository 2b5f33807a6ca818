/*
 * Returns the same Session instance as Session.getinstance.
 */
package com.pelrovex.joke.common;

public class SessionManager {

	public static Session getSession() {
		return Session.getinstance();
	}
}
