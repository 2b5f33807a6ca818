/*
 * Drives the posting and review screens the way a user would. Each test starts the app with
 * AppRunner.start and signs in by changing the QQ openid. It then taps views and feeds activity
 * results as the camera, gallery and crop screens would return them. Server-backed steps are
 * awaited with AppRunner.waitFor or awaitToast because their results arrive asynchronously. Jokes
 * get System.nanoTime suffixes so they can be told apart from jokes other tests leave in the
 * shared queue. The review test depends on order: an author account posts first, then a separate
 * judge account skips ahead until its own jokes show.
 */
package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Posting a text or picture joke, reviewing the queue, a passed joke on 新鲜. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

	@Test
	public void postTextJoke() throws Exception {
		MainAct main = AppRunner.start();
		signIn(main, "post-text");
		PostingActivity posting = openPosting(main);
		TextView text = (TextView) posting.findViewById(R.id.txt_tougao);
		TextView limit = (TextView) posting.findViewById(R.id.txt_limit);
		// The counter is 300 minus the current length: 300 characters leave 0, and the three
		// characters of "太短了" leave 297.
		text.setText("哈".repeat(300));
		assertEquals("还可以输入0个字", limit.getText().toString());
		text.setText("太短了");
		assertEquals("还可以输入297个字", limit.getText().toString());
		// The three-character text is refused with a toast, and nothing is uploaded.
		posting.findViewById(R.id.btn_tougao).performClick();
		awaitToast("输入内容过短!");
		// a crop step that brings back no picture attaches nothing: the text goes up alone
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		posting.findViewById(R.id.img_takephoto).performClick();
		ShadowActivity screen = shadowOf(posting);
		// The first result answers the camera with a null intent. The second answers the crop step
		// with an empty intent that carries no "data" bitmap.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		text.setText("我投稿的文字段子" + System.nanoTime());
		posting.findViewById(R.id.btn_tougao).performClick();
		awaitToast("投稿成功，等待审核");
		// A successful post finishes the posting screen.
		assertTrue(posting.isFinishing());
		// publishTxt posts too: the text reaches my posts as written
		String direct = "直接发表的文字段子" + System.nanoTime();
		// Portal is called directly, bypassing the UI. The first entry of GetMyPosts must be this
		// post, so the list is expected newest first.
		assertEquals("OK", Portal.publishTxt(main, direct).getRet());
		assertEquals(direct, Portal.GetMyPosts(main, null).get(0).getContent());
	}

	@Test
	public void postPictureJoke() throws Exception {
		// The provider is registered before the app starts, so the camera path has it from the
		// first tap.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MainAct main = AppRunner.start();
		signIn(main, "post-pic");
		PostingActivity posting = openPosting(main);
		View preview = posting.findViewById(R.id.img_post_upload);
		// fromGallery hands back a 140x140 PNG, and the preview only becomes visible once that
		// picture has been read.
		fromGallery(posting);
		assertEquals(View.VISIBLE, preview.getVisibility());
		// the camera writes its shot where the app asked, then the crop step returns the square bitmap
		ShadowActivity screen = shadowOf(posting);
		posting.findViewById(R.id.img_takephoto).performClick();
		Intent camera = screen.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// MediaScanner.scanned holds the path the app passed to the provider's call. A 400x400
		// blue PNG is written there, as the camera would write it.
		try (FileOutputStream out = new FileOutputStream(MediaScanner.scanned)) {
			out.write(png(400, Color.BLUE));
		}
		screen.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = screen.getNextStartedActivityForResult().intent;
		// The crop step must be pointed at the same file the camera wrote.
		assertEquals(Uri.fromFile(MediaScanner.scanned), crop.getData());
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "true")); // an answer without its bitmap
		// The second crop answer carries a 200x200 bitmap under "data". The app must then leave a
		// non-empty image.png on external storage.
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(200, Color.BLUE)));
		assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "image.png").length() > 0);
		((TextView) posting.findViewById(R.id.txt_tougao)).setText("拍照投稿的图片段子");
		posting.findViewById(R.id.btn_tougao).performClick();
		awaitToast("投稿成功，等待审核");
		assertTrue(posting.isFinishing());
		// publishPic posts its bitmap with the text: a picture post in my posts
		String direct = "直接发表的图片段子" + System.nanoTime();
		assertEquals("OK", Portal.publishPic(main, direct, bitmap(120, Color.GREEN)).getRet());
		assertEquals(direct, Portal.GetMyPosts(main, null).get(0).getContent());
		// "2" is the category expected for a picture post. getCategroy is the entity's own
		// spelling.
		assertEquals("2", Portal.GetMyPosts(main, null).get(0).getCategroy());
	}

	@Test
	public void reviewReportsSkipsAndReloads() throws Exception {
		MainAct main = AppRunner.start();
		signIn(main, "post-queue");
		// Six distinct jokes: 0 to 2 go up as text and 3 as a picture, all before review. 4 and 5
		// are queued later, while the review screen is in use.
		String[] mine = new String[6];
		for (int i = 0; i < mine.length; i++) {
			mine[i] = "待审段子" + i + "-" + System.nanoTime();
		}
		for (int i = 0; i < 3; i++) {
			assertEquals("OK", Portal.SendText(main, mine[i]).getRet());
		}
		// SendPic is given only the text. The 140x140 red PNG written here is what the later
		// "140x140" check expects to come back from the server.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "image.png"))) {
			out.write(png(140, Color.RED));
		}
		assertEquals("OK", Portal.SendPic(main, mine[3]).getRet());
		PartTextActivity texts = (PartTextActivity) main.getLocalActivityManager().getActivity("tab1");
		// rl03 switches the text tab to its 新鲜 list, which must show data rows before judging
		// starts.
		texts.findViewById(R.id.rl03).performClick();
		XListView fresh = (XListView) texts.findViewById(R.id.text_lv02);
		AppRunner.waitFor(() -> rows(fresh) > 0);

		// A new judge account on every run, so none of these jokes has been judged by it yet.
		String judge = "judge-" + System.nanoTime();
		signIn(main, judge);
		ExamineActivity examine = openExamine(main);
		skipUntil(examine, mine[0]);
		// report: the popup offers its reasons; cancel keeps the joke, 广告 judges it
		View reportButton = shown(examine).getView().findViewById(R.id.btn03);
		reportButton.performClick();
		// Robolectric's application shadow records the most recently shown popup, which is the
		// report popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_report_cancel).performClick();
		assertEquals(mine[0], content(examine));
		reportButton.performClick();
		// The current fragment is kept so the wait below can see it being replaced by the next
		// joke's fragment.
		Fragment before = shown(examine);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_report_ad).performClick();
		AppRunner.waitFor(() -> shown(examine) != before);
		assertEquals(mine[1], content(examine));
		// a verdict that cannot be sent leaves the buttons working for another try
		View skip = shown(examine).getView().findViewById(R.id.btn04);
		// Inside AppRunner.unreachable the verdict cannot reach the server. idleFor lets the
		// click's delayed work run, and the wait then requires the skip button to become clickable
		// again.
		AppRunner.unreachable(() -> {
			skip.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AppRunner.waitFor(skip::isClickable);
		});
		// The failed verdict keeps the same joke on screen.
		assertEquals(mine[1], content(examine));
		judge(examine, R.id.btn04);
		assertEquals(mine[2], content(examine));
		// btn01 is the verdict given to mine[2], the joke that must later head 新鲜.
		judge(examine, R.id.btn01);
		assertEquals(mine[3], content(examine));
		ImageView picture = (ImageView) shown(examine).getView().findViewById(R.id.img_static);
		// the picture this phone uploaded (its size), from the server, not the loading placeholder
		AppRunner.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() == -1);
		Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// 140x140 matches the PNG written to image.png before SendPic.
		assertEquals("140x140", shown.getWidth() + "x" + shown.getHeight());
		// the last verdict ends the list: it reloads, and the queue holds nothing more for this user
		shown(examine).getView().findViewById(R.id.btn02).performClick();
		// The one-second idle lets the verdict's delayed step run, so the list can reload and
		// report that it is empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		awaitToast("没有更多段子");
		examine.findViewById(R.id.btn_examine_back).performClick();
		// a single queued joke shows when the screen opens again, also after a rotation, and
		// a single one queued meanwhile comes after its verdict
		signIn(main, "post-queue");
		assertEquals("OK", Portal.SendText(main, mine[4]).getRet());
		signIn(main, judge);
		// The screen is built directly rather than from the tab, so its controller can recreate it
		// as a rotation does.
		ActivityController<ExamineActivity> again = Robolectric.buildActivity(ExamineActivity.class).setup();
		AppRunner.waitFor(() -> shown(again.get()) != null);
		again.recreate();
		AppRunner.waitFor(() -> shown(again.get()) != null && shown(again.get()).getView() != null);
		assertEquals(mine[4], content(again.get()));
		signIn(main, "post-queue");
		assertEquals("OK", Portal.SendText(main, mine[5]).getRet());
		signIn(main, judge);
		// mine[5] was queued while the screen was open, and it becomes the next joke after the
		// skip on mine[4].
		judge(again.get(), R.id.btn04);
		assertEquals(mine[5], content(again.get()));
		again.pause().stop().destroy();
		assertFalse(AppRunner.observes(again.get()));

		// the passed joke heads 新鲜 once it is refreshed
		tabs(main).getTabWidget().getChildTabViewAt(0).performClick();
		texts.findViewById(R.id.rl_frush).performClick();
		// After the refresh tap, the wait holds until the first data row of 新鲜 is mine[2].
		AppRunner.waitFor(() -> mine[2].equals(firstRow(fresh)));
	}

	/** The system's media store, as far as the camera intent needs it: a scanned file gets a content Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Set by each call with the path the app supplied, and read by the test to write the
		 * camera's shot. It is static, so it is shared across tests and overwritten on every call.
		 */
		static File scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = new File(arg);
			Bundle out = new Bundle();
			// Every call answers with the same content Uri (id 1) under EXTRA_STREAM. The other
			// overrides return empty values because only call is exercised.
			out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", 1));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Signs out as the app's logout does, then signs in with a QQ account through the app's own call. */
	private static void signIn(Context context, String openid) {
		// Both logged-in flags are cleared first, so the next sign-in replaces whichever account
		// was active.
		PreferenceTools.SetQQLoginedState(context, false);
		PreferenceTools.SetTectWeiBoLoginedState(context, false);
		// The openid alone picks the account, so the same openid signs back into the same author
		// or judge.
		assertEquals("OK", LoginUtils.toServer(3, context, new TokenBean("token", openid, "7776000"), null));
	}

	private static PostingActivity openPosting(MainAct main) {
		tabs(main).getTabWidget().getChildTabViewAt(0).performClick();
		main.getLocalActivityManager().getActivity("tab1").findViewById(R.id.btn_posting).performClick();
		// The tab must be selected first so that tab1's posting button is the view being tapped.
		return AppRunner.launchNext(PostingActivity.class);
	}

	private static ExamineActivity openExamine(MainAct main) {
		tabs(main).getTabWidget().getChildTabViewAt(2).performClick();
		main.getLocalActivityManager().getActivity("tab3").findViewById(R.id.ly_examine).performClick();
		ExamineActivity examine = AppRunner.launchNext(ExamineActivity.class);
		// Returns only once the first joke's fragment is in place, so callers can read content
		// right away.
		AppRunner.waitFor(() -> shown(examine) != null);
		return examine;
	}

	/** The gallery answers with a content Uri of a 140x140 picture. */
	private static void fromGallery(PostingActivity posting) throws Exception {
		posting.findViewById(R.id.img_bendi).performClick();
		Intent pick = shadowOf(posting).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// nanoTime makes every Uri unique, so each call registers a fresh stream; a
		// ByteArrayInputStream can be read only once.
		Uri photo = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(posting.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(140, Color.RED)));
		shadowOf(posting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/** Skips (rtype 6) other tests' queued jokes until the wanted one shows. */
	private static void skipUntil(ExamineActivity examine, String text) {
		// Relies on the wanted joke being somewhere in the judge's queue. Each pass goes through
		// judge, which waits for a new fragment before the text is compared again.
		while (!text.equals(content(examine))) {
			judge(examine, R.id.btn04);
		}
	}

	/** Taps a verdict button, lets its animation delay pass and waits for the next joke. */
	private static void judge(ExamineActivity examine, int button) {
		Fragment before = shown(examine);
		before.getView().findViewById(button).performClick();
		// idleFor runs the main-looper tasks due within one second, including the verdict's
		// delayed step. The wait then requires a different fragment whose view has been created.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppRunner.waitFor(() -> shown(examine) != before && shown(examine).getView() != null);
	}

	private static Fragment shown(ExamineActivity examine) {
		// Each joke gets its own fragment in R.id.container, so comparing fragment identity is how
		// progress is detected.
		return examine.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static String content(ExamineActivity examine) {
		return ((TextView) shown(examine).getView().findViewById(R.id.tv_content_examine)).getText().toString();
	}

	private static int rows(XListView list) {
		ListAdapter adapter = list.getAdapter();
		// Only data rows are counted: an adapter count of 12 with one header and one footer gives
		// 10. A list with no adapter yet gives 0.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String firstRow(XListView list) {
		// Asking for position getHeaderViewsCount skips the header views and builds the first data
		// row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
	}

	private static TabHost tabs(MainAct main) {
		return (TabHost) main.findViewById(R.id.tabhost);
	}

	private static void awaitToast(String text) {
		// Only the latest toast is compared, so a matching toast that is followed by another one
		// does not satisfy the wait.
		AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Bitmap bitmap(int size, int color) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static byte[] png(int size, int color) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the bytes' pixels.
		bitmap(size, color).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
