/*
 * Runs on the IntentService worker thread. It reads six stored jids into one JidInfo, makes one
 * blocking Portal request with them, and passes the result to whatever receivers listen for the
 * count broadcast.
 */
package com.pelrovex.joke.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.pelrovex.joke.entity.JidInfo;
import com.pelrovex.joke.entity.NewNotificationInfo;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.PreferenceTools;

/**
 * Asks the server how many jokes are newer than the first ones the lists stored (module 1 text,
 * 2 pic; cat 1 rec, 2 hot, 3 new) and broadcasts "frush.counts" with the counts in "countsinfo".
 * A failed request broadcasts nothing, so the badges keep their state.
 */
public class PushServiceJoke extends IntentService {

	public PushServiceJoke() {
		super(null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		JidInfo jidInfo = new JidInfo();
		// getFirstItemJid takes the module first and the category second, so (1, 1) is the text
		// recommended list and (2, 3) is the picture new list.
		jidInfo.setRecJidText(PreferenceTools.getFirstItemJid(context, 1, 1));
		jidInfo.setHotJidText(PreferenceTools.getFirstItemJid(context, 1, 2));
		jidInfo.setNewJidText(PreferenceTools.getFirstItemJid(context, 1, 3));
		jidInfo.setRecJidPic(PreferenceTools.getFirstItemJid(context, 2, 1));
		jidInfo.setHotJidPic(PreferenceTools.getFirstItemJid(context, 2, 2));
		jidInfo.setNewJidPic(PreferenceTools.getFirstItemJid(context, 2, 3));
		NewNotificationInfo info = Portal.GetTextPicNotifyInfo(jidInfo);
		if (info != null) {
			Intent broadcast = new Intent("frush.counts");
			// NewNotificationInfo travels as an intent extra, so it must match one of putExtra's
			// Parcelable or Serializable overloads.
			broadcast.putExtra("countsinfo", info);
			sendBroadcast(broadcast);
		}
	}
}
