/*
 * Subclasses call one bind method and override onComplete() and onError(). QQ and Sina hand their
 * token to bind() through SDK callbacks. Tencent Weibo is delegated to Authorize, and its outcome
 * comes back through onActivityResult. All paths end in exactly one of the two callbacks.
 */
package com.pelrovex.joke.sns;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.tweibo.Authorize;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.view.UpLoadingDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The base of the third-party sign-in and bind screens. Each bind runs the platform's sign-in, then
 * binds the token it gives on the server (LoginUtils.toServer) off the main thread. The screen hears onComplete() when the
 * server answered "OK", otherwise onError(), both on the main thread.
 * Platforms: 1 Tencent Weibo, 2 Sina Weibo, 3 QQ.
 */
public class SNSAuthActivityBase extends BaseActivity {
	/** Authorize's request code, clear of ReviseActivity's 0 to 3. */
	private static final int REQUEST_TENCENT_WEIBO = 100;
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

	/** QQ 登录 */
	protected void bindQZone() {
		// Requests the "all" scope. Both an SDK error and a user cancel end in onError().
		QZoneAuthUtils.staticTencent(getApplicationContext()).login(this, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject o = (JSONObject) response;
				// optString gives an empty string rather than null for a missing key, so the bind
				// still runs and the server decides.
				bind(3, new TokenBean(o.optString("access_token"), o.optString("openid"),
						o.optString("expires_in")));
			}

			@Override
			public void onError(UiError e) {
				SNSAuthActivityBase.this.onError();
			}

			@Override
			public void onCancel() {
				SNSAuthActivityBase.this.onError();
			}
		});
	}

	/** 新浪微博登录; the openid is the Sina uid. */
	protected void bindSinaWeiBo() {
		// The token is parsed from the returned Bundle and bound as platform 2.
		new WeiboAuth(this, SINA_APP_KEY).authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				bind(2, new TokenBean(token.getToken(), token.getUid(), token.getExpiresIn()));
			}
		});
	}

	/** 腾讯微博登录: Authorize signs in and binds, and answers RESULT_OK when the bind succeeded. */
	protected void bindTencentWeiBo() {
		startActivityForResult(new Intent(this, Authorize.class), REQUEST_TENCENT_WEIBO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so BaseActivity sees every result. Any result code other than
		// RESULT_OK, such as RESULT_CANCELED after a back press, counts as failure.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TENCENT_WEIBO) {
			if (resultCode == RESULT_OK) {
				onComplete();
			} else {
				onError();
			}
		}
	}

	/** 跟服务端绑定 */
	protected void bind(final int platform, final TokenBean tokenBean) {
		// The dialog is created and shown on the calling thread, which must be the main thread. It
		// is also passed to toServer.
		final Dialog dialog = UpLoadingDialog.CreateLoadingDialog(this, "授权中");
		dialog.show();
		new Thread() {
			public void run() {
				final String ret = LoginUtils.toServer(platform, SNSAuthActivityBase.this, tokenBean, dialog);
				// toServer blocks, so it runs on the new thread. The outcome is posted back
				// because dismissing the dialog and the callbacks touch views.
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						// Only an exact "OK" is success; null or any other text goes to onError().
						if ("OK".equals(ret)) {
							onComplete();
						} else {
							onError();
						}
					}
				});
			}
		}.start();
	}

	/** 绑定成功 */
	public void onComplete() {
	}

	/** 授权或绑定失败 */
	public void onError() {
	}
}
