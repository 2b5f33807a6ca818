/*
 * Drives the text-joke tab hosted in MainAct under Robolectric and checks its lists, refresh
 * paths, votes, favourites, posting and exit against the live server responses. start() launches
 * the app, fetches the tab activity registered as "tab1" and waits for the first list to hold ten
 * jokes. Every test calls it first, because list(), signIn() and the other helpers read the main
 * and text fields it sets. jokes() skips header and footer rows so its indexes match joke
 * positions, and row() and footer() build fresh views from the same adapter. serverUps() queries
 * the server directly so a test can compare the phone's counts with the server's.
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.impl.MyPartTextDao;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.view.JokeItemTextView;
import com.pelrovex.joke.view.XListView;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The text jokes tab (PartTextActivity as MainAct hosts it) against the stand-in server's seed data. */
@RunWith(RobolectricTestRunner.class)
public class PartTextTest {

	/**
	 * Both fields are set by start(); a test that skips it gets a NullPointerException from the
	 * helpers.
	 */
	private MainAct main;
	private PartTextActivity text;

	/**
	 * Waiting for exactly ten rows fixes the first-page size that other tests build on, for
	 * example ten plus a three-row second page gives 13.
	 */
	private XListView start() {
		main = AppRunner.start();
		text = (PartTextActivity) main.getLocalActivityManager().getActivity("tab1");
		XListView list = list(R.id.text_lv00);
		AppRunner.waitFor(() -> jokes(list).size() == 10);
		return list;
	}

	/**
	 * Looks the id up in the tab activity, so ids from the tab's own layout resolve.
	 */
	private XListView list(int id) {
		return (XListView) text.findViewById(id);
	}

	/**
	 * Walks adapter positions from the header count up to count minus footers; with one header,
	 * ten jokes and one footer the count is 12 and i runs 1 to 10. A null adapter yields an empty
	 * list, so waitFor can poll before the list is filled.
	 */
	private static List<JokeBaseInfo> jokes(XListView list) {
		List<JokeBaseInfo> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null
				&& i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add((JokeBaseInfo) list.getAdapter().getItem(i));
		}
		return out;
	}

	/**
	 * Passing a null convertView inflates a new row each call, so a test must keep one returned
	 * row to click it repeatedly.
	 */
	private static View row(XListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/**
	 * The footer is the adapter's last position; the cast holds because the list wraps its adapter
	 * once header or footer views are added.
	 */
	private static View footer(XListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Any network or parse failure becomes an AssertionError, so the test fails with the cause
	 * attached.
	 */
	private static int serverUps(int jid) {
		try {
			return Integer.parseInt(Portal.GetDetailTextInfo(jid).getUpcount());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Signs in as a new QQ user the way the login screen does, through LoginUtils.toServer. */
	private void signIn() {
		// The nanoTime suffix gives every call its own user id string; the test expects the result
		// "OK".
		assertEquals("OK", LoginUtils.toServer(3, text, new TokenBean("t", "text-" + System.nanoTime(), "3600"), null));
	}

	/**
	 * The hot list must start with jid 2003 and hold only category "2". Its label turns white, and
	 * the same category is also cached in the DAO.
	 */
	@Test
	public void hotAndNewTabsShowTheirCategory() {
		start();
		text.findViewById(R.id.rl02).performClick(); // tap 热门
		XListView hot = list(R.id.text_lv01);
		AppRunner.waitFor(() -> jokes(hot).size() > 0);
		assertEquals("2003", jokes(hot).get(0).getJid());
		for (JokeBaseInfo joke : jokes(hot)) {
			assertEquals("2", joke.getCat());
		}
		assertEquals(text.getResources().getColor(R.color.white),
				((TextView) text.findViewById(R.id.text_hot)).getCurrentTextColor());
		assertFalse(new MyPartTextDao(text).getFirstinfos(2).isEmpty());

		((ViewPager) text.findViewById(R.id.part_text_ViewPagerLayout)).setCurrentItem(2); // swipe to 新鲜
		XListView fresh = list(R.id.text_lv02);
		AppRunner.waitFor(() -> jokes(fresh).size() > 0);
		assertEquals("3", jokes(fresh).get(0).getCat());
	}

	/**
	 * Page two adds three rows, fewer than ten, so the list treats it as the last page and hides
	 * the footer content. The oldest joke, 1001, ends up at index 12.
	 */
	@Test
	public void loadMoreAppendsPageTwoAndAShortPageEndsTheList() {
		XListView list = start();
		footer(list).performClick();
		AppRunner.waitFor(() -> jokes(list).size() == 13);
		assertEquals("1001", jokes(list).get(12).getJid());
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals(3, new MyPartTextDao(text).getInfos(1, 1004).size());
	}

	/**
	 * Each refresh path (pull, title button, repeat tab tap) first grows the list to 13. A drop
	 * back to 10 therefore shows the list was replaced rather than kept.
	 */
	@Test
	public void pullTitleButtonAndTabTapRefreshTheList() {
		XListView list = start();
		footer(list).performClick();
		AppRunner.waitFor(() -> jokes(list).size() == 13);
		AppRunner.drag(list, 50, 450); // pull down at the top
		AppRunner.waitFor(() -> jokes(list).size() == 10);
		// same top joke: the "no update" bar, and the footer is back for the new first page
		assertEquals(View.VISIBLE, text.findViewById(R.id.duanzirl_notify00).getVisibility());
		assertEquals("暂无更新,审核区有大量帖子,点此查看", shown(text.findViewById(R.id.duanzirl_notify00), R.id.tv_notify00));
		assertEquals(View.VISIBLE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());

		footer(list).performClick();
		AppRunner.waitFor(() -> jokes(list).size() == 13);
		text.findViewById(R.id.rl_frush).performClick();
		AppRunner.waitFor(() -> jokes(list).size() == 10);

		footer(list).performClick();
		AppRunner.waitFor(() -> jokes(list).size() == 13);
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick(); // 段子 again
		AppRunner.waitFor(() -> jokes(list).size() == 10);
	}

	/**
	 * The scroll position is stored under key (1, 1) and must be positive after the drag.
	 */
	@Test
	public void browsePositionIsKeptForTheNextStart() throws Exception {
		XListView list = start();
		AppRunner.drag(list, 400, 0); // scroll down the list; it comes to rest
		int saved = PreferenceTools.getLiulanIndexPosition(text, 1, 1);
		assertTrue("saved " + saved, saved > 0);

		// Reflection reaches the activity's Instrumentation so touch mode can be set before the
		// second start() restores the saved position.
		Field host = Activity.class.getDeclaredField("mInstrumentation"); // a phone used by touch is in touch mode
		host.setAccessible(true);
		((Instrumentation) host.get(main)).setInTouchMode(true);
		XListView again = start();
		assertEquals(saved, again.getFirstVisiblePosition());
		assertEquals("上次看到这里", shown(text.findViewById(R.id.duanzirl_notify00), R.id.tv_notify00));
	}

	/**
	 * The shown count changes as soon as the click runs, while the server count is polled because
	 * the vote reaches it later.
	 */
	@Test
	public void likeRaisesShownAndServerCountOnce() {
		XListView list = start();
		View row = row(list, 1);
		int jid = Integer.parseInt(jokes(list).get(1).getJid());
		int shownUps = Integer.parseInt(shown(row, R.id.tv_praise));
		int steps = Integer.parseInt(shown(row, R.id.tv_steps));
		int server = serverUps(jid);
		row.findViewById(R.id.flayout_praise).performClick();
		assertEquals(String.valueOf(shownUps + 1), shown(row, R.id.tv_praise));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_text_show1).getVisibility());
		AppRunner.waitFor(() -> serverUps(jid) == server + 1);

		// a second vote on the same joke is refused on the phone
		row.findViewById(R.id.flayout_praise).performClick();
		row.findViewById(R.id.flayout_step).performClick();
		// Advancing the main looper clock by one second runs the delayed hide of the "+1" label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the "+1" hides after a second
		assertEquals(View.GONE, row.findViewById(R.id.tv_text_show1).getVisibility());
		assertEquals(String.valueOf(shownUps + 1), shown(row, R.id.tv_praise));
		assertEquals(String.valueOf(steps), shown(row, R.id.tv_steps));
		assertEquals(server + 1, serverUps(jid));

		// A different row, so the per-joke refusal above does not apply.
		View other = row(list, 2); // a dislike counts the same way
		int down = Integer.parseInt(shown(other, R.id.tv_steps));
		other.findViewById(R.id.flayout_step).performClick();
		assertEquals(String.valueOf(down + 1), shown(other, R.id.tv_steps));
	}

	/**
	 * Row 0 is the newest joke, 1013. As a guest the favourite goes only to the local store,
	 * recording the poster's uid "11".
	 */
	@Test
	public void guestFavouriteIsKeptOnThePhone() {
		XListView list = start();
		View row = row(list, 0);
		row.findViewById(R.id.rl_store_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_store_press,
				shadowOf(((ImageView) row.findViewById(R.id.iv_store_text)).getDrawable()).getCreatedFromResId());
		List<MyStoreInfo> stored = new MyStoreDao(text).selectAll();
		assertEquals(1, stored.size());
		assertEquals("1013", stored.get(0).getJid());
		assertEquals("11", stored.get(0).getUid()); // the poster
		// the notice shows until its button is pressed
		Dialog notice = ShadowDialog.getLatestDialog();
		// The notice dialog stays open until its button is pressed, which sets the preference
		// flag.
		assertTrue(notice.isShowing());
		notice.findViewById(R.id.know).performClick();
		assertTrue(PreferenceTools.getIsKnowState(text));

		row.findViewById(R.id.rl_store_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
		// The latest dialog is still the dismissed notice, so no new notice opened on the second
		// tap.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(new MyStoreDao(text).selectAll().isEmpty());
	}

	/**
	 * The signed-in toasts lack the guest toasts' trailing "!", so waitFor can tell which path
	 * ran. Each change must show up both on the server and in the local store.
	 */
	@Test
	public void signedInFavouriteFollowsTheServer() throws Exception {
		XListView list = start();
		signIn();
		View row = row(list, 0);
		row.findViewById(R.id.rl_store_text).performClick();
		AppRunner.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1013", Portal.GetMyStoreinfos(text).get(0).getJid());
		assertEquals("1013", new MyStoreDao(text).selectAll().get(0).getJid());
		row.findViewById(R.id.rl_store_text).performClick();
		AppRunner.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Portal.GetMyStoreinfos(text).isEmpty());
		assertTrue(new MyStoreDao(text).selectAll().isEmpty());
		// the row rebound to another joke keeps that joke on the phone
		PartTextInfo next = (PartTextInfo) jokes(list).get(1);
		((JokeItemTextView) row).bindData(next);
		// The favourite follows the row's newly bound joke, not the one the row was created for.
		row.findViewById(R.id.rl_store_text).performClick();
		AppRunner.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(next.getJid(), new MyStoreDao(text).selectAll().get(0).getJid());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each assertion sees only the start
	 * caused by the click before it.
	 */
	@Test
	public void postButtonAsksGuestsToSignIn() {
		start();
		text.findViewById(R.id.btn_posting).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		signIn();
		text.findViewById(R.id.btn_posting).performClick();
		assertEquals(PostingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Identity comparison of the top item tells a reload apart from a kept list, since a reload
	 * returns the same jids in new objects.
	 */
	@Test
	public void unreachableServerShowsNoDataAndAFailedRefreshEnds() {
		XListView list = start();
		Object top = list.getAdapter().getItem(list.getHeaderViewsCount());
		View noData = text.findViewById(R.id.no_text_datas01);
		ProxySelector direct = ProxySelector.getDefault();
		// The default selector now sends connections through a proxy on loopback port 9. The
		// finally block restores the previous selector so later steps and tests reach the server.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9))); // a dead proxy
		try {
			// A failed refresh must keep the same item object at the top and clear the icon's
			// animation.
			text.findViewById(R.id.rl_frush).performClick(); // the refresh fails: the list stays, the icon stops
			AppRunner.waitFor(() -> text.findViewById(R.id.img_Text_frush).getAnimation() == null);
			assertEquals(top, list.getAdapter().getItem(list.getHeaderViewsCount()));
			text.findViewById(R.id.rl02).performClick(); // 热门's first load gets nothing
			AppRunner.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		} finally {
			ProxySelector.setDefault(direct);
		}
		// While the no-data view is shown, the hot list is hidden; the retry button reloads it and
		// swaps both visibilities.
		assertEquals(View.GONE, list(R.id.text_lv01).getVisibility());
		noData.findViewById(R.id.btn_nodata_frush).performClick();
		AppRunner.waitFor(() -> jokes(list(R.id.text_lv01)).size() > 0);
		assertEquals(List.of(View.GONE, View.VISIBLE), List.of(noData.getVisibility(), list(R.id.text_lv01).getVisibility()));
		// Only after returning to the first sub-tab does the title refresh act on this list, which
		// then receives new item objects.
		text.findViewById(R.id.rl01).performClick(); // back on 精选 the next refresh runs
		text.findViewById(R.id.rl_frush).performClick();
		AppRunner.waitFor(() -> list.getAdapter().getItem(list.getHeaderViewsCount()) != top);
	}

	@Test
	public void backTwiceLeaves() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back only shows a toast; the second must exit, and the tab activity finishes
		// with it.
		AppRunner.assertExits(() -> main.dispatchKeyEvent(back));
		assertTrue(text.isFinishing());
	}
}
