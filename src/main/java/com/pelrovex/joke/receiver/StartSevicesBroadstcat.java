/*
 * Reacts to system and app broadcasts by starting the two push services, switching alarms off at
 * shutdown and on at boot. On a connectivity change it also records the network type in
 * Constants.currentNet, then passes the stored header-loading setting to the Session.
 */
package com.pelrovex.joke.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.service.PushServiceJoke;
import com.pelrovex.joke.service.PushServiceNotifyBar;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

public class StartSevicesBroadstcat extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 解锁或网络变化时启动推送服务
		String action = intent.getAction();
		// A connectivity change matches here and also runs the network check below, because that
		// second if stands apart from this chain.
		if(action.equals(Intent.ACTION_USER_PRESENT)||intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)){
			context.startService(new Intent(context,PushServiceJoke.class));
			context.startService(new Intent(context,PushServiceNotifyBar.class));
		}else if(action.equals("com.pelrovex.joke.notification.bar.netquest")){
			context.startService(new Intent(context,PushServiceNotifyBar.class));
		}else if(action.equals("com.pelrovex.joke.newjokes.netrequest")){
			context.startService(new Intent(context,PushServiceJoke.class));
		}else if( action.equals( Intent.ACTION_SHUTDOWN )){
			Utils.CloseAlarmManager(context);
		}else if(action.equals(Intent.ACTION_BOOT_COMPLETED )){
			Utils.OpenAlarmManager(context);
		}
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {

			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 1:wifi 0:移动网络 2:无网络
			if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
				Constants.currentNet = 1;
				SessionManager.getSession();
				Session.getinstance().NetWorkMethods(PreferenceTools.getLoadHeaderMethods(context));
			} else if (mobNetInfo != null && mobNetInfo.isConnected()) {
				Constants.currentNet = 0;
				SessionManager.getSession();
				Session.getinstance().NetWorkMethods(PreferenceTools.getLoadHeaderMethods(context));
			}
			// currentNet is always updated before NetWorkMethods is called.
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {

				Constants.currentNet = 2;
				SessionManager.getSession();
				Session.getinstance().NetWorkMethods(PreferenceTools.getLoadHeaderMethods(context));
			}
		}
	}

}
