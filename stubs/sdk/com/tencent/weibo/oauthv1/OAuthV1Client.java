// Stand-in for the Tencent Weibo SDK (OAuth v1 client): tokens, openid and expiry are generated
// on the spot instead of being fetched.
package com.tencent.weibo.oauthv1;

import java.util.Random;
import java.util.UUID;

public class OAuthV1Client {
	public static OAuthV1 requestToken(OAuthV1 oAuth) throws Exception {
		oAuth.setOauthToken(newId());
		oAuth.setOauthTokenSecret(newId());
		return oAuth;
	}

	public static OAuthV1 accessToken(OAuthV1 oAuth) throws Exception {
		oAuth.setOauthToken(newId());
		oAuth.setOauthTokenSecret(newId());
		oAuth.setOpenid(newId().toUpperCase());
		oAuth.setOpenkey(newId().toUpperCase());
		oAuth.setExpiresIn(String.valueOf(86400 * (7 + new Random().nextInt(24))));
		return oAuth;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
