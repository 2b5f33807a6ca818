/*
 * Static helpers used across the app: network checks, the local IPv4 address, asset images, int
 * and boolean conversion, JidInfo to JSON, toasts, the favourites notice and the two repeating
 * alarms. The toast helpers share mainHandler and onlyToast, which are touched only inside
 * runOnMain and so only on the main thread. Both alarms are built by alarmIntent, so
 * CloseAlarmManager rebuilds matching PendingIntents and cancels exactly what OpenAlarmManager
 * set.
 */
package com.pelrovex.joke.utils;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.joke.R;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.JidInfo;
import com.pelrovex.joke.receiver.StartSevicesBroadstcat;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	//通知栏推送和新段子检查的定时广播
	private static final String NOTIFICATION_BAR_ACTION = "com.pelrovex.joke.notification.bar.netquest";
	/**
	 * The two actions differ, so they make two separate PendingIntents and the alarms can repeat
	 * on their own intervals.
	 */
	private static final String NEW_JOKES_ACTION = "com.pelrovex.joke.newjokes.netrequest";

	/**
	 * Bound to the main looper when the class loads, so a post from any thread runs on the UI
	 * thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The toast last shown by toastOnceTextOnly; it is read and replaced only on the main thread.
	 */
	private static Toast onlyToast;

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means there is no connection at all.
		return info != null && info.isConnected();
	}

	public static boolean hasWifiWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Asks for Wi-Fi by type, so this is true while Wi-Fi is connected even if another network
		// is the active one.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * 检测当前是否为WiFi，结果记在 Constants.currentNet（1:wifi 0:移动网络 2:无网络）
	 */
	public static void WIFI_OR_MOBILE(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Checked in order: no connection gives 2, Wi-Fi gives 1, and any other connected type
		// gives 0. Only the last two are reported through UmengUtils.
		if (info == null || !info.isConnected()) {
			Constants.currentNet = 2;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			Constants.currentNet = 1;
			UmengUtils.WIFI_ENVIRONMENT(context);
		} else {
			Constants.currentNet = 0;
			UmengUtils.GPRS_ENVIRONMENT(context);
		}
	}

	/**
	 * 取本机 IPv4 地址并保存（分享时作为 cip 上传）
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			// The first non-loopback IPv4 address found wins, in the order the platform lists
			// interfaces and addresses.
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						String ip = addr.getHostAddress();
						// An address is saved only when one is found. When none is found, or an
						// exception occurs, the stored value stays as it was and null is returned.
						PreferenceTools.SetNativeDeviceCip(context, ip);
						return ip;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 读取 assets 中的内置头像（如 headicon_03）
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String name) {
		try {
			// name is a path inside assets. A missing file returns null, and data that
			// decodeStream cannot read also gives null.
			InputStream in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int ChangToInt(boolean value) {
		// 1 stands for true and 0 for false. ChangToBoolean counts only 1 as true, so 2 or -1 read
		// as false.
		return value ? 1 : 0;
	}

	public static boolean ChangToBoolean(int value) {
		return value == 1;
	}

	/**
	 * 新段子提醒请求的 data 参数
	 */
	public static String ChangToJsonText(JidInfo info) throws JSONException {
		// Each of the six jids goes under its fixed key. JSONObject drops a key whose value is
		// null, so an unset jid is left out of the text.
		JSONObject obj = new JSONObject();
		obj.put("RecJidText", info.getRecJidText());
		obj.put("HotJidText", info.getHotJidText());
		obj.put("NewJidText", info.getNewJidText());
		obj.put("RecJidPic", info.getRecJidPic());
		obj.put("HotJidPic", info.getHotJidPic());
		obj.put("NewJidPic", info.getNewJidPic());
		return obj.toString();
	}

	/**
	 * 任何线程都可调用，提示总在主线程显示
	 */
	public static void toast(final Context context, final String msg) {
		// On the main thread the toast shows at once. From any other thread it is posted and
		// appears after this call returns.
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void toast(boolean success, Context context, String msg) {
		toast(context, msg);
	}

	/**
	 * 同一时间只显示一个提示，新的替换旧的
	 */
	public static void toastOnce(boolean success, Context context, String msg) {
		toastOnceTextOnly(context, msg);
	}

	public static void toastOnceTextOnly(final Context context, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (onlyToast != null) {
					// Cancelling hides the previous toast at once, so quick repeats replace each
					// other instead of queueing.
					onlyToast.cancel();
				}
				// Built on the application context, so the static onlyToast does not keep an
				// activity's context.
				onlyToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
				onlyToast.show();
			}
		});
	}

	private static void runOnMain(Runnable r) {
		// Compares loopers to tell whether the caller is already on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	/**
	 * 未登录收藏时的说明，点“知道了”后不再显示
	 */
	public static void ShowDialog(final Context context) {
		// This method always shows the dialog. It records SetIsKnow(true) only when R.id.know is
		// tapped, so closing the dialog any other way, such as with back, leaves the flag unset.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okdialog);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) dialog.findViewById(R.id.dialog_message))
				.setText("未登录时收藏只保存在本机，登录后才能同步到服务器");
		dialog.findViewById(R.id.know).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceTools.SetIsKnow(context, true);
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.biankuang);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}

	/**
	 * 按 WelcomeActivity 保存的间隔（分钟）定时发出两个广播，由 StartSevicesBroadstcat 启动推送服务
	 */
	public static void OpenAlarmManager(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The stored intervals are minute counts kept as text: 30 gives 30 * 60 * 1000 = 1,800,000
		// ms. A null or non-numeric value makes parseLong throw before any alarm is set.
		long barInterval = Long.parseLong(PreferenceTools
				.getNotificationBarTimeInterval(context)) * 60 * 1000;
		long jokeInterval = Long.parseLong(PreferenceTools
				.getNewJokeTimeInterval(context)) * 60 * 1000;
		long now = System.currentTimeMillis();
		// Each alarm first fires one interval from now and then repeats. RTC does not wake the
		// device, so an alarm that falls due during sleep is delivered at the next wake.
		am.setRepeating(AlarmManager.RTC, now + barInterval, barInterval,
				alarmIntent(context, NOTIFICATION_BAR_ACTION));
		am.setRepeating(AlarmManager.RTC, now + jokeInterval, jokeInterval,
				alarmIntent(context, NEW_JOKES_ACTION));
	}

	public static void CloseAlarmManager(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// cancel() matches by an equal PendingIntent, which alarmIntent rebuilds with the same
		// receiver class, action and request code 0.
		am.cancel(alarmIntent(context, NOTIFICATION_BAR_ACTION));
		am.cancel(alarmIntent(context, NEW_JOKES_ACTION));
	}

	private static PendingIntent alarmIntent(Context context, String action) {
		// Explicit to StartSevicesBroadstcat; the action is the only thing that differs between
		// the two alarms.
		Intent intent = new Intent(context, StartSevicesBroadstcat.class);
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
}
