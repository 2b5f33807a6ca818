// Stand-in for the WeChat SDK: WeChat's answer to a request (errCode 0 is success).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
}
