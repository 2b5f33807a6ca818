/*
 * Creates the Tencent instance lazily on the first call and returns that same object afterwards.
 * The method is synchronized, so two threads cannot each create one. The instance keeps the first
 * caller's context, which bindQZone supplies as the application context.
 */
package com.pelrovex.joke.sns;

import android.content.Context;

import com.pelrovex.joke.constant.Constants;
import com.tencent.tauth.Tencent;

/**
 * The one QQ Connect instance used for QQ sign-in and sign-out.
 */
public class QZoneAuthUtils {
	private static Tencent tencent;

	public static synchronized Tencent staticTencent(Context context) {
		if (tencent == null) {
			tencent = Tencent.createInstance(Constants.QQAPP_ID, context);
		}
		return tencent;
	}
}
