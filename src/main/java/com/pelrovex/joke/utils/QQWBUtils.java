/*
 * Marks the token stored through QQWBPreferenceUtils null on exit and reports registration
 * whenever that token is non-null.
 */
package com.pelrovex.joke.utils;

import android.content.Context;

public class QQWBUtils {

	public static void exitQQWeiBo(Context c) {
		QQWBPreferenceUtils.setString(c, "token", null);
	}
	
    public static boolean isQQWBreg(Context c) {
    	String token = QQWBPreferenceUtils.getString(c, "token");
		if(token!=null){
			return true;
		}else {
			return false;
		}
    }
}
