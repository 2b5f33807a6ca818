// Stand-in for the Sina Weibo SDK (WeiboAuth): a sign-in completes at once and hands the listener a
// generated uid, token and expiry.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE)));
		values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(86400 * (7 + new Random().nextInt(24))));
		listener.onComplete(values);
	}
}
