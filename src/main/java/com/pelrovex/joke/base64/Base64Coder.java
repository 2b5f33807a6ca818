/*
 * Converts between UTF-8 text and Base64 strings for requests.
 */
package com.pelrovex.joke.base64;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 与服务器通信用的 Base64：UTF-8 文本与标准 Base64 互转。解码时忽略换行等非编码字符。
 */
public class Base64Coder {

	public static String encodeBASE64(String s) {
		try {
			// NO_WRAP keeps the output on one line, e.g. "hi" becomes "aGk=" with no trailing
			// newline.
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e); // every Android has UTF-8
		}
	}

	public static String decodeBASE64(String s) {
		try {
			// A string that is not valid Base64 makes Base64.decode throw
			// IllegalArgumentException.
			return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
