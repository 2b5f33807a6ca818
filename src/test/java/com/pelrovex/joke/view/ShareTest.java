/*
 * Exercises sharing end to end under Robolectric: a row's forward button opens PopView's popup
 * sheet, a sheet button hands the joke to a platform SDK class, and the test reads back what that
 * class received and the share count the server reports. Sign-in goes through LoginUtils.toServer
 * with random tokens, and the network is switched off and on by replacing the active NetworkInfo.
 * PopView keeps the sheet, the joke kind (leixing) and the shared joke in static fields, which is
 * how share() and sheet() reach them, so sheet() needs an open sheet first.
 */
package com.pelrovex.joke.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.LoginActivity;
import com.pelrovex.joke.activity.MainAct;
import com.pelrovex.joke.activity.QQWeiBoSend;
import com.pelrovex.joke.activity.SinaShareActivity;
import com.pelrovex.joke.activity.WXEntryActivity;
import com.pelrovex.joke.base64.Base64Coder;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.entity.ZhuanFaResult;
import com.pelrovex.joke.net.HttpUtils;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.AccessTokenKeeper;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.QQWBPreferenceUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/** Sharing a joke from the forward button of a text or picture row. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareSheetOpensFromTextAndPictureRows() {
		MainAct main = AppRunner.start();
		View text = textRow(main);
		text.findViewById(R.id.rl_zhuanfa_text).performClick();
		// A guest's forward tap opens the login screen instead of the sheet.
		AppRunner.launchNext(LoginActivity.class); // a guest is asked to sign in
		signIn(2);
		online(false);
		text.findViewById(R.id.rl_zhuanfa_text).performClick();
		// The text row's offline toast is waited for, while the picture row's one below is checked
		// at once.
		AppRunner.waitFor(() -> "发送失败，没网络链接！".equals(ShadowToast.getTextOfLatestToast()));
		online(true);
		text.findViewById(R.id.rl_zhuanfa_text).performClick();
		assertTrue(PopView.popupWindow.isShowing());
		// leixing is 1 for a text row and 2 for a picture row, and share() picks the joke field
		// from it.
		assertEquals(1, PopView.leixing);
		sheet(R.id.btn_pop_cancel);
		assertFalse(PopView.popupWindow.isShowing());

		View pic = picRow(main);
		online(false);
		pic.findViewById(R.id.rl_zhuanfa_pic).performClick();
		assertEquals("发送失败，没网络链接！", ShadowToast.getTextOfLatestToast());
		online(true);
		pic.findViewById(R.id.rl_zhuanfa_pic).performClick();
		assertTrue(PopView.popupWindow.isShowing());
		assertEquals(2, PopView.leixing);
	}

	@Test
	public void weChatSendsToTheChosenSceneAndReportsTheShare() {
		MainAct main = AppRunner.start();
		signIn(3);
		JokeBaseInfo joke = share(textRow(main), R.id.rl_zhuanfa_text);
		// The count is read before sharing, so the report can be checked as a rise of exactly one.
		int before = shares(joke);
		sheet(R.id.btn_wx_normal);
		AppRunner.launchNext(WXEntryActivity.class);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// btn_wx_normal sends to a chat (WXSceneSession), while btn_wx_friend below sends to the
		// timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The title is the first 11 characters of the content, so this check needs content of at
		// least 11 characters.
		assertEquals(joke.getContent().substring(0, 11), req.message.title);
		// The shared page names the jid with module 1 for a text joke and module 2 for a picture
		// joke.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/MbSharePage?id=" + joke.getJid() + "&module=1"));
		assertTrue(req.message.thumbData.length > 0);
		// The report reaches the server asynchronously, so the count is polled until it rises by
		// one.
		waitShares(joke, before + 1);

		joke = share(picRow(main), R.id.rl_zhuanfa_pic);
		before = shares(joke);
		sheet(R.id.btn_wx_friend);
		AppRunner.launchNext(WXEntryActivity.class);
		req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/MbSharePage?id=" + joke.getJid() + "&module=2"));
		waitShares(joke, before + 1);
	}

	@Test
	public void qzoneNeedsQQAndReportsTheShare() {
		MainAct main = AppRunner.start();
		signIn(2);
		JokeBaseInfo joke = share(textRow(main), R.id.rl_zhuanfa_text);
		sheet(R.id.btn_qzone);
		// With only pf 2 signed in, Qzone is refused with a toast and the login screen; binding pf
		// 3 on top lets the same button share.
		assertEquals("请先登录QQ", ShadowToast.getTextOfLatestToast());
		AppRunner.launchNext(LoginActivity.class);

		signIn(3);
		int before = shares(joke);
		sheet(R.id.btn_qzone);
		// The sheet closing is the sign that the share was handed over, after which the parameters
		// can be read.
		AppRunner.waitFor(() -> !PopView.popupWindow.isShowing());
		Bundle sent = Tencent.lastShareParams; // what the stand-in was handed
		assertTrue(sent.getString("targetUrl").endsWith("/MbSharePage?id=" + joke.getJid() + "&module=1"));
		assertEquals(joke.getContent(), sent.getString("title"));
		assertEquals(Arrays.asList("http://joke.example/images/logo3.png"), sent.getStringArrayList("imageUrl"));
		waitShares(joke, before + 1);

		joke = share(picRow(main), R.id.rl_zhuanfa_pic);
		before = shares(joke);
		sheet(R.id.btn_qzone);
		AppRunner.waitFor(() -> !PopView.popupWindow.isShowing());
		// A picture joke sends its own image URL as the only entry, unlike the fixed logo sent for
		// a text joke.
		assertEquals(new ArrayList<>(Arrays.asList(PopView.pictureInfo.getImgurl())),
				Tencent.lastShareParams.getStringArrayList("imageUrl"));
		waitShares(joke, before + 1);
	}

	@Test
	public void weibosShareThroughTheServerWithTheStoredToken() {
		MainAct main = AppRunner.start();
		signIn(1);
		JokeBaseInfo joke = share(textRow(main), R.id.rl_zhuanfa_text);
		sheet(R.id.btn_sina);
		// With only pf 1 signed in, Sina is refused; binding pf 2 enables both weibo buttons.
		assertEquals("请先登录新浪微博", ShadowToast.getTextOfLatestToast());
		AppRunner.launchNext(LoginActivity.class);
		signIn(2);
		sheet(R.id.btn_pop_cancel);
		int before = 0;
		for (boolean text : new boolean[] {true, false}) { // a text joke to Tencent Weibo, a picture joke to Sina
			joke = share(text ? textRow(main) : picRow(main), text ? R.id.rl_zhuanfa_text : R.id.rl_zhuanfa_pic);
			before = shares(joke);
			sheet(text ? R.id.btn_tencentwb : R.id.btn_sina);
			AppRunner.waitFor(() -> !PopView.popupWindow.isShowing());
			assertEquals("已分享", ShadowToast.getTextOfLatestToast());
			// The pre-increment checks that this share raised the count by exactly one.
			assertEquals(++before, shares(joke));
		}

		// the server refuses a token it did not bind; an expired token is not sent at all
		Context app = RuntimeEnvironment.getApplication();
		// Replacing the stored Tencent Weibo token makes the server refuse the post, which the app
		// shows as a failure toast.
		QQWBPreferenceUtils.setString(app, "token", "stale");
		share(picRow(main), R.id.rl_zhuanfa_pic);
		sheet(R.id.btn_tencentwb);
		AppRunner.waitFor(() -> !PopView.popupWindow.isShowing());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// A past dl value marks the Sina token as expired, so the app stops with a toast before
		// sending anything, which is why no wait is needed.
		AccessTokenKeeper.setString(app, "dl", "2000-01-01 00:00:00");
		share(picRow(main), R.id.rl_zhuanfa_pic);
		sheet(R.id.btn_sina);
		assertEquals("授权信息已过期,请重新绑定授权", ShadowToast.getTextOfLatestToast());
		// joke and before still belong to the picture joke from the loop's last round, whose row
		// was shared again above, so neither failed attempt may have raised its count.
		assertEquals(before, shares(joke));
	}

	@Test
	public void sinaClientAndTencentWeiboApiShareWhenStartedWithTheirExtras() throws Exception {
		AppRunner.start();
		signIn(2);
		Context app = RuntimeEnvironment.getApplication();
		ZhuanFaResult text = Portal.getZhuanfaResult(app, "1013", "1", "2");
		SinaShareActivity sina = Robolectric.buildActivity(SinaShareActivity.class,
				extras(1, Portal.GetDetailTextInfo(1013), text)).setup().get();
		AppRunner.waitFor(sina::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		TextObject sent = (TextObject) ((SendMessageToWeiboRequest) WeiboShareSDK.lastRequest).message.mediaObject;
		// A text share is rurl, two spaces and desc; the picture share below uses three spaces.
		assertEquals(text.getRurl() + "  " + text.getDesc(), sent.text);

		ZhuanFaResult pic = Portal.getZhuanfaResult(app, "5005", "2", "2");
		sina = Robolectric.buildActivity(SinaShareActivity.class,
				extras(2, Portal.GetDetailPicInfo(5005), pic).putExtra("imgurl", pic.getImgurl())).setup().get();
		AppRunner.waitFor(sina::isFinishing);
		SendMultiMessageToWeiboRequest multi = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		assertEquals(pic.getRurl() + "   " + pic.getDesc(), multi.multiMessage.textObject.text);
		assertNotNull(((ImageObject) multi.multiMessage.mediaObject).bitmap);

		// no Tencent Weibo token stored yet: authorise first, then post
		QQWeiBoSend send = Robolectric.buildActivity(QQWeiBoSend.class,
				extras(1, Portal.GetDetailTextInfo(1013), text)).setup().get();
		ShadowActivity shadow = shadowOf(send);
		// With no Tencent Weibo token stored, QQWeiBoSend first starts the OAuth web view for a
		// result; the test builds it and feeds its result back, after which the post goes out with
		// the token it stored.
		Intent auth = shadow.getNextStartedActivityForResult().intent;
		assertEquals(OAuthV1AuthorizeWebView.class.getName(), auth.getComponent().getClassName());
		Activity web = Robolectric.buildActivity(OAuthV1AuthorizeWebView.class, auth).setup().get();
		shadow.receiveResult(auth, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		AppRunner.waitFor(send::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(text.getRurl() + "  " + text.getDesc(), TAPI.lastContent);
		assertEquals(QQWBPreferenceUtils.getString(app, "token"), TAPI.lastOAuth.getOauthToken());
	}

	private static Intent extras(int leixing, JokeBaseInfo joke, ZhuanFaResult repost) {
		// These are the extras the share activities read; formWhere is always 1 here.
		return new Intent().putExtra("formWhere", 1).putExtra("leixing", leixing).putExtra("object", joke)
				.putExtra("rurl", repost.getRurl()).putExtra("desc", repost.getDesc());
	}

	/** Signs in (a new user, or binds one more platform) the way the SNS screens do. */
	private static void signIn(int pf) {
		String id = UUID.randomUUID().toString().replace("-", "");
		// A fresh random id gives a new openid and token each call; toServer must return "OK".
		assertEquals("OK", LoginUtils.toServer(pf, RuntimeEnvironment.getApplication(),
				new TokenBean("t" + id, id, "2592000"), null));
	}

	private static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// online(false) saves the current active network before clearing it, and online(true)
		// restores the saved one, so calls must alternate, starting with false.
		network = on ? network : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	private static NetworkInfo network;

	/** Opens the share sheet from the row's forward button and returns the joke it shares. */
	private static JokeBaseInfo share(View row, int forward) {
		row.findViewById(forward).performClick();
		assertTrue(PopView.popupWindow.isShowing());
		// leixing 1 means the sheet holds the text joke, any other value the picture joke.
		return PopView.leixing == 1 ? PopView.partTextInfo : PopView.pictureInfo;
	}

	private static void sheet(int button) {
		PopView.popupWindow.getContentView().findViewById(button).performClick();
	}

	private static View textRow(MainAct main) {
		return firstRow(main, 0, "tab1", R.id.text_lv00);
	}

	private static View picRow(MainAct main) {
		return firstRow(main, 1, "tab2", R.id.pic_lv01);
	}

	/** Switches tab as a user would and returns the list's first row once it is laid out. */
	private static View firstRow(MainAct main, int tab, String tag, int listId) {
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
		// A one-element array lets the polling lambda hand the list out, since it cannot assign a
		// local variable.
		XListView[] list = new XListView[1];
		AppRunner.waitFor(() -> {
			View decor = main.getWindow().getDecorView();
			// Each poll measures and lays out the window at 480 by 800, so the list creates child
			// views even though nothing draws it.
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			list[0] = (XListView) main.getLocalActivityManager().getActivity(tag).findViewById(listId);
			// More children than headers plus one means the first data row has been laid out.
			return list[0] != null && list[0].getChildCount() > list[0].getHeaderViewsCount() + 1;
		});
		return list[0].getChildAt(list[0].getHeaderViewsCount());
	}

	/** The share count the server keeps for the joke (its detail row's "sharecnt"). */
	private static int shares(JokeBaseInfo joke) {
		// Picture jokes are looked up under ImgJokes and other jokes under jokes; the reply is
		// Base64 of a JSON object.
		String path = joke instanceof PictureInfo ? "ImgJokes" : "jokes";
		try {
			return new JSONObject(Base64Coder.decodeBASE64(HttpUtils.post("http://content.example/" + path
					+ "/Info?vc=20&jid=" + joke.getJid()))).getInt("sharecnt");
		} catch (Exception e) {
			// Wrapping in an unchecked error lets this be called inside waitFor lambdas, which
			// cannot throw checked exceptions.
			throw new AssertionError(e);
		}
	}

	private static void waitShares(JokeBaseInfo joke, int count) {
		AppRunner.waitFor(() -> shares(joke) == count);
	}
}
