/*
 * Exercises the me tab and the screens it opens: the guest and signed-in entries, the favourites
 * list built from local and server rows, the user's posts with paging and offline handling, a gif
 * post published through review, and the user's comments. Sign-in goes straight through
 * LoginUtils.toServer with a fresh QQ openid, so each test works on its own server account.
 * Network trouble is simulated three ways: slow holds every request at proxy selection, network
 * removes the connectivity manager's active network, and AppRunner.unreachable covers a server
 * that cannot be reached. List rows are read through the adapter, skipping headers and footers,
 * and each wait polls with AppRunner.waitFor.
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.adapter.MyDiscussAdapter;
import com.pelrovex.joke.entity.MyDiscussInfo;
import com.pelrovex.joke.entity.ExamineInfo;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.view.JokeItemPicView;
import com.pelrovex.joke.view.JokeItemTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

/** The "me" tab, favourites, my posts (and a gif post from there), my comments. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	/**
	 * When network(false) takes the active NetworkInfo away, it is saved here, and network(true)
	 * puts it back. Turning the network off must therefore come before turning it back on.
	 */
	private static NetworkInfo network;

	@Test
	@SuppressWarnings("removal")
	public void meTabShowsGuestThenUserAndOpensItsEntries() throws Exception {
		MainAct main = AppRunner.start();
		MyActivity my = meTab(main);
		TextView name = (TextView) my.findViewById(R.id.my_txt_name);
		ImageView head = (ImageView) my.findViewById(R.id.img_my_head);
		assertEquals("未登录", name.getText().toString());
		assertEquals(R.drawable.no_login, shadowOf(head.getDrawable()).getCreatedFromResId());
		for (int entry : new int[] {R.id.img_my_head, R.id.my_txt_name, R.id.img_my_edit, R.id.ly_fabiao,
				R.id.ly_examine, R.id.rl_my_duanzi, R.id.ly_my_discuss}) {
			// For a guest, every entry except favourites leads to LoginActivity. opened only reads
			// the started intent, so no screen is launched.
			assertEquals(LoginActivity.class, opened(my, entry));
		}
		assertEquals(MyStoreActivity.class, opened(my, R.id.rl_my_store));

		// The nanoTime suffix makes a new account for each run. Signing in again with the same
		// openid returns that same account.
		String openid = "my-user-" + System.nanoTime();
		signIn(main, openid);
		AppRunner.waitFor(() -> name.getText().toString().equals(PreferenceTools.getLoginedUname(main)));
		// a new avatar on the server: the next sign-in brings its himg, which the tab downloads
		imagePng("red.png");
		// imagePng has just put the image where upLoadPhoto1 reads it, so the account gets a new
		// avatar on the server.
		Portal.upLoadPhoto1(main);
		// upLoadPhoto sends a bitmap and answers with the server's reply to it
		assertEquals("OK", Portal.upLoadPhoto(main, BitmapFactory.decodeFile("stubs/server/img/red.png")).getRet());
		// The second sign-in brings the updated himg, which the tab downloads into a
		// BitmapDrawable.
		signIn(main, openid);
		AppRunner.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		assertEquals(ReviseActivity.class, opened(my, R.id.img_my_head));
		assertEquals(ReviseActivity.class, opened(my, R.id.img_my_edit));
		assertEquals(PostingActivity.class, opened(my, R.id.ly_fabiao));
		assertEquals(ExamineActivity.class, opened(my, R.id.ly_examine));
		assertEquals(MyRecordsActivity.class, opened(my, R.id.rl_my_duanzi));
		assertEquals(MyDiscussActivity.class, opened(my, R.id.ly_my_discuss));

		// back: a hint first; a second press within 2 s ends the process (caught here)
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press shows a hint. The second, within the window, ends the process,
		// which assertExits catches.
		AppRunner.assertExits(() -> back(main));
		assertTrue(my.isFinishing());
	}

	@Test
	public void guestFavouritesListThenUnfavouriteThenServerCopy() throws Exception {
		MainAct main = AppRunner.start();
		// As a guest, this stores the first featured text joke and then the first picture joke, in
		// that order.
		View text = row(list(main, "tab1", R.id.text_lv00), 0);
		text.findViewById(R.id.rl_store_text).performClick();
		tabs(main).getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lay out the pager's pages
		View pic = row(list(main, "tab2", R.id.pic_lv01), 0);
		pic.findViewById(R.id.rl_store_pic).performClick();

		MyActivity my = meTab(main);
		MyStoreActivity store = open(my, R.id.rl_my_store, MyStoreActivity.class);
		ListView list = (ListView) store.findViewById(R.id.lv_store);
		// The favourites screen lists the two rows in the order they were stored: the text row
		// first, then the picture row.
		AppRunner.waitFor(() -> rows(list) == 2);
		assertTrue(row(list, 0) instanceof JokeItemTextView);
		assertEquals(content(text), content(row(list, 0)));
		assertTrue(row(list, 1) instanceof JokeItemPicView);
		assertEquals(content(pic), content(row(list, 1)));
		// Unfavouriting from this screen removes the row. After both are gone, the empty view
		// shows and the list is hidden.
		row(list, 0).findViewById(R.id.rl_store_text).performClick();
		AppRunner.waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.rl_store_pic).performClick();
		AppRunner.waitFor(() -> store.findViewById(R.id.ll_nostore).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		// none here but some on the server (say, from another phone): the screen fetches them
		signIn(main, "my-fav-" + System.nanoTime());
		// The new account has no local favourites, so this favourite exists only on the server and
		// must be fetched by the screen.
		assertEquals("OK", Portal.StoreData(main, 1012, 1).getRet());
		ListView fetched = (ListView) open(my, R.id.rl_my_store, MyStoreActivity.class).findViewById(R.id.lv_store);
		AppRunner.waitFor(() -> rows(fetched) == 1);
		assertTrue(content(row(fetched, 0)).startsWith("减肥第一天"));
		// the screen closed as Android closes it: the Session lets its list's adapter go
		Activity screen = (Activity) fetched.getContext();
		// The list's adapter is a java.util.Observer, which AppRunner.observes checks for
		// registration.
		Observer adapter = (Observer) fetched.getAdapter();
		// Removing the decor view detaches the window as Android does when the screen closes. That
		// must unregister the adapter.
		screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
		assertFalse(AppRunner.observes(adapter));
	}

	@Test
	public void myPostsEmptyPostRefreshLoadMoreOffline() throws Exception {
		MainAct main = AppRunner.start();
		signIn(main, "my-posts-" + System.nanoTime());
		// opened, then paused and resumed while its first load waits for the network
		MyRecordsActivity records = slow(() -> backAgain(open(meTab(main), R.id.rl_my_duanzi, MyRecordsActivity.class)));
		ListView list = (ListView) records.findViewById(R.id.lv_post);
		View nodata = records.findViewById(R.id.nodata);
		AppRunner.waitFor(() -> nodata.getVisibility() == View.VISIBLE);
		// The test waits until no shown dialog is still showing, so the empty view's button is
		// tapped with no progress dialog over it.
		AppRunner.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		nodata.findViewById(R.id.btn_publish_nodata).performClick();
		PostingActivity posting = AppRunner.launchNext(PostingActivity.class);
		String first = "我的第一条段子" + System.nanoTime();
		((TextView) posting.findViewById(R.id.txt_tougao)).setText(first);
		posting.findViewById(R.id.btn_tougao).performClick();
		AppRunner.waitFor(posting::isFinishing);
		// the poster closes: this screen comes back to the front and loads again (its list is hidden while empty)
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(records);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(records);
		AppRunner.waitFor(() -> rows(list) == 1);
		assertEquals(first, content(row(list, 0)));
		row(list, 0).findViewById(R.id.tv_content).performClick(); // still in review: its details all the same
		assertEquals(first, header(details()));

		// ten newer posts fill the first page; the first post comes with the next one
		Thread.sleep(1100);
		for (int i = 0; i < 10; i++) {
			assertEquals("OK", Portal.SendText(main, "又一条段子" + i + "-" + System.nanoTime()).getRet());
		}
		// A drag from y 50 to 450 while at the top is a pull down, which reloads the first page of
		// ten.
		AppRunner.drag(list, 50, 450); // pull down at the top
		AppRunner.waitFor(() -> rows(list) == 10);
		// Loading one more page brings the first post: 10 + 1 = 11 rows, and the first post sits
		// at index 10.
		pullUp(list);
		AppRunner.waitFor(() -> rows(list) == 11);
		assertEquals(first, content(row(list, 10)));

		View nonet = records.findViewById(R.id.nonet);
		network(main, false);
		// The pull down only counts from the top, so the test waits until the first visible
		// position is 0 before dragging.
		list.setSelection(0); // back to the top, and pull down
		AppRunner.waitFor(() -> list.getFirstVisiblePosition() == 0);
		AppRunner.drag(list, 50, 450);
		AppRunner.waitFor(() -> nonet.getVisibility() == View.VISIBLE);
		// Without a network, the retry button only toasts. Once the network is back, the same
		// button restores the list and hides the no-network view.
		nonet.findViewById(R.id.btn_frush_no_net).performClick();
		assertEquals("当前无网络", ShadowToast.getTextOfLatestToast());
		network(main, true);
		nonet.findViewById(R.id.btn_frush_no_net).performClick();
		AppRunner.waitFor(() -> list.getVisibility() == View.VISIBLE && nonet.getVisibility() == View.GONE);
		// a load-more that cannot reach the server ends; one without a network shows the no-network view
		View loading = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.iv_loading);
		AppRunner.unreachable(() -> {
			pullUp(list);
			AppRunner.waitFor(() -> loading.getVisibility() == View.GONE);
		});
		network(main, false);
		pullUp(list);
		AppRunner.waitFor(() -> nonet.getVisibility() == View.VISIBLE);
		network(main, true);
	}

	@Test
	public void gifPostFromMyPostsOpensItsDetails() throws Exception {
		MainAct main = AppRunner.start();
		String author = "my-gif-" + System.nanoTime(), text = "会动的图" + System.nanoTime();
		signIn(main, author);
		imagePng("anim.gif");
		// SendPic uploads the file imagePng copied just before, with the given text.
		assertEquals("OK", Portal.SendPic(main, text).getRet());
		// another user passes it in review (skipping other tests' queued posts), so it is published
		signIn(main, "my-gif-judge-" + System.nanoTime());
		// Each queued post other than ours is answered with "6" and ours with "1". The outer loop
		// fetches the queue again until ours is met.
		for (boolean passed = false; !passed; ) {
			for (ExamineInfo queued : Portal.examineList(main)) {
				passed = text.equals(queued.getContent());
				Portal.sendExamine(main, queued.getModule(), passed ? "1" : "6");
				if (passed) {
					break;
				}
			}
		}
		signIn(main, author);
		MyRecordsActivity records = open(meTab(main), R.id.rl_my_duanzi, MyRecordsActivity.class);
		// The published gif is the account's newest post, so it is row 0, and its player is
		// visible.
		View gif = row((ListView) records.findViewById(R.id.lv_post), 0);
		assertEquals(View.VISIBLE, gif.findViewById(R.id.player).getVisibility());
		gif.findViewById(R.id.player).performClick();
		assertEquals(text, header(details()));
	}

	@Test
	public void myCommentsEmptyCommentOpenJokeOffline() throws Exception {
		MainAct main = AppRunner.start();
		signIn(main, "my-comments-" + System.nanoTime());
		MyActivity my = meTab(main);
		// opened, then paused and resumed while its first load waits for the network
		MyDiscussActivity empty = slow(() -> backAgain(open(my, R.id.ly_my_discuss, MyDiscussActivity.class)));
		AppRunner.waitFor(() -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		AppRunner.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		// a comment on the first text joke from its detail page, and one on a picture joke
		tabs(main).getChildTabViewAt(0).performClick();
		View text = row(list(main, "tab1", R.id.text_lv00), 0);
		text.findViewById(R.id.tv_content).performClick();
		DetailsActivity details = details();
		assertEquals(content(text), header(details));
		details.findViewById(R.id.rl_discuss).performClick();
		AddDiscussActivity add = AppRunner.launchNext(AddDiscussActivity.class);
		String said = "我的评论" + System.nanoTime();
		((TextView) add.findViewById(R.id.txt_discuss)).setText(said);
		add.findViewById(R.id.btn_published).performClick();
		AppRunner.waitFor(add::isFinishing);
		// A second comment is added straight through Portal, this time on a picture joke.
		assertEquals("OK", Portal.addDiss(main, "5005", "2", "图评" + System.nanoTime()).getRet());

		MyDiscussActivity mine = open(meTab(main), R.id.ly_my_discuss, MyDiscussActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_mydis);
		// The newer Portal comment is row 0 and shows a fixed label in place of joke text. The
		// detail-page comment is row 1 and shows its joke's text.
		AppRunner.waitFor(() -> rows(list) == 2);
		assertEquals("图片", shown(row(list, 0), R.id.mydis_txt_main));
		View comment = row(list, 1);
		assertEquals(said, shown(comment, R.id.txt_mydiscuss_content));
		assertEquals(content(text), shown(comment, R.id.mydis_txt_main));
		comment.performClick();
		assertEquals(content(text), header(details()));
		// in editing mode a tap marks the comment and opens nothing
		ArrayList<MyDiscussInfo> one = new ArrayList<>(List.of((MyDiscussInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)));
		View marked = new MyDiscussAdapter(mine, one, true).getView(0, null, list);
		marked.performClick();
		assertEquals(R.drawable.editor, shadowOf(((ImageView) marked.findViewById(R.id.iv_iseditor)).getDrawable()).getCreatedFromResId());
		// In editing mode, a tap only swaps the row's mark drawable and starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// a reused row whose comment has no avatar shows the default one
		one.add(new MyDiscussInfo("1", "0", "1013", "0", "某人", "", "", "段子", "评论", "0", ""));
		MyDiscussAdapter plain = new MyDiscussAdapter(mine, one, false);
		// Row 0's view is passed back as the convertView for item 1, whose avatar field is empty,
		// so the default drawable must replace any avatar from the reused view.
		View reused = plain.getView(1, plain.getView(0, null, list), list);
		assertEquals(R.drawable.no_login, shadowOf(((ImageView) reused.findViewById(R.id.image_touxiang)).getDrawable()).getCreatedFromResId());
		// one more comment, then a pull-down: the list reloads and the pull ends
		assertEquals("OK", Portal.addDiss(main, "5005", "2", "再评" + System.nanoTime()).getRet());
		View pull = list.findViewById(R.id.xlistview_header_content);
		AppRunner.drag(list, 50, 450);
		// The reload brings the third comment, and a header height of 0 means the pull header has
		// collapsed.
		AppRunner.waitFor(() -> rows(list) == 3 && pull.getLayoutParams().height == 0);

		network(main, false);
		// A comments screen opened without a network shows the no-network view. Its refresh button
		// reloads all three comments once the network returns.
		MyDiscussActivity offline = open(my, R.id.ly_my_discuss, MyDiscussActivity.class);
		View nonet = offline.findViewById(R.id.nonet);
		AppRunner.waitFor(() -> nonet.getVisibility() == View.VISIBLE);
		network(main, true);
		nonet.findViewById(R.id.btn_frush_no_net).performClick();
		AppRunner.waitFor(() -> rows((ListView) offline.findViewById(R.id.lv_mydis)) == 3);
	}

	@Test
	public void ownScreensWithTheServerUnreachableThenClosed() {
		MainAct main = AppRunner.start();
		signIn(main, "my-unreachable-" + System.nanoTime());
		MyActivity my = meTab(main);
		List<Activity> screens = new ArrayList<>();
		// Every load inside this block fails to reach the server, so each screen shows its
		// network-error state.
		AppRunner.unreachable(() -> {
			screens.add(open(my, R.id.rl_my_duanzi, MyRecordsActivity.class));
			AppRunner.waitFor(() -> screens.get(0).findViewById(R.id.nonet).getVisibility() == View.VISIBLE);
			screens.add(open(my, R.id.ly_my_discuss, MyDiscussActivity.class));
			AppRunner.waitFor(() -> screens.get(1).findViewById(R.id.nonet).getVisibility() == View.VISIBLE);
			Activity store = open(my, R.id.rl_my_store, MyStoreActivity.class);
			AppRunner.waitFor(() -> store.findViewById(R.id.ll_nostore).getVisibility() == View.VISIBLE);
			assertEquals("当前网络异常！", shown(store.findViewById(R.id.ll_nostore), R.id.notification_message));
		});
		// closed screens, and the tab itself, hear no more session events
		screens.add(open(my, R.id.img_my_edit, ReviseActivity.class));
		screens.add(my);
		for (Activity screen : screens) {
			// Each of these activities is an Observer. After onDestroy, none of them may still be
			// registered.
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
			assertFalse(AppRunner.observes((Observer) screen));
		}
	}

	/** Runs the steps while every request waits for the network, then lets the requests go on. */
	private static <T> T slow(Supplier<T> steps) {
		// The latch stays closed until steps returns, so every request made meanwhile waits.
		CountDownLatch held = new CountDownLatch(1);
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				try {
					// Each URL connection asks the default selector for a proxy before connecting,
					// so the request blocks here. An interrupt restores the thread's flag and lets
					// it continue.
					held.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// Delegating to the saved selector keeps normal routing once the request is
				// released.
				return direct.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			return steps.get();
		} finally {
			// The default selector is restored before the latch opens, and both happen in finally,
			// so threads held in select are released even when the steps throw.
			ProxySelector.setDefault(direct);
			held.countDown();
		}
	}

	/** The screen goes to the background and comes back, as when another screen opens and closes. */
	private static <T extends Activity> T backAgain(T screen) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
		return screen;
	}

	/** Signs out as the app's logout does, then signs in with a QQ account through the app's own call. */
	private static void signIn(Context context, String openid) {
		PreferenceTools.SetQQLoginedState(context, false);
		PreferenceTools.SetTectWeiBoLoginedState(context, false);
		// Platform 3 is QQ. The token string and lifetime are fixed; only the openid picks the
		// account.
		assertEquals("OK", LoginUtils.toServer(3, context, new TokenBean("token", openid, "7776000"), null));
	}

	/** The file the app uploads (avatar, picture post), copied from the stand-in server's pictures. */
	private static void imagePng(String picture) throws Exception {
		// REPLACE_EXISTING lets repeated calls swap image.png, for example an avatar first and a
		// gif post later.
		Files.copy(Paths.get("stubs/server/img", picture), new File(Environment.getExternalStorageDirectory(),
				"image.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void network(Context context, boolean up) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With up true, the saved NetworkInfo is put back. With up false, the current one is saved
		// before being cleared.
		network = up ? network : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(up ? network : null);
	}

	private static TabWidget tabs(MainAct main) {
		return ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget();
	}

	private static MyActivity meTab(MainAct main) {
		tabs(main).getChildTabViewAt(2).performClick();
		return (MyActivity) main.getLocalActivityManager().getActivity("tab3");
	}

	private static ListView list(MainAct main, String tab, int id) {
		return (ListView) main.getLocalActivityManager().getActivity(tab).findViewById(id);
	}

	private static <T extends Activity> T open(MyActivity my, int entry, Class<T> screen) {
		my.findViewById(entry).performClick();
		return AppRunner.launchNext(screen);
	}

	/** The screen an entry starts, without launching it. */
	private static Class<?> opened(MyActivity my, int entry) throws ClassNotFoundException {
		my.findViewById(entry).performClick();
		// getNextStartedActivity consumes the recorded intent, so each opened call sees only the
		// screen its own click started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Class.forName(next.getComponent().getClassName());
	}

	/** The detail page the app started, launched, once its joke shows on top. */
	private static DetailsActivity details() {
		DetailsActivity details = AppRunner.launchNext(DetailsActivity.class);
		// The detail page adds its joke as a list header once loaded, so the wait ends when a
		// header exists.
		AppRunner.waitFor(() -> ((ListView) details.findViewById(R.id.lv)).getHeaderViewsCount() > 0);
		return details;
	}

	private static String header(DetailsActivity details) {
		ListView lv = (ListView) details.findViewById(R.id.lv);
		// Adapter position 0 is the header row, which holds the joke.
		return content(lv.getAdapter().getView(0, null, lv));
	}

	private static void back(MainAct main) {
		// Only the ACTION_DOWN event is dispatched, which is enough to trigger the tab's back
		// handling.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet counts as 0 rows. Otherwise headers and footers are
		// subtracted, as every row index in this class is header-adjusted.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// The test waits until row i exists, then builds a new view for it rather than reading a
		// laid-out child.
		AppRunner.waitFor(() -> rows(list) > i);
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String content(View item) {
		// Picture rows keep their text in pic_txt_main. Every other row uses tv_content.
		return shown(item, item instanceof JokeItemPicView ? R.id.pic_txt_main : R.id.tv_content);
	}

	private static String shown(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Scrolls to the end and drags the list up past its footer, as a finger would. */
	private static void pullUp(ListView list) {
		// The list is scrolled to the footer and the test waits until it is visible, because a
		// drag from y 400 up to 100 loads more only at the end.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppRunner.waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
		AppRunner.drag(list, 400, 100);
	}
}
