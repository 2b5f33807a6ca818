// Stand-in for the Sina Weibo SDK: the app's callback for a sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** values holds "uid", "access_token" and "expires_in" (Oauth2AccessToken.parseAccessToken). */
	void onComplete(Bundle values);
}
