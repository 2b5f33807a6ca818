/*
 * Wraps the private "sina_weibo" preferences file with string and boolean accessors. Every write
 * uses commit(), so the value is stored synchronously before the call returns, and string reads
 * give null for a missing key.
 */
package com.pelrovex.joke.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博的授权信息和登录标志。
 */
public class AccessTokenKeeper {
	private static final String NAME = "sina_weibo";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void clear(Context context) {
		// Empties only this file; other preference files are untouched.
		prefs(context).edit().clear().commit();
	}

	/**
	 * 绑定时保存的 openid（新浪 uid）、token 和过期时间 dl。
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// Each field comes from its own key. Before any bind has saved them, the uid, token and
		// expiry are all passed as null.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(getString(context, "openid"));
		token.setToken(getString(context, "token"));
		token.setExpiresIn(getString(context, "dl"));
		return token;
	}
}
