/*
 * Checks each control of the settings tab and where its effect shows up in the other tabs. start
 * runs before each test, and the browse-memory test calls it again to begin a new app start.
 * tab(index) taps a tab widget child, idles the main looper and fetches the hosted activity by its
 * "tab" id. click always goes through tab 3 (SettingActivity), so every setting is changed from
 * the settings screen itself. The row helpers build the first data row straight from the adapter,
 * so settings that are read while rows are made can be observed.
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.view.XListView;
import com.umeng.fb.ConversationActivity;
import com.umeng.update.UmengUpdateAgent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Each control of the settings tab, and its effect where the app applies it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Replaced on every start() call, including the second and third starts within one test.
	 */
	private MainAct main;

	@Before
	public void start() {
		main = AppRunner.start();
	}

	@Test
	public void avatarModeReachesTheRows() {
		assertTrue(hasAvatar(row(R.id.text_lv00)));
		click(R.id.btn_loadpic02); // 从不 (never)
		tab(0).findViewById(R.id.rl02).performClick(); // 热门 loads its rows now
		assertFalse(hasAvatar(row(R.id.text_lv01)));
		// Picture rows read the mode as they are made.
		View picRow = row((XListView) tab(1).findViewById(R.id.pic_lv01));
		// Idling lets the picture row's image loading run before the avatar check.
		idle();
		assertFalse(hasAvatar(picRow, R.id.pic_head));
		// Android reports that Wi-Fi came up: the rows keep the chosen mode.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the per-type and the active network info are set to Wi-Fi, so either lookup sees
		// the Wi-Fi connection.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(hasAvatar(row(R.id.text_lv01)));
		click(R.id.btn_loadpic01); // 仅Wi-Fi, on Wi-Fi: the same rows now load it
		assertTrue(hasAvatar(row(R.id.text_lv01)));
	}

	@Test
	public void browseMemoryIsUsedOnTheNextStartOnlyWhenOn() {
		XListView list = list(R.id.text_lv00);
		row(R.id.text_lv00);
		list.setSelection(6);
		idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the user stops there
		click(R.id.btn_liulan); // off
		start(); // the next start: back twice ends the process
		row(R.id.text_lv00);
		idle();
		// With memory off, the notice bar stays hidden and the list opens at position 0.
		assertEquals("", readHere());
		assertEquals(0, list(R.id.text_lv00).getFirstVisiblePosition());
		click(R.id.btn_liulan); // on again
		start();
		row(R.id.text_lv00);
		idle();
		assertEquals("上次看到这里", readHere()); // "read up to here": the saved position is used
	}

	@Test
	public void pushSwitchCancelsAndArmsTheAlarms() {
		AlarmManager alarms = main.getSystemService(AlarmManager.class);
		// Push starts on with two scheduled alarms, and switching it off cancels both.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		click(R.id.btn_tuisong);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		// Switching to tab 0 leaves settings, so the background check on the next tab(3) reads the
		// button as it was redrawn.
		tab(0);
		assertEquals(R.drawable.btn_colse, background(R.id.btn_tuisong)); // drawn from the stored state
		click(R.id.btn_tuisong);
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(R.drawable.btn_open, background(R.id.btn_tuisong));
	}

	@Test
	public void fontSizeReachesTheTextRows() {
		int[] buttons = {R.id.btn_TextSize00, R.id.btn_TextSize01, R.id.btn_TextSize02};
		// Levels 2, 1 and 0 expect 20, 18 and 16 sp (16 + 2*level). Going from the largest down
		// makes every click change the size.
		for (int level = 2; level >= 0; level--) {
			click(buttons[level]);
			tab(0);
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16 + 2 * level,
					main.getResources().getDisplayMetrics());
			assertEquals(px, ((TextView) row(R.id.text_lv00).findViewById(R.id.tv_content)).getTextSize(), 0.01f);
		}
	}

	@Test
	public void clearCacheOnlyOnOk() {
		// An empty WebView.db serves as the cache file whose removal shows that clearing ran.
		main.openOrCreateDatabase("WebView.db", 0, null).close();
		click(R.id.layout_clear_cache);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Two idle seconds let any delayed clearing task run, so the file surviving shows that
		// cancel cleared nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(main.getDatabasePath("WebView.db").exists());
		assertFalse(ShadowToast.showedToast("清除完毕"));
		click(R.id.layout_clear_cache);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dialog.isShowing());
		assertFalse(main.getDatabasePath("WebView.db").exists());
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackOpensTheFeedbackScreen() {
		click(R.id.layout_fankui);
		AppRunner.launchNext(ConversationActivity.class);
	}

	@Test
	public void updateCheckAnswersFromTheInstalledVersion() {
		click(R.id.layout_update);
		assertTrue(ShadowToast.showedToast("正在检测更新,请稍候..."));
		assertEquals("当前版本已经是最新版", ShadowToast.getTextOfLatestToast());
		UmengUpdateAgent.setNewestVersionCode(21); // the manifest's versionCode is 20
		try {
			click(R.id.layout_update);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(offer.isShowing());
			Button now = offer.getButton(AlertDialog.BUTTON_POSITIVE);
			assertEquals("立即更新", now.getText().toString());
			now.performClick();
			idle();
			// Tapping 立即更新 must log an "event update_now" line under the MobclickAgent tag.
			assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("event update_now")));
		} finally {
			// Reset in finally so a failing assertion does not leave a newer version in place for
			// other tests.
			UmengUpdateAgent.setNewestVersionCode(0);
		}
	}

	@Test
	public void versionLabelAndBackTwice() {
		SettingActivity settings = tab(3);
		assertEquals("2.0", ((TextView) settings.findViewById(R.id.text_version)).getText().toString());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		// The second press ends the process; the test keeps its JVM by refusing the exit.
		AppRunner.assertExits(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(settings.isFinishing());
	}

	private <T extends Activity> T tab(int index) {
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		idle();
		@SuppressWarnings("unchecked")
		T activity = (T) main.getLocalActivityManager().getActivity("tab" + (index + 1));
		return activity;
	}

	private void click(int id) {
		this.<SettingActivity>tab(3).findViewById(id).performClick();
		idle();
	}

	private int background(int id) {
		// The resource id the button's background drawable was loaded from, compared against
		// btn_open and btn_colse.
		return shadowOf(this.<SettingActivity>tab(3).findViewById(id).getBackground()).getCreatedFromResId();
	}

	private XListView list(int id) {
		return (XListView) main.getLocalActivityManager().getActivity("tab1").findViewById(id);
	}

	/** A row of a text list, as the list makes it when it scrolls there. */
	private View row(int listId) {
		return row(list(listId));
	}

	private static View row(XListView list) {
		// Waits until the adapter holds at least one data row beyond its header and footer views.
		AppRunner.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	/** The text tab's notice bar, while it shows. */
	private String readHere() {
		View bar = main.getLocalActivityManager().getActivity("tab1").findViewById(R.id.duanzirl_notify00);
		// Gives an empty string while the bar is hidden, so callers can compare against "".
		return bar.getVisibility() == View.VISIBLE ? ((TextView) bar.findViewById(R.id.tv_notify00)).getText().toString() : "";
	}

	private static boolean hasAvatar(View row) {
		return hasAvatar(row, R.id.image_touxiang);
	}

	private static boolean hasAvatar(View row, int avatarId) {
		// An avatar counts as loaded only when its drawable is a BitmapDrawable.
		return ((ImageView) row.findViewById(avatarId)).getDrawable() instanceof BitmapDrawable;
	}

	private static void idle() {
		// idle runs only the main-looper tasks already due, unlike idleFor, which also advances
		// the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
