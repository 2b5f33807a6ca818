/*
 * Drives the me tab of a started app through sign-in on QQ, Sina and Tencent Weibo, favourites
 * sync, profile edits, platform binding and log-out, and checks the screens against the server's
 * account records. Each test first calls start, which opens the main screen, selects the third tab
 * and keeps its activity in me. The helpers then tap the avatar, which leads to LoginActivity for
 * a guest or ReviseActivity once signed in. The server side is read back through server, which
 * signs in again with the token and openid the phone saved for a platform number: 3 is QQ, 2 is
 * Sina, anything else is Tencent Weibo. Background work is awaited with AppRunner.waitFor, and
 * toasts are read only after the main looper idles.
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.entity.BindLoginInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.service.JokeStoreService;
import com.pelrovex.joke.tweibo.Authorize;
import com.pelrovex.joke.utils.AccessTokenKeeper;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.QQPreferenceUtils;
import com.pelrovex.joke.utils.QQWBPreferenceUtils;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/** From the me tab: sign-in on the three platforms, favourites sync, the profile, binding, log-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The application context is shared by the preference reads, the Portal calls and the
	 * favourites store below.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the phone's local favourites store. Tests read it after a sync or a log-out to see
	 * whether the local rows were kept, replaced or cleared.
	 */
	private final MyStoreDao favourites = new MyStoreDao(app);
	/**
	 * Both fields are set only by start, so every helper that taps the me tab needs start to run
	 * first.
	 */
	private MainAct main;
	private MyActivity me;

	@Test
	public void signInWithQQAndSina() {
		start();
		LoginActivity login = tapAvatar(LoginActivity.class);
		ViewPager pager = (ViewPager) login.findViewById(R.id.guidePages);
		ViewGroup dots = (ViewGroup) login.findViewById(R.id.viewGroup);
		// The guide pager has two pages. Moving to page 1 must hand the focused dot to the second
		// indicator and give the unfocused one back to the first.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_unfocused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		login.findViewById(R.id.btn_back).performClick();
		assertTrue(login.isFinishing());
		// A separate LoginActivity is built and resumed through setup, so its teardown can be
		// checked apart from the screen that just finished.
		ActivityController<LoginActivity> gone = Robolectric.buildActivity(LoginActivity.class).setup();
		gone.pause().stop().destroy(); // a destroyed sign-in screen hears no more session events
		assertFalse(AppRunner.observes(gone.get()));

		// Each row pairs a sign-in button with the platform number server expects for it: 3 for QQ
		// and 2 for Sina.
		for (int[] row : new int[][] {{R.id.layout_loginqq, 3}, {R.id.layout_loginsina, 2}}) {
			signIn(row[0]);
			assertEquals("授权成功", toast());
			String uid = PreferenceTools.getLoginedUid(app);
			// The uid "0" is what the preferences hold with nobody signed in; the log-out test
			// asserts it after logging out.
			assertNotEquals("0", uid);
			// The uid stored on the phone must equal the server's record for the token just saved,
			// so the phone recorded the account the server created.
			assertEquals(uid, server(row[1]).getUid());
			assertTrue(name().startsWith("用户"));
			tapAvatar(ReviseActivity.class).findViewById(R.id.layout_logout).performClick(); // no favourites: out at once
			// Log-out completes asynchronously, so the loop waits for the tab to show the guest
			// name before the next platform signs in.
			AppRunner.waitFor(() -> "未登录".equals(name()));
		}
	}

	@Test
	public void favouritesSyncAfterTencentWeiboSignIn() {
		start();
		// The cancel round runs first and stores featured row 0. The ok round stores row 1, so
		// each round expects its own jid.
		for (int button : new int[] {R.id.cancel, R.id.ok}) {
			String jid = favourite(button == R.id.ok ? 1 : 0);
			LoginActivity login = tapAvatar(LoginActivity.class);
			login.findViewById(R.id.layout_logintencent).performClick();
			authorizeTencentWeibo();
			// Authorize tells LoginActivity through Session action 35, which offers the sync (the finished
			// LoginActivity of the first round still listens, but Android refuses a dialog on it)
			Dialog sync = ShadowDialog.getShownDialogs().stream()
					.filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == login).reduce((a, b) -> b).get();
			assertEquals("确定将本地收藏同步至后台吗?", text(sync.findViewById(R.id.dialog_message)));
			sync.findViewById(button).performClick();
			assertTrue(login.isFinishing());
			// The Tencent Weibo token the phone kept must map to the uid the phone now stores.
			assertEquals(PreferenceTools.getLoginedUid(app), server(1).getUid());
			// Robolectric records a started service without running it, so the sync is built from
			// the recorded intent and given one start command.
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			Robolectric.buildService(JokeStoreService.class, service).create().startCommand(0, 1);
			if (button == R.id.cancel) { // nothing goes up; the new account's (no) favourites replace the phone's
				// Declining the sync still replaces the local store with the account's favourites,
				// which are none, so the phone's store empties.
				AppRunner.waitFor(() -> !favourites.hasStoreData());
				assertTrue(quiet(() -> Portal.GetMyStoreinfos(app)).isEmpty());
				// The store is empty now, so this log-out happens at once and the ok round starts
				// from a guest.
				tapAvatar(ReviseActivity.class).findViewById(R.id.layout_logout).performClick();
			} else {
				// Accepting uploads the single local favourite: the server then lists exactly that
				// jid, and the phone still keeps it.
				AppRunner.waitFor(() -> quiet(() -> Portal.GetMyStoreinfos(app)).size() == 1);
				assertEquals(jid, quiet(() -> Portal.GetMyStoreinfos(app)).get(0).getJid());
				assertEquals(jid, favourites.selectAll().get(0).getJid());
			}
		}
	}

	@Test
	public void profileBindsAndUnbindsPlatforms() throws Exception {
		start();
		// Signing in with QQ first means QQ shows as bound and the other two platforms show as
		// unbound.
		signIn(R.id.layout_loginqq);
		String uid = PreferenceTools.getLoginedUid(app);
		ReviseActivity revise = tapAvatar(ReviseActivity.class);
		assertEquals(name(), text(revise.findViewById(R.id.txt_revice_name)));
		assertEquals("男", text(revise.findViewById(R.id.txt_revice_sex)));
		assertEquals("已绑定", text(revise.findViewById(R.id.txt_bindqq_status)));
		assertEquals("点击绑定", text(revise.findViewById(R.id.txt_bindsina_status)));
		assertEquals("点击绑定", text(revise.findViewById(R.id.txt_bindtencentwb_status)));

		// a second platform, Tencent Weibo: Authorize answers the profile with its result alone, so the
		// sign-in's LoginActivity, still listening, neither offers a sync nor starts one
		Predicate<Dialog> onLogin = d -> ((ContextWrapper) d.getContext()).getBaseContext() instanceof LoginActivity;
		// This counts the sync offers already shown on any LoginActivity, so it can be shown later
		// that binding adds none.
		long offers = ShadowDialog.getShownDialogs().stream().filter(onLogin).count();
		// This loop drains the queue of started services, so the later null check sees only a
		// service started by the binding.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		revise.findViewById(R.id.ly_bindtencentwb).performClick();
		authorizeTencentWeibo();
		// This hands ReviseActivity the Authorize result the way the system returns it to the
		// screen that started it.
		shadowOf(revise).receiveResult(new Intent(revise, Authorize.class), Activity.RESULT_OK, null);
		AppRunner.waitFor(() -> "已绑定".equals(text(revise.findViewById(R.id.txt_bindtencentwb_status))));
		assertEquals(offers, ShadowDialog.getShownDialogs().stream().filter(onLogin).count());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(revise.isFinishing());
		// Binding attached Tencent Weibo to the same account, so the server's record for that
		// token carries the QQ uid.
		assertEquals(uid, server(1).getUid());

		ReviseActivity again = tapAvatar(ReviseActivity.class);
		// Tencent Weibo dropped on the server (say, from another phone): its unbind is refused and the count stays
		assertEquals("OK", Portal.cancelLogin(app, "1").getRet());
		again.findViewById(R.id.ly_bindtencentwb).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("解除绑定失败", toast());
		// After the refused unbind, the phone's current-platform value is still 2.
		assertEquals(2, PreferenceTools.getCurrentPlatform(app));
		// Tencent Weibo is bound on the server again with the kept token and openid, so it can
		// serve as the last remaining platform below.
		assertEquals("OK", Portal.loginSecond(app, QQWBPreferenceUtils.getString(app, "token"),
				QQWBPreferenceUtils.getString(app, "openid"), "86400", 1).getRet()); // bound there again
		// Unbinding QQ succeeds. The row then reverts to the unbound label, and a second
		// server-side cancel for QQ fails.
		again.findViewById(R.id.ly_bindqq).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("已解绑", toast());
		AppRunner.waitFor(() -> "点击绑定".equals(text(again.findViewById(R.id.txt_bindqq_status))));
		assertEquals("FAIL", Portal.cancelLogin(app, "3").getRet()); // the server no longer has it

		// the last platform stays
		again.findViewById(R.id.ly_bindtencentwb).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("当前用户只绑定了一个账号,暂时不能解除绑定", toast());
		assertTrue(PreferenceTools.getTectWeiboLoginedState(app));
	}

	@Test
	public void avatarFromCameraAndGallery() throws Exception {
		// PostingTest.MediaScanner is registered under the media authority, so the app's media
		// lookups and the camera's output file go through it.
		Robolectric.setupContentProvider(PostingTest.MediaScanner.class, MediaStore.AUTHORITY);
		start();
		signIn(R.id.layout_loginqq);
		ImageView head = (ImageView) me.findViewById(R.id.img_my_head);
		// A freshly signed-in QQ account has no avatar yet, so the tab still shows the no_login
		// drawable.
		assertEquals(R.drawable.no_login, shadowOf(head.getDrawable()).getCreatedFromResId());
		ReviseActivity revise = tapAvatar(ReviseActivity.class);
		ShadowActivity shadow = shadowOf(revise);
		// The dialog item index selects the source: 0 opens the camera and 1 opens the album.
		for (int source = 0; source < 2; source++) { // camera, album
			revise.findViewById(R.id.ly_revise_headimg).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
			Intent picker = shadow.getNextStartedActivityForResult().intent;
			Uri picked = Uri.parse("content://media/external/images/media/7");
			if (source == 0) { // the camera writes where the app asked and answers with no data
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picker.getAction());
				// A red image is written into the scanned file before answering, because the
				// camera result carries no data. The crop request must then point at this file.
				try (FileOutputStream out = new FileOutputStream(PostingTest.MediaScanner.scanned)) {
					bitmap(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				picked = Uri.fromFile(PostingTest.MediaScanner.scanned);
				shadow.receiveResult(picker, Activity.RESULT_OK, null);
			} else {
				assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
				shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
			}
			Intent crop = shadow.getNextStartedActivityForResult().intent;
			assertEquals(picked, crop.getData());
			String before = PreferenceTools.getLoginedHimg(app);
			int color = source == 0 ? Color.GREEN : Color.BLUE;
			// The crop answers with a bitmap in the "data" extra. The round's own colour (green,
			// then blue) proves that the shown avatar was replaced, not kept.
			shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(color)));
			ImageView shown = (ImageView) revise.findViewById(R.id.img_revice_headimg);
			assertEquals(color, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
			// The upload is asynchronous, so the test waits for the stored avatar address to
			// change. The server's QQ record must then hold the same address.
			AppRunner.waitFor(() -> !before.equals(PreferenceTools.getLoginedHimg(app)));
			assertEquals(PreferenceTools.getLoginedHimg(app), server(3).getHimg());
			assertEquals("上传成功", toast());
		}
		// the me tab has loaded the new avatar from its address (Session action 26)
		AppRunner.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void nameChange() {
		start();
		signIn(R.id.layout_loginqq);
		tapAvatar(ReviseActivity.class).findViewById(R.id.ly_revice_name).performClick();
		// The name row starts NameActivity, which opens with the current name filled in.
		NameActivity screen = AppRunner.launchNext(NameActivity.class);
		EditText edit = (EditText) screen.findViewById(R.id.edt_name);
		assertEquals(name(), edit.getText().toString());
		// A name of spaces only counts as empty: the hint changes and the screen stays open.
		edit.setText("  ");
		screen.findViewById(R.id.btn_store).performClick();
		assertEquals("姓名不能为空", edit.getHint().toString());
		// This string is 21 characters, one over the limit of 20, so the save is refused with a
		// toast and the screen stays open.
		edit.setText("一二三四五六七八九十一二三四五六七八九十一");
		screen.findViewById(R.id.btn_store).performClick();
		assertEquals("名字过长,最多输入20个字符", toast());
		assertFalse(screen.isFinishing());
		edit.setText("小明");
		screen.findViewById(R.id.btn_store).performClick();
		assertTrue(screen.isFinishing());
		AppRunner.waitFor(() -> "小明".equals(name()));
		// The new name is saved on the server's QQ record as well as shown on the tab.
		assertEquals("小明", server(3).getUname());
	}

	@Test
	public void sexChangeIsSentByTheProfileBackButton() {
		start();
		signIn(R.id.layout_loginqq);
		ReviseActivity revise = tapAvatar(ReviseActivity.class);
		revise.findViewById(R.id.ly_revice_sex).performClick();
		SexActivity sex = AppRunner.launchNext(SexActivity.class);
		// A new account opens with the male option checked.
		assertEquals(View.VISIBLE, sex.findViewById(R.id.img_man_gou).getVisibility());
		sex.findViewById(R.id.layout_lady).performClick();
		AppRunner.waitFor(sex::isFinishing);
		// Picking the other option closes SexActivity, but the server value stays unchanged until
		// the profile's back button sends it.
		assertEquals("1", server(3).getSex());
		revise.findViewById(R.id.img_revise_cancel).performClick();
		assertTrue(revise.isFinishing());
		AppRunner.waitFor(() -> "2".equals(server(3).getSex()));
		assertEquals("女", text(tapAvatar(ReviseActivity.class).findViewById(R.id.txt_revice_sex)));
	}

	@Test
	public void logOutClearsOrKeepsFavourites() {
		start();
		// The ok round clears the local favourites at log-out, and the cancel round keeps them.
		for (int button : new int[] {R.id.ok, R.id.cancel}) {
			signIn(R.id.layout_loginqq);
			// A stored favourite makes log-out ask about the favourites cache instead of signing
			// out at once.
			favourite(0);
			tapAvatar(ReviseActivity.class).findViewById(R.id.layout_logout).performClick();
			Dialog exit = ShadowDialog.getLatestDialog();
			assertEquals("是否也将收藏缓存数据删除?", text(exit.findViewById(R.id.dialog_message)));
			exit.findViewById(button).performClick();
			AppRunner.waitFor(() -> "未登录".equals(name()));
			assertEquals("0", PreferenceTools.getLoginedUid(app));
			assertFalse(LoginUtils.hasLogin(app));
			assertEquals(button == R.id.cancel, favourites.hasStoreData());
		}
	}

	/**
	 * Tab index 2 is the third tab, whose activity is registered under the id "tab3".
	 */
	private void start() {
		main = AppRunner.start();
		tab(2);
		me = (MyActivity) main.getLocalActivityManager().getActivity("tab3");
	}

	private void tab(int index) {
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
	}

	/** Taps the avatar on the me tab: LoginActivity for a guest, the profile once signed in. */
	private <T extends Activity> T tapAvatar(Class<T> screen) {
		me.findViewById(R.id.img_my_head).performClick();
		// launchNext launches the activity the click started. The class passed in must match it,
		// which is how the guest-or-user branch is asserted.
		return AppRunner.launchNext(screen);
	}

	/** Signs in with the QQ or Sina row (no favourites on the phone, so no sync prompt). */
	private void signIn(int row) {
		LoginActivity login = tapAvatar(LoginActivity.class);
		login.findViewById(row).performClick();
		// The test waits for both the screen closing and the tab showing the stored user name,
		// because the name updates after LoginActivity finishes.
		AppRunner.waitFor(login::isFinishing);
		AppRunner.waitFor(() -> PreferenceTools.getLoginedUname(app).equals(name()));
	}

	/** Runs Authorize (started last) and the Tencent Weibo page it opens, as the system would. */
	private void authorizeTencentWeibo() {
		// Authorize starts the OAuth web view for a result. The web view is built from that
		// intent, and its result code and intent are fed back to Authorize.
		Authorize authorize = AppRunner.launchNext(Authorize.class);
		Intent page = shadowOf(authorize).getNextStartedActivityForResult().intent;
		Activity web = Robolectric.buildActivity(OAuthV1AuthorizeWebView.class, page).setup().get();
		shadowOf(authorize).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		AppRunner.waitFor(authorize::isFinishing);
	}

	/** Taps the favourite button of a featured text joke and comes back to the me tab; returns the jid. */
	private String favourite(int row) {
		tab(0);
		// The featured text list is waited on until it has data rows past the headers and footers,
		// up to and including the requested row.
		ListView list = (ListView) main.getLocalActivityManager().getActivity("tab1").findViewById(R.id.text_lv00);
		AppRunner.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + row);
		// The row view is built from the adapter at the header-adjusted position rather than taken
		// from the list's laid-out children.
		View item = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		item.findViewById(R.id.rl_store_text).performClick();
		// the star turns once the row is stored; polling hasStoreData would close the database the store uses
		ImageView star = (ImageView) item.findViewById(R.id.iv_store_text);
		AppRunner.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.btn_store_press);
		tab(2);
		// The local store holds only this one favourite, so its first row is the joke just tapped.
		return favourites.selectAll().get(0).getJid();
	}

	/** The latest toast, once those posted to the main thread have shown. */
	private static String toast() {
		// Toasts are posted to the main thread, so it must idle first or the previous toast would
		// be read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private String name() {
		return text(me.findViewById(R.id.my_txt_name));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The server's record of the account on platform pf, bound again with the token the phone keeps. */
	private BindLoginInfo server(int pf) {
		// kept[0] holds the token and kept[1] the openid, each read from the preference store of
		// platform pf.
		String[] kept = new String[2];
		for (int i = 0; i < 2; i++) {
			String key = i == 0 ? "token" : "openid";
			kept[i] = pf == 3 ? QQPreferenceUtils.getString(app, key)
					: pf == 2 ? AccessTokenKeeper.getString(app, key) : QQWBPreferenceUtils.getString(app, key);
		}
		return quiet(() -> Portal.loginFirst(app, kept[0], kept[1], "86400", pf));
	}

	/**
	 * Checked exceptions from Portal are rethrown as AssertionError, so Portal calls can sit
	 * inside lambdas and asserts.
	 */
	private static <T> T quiet(Callable<T> call) {
		try {
			return call.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Bitmap bitmap(int color) {
		// An 8×8 bitmap of one solid colour, so the pixel at (0, 0) identifies which bitmap is
		// shown.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}
}
