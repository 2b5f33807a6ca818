/*
 * Checks the app's start against the stub server. The splash leads into MainAct with four tabs and
 * the featured text list, whose first page is also cached. A splash whose config answer takes
 * longer than its wait shows a network toast and still opens the main screen only once. Destroying
 * MainAct removes it, its tab activities and the text list's adapter from Session's observers.
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.widget.HeaderViewListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.impl.MyPartTextDao;
import com.pelrovex.joke.view.XListView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen runs its splash into MainAct, whose text tab shows the featured jokes of the server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashLeadsToTabsAndFeaturedList() {
		MainAct main = AppRunner.start();
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("段子", ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.tv_text)).getText());

		PartTextActivity text = (PartTextActivity) main.getLocalActivityManager().getActivity("tab1");
		XListView list = (XListView) text.findViewById(R.id.text_lv00);
		// A count above 2 means at least one joke row beyond the list's one header and one footer.
		AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// one header, ten rows of the seed's featured jokes (newest first), one footer
		assertEquals(12, list.getAdapter().getCount());
		TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content);
		assertEquals("我问闹钟为什么不响，闹钟说：你昨晚没给我充电，我也想睡个懒觉。", content.getText().toString());
		// the page was cached for the next start
		assertEquals("1013", new MyPartTextDao(text).getFirstinfos(1).get(0).getJid());
	}

	@Test
	public void aSlowStartOpensTheMainScreenOnce() {
		// A one-element array lets the selector, called on a request thread, report back to the
		// test thread.
		boolean[] answered = new boolean[1];
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // the splash's settings come after its 5 s wait
			public List<Proxy> select(URI uri) {
				// Only the Config request is held, for 5.5 s, which is longer than the splash's 5
				// s wait; every URI then goes straight through with no proxy.
				if (uri.getPath().endsWith("/Config")) {
					try {
						Thread.sleep(5500);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
					answered[0] = true;
				}
				return List.of(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			AppRunner.start();
			// This toast is what the splash shows when its wait runs out before the settings
			// arrive.
			assertEquals("当前网络不好", ShadowToast.getTextOfLatestToast());
			// The wait ends once the held request has been let through.
			AppRunner.waitFor(() -> answered[0]);
		} finally {
			ProxySelector.setDefault(direct);
		}
		// The looper runs for one more second so that a late answer could act; start() already
		// took the one MainAct intent, so any second one would be left in the queue.
		long end = System.currentTimeMillis() + 1000;
		AppRunner.waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void destroyedMainScreenAndTabsHearNoMoreSessionEvents() {
		AppRunner.start();
		// A second MainAct is built directly, and switching to tab 1 makes sure the picture tab
		// has an activity for the checks below.
		ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
		((TabHost) main.get().findViewById(R.id.tabhost)).setCurrentTab(1);
		Activity text = main.get().getLocalActivityManager().getActivity("tab1");
		Activity pictures = main.get().getLocalActivityManager().getActivity("tab2");
		XListView list = (XListView) text.findViewById(R.id.text_lv00);
		AppRunner.waitFor(() -> list.getAdapter() != null);
		// The text list's wrapped adapter is itself a Session observer.
		Observer rows = (Observer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		main.pause().stop().destroy();
		// After the teardown, none of the adapter, MainAct or the two tab activities may still be
		// in Session's observer list.
		assertFalse(AppRunner.observes(rows));
		assertFalse(AppRunner.observes(main.get()));
		assertFalse(AppRunner.observes((Observer) text));
		assertFalse(AppRunner.observes((Observer) pictures));
	}
}
