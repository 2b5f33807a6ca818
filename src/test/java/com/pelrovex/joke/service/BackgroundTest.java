/*
 * Drives the app's background work under Robolectric: the alarms it arms, the broadcast receiver
 * that routes system and alarm actions, the two push services and the vote sync service. Alarms,
 * broadcasts, network state and service starts are all triggered by hand through shadows. Each
 * test starts the main activity through AppRunner and stages server content with real HTTP posts
 * (serverPublishes, server). It then fires an alarm and runs the service the app queued.
 * Robolectric never runs a started service by itself, so each start a step causes must be consumed
 * with assertStarted or runStarted, or a later check sees it left over.
 */
package com.pelrovex.joke.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.DetailsActivity;
import com.pelrovex.joke.activity.LoginActivity;
import com.pelrovex.joke.activity.MainAct;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.receiver.StartSevicesBroadstcat;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.view.XListView;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Alarms, the receiver, the push services and vote sync, with Android's side driven by the test. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * Actions carried by the two alarm PendingIntents; fire() picks alarms by them, and send()
	 * broadcasts them straight to the receiver.
	 */
	private static final String BAR = "com.pelrovex.joke.notification.bar.netquest";
	private static final String JOKES = "com.pelrovex.joke.newjokes.netrequest";
	private final Application app = RuntimeEnvironment.getApplication();
	private MainAct main;

	@Before
	public void start() {
		main = AppRunner.start();
		// Launching the main activity must queue no service start, so the starts a test later
		// checks are only those its own steps cause.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void firstStartArmsBothAlarmsAtTheServerIntervals() {
		Map<String, Long> minutes = new HashMap<String, Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Intent sent = shadowOf(alarm.operation).getSavedIntent();
			// Every armed alarm must target the receiver, not a service directly.
			assertEquals(StartSevicesBroadstcat.class.getName(), sent.getComponent().getClassName());
			// Integer division turns the repeat interval from milliseconds to minutes, so
			// 28,800,000 ms gives 480 and 1,200,000 ms gives 20.
			minutes.put(sent.getAction(), alarm.getIntervalMs() / 60000);
		}
		assertEquals(Long.valueOf(480), minutes.get(BAR)); // Push/Config's pt and njt
		assertEquals(Long.valueOf(20), minutes.get(JOKES));
		// Exactly these two actions are armed; any third distinct action would make the map larger
		// and fail here.
		assertEquals(2, minutes.size());
	}

	@Test
	public void receiverRoutesEachAction() {
		// Shutdown must cancel both alarms and boot must re-arm both; the counts are read only
		// after send() has drained the main looper.
		send(Intent.ACTION_SHUTDOWN);
		assertEquals(0, alarms().getScheduledAlarms().size());
		send(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(2, alarms().getScheduledAlarms().size());
		// BAR starts only the notification-bar service and JOKES only the joke service, while
		// user-present starts both, joke service first, since assertStarted pops starts in queue
		// order.
		send(BAR);
		assertStarted(PushServiceNotifyBar.class);
		send(JOKES);
		assertStarted(PushServiceJoke.class);
		send(Intent.ACTION_USER_PRESENT);
		assertStarted(PushServiceJoke.class, PushServiceNotifyBar.class);
		// nets[net] names the type that is up in each round; -1 matches neither type, so the third
		// round leaves both mobile and Wi-Fi disconnected.
		int[] nets = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, -1};
		for (int net = 0; net < 3; net++) {
			for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
				boolean up = type == nets[net];
				// Arguments are state, type, subtype 0, available, and connected only when this is
				// the round's type; both types are rewritten every round, so the previous round's
				// network does not stay up.
				NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
				shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
			}
			send(ConnectivityManager.CONNECTIVITY_ACTION);
			// A connectivity change starts both services whatever the network, even when none is
			// up.
			assertStarted(PushServiceJoke.class, PushServiceNotifyBar.class);
			assertEquals(net, Constants.currentNet); // 0 mobile, 1 Wi-Fi, 2 none
		}
		// a device without a mobile radio, on Wi-Fi
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// getNetworkInfo for mobile now gives null, so the receiver has to handle a missing mobile
		// entry and still classify the device as on Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertStarted(PushServiceJoke.class, PushServiceNotifyBar.class);
		assertEquals(1, Constants.currentNet);
	}

	@Test
	public void eachPushItemIsNotifiedOnceAndOpensItsJoke() throws Exception {
		// nanoTime keeps the texts distinct from anything published before, and newer only extends
		// older, so the two notifications stay apart in notices().
		String older = "通知栏推送" + System.nanoTime(), newer = older + "之二";
		serverPublishes(older, null); // now the newest joke, which Push/ names
		fire(BAR);
		// fire() only queues the service start through the receiver; no notification exists until
		// the service is run here.
		runStarted(PushServiceNotifyBar.class);
		serverPublishes(newer, null);
		fire(BAR);
		runStarted(PushServiceNotifyBar.class);
		// Both pushes are still shown, so the second notification did not replace the first.
		assertEquals(new HashSet<String>(Arrays.asList(older, newer)), notices().keySet());

		notices().get(older).contentIntent.send(); // the user taps the older one
		DetailsActivity details = AppRunner.launchNext(DetailsActivity.class);
		// Opening the joke removes only the tapped notification and leaves the other one.
		assertEquals(Collections.singleton(newer), notices().keySet());
		ListView lv = (ListView) details.findViewById(R.id.lv);
		// The details screen fills its adapter asynchronously, so the first row is read only after
		// it exists; it must hold the tapped joke's text.
		AppRunner.waitFor(() -> lv.getAdapter() != null);
		assertEquals(older, ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content)).getText());

		app.getSystemService(NotificationManager.class).cancelAll(); // the user clears the shade
		fire(BAR); // the same newest item again: not shown twice
		runStarted(PushServiceNotifyBar.class);
		// cancelAll emptied the shade, so an empty shade after the run proves the service
		// remembered the item and did not post it again.
		assertTrue(notices().isEmpty());
	}

	@Test
	public void newerJokesShowBadgesUntilTheNewTabIsRefreshed() throws Exception {
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		// The badges live in the tab widget's indicator views, not in the tab pages.
		TextView textBadge = (TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.btn_frush_texts);
		TextView picBadge = (TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.btn_frush_pics);
		// Each tab page is a child activity of the LocalActivityManager, looked up by its tag.
		View text = main.getLocalActivityManager().getActivity("tab1").getWindow().getDecorView();
		text.findViewById(R.id.rl03).performClick(); // 新鲜 shows its rows and keeps the first jid
		// The 新鲜 list must have real rows before new jokes are published, so the app's remembered
		// first jid predates them.
		loaded((XListView) text.findViewById(R.id.text_lv02));
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		View pic = main.getLocalActivityManager().getActivity("tab2").getWindow().getDecorView();
		pic.findViewById(R.id.rl03).performClick();
		loaded((XListView) pic.findViewById(R.id.pic_lv03));

		long n = System.nanoTime();
		serverPublishes("新段子甲" + n, null);
		serverPublishes("新段子乙" + n, null);
		// Attaching a picture file makes this a picture joke, which is why the expected counts
		// below are 2 text and 1 picture.
		serverPublishes("新图片" + n, new File("stubs/server/img/red.png"));
		fire(JOKES);
		runStarted(PushServiceJoke.class);
		// The counts reach the views after the service run, so the test waits for the picture
		// badge before reading all four counters.
		AppRunner.waitFor(() -> picBadge.getVisibility() == View.VISIBLE);
		assertEquals("2", textBadge.getText().toString());
		assertEquals("1", picBadge.getText().toString());
		assertEquals("2", ((TextView) text.findViewById(R.id.btn_xingxuan)).getText().toString());
		assertEquals("1", ((TextView) pic.findViewById(R.id.btn_xinxuan_pic)).getText().toString());

		pic.findViewById(R.id.rl_frush).performClick(); // refresh 新鲜
		// Refreshing a tab's 新鲜 list hides both its tab badge and its in-page counter, and each
		// tab has to be refreshed on its own.
		AppRunner.waitFor(() -> picBadge.getVisibility() == View.GONE);
		assertEquals(View.GONE, pic.findViewById(R.id.btn_xinxuan_pic).getVisibility());
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		text.findViewById(R.id.rl_frush).performClick();
		AppRunner.waitFor(() -> textBadge.getVisibility() == View.GONE);
		assertEquals(View.GONE, text.findViewById(R.id.btn_xingxuan).getVisibility());
	}

	@Test
	public void votesComeBackAfterSignInOnAFreshInstall() throws Exception {
		XListView list = (XListView) main.getLocalActivityManager().getActivity("tab1").findViewById(R.id.text_lv00);
		// On a fresh install no row shows the vote colour: row 1 is not liked and row 2 is not
		// disliked.
		assertFalse(voted(row(list, 1), R.id.tv_praise) || voted(row(list, 2), R.id.tv_steps));
		// This install signs in with QQ from the me tab's avatar.
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		main.getLocalActivityManager().getActivity("tab3").findViewById(R.id.img_my_head).performClick();
		LoginActivity login = AppRunner.launchNext(LoginActivity.class);
		login.findViewById(R.id.layout_loginqq).performClick();
		// Login finishes asynchronously; the uid read next exists only once it has.
		AppRunner.waitFor(login::isFinishing);
		// Before the started sync runs, the account's votes from another install: liked 1012, disliked
		// 1011 and liked comment 1 (on 1013).
		String uid = PreferenceTools.getLoginedUid(app);
		server("/UserBehaviour/AddOperation", null, "uid", uid, "module", "1", "jid", "1012", "op", "1");
		server("/UserBehaviour/AddOperation", null, "uid", uid, "module", "1", "jid", "1011", "op", "2");
		server("/UserBehaviour/AddOperation", null, "uid", uid, "cid", "1", "op", "1");
		// Sign-in queued the sync start; running it after the server holds the votes is what makes
		// them appear locally.
		runStarted(ZanCaiService.class);
		AppRunner.waitFor(() -> voted(row(list, 1), R.id.tv_praise) && voted(row(list, 2), R.id.tv_steps));
		String ups = ((TextView) row(list, 1).findViewById(R.id.tv_praise)).getText().toString();
		row(list, 1).findViewById(R.id.flayout_praise).performClick(); // refused
		// A synced like counts as already voted, so the second tap leaves the count as it was.
		assertEquals(ups, ((TextView) row(list, 1).findViewById(R.id.tv_praise)).getText().toString());

		row(list, 0).findViewById(R.id.tv_content).performClick();
		ListView lv = (ListView) AppRunner.launchNext(DetailsActivity.class).findViewById(R.id.lv);
		// More than three adapter entries means the comments have loaded, not only the joke and
		// the header or footer rows.
		AppRunner.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View comment = lv.getAdapter().getView(i, null, lv);
			String said = ((TextView) comment.findViewById(R.id.txt_context)).getText().toString();
			// Only the one comment with this text may show the vote colour; the text is passed as
			// the message, so a failure names the row.
			assertEquals(said, said.equals("被闹钟说中了。"), voted(comment, R.id.txt_comment_praise));
		}
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	/** A broadcast from the system, as Android sends it. */
	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		// sendBroadcast only queues delivery; idling the main looper runs the receiver before the
		// caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The armed alarm of this action goes off. */
	private void fire(String action) {
		// Fires every armed alarm whose saved intent carries the action; if none matches, nothing
		// fires and a following runStarted fails on a null start.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarms().fireAlarm(alarm);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notifications shown, by their text. */
	private Map<String, Notification> notices() {
		Map<String, Notification> shown = new HashMap<String, Notification>();
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			// Each notification uses a custom contentView; applying it into a throwaway
			// FrameLayout lets its tv_content text be read. Two notifications with the same text
			// keep only the last in the map.
			View view = n.contentView.apply(app, new FrameLayout(app));
			shown.put(((TextView) view.findViewById(R.id.tv_content)).getText().toString(), n);
		}
		return shown;
	}

	private void assertStarted(Class<?>... services) {
		for (Class<?> service : services) {
			// Pops one queued start per class in the given order, then requires the queue to be
			// empty, so both a missing and an extra start fail.
			assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** The service the app started next, run as Android runs a started service. */
	private <T extends IntentService> void runStarted(Class<T> type) {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Robolectric builds the IntentService with that intent and runs create, handleIntent and
		// destroy on the calling thread, so the work is done when this returns.
		Robolectric.buildIntentService(type, started).create().handleIntent().destroy();
	}

	private static void loaded(XListView list) {
		AppRunner.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	/** A row of a list, as the list makes it when it scrolls there. */
	private static View row(XListView list, int i) {
		loaded(list);
		// The header count is added so that i counts data rows from 0; a null convertView makes
		// the adapter build a fresh view.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private boolean voted(View row, int countId) {
		// A row counts as voted when the count's text colour equals R.color.oriange.
		return ((TextView) row.findViewById(countId)).getCurrentTextColor() == app.getResources().getColor(R.color.oriange);
	}

	/** Other users, over the server's HTTP: one posts the joke (with a picture file: a picture joke), another passes it. */
	private static void serverPublishes(String text, File picture) throws Exception {
		// UserBind with pf 3 and an openid derived from the text creates a separate user for each
		// published text; openid and token go Base64-encoded.
		JSONObject poster = server("/Users/UserBind", null, "pf", "3", "openid", b64("poster" + text), "accesstoken", b64("t"));
		server("/ImgJokes/AddJokes", picture, "uid", poster.getString("uid"), "sign", poster.getString("sign"),
				"contents", b64(text));
		JSONObject reviewer = server("/Users/UserBind", null, "pf", "3", "openid", b64("reviewer" + text), "accesstoken", b64("t"));
		String[] me = {"uid", reviewer.getString("uid"), "sign", reviewer.getString("sign")};
		for (boolean passed = false; !passed; ) {
			// The review list can hold other pending jokes, so every listed row is reviewed, rtype
			// 1 for this text and 6 for any other, until a page contains it; an empty page fails
			// at once instead of looping forever.
			JSONArray rows = server("/ImgJokes/ReviewList", null, me).getJSONArray("rows");
			assertTrue(rows.length() > 0);
			for (int i = 0; i < rows.length(); i++) {
				boolean mine = text.equals(new String(Base64.getDecoder().decode(rows.getJSONObject(i).getString("content")), UTF_8));
				server("/UserBehaviour/ReviewJoke", null, me[0], me[1], me[2], me[3], "rtype", mine ? "1" : "6");
				passed |= mine;
			}
		}
	}

	private static JSONObject server(String path, File upload, String... params) throws Exception {
		// Every key/value pair becomes a multipart field, so params must have even length, or
		// params[i + 1] throws.
		MultipartPostMethod post = new MultipartPostMethod("http://content.example" + path);
		for (int i = 0; i < params.length; i += 2) {
			post.addParameter(params[i], params[i + 1]);
		}
		if (upload != null) {
			// An optional file goes as a part named upload, which is how serverPublishes makes a
			// picture joke.
			post.addPart(new FilePart("upload", upload));
		}
		new HttpClient().executeMethod(post);
		// The reply body is Base64 of a JSON object; the MIME decoder also accepts line breaks
		// inside it.
		return new JSONObject(new String(Base64.getMimeDecoder().decode(post.getResponseBodyAsString()), UTF_8));
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
	}
}
