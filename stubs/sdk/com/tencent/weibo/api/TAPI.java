// Stand-in for the Tencent Weibo SDK (TAPI, the post API): a post is kept in lastContent and
// lastOAuth and answered with {"ret":0,"msg":"ok"}.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

public class TAPI {
	/** What the last add call posted, and with which credentials. */
	public static volatile String lastContent;
	public static volatile OAuthV1 lastOAuth;

	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV1 oAuth, String format, String content, String clientip) throws Exception {
		lastOAuth = oAuth;
		lastContent = content;
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}

	/**
	 * Empty: nothing to close, unlike the real API's HTTP connection.
	 */
	public void shutdownConnection() {
	}
}
