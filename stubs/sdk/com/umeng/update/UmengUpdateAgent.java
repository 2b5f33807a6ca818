// Stand-in for the Umeng update SDK.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK: no server is asked. A check compares the newest version that
 * the stand-in holds with the installed versionCode and answers 2 (only Wi-Fi is set and Wi-Fi is not
 * connected), 0 with an UpdateResponse (a newer version) or 1 (no update). The answer is posted on the
 * main thread like the SDK's network answer, and reads the settings and the listener at that time, so
 * that those set right after update() still count. With auto popup on, a found update shows the
 * dialog itself. The stand-in holds no version until a test's own call sets one.
 */
public class UmengUpdateAgent {
	private static final int STATUS_UPDATE = 0, STATUS_NO_UPDATE = 1, STATUS_NO_WIFI = 2;

	public static boolean updateOnlyWifi = true;
	public static boolean updateAutoPopup = true;
	/** The newest versionCode on offer; 0: none. */
	private static int newestVersionCode;
	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;
	private static UmengDialogButtonListener dialogListener;

	/** What the update service offers from now on (a test's call; 0 offers nothing). */
	public static void setNewestVersionCode(int versionCode) {
		newestVersionCode = versionCode;
	}

	public static void setDefault() {
		updateOnlyWifi = true;
		updateAutoPopup = true;
		updateListener = null;
		downloadListener = null;
		dialogListener = null;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Only 0, 1 and 2 are ever given; the real SDK also reports 3 when its server does
				// not answer in time.
				int status = updateOnlyWifi && (wifi == null || !wifi.isConnected()) ? STATUS_NO_WIFI
						: newestVersionCode > installedVersionCode(context) ? STATUS_UPDATE : STATUS_NO_UPDATE;
				UpdateResponse response = status == STATUS_UPDATE ? new UpdateResponse(newestVersionCode) : null;
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				}
				if (response != null && updateAutoPopup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	private static int installedVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e); // the app asking is installed
		}
	}

	/** Asks the user about an update; the buttons report 5 (now), 6 (not now) and 7 (ignore). */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialogListener != null) {
					dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE ? 5
							: which == DialogInterface.BUTTON_NEGATIVE ? 6 : 7);
				}
			}
		};
		new AlertDialog.Builder(context).setMessage("发现新版本 (" + response.versionCode + ")")
				.setPositiveButton("立即更新", buttons).setNegativeButton("以后再说", buttons)
				.setNeutralButton("忽略该版", buttons).show();
	}
}
