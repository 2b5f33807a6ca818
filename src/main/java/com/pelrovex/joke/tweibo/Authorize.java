/*
 * Works in two activity steps. onCreate requests a token and opens the authorisation web view.
 * That web view's result triggers the access-token exchange and then the inherited bind(). Because
 * this class extends SNSAuthActivityBase, bind's outcome lands in the onComplete() and onError()
 * overrides here, and both finish the screen.
 */
package com.pelrovex.joke.tweibo;

import android.content.Intent;
import android.os.Bundle;

import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.sns.SNSAuthActivityBase;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

/**
 * 腾讯微博授权登录 (platform 1): authorises on Tencent Weibo's web page, binds the token on the
 * server, and finishes with RESULT_OK when the bind succeeded.
 */
public class Authorize extends SNSAuthActivityBase {
	private static final int REQUEST_AUTHORIZE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV1 oAuth = new OAuthV1("null");
		oAuth.setOauthConsumerKey(Constants.qqWeiBooauthConsumeKey);
		oAuth.setOauthConsumerSecret(Constants.qqWeiBooauthConsumerSecret);
		try {
			oAuth = OAuthV1Client.requestToken(oAuth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, OAuthV1AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, REQUEST_AUTHORIZE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first, but it only acts on code 100, so it ignores this screen's code 1.
		if (requestCode != REQUEST_AUTHORIZE) {
			return;
		}
		// The web page answers result code 1 once the user has consented.
		if (resultCode != 1) {
			onError();
			return;
		}
		try {
			// The web view returns the updated OAuthV1 under the same "oauth" extra. It is
			// exchanged for an access token and then bound as platform 1.
			OAuthV1 oAuth = OAuthV1Client.accessToken((OAuthV1) data.getSerializableExtra("oauth"));
			bind(1, new TokenBean(oAuth.getOauthToken(), oAuth.getOpenid(), oAuth.getExpiresIn()));
		} catch (Exception e) {
			// A failed exchange or a missing extra ends here and closes the screen.
			e.printStackTrace();
			onError();
		}
	}

	/**
	 * LoginActivity starts this screen without asking for a result: it hears of the sign-in through
	 * Session action 35. The profile's bind asks for a result and hears of it that way alone.
	 */
	@Override
	public void onComplete() {
		// The caller's SNSAuthActivityBase.onActivityResult turns RESULT_OK into its own
		// onComplete().
		setResult(RESULT_OK);
		finish();
		if (getCallingActivity() == null) {
			Session.getinstance().LoginFinished();
		}
	}

	@Override
	public void onError() {
		// finish() without setResult gives the caller RESULT_CANCELED, which the base class
		// reports as onError().
		finish();
	}
}
