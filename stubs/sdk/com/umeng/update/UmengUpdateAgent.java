// Stand-in for the Umeng update SDK.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK: no server is asked. Every check answers "no update" (status 1)
 * to the listener set at the time of the answer, posted on the main thread like the SDK's network
 * answer, so a listener set right after update() still gets it. The settings are kept as given.
 */
public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;

	public static boolean updateOnlyWifi = true;
	public static boolean updateAutoPopup = true;
	/** How many checks update() ran. */
	public static int updateChecks;
	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;
	private static UmengDialogButtonListener dialogListener;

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

	public static void update(Context context) {
		updateChecks++;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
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
		new AlertDialog.Builder(context).setMessage("发现新版本")
				.setPositiveButton("立即更新", buttons).setNegativeButton("以后再说", buttons)
				.setNeutralButton("忽略该版", buttons).show();
	}
}
