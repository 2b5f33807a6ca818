/*
 * Reads and writes strings in the private "qq_weibo" file with synchronous commits. clear()
 * removes every key here and leaves the other platforms' files alone.
 */
package com.pelrovex.joke.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 腾讯微博的授权信息。没有保存的键返回 null。
 */
public class QQWBPreferenceUtils {
	private static final String NAME = "qq_weibo";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
