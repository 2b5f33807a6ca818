// Stand-in for the Umeng analytics SDK.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK: nothing is sent anywhere. Each event id is logged, in the
 * order the app reported them.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "event " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.i("MobclickAgent", "event end " + eventId);
	}
}
