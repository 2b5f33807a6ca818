/*
 * Tests the picture tab hosted by MainAct: each sub-tab's load, picture sizing, refresh and
 * load-more, votes, favourites, the detail and big-picture screens, offline handling, posting and
 * exit. open() starts the app, taps tab index 1 through openTab() and waits for the first sub-tab
 * to hold two pictures. After each tab or sub-tab switch, layout() measures and lays out the
 * window at 320 by 480 so the pager's lists have views to return. jids(), row() and footer() read
 * the list adapter, skipping header and footer positions. server() and the DAOs let tests compare
 * what the row shows with the server and the phone store.
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.impl.MyPictureDao;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.view.JokeItemPicView;
import com.pelrovex.joke.view.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The picture tab (PictureActivity as MainAct hosts it), its rows and the big picture. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	/**
	 * Set by open() or openTab(); the helpers read them, so tests must call one of those first.
	 */
	private MainAct main;
	private PictureActivity pic;

	/** Taps tab 2 (图片) and lays the screen out, so the pager holds its pages. */
	private XListView openTab() {
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// Fetched after the tap, so it is the activity the tap showed.
		pic = (PictureActivity) main.getLocalActivityManager().getActivity("tab2");
		layout();
		return (XListView) pic.findViewById(R.id.pic_lv01);
	}

	/**
	 * The two pictures are the whole first sub-tab, 5005 and 5004, newest first.
	 */
	private XListView open() {
		main = AppRunner.start();
		XListView list = openTab();
		AppRunner.waitFor(() -> jids(list).size() == 2);
		return list;
	}

	/**
	 * Exact measure specs force a full measure and layout pass even when no view requested one.
	 */
	private void layout() {
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 480);
	}

	/** Shows a sub-tab (a tap on its strip label, or a swipe when strip is 0) and waits for its list. */
	private XListView tab(int strip, int page, int listId) {
		// A strip id of 0 means swipe: the pager is moved to page directly instead of tapping a
		// label.
		if (strip != 0) {
			pic.findViewById(strip).performClick();
		} else {
			((ViewPager) pic.findViewById(R.id.tupian_ViewPagerLayout)).setCurrentItem(page);
		}
		layout();
		XListView list = (XListView) pic.findViewById(listId);
		AppRunner.waitFor(() -> jids(list).size() > 0);
		return list;
	}

	/**
	 * Header and footer rows are skipped; with one of each and two pictures the adapter count is 4
	 * and i runs 1 to 2. A null adapter gives an empty list, so waitFor can poll early.
	 */
	private static List<String> jids(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null
				&& i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(((JokeBaseInfo) list.getAdapter().getItem(i)).getJid());
		}
		return out;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/**
	 * The footer is the last adapter position; the cast holds once the list has wrapped its
	 * adapter for headers and footers.
	 */
	private static View footer(XListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/**
	 * Returns View.GONE once a list has reached its last page, and also after a failed load-more.
	 */
	private static int footerShown(XListView list) {
		return footer(list).findViewById(R.id.xlistview_footer_content).getVisibility();
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for the downloaded picture and returns its width and height. */
	private static List<Integer> picture(ImageView view) {
		AppRunner.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.loading);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return List.of(bitmap.getWidth(), bitmap.getHeight());
	}

	/** The server's praise and step counts of a picture. */
	private static List<Integer> server(int jid) {
		try {
			JokeBaseInfo info = Portal.GetDetailPicInfo(jid);
			return List.of(Integer.parseInt(info.getUpcount()), Integer.parseInt(info.getDowncount()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Removes and returns the class name of the activity started most recently.
	 */
	private static String next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	private void signIn() {
		assertEquals("OK", LoginUtils.toServer(3, pic, new TokenBean("t", "pic-" + System.nanoTime(), "3600"), null));
	}

	/**
	 * 5004 is the gif, so only its row shows the player overlay.
	 */
	@Test
	public void eachSubTabShowsItsPicturesAtScreenWidth() {
		XListView best = open();
		assertEquals(List.of("5005", "5004"), jids(best));
		assertEquals(2, new MyPictureDao(pic).getFirstinfos(1).size());
		assertEquals(List.of(40, 30), picture((ImageView) row(best, 0).findViewById(R.id.pic_main))); // red.png
		assertEquals(View.GONE, row(best, 0).findViewById(R.id.player).getVisibility());
		assertEquals(View.VISIBLE, row(best, 1).findViewById(R.id.player).getVisibility()); // 5004 is a gif

		XListView hot = tab(R.id.rl02, 1, R.id.pic_lv02);
		assertEquals(List.of("5003"), jids(hot));
		assertEquals(pic.getResources().getColor(R.color.white), ((TextView) pic.findViewById(R.id.pic_hot)).getCurrentTextColor());
		ImageView image = (ImageView) row(hot, 0).findViewById(R.id.pic_main);
		assertEquals(List.of(30, 40), picture(image)); // green.png
		// The row's picture is the screen width minus 50, with the height scaled by the picture's
		// 40/30 ratio. For a width of 320 that gives 270 by 270*40/30 = 360; multiplying first
		// keeps the truncation to the last step.
		int width = PreferenceTools.getScreenWidth(pic) - 50;
		assertEquals(List.of(width, width * 40 / 30), List.of(image.getLayoutParams().width, image.getLayoutParams().height));
		// switching sub-tab empties the picture memory cache: the row shows "loading" and downloads again
		pic.findViewById(R.id.rl03).performClick();
		image = (ImageView) row(hot, 0).findViewById(R.id.pic_main);
		assertEquals(R.drawable.loading, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(List.of(30, 40), picture(image));
		assertEquals(List.of("5002"), jids(tab(0, 2, R.id.pic_lv03)));
		assertEquals(List.of("5001"), jids(tab(0, 3, R.id.pic_lv04)));
		// After the fourth sub-tab has been shown, the static category field must be 4.
		assertEquals(4, Constants.cat2);
	}

	/** Waits until the list holds new objects for its rows: the sub-tab was loaded again. */
	private static void reloaded(XListView list, Runnable action) {
		Object before = list.getAdapter().getItem(list.getHeaderViewsCount());
		action.run();
		AppRunner.waitFor(() -> list.getAdapter().getItem(list.getHeaderViewsCount()) != before);
		assertEquals(List.of("5005", "5004"), jids(list));
	}

	@Test
	public void pullTitleButtonAndSecondTabTapRefresh() {
		XListView list = open();
		reloaded(list, () -> {
			// Synthetic pull: a down at y 10, moves every 20 pixels to y 390, then an up at 400,
			// with event times rising so the list sees a steady drag.
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int y = 30; y <= 400; y += 20) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		});
		// same top picture: the "no update" bar; the title icon stops spinning
		assertEquals("暂无更新,审核区有大量帖子,点此查看", shown(pic.findViewById(R.id.picrl_notify00), R.id.pic_notify00));
		assertEquals(View.VISIBLE, pic.findViewById(R.id.picrl_notify00).getVisibility());
		assertNull(pic.findViewById(R.id.img_Pic_frush).getAnimation());
		reloaded(list, () -> pic.findViewById(R.id.rl_frush).performClick());
		reloaded(list, () -> ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick());
	}

	/**
	 * Only the newest picture of the first sub-tab is stored before the tab opens, so the tab
	 * starts with one cached row and load-more has an older picture to fetch.
	 */
	@Test
	public void loadMoreFetchesOlderPicturesAndEndsEachSubTab() throws Exception {
		main = AppRunner.start();
		// the phone has kept only the newest picture of 精选
		new MyPictureDao(main).StoreInfo(Portal.refreshPicList(main, 1, 0).get(0));
		XListView best = openTab();
		AppRunner.waitFor(() -> jids(best).size() == 1);
		footer(best).performClick();
		AppRunner.waitFor(() -> jids(best).size() == 2);
		assertEquals(List.of("5005", "5004"), jids(best));
		assertEquals(View.GONE, footerShown(best)); // a short page is the last one
		assertEquals(2, new MyPictureDao(pic).getFirstinfos(1).size());
		// an empty page ends a list, and load-more still works on the next sub-tab
		for (int i = 1; i <= 2; i++) {
			// Index 0 of both arrays is unused. i=1 taps the hot label for its list and i=2 taps
			// the third label; each list holds one picture, so load-more gets an empty page.
			XListView list = tab(new int[] {0, R.id.rl02, R.id.rl03}[i], i, new int[] {0, R.id.pic_lv02, R.id.pic_lv03}[i]);
			footer(list).performClick();
			AppRunner.waitFor(() -> footerShown(list) == View.GONE);
			assertEquals(1, jids(list).size());
		}
	}

	/**
	 * Row 0 is liked and row 1 disliked. Each shown count rises at once, while the server counts
	 * are polled.
	 */
	@Test
	public void likeAndDislikeCountOnceOnPhoneAndServer() {
		XListView list = open();
		View liked = row(list, 0), disliked = row(list, 1);
		List<Integer> before0 = server(5005), before1 = server(5004);
		int ups = Integer.parseInt(shown(liked, R.id.pic_upcnt)), downs = Integer.parseInt(shown(disliked, R.id.pic_downcnt));
		liked.findViewById(R.id.piclayout_praise).performClick();
		disliked.findViewById(R.id.piclayout_step).performClick();
		assertEquals(String.valueOf(ups + 1), shown(liked, R.id.pic_upcnt));
		assertEquals(String.valueOf(downs + 1), shown(disliked, R.id.pic_downcnt));
		assertEquals(View.VISIBLE, liked.findViewById(R.id.tv_show1).getVisibility());
		AppRunner.waitFor(() -> server(5005).get(0) == before0.get(0) + 1 && server(5004).get(1) == before1.get(1) + 1);
		// The local picture DAO is updated as well, not only the row.
		assertEquals(ups + 1, Integer.parseInt(new MyPictureDao(pic).getinfo(5005).getUpcount()));
		// one vote per picture
		liked.findViewById(R.id.piclayout_step).performClick();
		disliked.findViewById(R.id.piclayout_praise).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, liked.findViewById(R.id.tv_show1).getVisibility()); // the "+1" goes after 1 s
		assertEquals(List.of(before0.get(0) + 1, before0.get(1)), server(5005));
		assertEquals(List.of(before1.get(0), before1.get(1) + 1), server(5004));
	}

	/**
	 * As a guest the favourite goes only to the local store, with category "2". The same row is
	 * then used signed in, where the server and the store must both change.
	 */
	@Test
	public void favouriteAsGuestThenSignedIn() throws Exception {
		View row = row(open(), 0);
		ImageView star = (ImageView) row.findViewById(R.id.iv_store_pic);
		row.findViewById(R.id.rl_store_pic).performClick();
		AppRunner.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btn_store_press, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals("5005", new MyStoreDao(pic).selectAll().get(0).getJid());
		assertEquals("2", new MyStoreDao(pic).selectAll().get(0).getCategroy());
		ShadowDialog.getLatestDialog().findViewById(R.id.know).performClick();
		row.findViewById(R.id.rl_store_pic).performClick();
		AppRunner.waitFor(() -> "取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new MyStoreDao(pic).selectAll().isEmpty());

		signIn();
		row.findViewById(R.id.rl_store_pic).performClick();
		AppRunner.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5005", Portal.GetMyStoreinfos(pic).get(0).getJid());
		assertEquals("5005", new MyStoreDao(pic).selectAll().get(0).getJid());
		row.findViewById(R.id.rl_store_pic).performClick();
		AppRunner.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btn_store_default, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertTrue(Portal.GetMyStoreinfos(pic).isEmpty());
		assertTrue(new MyStoreDao(pic).selectAll().isEmpty());
		// the row rebound to another picture keeps that picture on the phone
		ListView list = (ListView) pic.findViewById(R.id.pic_lv01);
		((JokeItemPicView) row).bindData((PictureInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 1));
		row.findViewById(R.id.rl_store_pic).performClick();
		AppRunner.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5004", new MyStoreDao(pic).selectAll().get(0).getJid());
	}

	@Test
	public void tapAPictureOpensDetailsThenTheBigPicture() {
		row(open(), 0).findViewById(R.id.pic_main).performClick();
		DetailsActivity details = AppRunner.launchNext(DetailsActivity.class);
		// The detail screen receives the picture's jid and module 2 as intent extras.
		assertEquals(List.of(5005, 2), List.of(details.getIntent().getIntExtra("jid", 0),
				details.getIntent().getIntExtra("module", 0)));
		ListView comments = (ListView) details.findViewById(R.id.lv);
		// The picture sits in the comment list's header, at adapter position 0.
		AppRunner.waitFor(() -> comments.getHeaderViewsCount() > 0);
		ImageView image = (ImageView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.pic_main);
		assertEquals(List.of(40, 30), picture(image));

		image.performClick();
		BigPicActivity big = AppRunner.launchNext(BigPicActivity.class);
		List<String> progress = new ArrayList<>();
		((TextView) big.findViewById(R.id.percent_tv)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void afterTextChanged(Editable s) {
				progress.add(s.toString());
			}
		});
		ImageView scale = (ImageView) big.findViewById(R.id.img_big);
		AppRunner.waitFor(() -> scale.getVisibility() == View.VISIBLE);
		assertEquals(List.of(40, 30), picture(scale)); // red.png from the server
		assertEquals(List.of("加载进度:100%", ""), progress);
		assertEquals(View.GONE, big.findViewById(R.id.load_pb).getVisibility());
		// On the big screen the picture fills the screen width and keeps its 30/40 ratio, for
		// example 320 wide gives 240 high.
		int width = PreferenceTools.getScreenWidth(big);
		assertEquals(List.of(width, width * 30 / 40), List.of(scale.getLayoutParams().width, scale.getLayoutParams().height));
		// a download that fails (nothing listens on the port): the screen says so
		PictureInfo missing = (PictureInfo) big.getIntent().getSerializableExtra("object");
		// The copy of the picture is pointed at port 9, where nothing answers, and a new activity
		// is built with it. The label must then show "fail".
		missing.setImgurl("http://content.example:9/img/red.png");
		BigPicActivity failed = Robolectric.buildActivity(BigPicActivity.class, new Intent().putExtra("object", missing)).setup().get();
		AppRunner.waitFor(() -> "fail".equals(((TextView) failed.findViewById(R.id.percent_tv)).getText().toString()));
	}

	@Test
	public void unreachableServerShowsNoDataAndFailedLoadsEnd() {
		main = AppRunner.start();
		// The tab opens inside AppRunner.unreachable, so its first load fails and the no-data view
		// must appear.
		AppRunner.unreachable(() -> {
			openTab();
			AppRunner.waitFor(() -> pic.findViewById(R.id.no_pic_datas00).getVisibility() == View.VISIBLE);
		});
		XListView list = (XListView) pic.findViewById(R.id.pic_lv01);
		View noData = pic.findViewById(R.id.no_pic_datas00);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(pic.getString(R.string.Net_Useless), shown(pic.findViewById(R.id.picrl_notify00), R.id.pic_notify00));
		ConnectivityManager cm = (ConnectivityManager) pic.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the retry button only shows a toast. Restoring the network lets
		// the next retry load both pictures.
		shadowOf(cm).setActiveNetworkInfo(null);
		noData.findViewById(R.id.btn_nodata_frush).performClick();
		AppRunner.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(online);
		noData.findViewById(R.id.btn_nodata_frush).performClick();
		AppRunner.waitFor(() -> jids(list).size() == 2);
		assertEquals(List.of(View.GONE, View.VISIBLE), List.of(noData.getVisibility(), list.getVisibility()));

		// a failed refresh keeps the list and ends the pull and the spinning icon, so the next one runs
		AppRunner.unreachable(() -> {
			pic.findViewById(R.id.rl_frush).performClick();
			AppRunner.waitFor(() -> pic.findViewById(R.id.img_Pic_frush).getAnimation() == null);
		});
		assertEquals(pic.getString(R.string.NetException), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("5005", "5004"), jids(list));
		reloaded(list, () -> pic.findViewById(R.id.rl_frush).performClick());
		// a failed load-more ends too, and load-more works again after the next refresh
		AppRunner.unreachable(() -> {
			footer(list).performClick();
			AppRunner.waitFor(() -> footerShown(list) == View.GONE);
		});
		reloaded(list, () -> pic.findViewById(R.id.rl_frush).performClick());
		assertEquals(View.VISIBLE, footerShown(list));
		// With both pictures already shown, load-more gets an empty page and ends the list.
		footer(list).performClick();
		AppRunner.waitFor(() -> footerShown(list) == View.GONE);
	}

	@Test
	public void postButtonAndBackTwice() {
		open();
		pic.findViewById(R.id.btn_Pic_posting).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		signIn();
		pic.findViewById(R.id.btn_Pic_posting).performClick();
		assertEquals(PostingActivity.class.getName(), next());

		// The first back shows a toast and leaves the tab running; the second must finish it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(pic.isFinishing());
		AppRunner.assertExits(() -> main.dispatchKeyEvent(back));
		assertTrue(pic.isFinishing());
	}
}
