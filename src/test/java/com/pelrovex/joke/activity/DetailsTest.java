/*
 * Exercises DetailsActivity against the stub server. Helpers open a joke by tapping a row of the
 * featured text list or the picture list, then read the details list. There, position 0 is the
 * joke view, position 1 carries the comment total, and the wrapped DiscussesAdapter yields the
 * comment rows. The tests cover loading from cache or server, praising a comment, a guest being
 * sent to sign in, writing and replying, liking and favouriting, GIF playback and the back button,
 * each starting from AppRunner.start().
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.adapter.DiscussesAdapter;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.entity.DiscussesInfo;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

/** A joke's details with its comments, opened from the lists as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/** Taps the content of row i of the featured text list. */
	private static DetailsActivity openText(MainAct main, int i) {
		// The text tab's content is an activity held by MainAct's LocalActivityManager under the
		// id "tab1".
		XListView list = (XListView) main.getLocalActivityManager().getActivity("tab1").findViewById(R.id.text_lv00);
		return open(list, i, R.id.tv_content);
	}

	/** Taps view id of row i of the first picture list. */
	private static DetailsActivity openPicture(MainAct main, int i, int id) {
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// After the tab switch, the whole window is measured and laid out at 480 by 800, so the
		// picture tab's views have real sizes.
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		return open((XListView) main.getLocalActivityManager().getActivity("tab2").findViewById(R.id.pic_lv01), i, id);
	}

	private static DetailsActivity open(XListView list, int i, int id) {
		// The wait needs row i to exist past the headers and footers; for i = 5 with one header
		// and one footer, the count must exceed 7.
		AppRunner.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + i);
		// The header count is added to the position, and a freshly built row is tapped; the click
		// must start DetailsActivity, which launchNext then checks and builds.
		list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(id).performClick();
		DetailsActivity d = AppRunner.launchNext(DetailsActivity.class);
		// The screen is returned only once its details list has an adapter.
		AppRunner.waitFor(() -> ((ListView) d.findViewById(R.id.lv)).getAdapter() != null);
		return d;
	}

	private static View header(DetailsActivity d) {
		ListView lv = (ListView) d.findViewById(R.id.lv);
		// Position 0 of the details list is the joke's own view.
		return lv.getAdapter().getView(0, null, lv);
	}

	/** The "评论(n)" header below the joke. */
	private static String total(DetailsActivity d) {
		ListView lv = (ListView) d.findViewById(R.id.lv);
		return text(lv.getAdapter().getView(1, null, lv), R.id.txt_total_discuss);
	}

	/** The comment rows now shown. */
	private static List<View> rows(DetailsActivity d) {
		ListView lv = (ListView) d.findViewById(R.id.lv);
		// The cast expects the list to wrap its adapter with headers. Rows come only from the
		// wrapped adapter, so header and footer positions never appear, and a null adapter gives
		// an empty list.
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; a != null && i < a.getWrappedAdapter().getCount(); i++) {
			rows.add(a.getWrappedAdapter().getView(i, null, lv));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(DetailsActivity d, String content) {
		// Rows are rebuilt on every call, so the view returned is a new one built for that
		// content, not the list's on-screen child.
		AppRunner.waitFor(() -> rows(d).stream().anyMatch(r -> text(r, R.id.txt_context).equals(content)));
		return rows(d).stream().filter(r -> text(r, R.id.txt_context).equals(content)).findFirst().get();
	}

	/** A new user, signed in through the app's own server step (QQ). */
	private static void signIn(Context c) {
		// The nanosecond suffix gives each call a new openid, so every sign-in creates a new user.
		String openid = "details-" + System.nanoTime();
		// The sign-in counts only when the server step answers "OK".
		assertEquals("OK", LoginUtils.toServer(3, c, new TokenBean("tok-" + openid, openid, "7776000"), null));
	}

	/** Types into AddDiscussActivity and posts. */
	private static void post(AddDiscussActivity a, String content) {
		((EditText) a.findViewById(R.id.txt_discuss)).setText(content);
		// Finishing marks a successful post; empty content keeps the screen open, as writeComment
		// checks.
		a.findViewById(R.id.btn_published).performClick();
		AppRunner.waitFor(a::isFinishing);
	}

	@Test
	public void opensJokeWithItsComments() {
		DetailsActivity d = openText(AppRunner.start(), 0);
		// This is the first featured joke, the same one LaunchTest finds at the top of the list.
		assertEquals("我问闹钟为什么不响，闹钟说：你昨晚没给我充电，我也想睡个懒觉。", text(header(d), R.id.tv_content));
		View seeded = row(d, "被闹钟说中了。");
		assertEquals("小樱", text(seeded, R.id.txt_name));
		// Both seeded comments must have loaded before the total is compared with the row count.
		row(d, "我的闹钟也罢工了。");
		assertEquals("评论(" + rows(d).size() + ")", total(d));
		// the comments reordered and the list told: each row shows its comment
		DiscussesAdapter comments = (DiscussesAdapter) ((HeaderViewListAdapter) ((ListView) d.findViewById(R.id.lv)).getAdapter()).getWrappedAdapter();
		// The list is reversed in place and the adapter notified, so the first row must show the
		// content now at index 0 of the data source.
		Collections.reverse(comments.getDataSource());
		comments.notifyDataSetChanged();
		assertEquals(comments.getDataSource().get(0).getContent(), text(rows(d).get(0), R.id.txt_context));
	}

	@Test
	public void missingFromCacheLoadsFromServerUnderPleaseWait() {
		MainAct main = AppRunner.start();
		// As "my comments" opens a joke: jid 2003 (hot) is not in the cache yet.
		Intent in = new Intent(main, DetailsActivity.class).putExtra("jid", 2003).putExtra("module", 1)
				.putExtra("IsNotify", false);
		// The activity is built directly, with no tap from a list, so its joke has to come from
		// the server.
		ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, in).setup();
		DetailsActivity d = screen.get();
		row(d, "这个回答满分。");
		// The most recent dialog shows the wait text, which means a wait dialog was put up for the
		// server load.
		assertEquals("请稍候", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wo_shi_wenzi)).getText().toString());
		// Once the comments have arrived, no managed dialog remains under the progress id.
		assertNull(shadowOf(d).getDialogById(DetailsActivity.PROGRESS_DIALOG_ID));
		assertEquals("儿子问我天为什么是蓝的，我说因为它不用上班。", text(header(d), R.id.tv_content));
		// After the full teardown, neither the screen nor its joke view may still be a Session
		// observer.
		screen.pause().stop().destroy();
		assertFalse(AppRunner.observes(d));
		assertFalse(AppRunner.observes((Observer) header(d))); // nor its joke view
		// a joke the server no longer has: the wait ends all the same
		Dialog before = ShadowDialog.getLatestDialog();
		// jid 9999 is not on the stub server, so the load fails.
		DetailsActivity gone = Robolectric.buildActivity(DetailsActivity.class, new Intent(in).putExtra("jid", 9999)).setup().get();
		// The test passes only if a new dialog appeared and the progress dialog is gone again even
		// though the load failed.
		AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& shadowOf(gone).getDialogById(DetailsActivity.PROGRESS_DIALOG_ID) == null);
	}

	@Test
	public void praiseCommentRaisesCountOnce() throws Exception {
		MainAct main = AppRunner.start();
		signIn(main);
		DetailsActivity d = openText(main, 0);
		View r = row(d, "被闹钟说中了。");
		// The count is read as an integer so the expected value can be built by adding one.
		int before = Integer.parseInt(text(r, R.id.txt_comment_praise));
		r.findViewById(R.id.ll_comment_praise).performClick();
		// The count rises by one on the tap itself, and the praise image switches to its pressed
		// drawable.
		assertEquals(String.valueOf(before + 1), text(r, R.id.txt_comment_praise));
		assertEquals(R.drawable.up_presd, shadowOf(r.findViewById(R.id.img_praise).getBackground()).getCreatedFromResId());
		// Opened again: the server's count, and the row stays marked (no second praise).
		d.findViewById(R.id.btn_back).performClick();
		// When the joke is reopened, the count still equals before + 1, not before + 2, and the
		// row has no click listener, so it cannot be praised again.
		View again = row(openText(main, 0), "被闹钟说中了。");
		assertEquals(String.valueOf(before + 1), text(again, R.id.txt_comment_praise));
		assertFalse(again.findViewById(R.id.ll_comment_praise).hasOnClickListeners());
	}

	@Test
	public void guestIsSentToSignIn() {
		MainAct main = AppRunner.start();
		DetailsActivity d = openText(main, 0);
		View r = row(d, "我的闹钟也罢工了。");
		String count = text(r, R.id.txt_comment_praise);
		r.findViewById(R.id.ll_comment_praise).performClick();
		// No sign-in was done, so praising fails with this toast and the count stays the same.
		assertEquals("操作失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(count, text(r, R.id.txt_comment_praise));
		// Both the comment bar and a row's reply button send a guest to LoginActivity.
		d.findViewById(R.id.rl_discuss).performClick();
		AppRunner.launchNext(LoginActivity.class);
		r.findViewById(R.id.img_reply).performClick();
		AppRunner.launchNext(LoginActivity.class);
		// Each tap started exactly one activity, and nothing else is left queued.
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}

	@Test
	public void writeComment() {
		MainAct main = AppRunner.start();
		signIn(main);
		DetailsActivity d = openText(main, 0);
		row(d, "被闹钟说中了。"); // its comments have loaded: a reload asked for while one runs is dropped
		d.findViewById(R.id.rl_discuss).performClick();
		AddDiscussActivity a = AppRunner.launchNext(AddDiscussActivity.class);
		// Posting with an empty text shows this toast and keeps the screen open.
		a.findViewById(R.id.btn_published).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The nanosecond suffix keeps the content unique, so the row lookup finds only this run's
		// comment.
		String content = "减肥先从秤开始 " + System.nanoTime();
		post(a, content);
		// The new row carries the signed-in user's name, as stored in preferences.
		assertEquals(PreferenceTools.getLoginedUname(main), text(row(d, content), R.id.txt_name));
		assertEquals("评论(" + rows(d).size() + ")", total(d));
	}

	@Test
	public void replyToPictureComment() throws Exception {
		MainAct main = AppRunner.start();
		signIn(main);
		// Picture row 0 is opened by tapping its text.
		DetailsActivity d = openPicture(main, 0, R.id.pic_txt_main);
		row(d, "看不懂，但很震撼。").findViewById(R.id.img_reply).performClick();
		AddDiscussActivity a = AppRunner.launchNext(AddDiscussActivity.class);
		// Replying to a comment puts "回复" and that comment's user into the input's hint.
		assertEquals("回复 老周", ((EditText) a.findViewById(R.id.txt_discuss)).getHint().toString());
		String content = "同感 " + System.nanoTime();
		post(a, content);
		row(d, content);
		// The reply went to the picture (module 2) and names the comment's user.
		DiscussesInfo reply = Portal.getDiscuss(d, 1, 5005, 2).stream()
				.filter(c -> c.getContent().equals(content)).findFirst().get();
		// The stored reply records the replied-to user's name in commuserid.
		assertEquals("老周", reply.getCommuserid());
	}

	@Test
	public void likeAndFavouriteRebindHeader() throws Exception {
		MainAct main = AppRunner.start();
		signIn(main);
		// Row 5 is opened; the test takes 1008 as this joke's jid in the checks below.
		DetailsActivity d = openText(main, 5);
		View head = header(d);
		int ups = Integer.parseInt(text(head, R.id.tv_praise));
		head.findViewById(R.id.flayout_praise).performClick();
		// The like count updates asynchronously, so the test waits for ups + 1.
		AppRunner.waitFor(() -> text(head, R.id.tv_praise).equals(String.valueOf(ups + 1)));
		ImageView store = (ImageView) head.findViewById(R.id.iv_store_text);
		head.findViewById(R.id.rl_store_text).performClick();
		// A first tap turns the favourite icon to its pressed drawable and adds the joke to the
		// server's favourites.
		AppRunner.waitFor(() -> shadowOf(store.getDrawable()).getCreatedFromResId() == R.drawable.btn_store_press);
		assertTrue(stored(d, "1008"));
		// A second tap takes it out again and restores the default icon.
		head.findViewById(R.id.rl_store_text).performClick();
		AppRunner.waitFor(() -> shadowOf(store.getDrawable()).getCreatedFromResId() == R.drawable.btn_store_default);
		assertFalse(stored(d, "1008"));
		// Removing the favourite leaves the server's like count at ups + 1.
		assertEquals(String.valueOf(ups + 1), Portal.GetDetailTextInfo(1008).getUpcount());
	}

	/**
	 * Does a linear scan of the signed-in user's favourites on the server, matching on jid.
	 */
	private static boolean stored(Context c, String jid) throws Exception {
		for (MyStoreInfo s : Portal.GetMyStoreinfos(c)) {
			if (s.getJid().equals(jid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void gifPlaysInHeader() {
		// Picture row 1 is opened by tapping its player view.
		DetailsActivity d = openPicture(AppRunner.start(), 1, R.id.player);
		View head = header(d);
		WebView wv = (WebView) head.findViewById(R.id.wv);
		ProgressBar bar = (ProgressBar) head.findViewById(R.id.progressBar2);
		assertEquals(View.VISIBLE, head.findViewById(R.id.fl_details_gif).getVisibility());
		// The GIF is shown by loading HTML data into the WebView, so the test checks that data for
		// the image URL.
		assertTrue(shadowOf(wv).getLastLoadData().data.contains("http://content.example/img/anim.gif"));
		// The chrome client is called directly: at 40 the bar is visible and shows 40, and at 100
		// it is hidden.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void backFinishesOrRestartsApp() {
		MainAct main = AppRunner.start();
		DetailsActivity d = openText(main, 0);
		// With MainAct still running, back only finishes the screen and starts nothing.
		d.findViewById(R.id.btn_back).performClick();
		assertTrue(d.isFinishing());
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
		DetailsActivity again = openText(main, 0);
		MainAct.MainActIsRunning = false; // as after MainAct's onDestroy (opened from a notification)
		again.findViewById(R.id.btn_back).performClick();
		assertTrue(again.isFinishing());
		// With the flag false, back also starts WelcomeActivity so the app comes up again.
		AppRunner.launchNext(WelcomeActivity.class);
	}
}
