/*
 * Splash screen that records the screen size, starts a loading animation and then moves to MainAct
 * by one of three routes. Without a network it waits 4 seconds. With a network, a loader thread
 * fetches the remote properties, stores two intervals and posts after a minimum pause, while a
 * watchdog thread posts after 5 seconds unless the loader has set flag first. Every post goes
 * through MyHandler, which opens MainAct on the UI thread.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.entity.Properties;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.AniUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;
import com.umeng.update.UmengUpdateAgent;

/**
 * 这是软件的欢迎画面
 */
public class WelcomeActivity extends BaseActivity{
	public static final int NOTIFICATION_CHANGE_ACTIVITY=0;//进入主界面
	public static final int NET_IS_BAD=2;//网络不好
	/**
	 * Shares the value 0 with NOTIFICATION_CHANGE_ACTIVITY, so a REGISTER_FINISHED message is
	 * handled by that case in MyHandler.
	 */
	public static final int REGISTER_FINISHED=0;//注册完毕
	public boolean IsCreateDatabase;
	public int uid;
	public String database="database";
	/**
	 * Written by the loader thread and read by the watchdog thread, so it is volatile to make the
	 * write visible to the watchdog.
	 */
	private volatile boolean flag=false;
	
	private AnimationDrawable aniLoading;
	private ImageView iv_welcome,imgLoading;
	private MyHandler handler;
	private boolean IsenterDb;
	private Context context;
	private Thread td;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=WelcomeActivity.this;
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//去掉应用程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Window features such as the hidden title must be requested before the content view is
		// set, which is why this comes after requestWindowFeature.
		setContentView(R.layout.activity_welcome);
		
		//获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
		int screenHeigh = dm.heightPixels;// 获取屏幕分辨率高度

		PreferenceTools.SetScreenWidth(context, screenWidth);
		PreferenceTools.SetScreenHeight(context, screenHeigh);
		
		//获得IP
		if (PreferenceTools.getNativeDeviceCip(context).equals("")) {
			// Looks up the address only when none is stored yet.
			Utils.getLocalIpAddress(context);
		}
		
		iv_welcome = (ImageView) findViewById(R.id.imageview_welcome);
		imgLoading = (ImageView) findViewById(R.id.img_remotable_progressing);
		aniLoading = (AnimationDrawable) imgLoading.getDrawable();
		AniUtils.startAnimation(aniLoading);

		// Created on the main thread before GotoMainAct starts the workers, so every message they
		// send is handled on the UI thread.
		handler=new MyHandler();

		GotoMainAct();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 把友盟更新的设置恢复为默认值
	 */
	@Override
	protected void onStop() {
		super.onStop();
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
	}
  
	public void GotoMainAct(){
		if (Utils.hasNetwork(WelcomeActivity.this)) {
			td = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// If the loader finished first, flag is true and nothing is sent; if loading
					// takes longer than 5 seconds, both threads can post.
					if(!flag){
						Message msg=new Message();
						msg.what=NET_IS_BAD;
						handler.sendMessage(msg);
					}
					
				}
			};
			td.start();
			new Thread() {
				@Override
				public void run() {
					long t1 = System.currentTimeMillis();
		    		Properties properties = null;
					try {
						properties = Portal.getProperties(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
	    			// A failed or null fetch posts nothing, which leaves the watchdog's NET_IS_BAD
	    			// message as the only way forward.
	    			if(properties!=null){
	    				flag=true;
	    				PreferenceTools.SetNotificationBarTimeInterval(context, properties.getNotificationBarTime());//设置提示通知自动消失的时间
	    				PreferenceTools.SetNewJokeTimeInterval(context,properties.getNotificationCountsTime());
		    		 	//加载不足2秒时再停留2秒
		    		 	long t2 = System.currentTimeMillis();
		    		 	// The pause is a full 2000 ms, not the remainder: a fetch of 500 ms gives
		    		 	// about 2500 ms before the message is sent.
		    		 	if (t2 - t1 < 2000) {
		    		 		try {
		    		 			Thread.sleep(2000);
		    		 		} catch (InterruptedException e) {
		    		 			e.printStackTrace();
		    		 		}
		    		 	}
			    		Message msg = new Message();
			    		msg.what = REGISTER_FINISHED;
			    		
			    		handler.sendMessage(msg);
	    			}
		    	}
		    }.start();
		} else {
			// 没有网络,等待4秒钟再进入程序
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(4000);
						Message msg = new Message();
						msg.what = REGISTER_FINISHED;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						
					}
				}
			}.start();
		}
	}
  

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The watchdog and a late load may both ask to move on: only the first opens MainAct.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case NOTIFICATION_CHANGE_ACTIVITY:
				//界面跳转
				startActivity(new Intent(WelcomeActivity.this,MainAct.class));
				WelcomeActivity.this.finish();
				break;
			case NET_IS_BAD:
				// Reached only from the watchdog, after the 5-second wait ends without loaded
				// properties.
				Utils.toast(context, "当前网络不好");
				startActivity(new Intent(WelcomeActivity.this,MainAct.class));
				WelcomeActivity.this.finish();
				break;
			case 8:
				Utils.toast(false, context, "当前网络异常");
				break;
			}
		}
	}


}
