/*
 * Starts activities from any Context. The class overload builds an explicit Intent and delegates
 * to the Intent overload.
 */
package com.pelrovex.joke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtils {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, new Intent(context, cls));
	}

	/** Adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity. */
	public static void startActivity(Context context, Intent intent) {
		// Android requires the new-task flag when starting an activity from outside an activity,
		// such as from a service or the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
