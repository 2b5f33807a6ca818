/*
 * Runs on the IntentService worker thread, so Portal's blocking calls stay off the main thread.
 * The upload's answer decides whether the download runs at all, and the download result is handed
 * to CacheUtils.
 */
package com.pelrovex.joke.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.CacheUtils;

import java.util.ArrayList;

/**
 * Syncs the favourites after sign-in. With "IsSynchron" true the local favourites go up first
 * (a start without the extra comes from a sync dialog's OK, so it uploads too). Then the server's
 * favourites replace the local store. A failed upload stops here and keeps the local favourites.
 */
public class JokeStoreService extends IntentService {

	public JokeStoreService() {
		super(null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// Both steps sit in one try, so an exception during the upload also skips the download; it
		// is printed and never rethrown.
		try {
			if (intent.getBooleanExtra("IsSynchron", true)) {
				GoodBad goodBad = Portal.AddNativeRecords(context, CacheUtils.getParameters(context));
				// Only a non-null result whose getRet() is exactly "OK" lets the download go
				// ahead; a null from Portal counts as failure.
				if (goodBad == null || !"OK".equals(goodBad.getRet())) {
					return;
				}
			}
			ArrayList<MyStoreInfo> infos = Portal.GetMyStoreinfos(context);
			// A null list leaves the local store as it was instead of emptying it.
			if (infos != null) {
				CacheUtils.AddStoreInfos(context, infos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
