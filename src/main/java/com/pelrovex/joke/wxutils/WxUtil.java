/*
 * Holds one helper that tags a transaction string with the current time in milliseconds.
 */
package com.pelrovex.joke.wxutils;

public class WxUtil {
	/**
	 * A type prefix plus the current milliseconds, e.g. "webpage1400000000000"; a null type gives
	 * only the number.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
}
