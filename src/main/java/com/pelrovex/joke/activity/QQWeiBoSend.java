/*
 * Posts a link and a description as a weibo status, without a layout of its own, and closes when
 * done. onCreate reads the share request from the intent extras and calls send. If the user is not
 * registered, send starts the OAuth v1 authorization instead of posting. onActivityResult
 * exchanges the authorization result for an access token and stores it in QQWBPreferenceUtils
 * under the keys OAuthV1fromXML reads back. A handler message then runs send again and closes the
 * activity.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.ShareUserInfo;
import com.pelrovex.joke.jsonpaser.QQPaser;
import com.pelrovex.joke.utils.QQWBPreferenceUtils;
import com.pelrovex.joke.utils.QQWBUtils;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

public class QQWeiBoSend extends BaseActivity {

	private Context context;
	/**
	 * 1 marks a text item (PartTextInfo) and 2 a picture item (PictureInfo); other values send
	 * nothing.
	 */
	private int leixing;
	private String rurl;
	private String desc;
	private PartTextInfo partTextInfo;
	private PictureInfo pictureInfo;
	private OAuthV1 oAuth;
	private UserAPI userAPI;
	private TAPI tAPI;
	private ShareUserInfo shareUserInfo;
	private String response;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		userAPI = new UserAPI("1.0");
		Intent intent = getIntent();
		// Only a formWhere of 1 starts a share.
		if (intent.getExtras().getInt("formWhere") == 1) {

			leixing = intent.getExtras().getInt("leixing");
			rurl = intent.getExtras().getString("rurl");
			desc = intent.getExtras().getString("desc");
			intent.getSerializableExtra("object");
			if (leixing == 1) {
				partTextInfo = (PartTextInfo) intent.getSerializableExtra("object");
				send();
			} else if (leixing == 2) {
				rurl = intent.getExtras().getString("rurl");
				pictureInfo = (PictureInfo) intent.getSerializableExtra("object");
				send();
			}

		}
	}
	// 授权登陆
	public void shouquan() {
		// Consumer key and secret come from Constants; the request token obtained here is passed
		// to the authorize web view, whose result returns under request code 1.
		OAuthV1 oAuth = new OAuthV1("null");
		oAuth.setOauthConsumerKey(Constants.qqWeiBooauthConsumeKey);
		oAuth.setOauthConsumerSecret(Constants.qqWeiBooauthConsumerSecret);
		// 获取request token
		try {
			oAuth = OAuthV1Client.requestToken(oAuth);
		} catch (Exception e) {
			e.printStackTrace();
			// Without a request token the authorization page cannot succeed.
			finish();
			return;
		}

		// 从服务器拿到 code 后自动跳转到 回调URL
		Intent intent = new Intent(context, OAuthV1AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		this.startActivityForResult(intent, 1);

	}
	/**
	 * Message 1 comes from onActivityResult once the credentials are saved; posting it defers
	 * send() until onActivityResult has returned.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				send();
				finish();
			}
		};
	};
	public void send(){
		if (!QQWBUtils.isQQWBreg(context)) {
			shouquan();

		} else {

			// Credentials are rebuilt from the preference keys stored after authorization.
			OAuthV1 oAuthVtmp = OAuthV1fromXML();
			tAPI = new TAPI("1.0");
			String response = null ;
			try {
				if (partTextInfo != null) { // 文本
					// The status text is rurl, two spaces, then desc, and both item kinds send it
					// through the same text-only call.
					response = tAPI.add(oAuthVtmp, "json", rurl + "  " + desc, "127.0.0.2");
				}
				if (pictureInfo != null) { // 图片
					response = tAPI.add(oAuthVtmp, "json", rurl + "  " + desc, "127.0.0.2");
				}
				// Only a parsed result of "ok" shows a toast; any other outcome or an exception
				// closes the activity without a message.
				if (QQPaser.result(response).equals("ok")) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whether or not the post succeeded, before the activity closes.
			tAPI.shutdownConnection();
			finish();
		}
	}
	/**
	 * The six keys must match the ones written in onActivityResult.
	 */
	private OAuthV1 OAuthV1fromXML() {
		OAuthV1 oAuthVtmp = new OAuthV1();
		// 读文件
		String token = QQWBPreferenceUtils.getString(context, "token");
		String tokenSc = QQWBPreferenceUtils.getString(context, "tokensecret");
		String openid = QQWBPreferenceUtils.getString(context, "openid");
		String openkey = QQWBPreferenceUtils.getString(context, "openkey");
		String oauthconsumerkey = QQWBPreferenceUtils.getString(context, "oauthconsumerkey");
		String oauthconsumersecret = QQWBPreferenceUtils.getString(context, "oauthconsumersecret");
		// 设置到oauth里，供调用接口用
		oAuthVtmp.setOauthToken(token);
		oAuthVtmp.setOauthTokenSecret(tokenSc);
		oAuthVtmp.setOpenid(openid);
		oAuthVtmp.setOpenkey(openkey);
		oAuthVtmp.setOauthConsumerKey(oauthconsumerkey);
		oAuthVtmp.setOauthConsumerSecret(oauthconsumersecret);
		return oAuthVtmp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the authorize web view, which signals approval with result code 1; any
		// other request code closes the activity.
		if (requestCode == 1) {
			if (resultCode == 1) {

				oAuth = (OAuthV1) data.getExtras().getSerializable("oauth");
				// 获取 access token
				try {
					// Exchanges the authorized request token for the access token that is stored
					// below.
					oAuth = OAuthV1Client.accessToken(oAuth);
				} catch (Exception e) {
					e.printStackTrace();
					// Nothing is stored: the unexchanged request token is no credential.
					finish();
					return;
				}
				 
				 
				// 保存鉴权参数
				QQWBPreferenceUtils
				.setString(getApplicationContext(), "token", oAuth.getOauthToken());
				QQWBPreferenceUtils.setString(getApplicationContext(), "tokensecret", oAuth.getOauthTokenSecret());
				QQWBPreferenceUtils.setString(getApplicationContext(), "openid", oAuth.getOpenid());
				QQWBPreferenceUtils.setString(getApplicationContext(), "openkey", oAuth.getOpenkey());
				QQWBPreferenceUtils.setString(getApplicationContext(), "oauthconsumerkey", oAuth.getOauthConsumerKey());
				QQWBPreferenceUtils.setString(getApplicationContext(), "oauthconsumersecret", oAuth.getOauthConsumerSecret());
	
				try {
				// Profile name, head image and gender are parsed from this reply and stored
				// alongside the credentials.
				response = userAPI.info(oAuth, "json");
				} catch (Exception e) {
					e.printStackTrace();
				}
				shareUserInfo = QQPaser.parseQQWeiboUser(response);
				QQWBPreferenceUtils.setString(getApplicationContext(), "username",
						shareUserInfo.getUserName());
				QQWBPreferenceUtils.setString(getApplicationContext(), "headimg",
						shareUserInfo.getHeadImg());
				QQWBPreferenceUtils.setString(getApplicationContext(), "gender", shareUserInfo.getGender());
				Message msg = new Message();
				msg.what =1; //授权登陆成功
				handler.sendMessage(msg);
			}
		} else {
			finish();
		}

	}
}
