/*
 * Hosts four tabs, each backed by an activity embedded through ActivityGroup's local activity
 * manager. A tab change logs an analytics event and highlights that tab's icon and label while
 * resetting the other three. Tapping the first or second tab while it is already selected asks
 * Session to send that tab back to its first page. A receiver for "frush.counts" broadcasts stores
 * the new-content flags and counts in preferences and shows count badges, and Session actions 21
 * and 22 hide those badges. The activity publishes itself in Constants.MainActContext and in the
 * static MainActIsRunning flag.
 */
package com.pelrovex.joke.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.NewNotificationInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.UmengUtils;
import com.pelrovex.joke.utils.Utils;

import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("deprecation")
public class MainAct extends ActivityGroup implements Observer {
	ImageView iv01, iv02, iv03, iv04;
	RelativeLayout rl01, rl02, rl03, rl04;
	private Button btn_notify_text, btn_notify_pic;
	TextView tv01, tv02, tv03, tv04;
	TabHost tabHost;
	private Context context;
	View view1, view2, view3, view4;
	/**
	 * Not read or written anywhere in this class.
	 */
	private static Boolean isExit = false;
	private MyReceiver receiver;
	/**
	 * True only while the text tab (tab1click) or the picture tab (tab2click) is current; the
	 * indicator click listeners use them to spot a repeat tap.
	 */
	private boolean tab1click, tab2click;
	/**
	 * Static and public, so other code can check it without a reference; it is set in onStart and
	 * cleared only in onDestroy.
	 */
	public static boolean MainActIsRunning;
	private TabWidget tabWidget;
	private Intent intent_text;
	private Intent intent_pic;
	/**
	 * Loaded from preferences in init; when false, the alarm is opened once and the stored state
	 * is set to true.
	 */
	private boolean IsOpenAlarmManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		setContentView(R.layout.activity_main_act);
		Session.getinstance().addObserver(this);
		// init must run before tabHost.setup, because it finds tabHost and inflates the indicator
		// views view1 to view4 that the tab specs use.
		init();
		tabHost.setup(this.getLocalActivityManager());
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(view1)
				.setContent(new Intent(this, PartTextActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(view2)
				.setContent(new Intent(this, PictureActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(view3)
				.setContent(new Intent(this, MyActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(view4)
				.setContent(new Intent(this, SettingActivity.class)));

		// The change listener is attached after this line and tab 0 is already current, so the
		// first tab's pressed look is applied by hand below.
		tabHost.setCurrentTab(0);
		iv01.setBackgroundResource(R.drawable.text_press);
		tv01.setTextColor(this.getResources().getColor(R.color.bule));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// The ids compared here must match the newTabSpec tags above. Each branch sets the
				// tab's pressed icon and its text to the bule colour, clears the other tabs'
				// layout backgrounds and restores their default icons and text colour.
				if (tabId.equals("tab1")) {
					UmengUtils.tab_duanzi(getApplicationContext());
					tab1click = true;
					tab2click = false;
					iv01.setBackgroundResource(R.drawable.text_press);
					tv01.setTextColor(MainAct.this.getResources().getColor(
							R.color.bule));
					rl02.setBackgroundDrawable(null);
					rl03.setBackgroundDrawable(null);
					rl04.setBackgroundDrawable(null);
					iv02.setBackgroundResource(R.drawable.pic_defult);
					iv03.setBackgroundResource(R.drawable.my_default);
					iv04.setBackgroundResource(R.drawable.setting_default);
					tv02.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));
					tv03.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));
					tv04.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));

				}

				else if (tabId.equals("tab2")) {
					UmengUtils.tab_pic(getApplicationContext());
					tab2click = true;
					tab1click = false;
					iv02.setBackgroundResource(R.drawable.pic_press);
					tv02.setTextColor(MainAct.this.getResources().getColor(
							R.color.bule));
					rl01.setBackgroundDrawable(null);
					rl03.setBackgroundDrawable(null);
					rl04.setBackgroundDrawable(null);
					iv01.setBackgroundResource(R.drawable.text_defalut);
					iv03.setBackgroundResource(R.drawable.my_default);
					iv04.setBackgroundResource(R.drawable.setting_default);
					tv01.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));
					tv03.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));
					tv04.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));

				} else if (tabId.equals("tab3")) {
					UmengUtils.tab_my(getApplicationContext());
					tab2click = false;
					tab1click = false;
					iv03.setBackgroundResource(R.drawable.my_press);
					tv03.setTextColor(MainAct.this.getResources().getColor(
							R.color.bule));
					rl01.setBackgroundDrawable(null);
					rl02.setBackgroundDrawable(null);
					rl04.setBackgroundDrawable(null);
					iv01.setBackgroundResource(R.drawable.text_defalut);
					iv02.setBackgroundResource(R.drawable.pic_defult);
					iv04.setBackgroundResource(R.drawable.setting_default);
					tv01.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));
					tv02.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));
					tv04.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));

				}

				else if (tabId.equals("tab4")) {
					UmengUtils.tab_option(getApplicationContext());
					tab2click = false;
					tab1click = false;
					iv04.setBackgroundResource(R.drawable.setting_press);
					tv04.setTextColor(MainAct.this.getResources().getColor(
							R.color.bule));
					rl01.setBackgroundDrawable(null);
					rl03.setBackgroundDrawable(null);
					rl02.setBackgroundDrawable(null);
					iv01.setBackgroundResource(R.drawable.text_defalut);
					iv03.setBackgroundResource(R.drawable.my_default);
					iv02.setBackgroundResource(R.drawable.pic_defult);
					tv01.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));
					tv03.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));
					tv02.setTextColor(MainAct.this.getResources().getColor(
							R.color.pager_tab_text));

				}

			}
		});

		tabWidget = tabHost.getTabWidget();
		// This listener replaces the indicator's own click handling, so it calls setCurrentTab
		// itself. For example, with tab 0 current, tab1click is true: a tap calls
		// ChangToTextFirstPager, and setCurrentTab(0) then changes nothing.
		tabWidget.getChildAt(0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tab1click) {
					Session.getinstance().ChangToTextFirstPager();
				}
				tabHost.setCurrentTab(0);
			}
		});
		// Works like the first tab's listener, but uses tab2click and ChangToPicFirstPager.
		tabWidget.getChildAt(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tab2click) {
					Session.getinstance().ChangToPicFirstPager();
				}
				tabHost.setCurrentTab(1);
			}
		});
	}

	public void init() {
		context = this;
		Constants.MainActContext = this;
		// Tab 0 starts selected, so a tap on it right after launch already counts as a repeat.
		tab1click = true;
		IsOpenAlarmManager = PreferenceTools.getAlarmManagerState(context);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		view1 = this.getLayoutInflater().inflate(R.layout.view11, null);
		view2 = this.getLayoutInflater().inflate(R.layout.view2, null);
		view3 = this.getLayoutInflater().inflate(R.layout.view3, null);
		view4 = this.getLayoutInflater().inflate(R.layout.view4, null);
		rl01 = (RelativeLayout) view1.findViewById(R.id.Rl_text);
		rl02 = (RelativeLayout) view2.findViewById(R.id.Rl_pic);
		rl03 = (RelativeLayout) view3.findViewById(R.id.Rl_special);
		rl04 = (RelativeLayout) view4.findViewById(R.id.Rl_my);
		iv01 = (ImageView) view1.findViewById(R.id.iv_text);
		iv02 = (ImageView) view2.findViewById(R.id.iv_pic);
		iv03 = (ImageView) view3.findViewById(R.id.iv_special);
		iv04 = (ImageView) view4.findViewById(R.id.iv_my);
		tv01 = (TextView) view1.findViewById(R.id.tv_text);
		tv02 = (TextView) view2.findViewById(R.id.tv_pic);
		tv03 = (TextView) view3.findViewById(R.id.tv_special);
		tv04 = (TextView) view4.findViewById(R.id.tv_my);

		btn_notify_text = (Button) view1.findViewById(R.id.btn_frush_texts);
		btn_notify_pic = (Button) view2.findViewById(R.id.btn_frush_pics);
		// The stored flag makes Utils.OpenAlarmManager run only on a launch where the preference
		// is still false.
		if (!IsOpenAlarmManager) {
			Utils.OpenAlarmManager(context);
			PreferenceTools.SetAlarmManerState(context, true);
		}
		// 广播接收也的注册
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("frush.counts");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onStart() {

		super.onStart();
		MainActIsRunning = true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		Session.getinstance().deleteObserver(this);
		MainActIsRunning = false;

	}

	// 广播接收者
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("frush.counts")) {
				NewNotificationInfo CountsInfo = (NewNotificationInfo) intent
						.getSerializableExtra("countsinfo");
				// A broadcast without the countsinfo extra hides both badges.
				if (CountsInfo != null) {
					// Reading the getters, a first argument of 2 goes with pictures and 1 with
					// texts, and a second argument of 2 goes with hot and 1 with rec.
					PreferenceTools.SetRectOrHotHasNewsState(context, 2, 2,
							CountsInfo.isHasHotPics());
					PreferenceTools.SetRectOrHotHasNewsState(context, 2, 1,
							CountsInfo.isHasRecPics());
					PreferenceTools.SetRectOrHotHasNewsState(context, 1, 2,
							CountsInfo.isHasHotTexts());
					PreferenceTools.SetRectOrHotHasNewsState(context, 1, 1,
							CountsInfo.isHasRecTexts());
					PreferenceTools.SetNews(context, 1,
							CountsInfo.getNewTexts());
					PreferenceTools
							.SetNews(context, 2, CountsInfo.getNewPics());
					// A count of 0 hides the badge; a count such as 5 shows it with the text "5".
					if (CountsInfo.getNewTexts() != 0) {
						btn_notify_text.setVisibility(View.VISIBLE);
						btn_notify_text.setText(String.valueOf(CountsInfo
								.getNewTexts()));
					} else {
						btn_notify_text.setVisibility(View.GONE);
					}
					if (CountsInfo.getNewPics() != 0) {
						btn_notify_pic.setVisibility(View.VISIBLE);
						btn_notify_pic.setText(String.valueOf(CountsInfo
								.getNewPics()));
					} else {
						btn_notify_pic.setVisibility(View.GONE);

					}
				} else {
					btn_notify_pic.setVisibility(View.GONE);
					btn_notify_text.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Casts data to SessionInfo without a check. Action 21 hides the text badge and action 22
	 * hides the picture badge; any other action is ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		SessionInfo sin = (SessionInfo) data;
		if (sin.getAction() == 21) {
			btn_notify_text.setVisibility(View.GONE);
		} else if (sin.getAction() == 22) {
			btn_notify_pic.setVisibility(View.GONE);
		}

	}

}
