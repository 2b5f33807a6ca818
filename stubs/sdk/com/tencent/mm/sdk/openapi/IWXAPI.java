// Stand-in for the WeChat SDK: the WeChat API (see WXAPIFactory for what the stand-in does).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
