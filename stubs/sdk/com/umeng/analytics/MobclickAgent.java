// Stand-in for the Umeng analytics SDK.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK: nothing is sent anywhere. Each event id is logged and kept in
 * {@link #events} (ended events in {@link #endedEvents}) in the order the app reported them.
 */
public class MobclickAgent {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> endedEvents = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
		Log.i("MobclickAgent", "event " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		endedEvents.add(eventId);
		Log.i("MobclickAgent", "event end " + eventId);
	}
}
