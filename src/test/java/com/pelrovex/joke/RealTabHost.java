/*
 * Robolectric shadows that let Android's real tab machinery run. The empty TabHost and TabSpec
 * shadows keep Robolectric's own behaviour out. NoSdkSandbox answers the sandbox check so
 * LocalActivityManager can start tab activities. EmbeddedActivity reports the real parent, so a
 * tab's content activity finds its host.
 */
package com.pelrovex.joke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up: Robolectric's own TabHost shadow keeps tabs in a list and never builds their
 * indicators or content. This empty shadow, named in robolectric.properties, takes its place so
 * that Android's real TabHost runs, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for TabHost.TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * A tab's activity is launched by LocalActivityManager through ActivityThread, which first
	 * asks the package manager for the SDK sandbox; Robolectric's package manager can't answer.
	 * No intent of this app is a sandbox activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is reported as not a sandbox activity, so each launch takes the
			// ordinary activity path.
			return false;
		}
	}

	/**
	 * Robolectric's activity shadow answers getParent() from a field of its own, so an activity
	 * embedded by LocalActivityManager (a tab's content) would get null. This one answers the
	 * parent that Android attached, and keeps the rest of Robolectric's shadow.
	 */
	@Implements(Activity.class)
	public static class EmbeddedActivity extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected Activity getParent() {
			// Reads the framework's own mParent field by reflection, so the name must match the
			// Activity class of the SDK the tests run on.
			return ReflectionHelpers.getField(activity, "mParent");
		}
	}
}
