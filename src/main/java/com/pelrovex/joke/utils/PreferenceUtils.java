/*
 * Every accessor opens the same private "joke_config" file. The overloads without a default read
 * null, false or 0 for a missing key. Each setter commits synchronously, so the value is stored
 * when the call returns.
 */
package com.pelrovex.joke.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的存取（SharedPreferences），PreferenceTools 在其上做缓存。
 */
public class PreferenceUtils {
	private static final String NAME = "joke_config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// A missing key reads as 0, which callers cannot tell apart from a stored 0.
		return prefs(context).getInt(key, 0);
	}

	public static void setInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
