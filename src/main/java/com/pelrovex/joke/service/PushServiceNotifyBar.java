/*
 * IntentService that, on each start, fetches one notification item from the server and posts it in
 * the status bar unless its pid matches the last one shown. The shown pid is kept in preferences,
 * so repeated fetches of the same item stay silent; a tap opens DetailsActivity with the item
 * attached.
 */
package com.pelrovex.joke.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.DetailsActivity;
import com.pelrovex.joke.entity.NotificationBarInfo;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.PreferenceUtils;

public class PushServiceNotifyBar extends IntentService {

	public PushServiceNotifyBar() {
		super(null);
	}

	public PushServiceNotifyBar(String name) {
		super(name);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread; any exception from the fetch or the display,
		// including one from a null info, is dropped and nothing is shown.
		try{
			NotificationBarInfo info = Portal.GetNotificationBarInfo();
		    PushBarInfo(info);
		}catch (Exception e){
		}
	}

	/**
	 * Vibration pattern: wait 500 ms, vibrate 1000 ms, wait 500 ms.
	 */
	private long[] vibreate = { 500, 1000, 500 };
	public void PushBarInfo(NotificationBarInfo info) {
       int pid = PreferenceUtils.getInt(this, "pid");
       if(pid!=info.getPid()){
    	   show(info);
       }
	}

	public void show(NotificationBarInfo info) {
		// Stored before the notification is built, so a failure below still marks this pid as seen
		// and it is not retried.
		PreferenceUtils.setInt(this, "pid", info.getPid());
		NotificationManager barmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = new Notification();
		@SuppressWarnings("deprecation")
		RemoteViews remote = new RemoteViews(getPackageName(),R.layout.notification_view);
		remote.setTextViewText(R.id.tv_content, info.getContent());
		remote.setTextViewText(R.id.tv_time, info.getCt());
		remote.setOnClickPendingIntent(R.id.nnnn, ClickIntent(info));// 点击通知栏事件
		notice.contentView = remote;
		notice.contentIntent = ClickIntent(info); // 点击通知事件
		notice.icon = R.drawable.ic_launcher;
		notice.when = System.currentTimeMillis();
		notice.tickerText = "有新的信息!";
		notice.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		notice.vibrate = vibreate;//手机震动
		// The pid is the notification id: a new pid adds a separate entry, while the same id
		// replaces its entry and, with FLAG_ONLY_ALERT_ONCE, does not alert again.
		barmanager.notify(info.getPid(), notice);
	}

	// 通知栏点击跳转
	public PendingIntent ClickIntent(NotificationBarInfo info) {
		Intent intent = new Intent(this, DetailsActivity.class);
		intent.setAction("com.imengchen.joke.service");
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.putExtra("IsNotify", true);
		intent.putExtra("notificationbarinfo", info);
		// The pid as request code gives each notification its own PendingIntent, so a tap opens
		// its own item even while newer ones are shown.
		return PendingIntent.getActivity(this, info.getPid(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	
}
