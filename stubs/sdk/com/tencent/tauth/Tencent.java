// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): a sign-in completes at once with a
// generated token, openid and expiry; a QZone share is kept in lastShareParams and answered with
// success on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

public class Tencent {
	/** What the last shareToQzone call was sent. */
	public static volatile Bundle lastShareParams;

	/**
	 * appId and context are ignored; the real createInstance ties the instance to that app id.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Hands the listener {access_token, openid, expires_in (seconds)} at once. */
	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject o = new JSONObject();
		try {
			o.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			o.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			o.put("expires_in", String.valueOf(86400 * (30 + new Random().nextInt(61))));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(o);
	}

	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		lastShareParams = params;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}

	/** The stand-in keeps no session, so there is nothing to clear. */
	public void logout(Context context) {
	}
}
