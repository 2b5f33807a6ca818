// Stand-in for the WeChat SDK (WXAPIFactory): WeChat counts as installed and supporting Moments;
// a request is kept in lastReq and accepted. Answers reach an app only through handleIntent, which
// the app does not call, so none is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The last request given to sendReq. */
	public static volatile BaseReq lastReq;

	/**
	 * appId and checkSignature go unused here; the real factory keeps the appId.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
