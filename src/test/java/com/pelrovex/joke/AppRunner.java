/*
 * Test helpers that drive the app under Robolectric. start() resets static state, builds
 * WelcomeActivity and follows the intent it starts into MainAct. launchNext() turns each intent
 * the app starts into a set-up activity and records it in top, so the next launch can name its
 * caller. waitFor() pumps the main looper while background threads run. The other helpers fake a
 * drag, a network with no route, or an exit call, or check whether an object still observes
 * Session.
 */
package com.pelrovex.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelrovex.joke.activity.MainAct;
import com.pelrovex.joke.activity.WelcomeActivity;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.db.DBUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.ViewLruCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Drives the app as Android would under Robolectric: the host's part only. */
public final class AppRunner {
	/** The screen launched last. */
	private static Activity top;

	private AppRunner() {
	}

	/** Runs the main looper until the condition holds; worker threads go on meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 seconds of wall time; when it passes, the test fails with "timed
		// out".
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling runs the work that worker threads have posted to the main thread, so their
			// results land before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The short pause lets worker threads progress. An interrupt only restores the
				// flag, and the loop keeps going until the deadline.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}

	/** A finger moving from one height to another over the list, then lifted. */
	public static void drag(View list, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 20; i++) {
			// There are 20 MOVE events 20 ms apart along a straight line; from 100 to 300, step 5
			// is at y = 100 + 200 × 5 / 20 = 150.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, toY, 0));
		// Idling afterwards runs whatever the lifted finger posted, such as a refresh or scroll
		// callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The activity the app started last, launched as the system would: one started for a result
	 * knows its caller, taken to be the screen launched before it.
	 */
	public static <T extends Activity> T launchNext(Class<T> type) {
		// A one-element array lets the lambda keep the intent it consumed, since
		// getNextStartedActivity removes it from the queue.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		IntentForResult asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
		ActivityController<T> screen = Robolectric.buildActivity(type, next[0]);
		// The caller is set only when the pending for-result record is this same intent object
		// with a nonnegative request code. This relies on top already holding the earlier screen,
		// which start() sets.
		if (asked != null && asked.intent == next[0] && asked.requestCode >= 0) {
			shadowOf(screen.get()).setCallingActivity(top.getComponentName());
		}
		top = screen.setup().get();
		return screen.get();
	}

	/**
	 * Robolectric keeps static state between tests, where Android would start a new process: drop
	 * the screens of earlier tests, the preference caches, the open database and the cached rows.
	 */
	public static void freshProcess() {
		// Screens from earlier tests would otherwise still receive Session events.
		Session.getinstance().deleteObservers();
		for (Field field : PreferenceTools.class.getDeclaredFields()) {
			// Only static non-final fields are reset: a map is emptied in place, and any other
			// value becomes null.
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				Object value = ReflectionHelpers.getStaticField(field);
				if (value instanceof Map) {
					((Map<?, ?>) value).clear();
				} else {
					ReflectionHelpers.setStaticField(field, null);
				}
			}
		}
		ReflectionHelpers.setStaticField(DBUtils.class, "db", null);
		ReflectionHelpers.setStaticField(ViewLruCache.class, "viewLruCache", null);
		ReflectionHelpers.setStaticField(ViewLruCache.class, "mInstance", null);
	}

	/** Runs the steps with every request sent to a dead proxy, as with no route to the server. */
	public static void unreachable(Runnable steps) {
		ProxySelector direct = ProxySelector.getDefault();
		// Every URI selects this one proxy on the loopback address, so requests fail to connect.
		// The finally block restores the previous selector even if the steps throw.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		try {
			steps.run();
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	/** Whether the shared Session still sends its events to the observer (say, a destroyed screen). */
	public static boolean observes(java.util.Observer observer) {
		// Observation is detected by whether deleting the observer changes the count; if it did,
		// the observer is added back so Session keeps observing it.
		int before = Session.getinstance().countObservers();
		Session.getinstance().deleteObserver(observer);
		if (Session.getinstance().countObservers() == before) {
			return false;
		}
		Session.getinstance().addObserver(observer);
		return true;
	}

	/** The launcher screen, then the splash's own way into MainAct. */
	public static MainAct start() {
		// The stub server is started before the reset and before the splash makes its first
		// request.
		StubServer.start();
		freshProcess();
		// top becomes the splash, so the MainAct launch that follows can name it as its caller.
		top = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return launchNext(MainAct.class);
	}

	/** Runs the action, which must end the process with System.exit(0); the test JVM lives on. */
	@SuppressWarnings("removal")
	public static void assertExits(Runnable action) {
		// The temporary manager allows every permission so the test runs on, but turns any exit
		// into an exception whose message carries the status. A nonzero status fails the equality
		// check, and the finally block puts back the previous manager.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			fail("the app did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}
}
