/*
 * Tests the shop list and its product page. host starts SpecialActivity under "special" in
 * MainAct's LocalActivityManager. Because no tab displays it, host lays out its content root by
 * hand at 480x800, since a ListView makes child rows only after layout. Paging is driven by
 * setSelection plus another layout pass. The waits on the adapter count show a first page of 10
 * and then 3 more. WebView behaviour is checked by calling the client callbacks that Robolectric's
 * WebView shadow holds.
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.entity.ProductInfo;
import com.pelrovex.joke.adapter.AppListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The shop list, hosted by MainAct's own LocalActivityManager, and its web page. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private static View host(MainAct main) {
		// startActivity returns the activity's Window, and its decor view holds the inflated
		// layout under android.R.id.content.
		Window window = main.getLocalActivityManager().startActivity("special",
				new Intent(main, SpecialActivity.class));
		// The screen's own layout root, laid out at a phone's size (no tab shows it).
		View root = ((android.view.ViewGroup) window.getDecorView().findViewById(android.R.id.content))
				.getChildAt(0);
		layout(root);
		return root;
	}

	private static void layout(View decor) {
		// Without an exact measure and layout the list has no child views, so selection changes
		// would never reach the footer.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	@Test
	public void productListPagesAndOpensTheProductPage() {
		MainAct main = AppRunner.start();
		View decor = host(main);
		ListView list = (ListView) decor.findViewById(R.id.listView1);
		// The list's adapter wraps the app adapter in a HeaderViewListAdapter, and unwrapping it
		// gives the product data.
		AppListViewAdapter adapter = (AppListViewAdapter) ((android.widget.HeaderViewListAdapter) list
				.getAdapter()).getWrappedAdapter();
		AppRunner.waitFor(() -> adapter.getCount() == 10);
		ProductInfo first = adapter.getDataSource().get(0);
		assertEquals("保温杯 500ml", first.getTitle());
		View row = adapter.getView(0, null, list);
		assertEquals("保温杯 500ml", ((TextView) row.findViewById(R.id.list_textTitle)).getText());
		assertEquals("49.00", ((TextView) row.findViewById(R.id.list_textDp)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.list_textPrice)).getText().toString().endsWith("99.00"));
		assertTrue(((TextView) row.findViewById(R.id.list_textDisc)).getText().toString().startsWith("4.9"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_textPf).getVisibility());
		// The first product shows list_textPf and the second hides it, so the flag is set per
		// product.
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.list_textPf).getVisibility());
		ImageView image = (ImageView) row.findViewById(R.id.list_imageView);
		AppRunner.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// Scrolling down to the end of the first page asks for the second, with the footer loading.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.GONE, footer.getVisibility());
		int position = 0;
		// Selection moves one position at a time with a layout each step, until the footer shows.
		// getCount bounds the loop.
		while (footer.getVisibility() != View.VISIBLE && position < list.getCount()) {
			list.setSelection(position++);
			layout(decor);
		}
		assertEquals(View.VISIBLE, footer.getVisibility());
		// 13 is the first page's 10 plus 3 from the second page. The footer hides once loading
		// ends.
		AppRunner.waitFor(() -> adapter.getCount() == 13 && footer.getVisibility() == View.GONE);

		// Position getHeaderViewsCount is the first product, whose URL must be the one the WebView
		// loads.
		list.performItemClick(list.getChildAt(0), list.getHeaderViewsCount(), 0);
		WebViewActivity page = AppRunner.launchNext(WebViewActivity.class);
		WebView webView = (WebView) page.findViewById(R.id.webView1);
		assertEquals(first.getUrl(), shadowOf(webView).getLastLoadedUrl());
		assertEquals("淘宝网", ((TextView) page.findViewById(R.id.txt_webview_title)).getText());

		// The page's own buttons and progress bar.
		View progress = page.findViewById(R.id.progressBar_wv);
		// Progress 40 shows the bar and 100 hides it.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, progress.getVisibility());
		page.findViewById(R.id.bottom_refresh).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		// canGoBack is set first so the back button calls goBack on the WebView rather than
		// closing the page.
		shadowOf(webView).setCanGoBack(true);
		page.findViewById(R.id.bottom_back).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		page.findViewById(R.id.LLy_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aJumpToTheEndAsksForTheNextPageAgainAfterAFailureAndOnlyBackLeaves() {
		MainAct main = AppRunner.start();
		View decor = host(main);
		SpecialActivity shop = (SpecialActivity) main.getLocalActivityManager().getActivity("special");
		ListView list = (ListView) decor.findViewById(R.id.listView1);
		AppListViewAdapter adapter = (AppListViewAdapter) ((android.widget.HeaderViewListAdapter) list
				.getAdapter()).getWrappedAdapter();
		AppRunner.waitFor(() -> adapter.getCount() == 10);
		// Inside AppRunner.unreachable the page-2 request fails, which shows the 当前网络异常 toast.
		AppRunner.unreachable(() -> {
			list.setSelection(list.getCount() - 1); // a fling to the end asks for page 2, which fails
			layout(decor);
			AppRunner.waitFor(() -> "当前网络异常".equals(ShadowToast.getTextOfLatestToast()));
		});
		shop.onLoadMoreData(); // as the no-network view's retry: page 2 again
		// The retry adds the second page's 3 products to the first page's 10.
		AppRunner.waitFor(() -> adapter.getCount() == 13);

		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// Two volume presses leave the screen open. The two back presses below finish it.
		shop.onKeyDown(volume.getKeyCode(), volume);
		shop.onKeyDown(volume.getKeyCode(), volume);
		assertFalse(shop.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shop.onKeyDown(back.getKeyCode(), back);
		shop.onKeyDown(back.getKeyCode(), back);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void offlineShowsTheNoNetworkViewAndItsTapTriesAgain() {
		MainAct main = AppRunner.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online info is kept so it can be restored before the retry tap.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is removed before host runs, so the screen is built offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		View decor = host(main);
		View noNetwork = decor.findViewById(R.id.main_nonetwork);
		ListView list = (ListView) decor.findViewById(R.id.listView1);
		assertEquals(View.VISIBLE, noNetwork.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		noNetwork.performClick();
		// The wrapping adapter's count includes header and footer views, so more than 2 is needed
		// to show that product rows arrived.
		AppRunner.waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, noNetwork.getVisibility());
	}

	@Test
	public void theProductPageClosesOnAClosingAddressAndShowsNoNetworkOnAnError() {
		AppRunner.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "http://shop.example/Mall/Page?id=2");
		WebViewActivity page = org.robolectric.Robolectric.buildActivity(WebViewActivity.class, intent)
				.setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webView1);
		android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
		assertNotNull(client);
		// A connection error swaps the WebView for the no-network view.
		client.onReceivedError(webView, android.webkit.WebViewClient.ERROR_CONNECT, "refused", "http://shop.example/Mall/Page?id=2");
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_nonetwork).getVisibility());
		assertEquals(View.GONE, webView.getVisibility());
		// A /close address given to shouldOverrideUrlLoading finishes the page.
		client.shouldOverrideUrlLoading(webView, "http://shop.example/close?from=item");
		assertTrue(page.isFinishing());
	}
}
