// Stand-in for the Tencent Weibo SDK's authorisation web page: the user consents at once, and the
// screen returns result code 1 with the request's OAuthV1 under "oauth".
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthV1AuthorizeWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(1, new Intent().putExtra("oauth", getIntent().getSerializableExtra("oauth")));
		finish();
	}
}
