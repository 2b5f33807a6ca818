// Stand-in for the Tencent Weibo SDK (UserAPI): the signed-in user's profile, made from its openid.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

import org.json.JSONObject;

public class UserAPI {
	public UserAPI(String oauthVersion) {
	}

	/**
	 * format is ignored: always JSON, though the API offers XML.
	 */
	public String info(OAuthV1 oAuth, String format) throws Exception {
		String id = String.valueOf(oAuth.getOpenid());
		JSONObject data = new JSONObject();
		data.put("nick", "tw_" + id.substring(0, Math.min(6, id.length())));
		data.put("head", "http://content.example/head/tw.png");
		data.put("sex", "1");
		return new JSONObject().put("ret", 0).put("msg", "ok").put("data", data).toString();
	}
}
