// Stand-in for the Sina Weibo SDK (WeiboShareSDK): the Weibo client counts as installed; a request
// is kept in lastRequest and answered with success (errCode 0) on the main thread, through the
// calling activity's own IWeiboHandler.Response.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiboShareSDK {
	/** The last request sent through sendRequest. */
	public static volatile BaseRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				return true;
			}

			// Ignored, so onCancel never runs; the real SDK calls it when the download is
			// declined.
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			/** The stand-in answers through sendRequest, so an intent never carries an answer. */
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}

			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			public boolean registerApp() {
				return true;
			}

			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			public int getWeiboAppSupportAPI() {
				// Fixed here; the real SDK asks the installed client.
				return 10351;
			}

			public boolean sendRequest(BaseRequest request) {
				lastRequest = request;
				if (context instanceof IWeiboHandler.Response) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							((IWeiboHandler.Response) context).onResponse(new BaseResponse());
						}
					});
				}
				return true;
			}
		};
	}
}
