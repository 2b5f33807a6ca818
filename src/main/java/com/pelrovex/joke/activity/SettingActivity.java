/*
 * Settings screen that keeps four stored options in sync with the UI. Each time the screen
 * resumes, it reads the browsing and push toggles, the header-load method and the font-size level
 * from PreferenceTools into fields, then repaints the views from those fields. Clicks change a
 * field, repaint the affected views, write the value back and log an analytics event; the load
 * method also goes to the Session, and the push toggle starts or stops the push service. The
 * update row runs an Umeng update check with its own listeners, and the back key needs two presses
 * within two seconds to end the process.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.dialog.DialogUtils;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.ConversationActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout_update, layout_fankui,layout_cache;
	private Button btn_liulan, btn_tuisong;
	private TextView btn_load00, btn_load01, btn_load02, btn_TextSize00,
			btn_TextSize01, btn_TextSize02, text_version;
	private LinearLayout ll, ll0;
	/**
	 * In-memory copies of the two stored toggles; onResume loads them and onClick flips them, so a
	 * click always acts on the value last loaded or set here.
	 */
	private boolean LiuLanIsopen, TuiSongIsOpen;
	private Context context;
	/**
	 * Each holds 0, 1 or 2 and picks which of the three matching TextViews is highlighted and
	 * which background drawable the row gets.
	 */
	private int loadMethod, TextSizeLevel;
	private FeedbackAgent agent;
	/**
	 * Assigned in init and used by the load-method cases of onClick.
	 */
	Session session;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	public void init() {
		context = this;
		SessionManager.getSession();
		session = Session.getinstance();
		btn_liulan = (Button) findViewById(R.id.btn_liulan);
		btn_tuisong = (Button) findViewById(R.id.btn_tuisong);
		ll = (LinearLayout) findViewById(R.id.ll_background);
		ll0 = (LinearLayout) findViewById(R.id.ll_background_textsize);
		btn_load00 = (TextView) findViewById(R.id.btn_loadpic00);
		btn_load01 = (TextView) findViewById(R.id.btn_loadpic01);
		btn_load02 = (TextView) findViewById(R.id.btn_loadpic02);
		btn_TextSize00 = (TextView) findViewById(R.id.btn_TextSize00);
		btn_TextSize01 = (TextView) findViewById(R.id.btn_TextSize01);
		btn_TextSize02 = (TextView) findViewById(R.id.btn_TextSize02);
		text_version = (TextView) findViewById(R.id.text_version);
		// If the package lookup throws NameNotFoundException, the trace is printed and
		// text_version keeps whatever text the layout gave it.
		try {
			text_version.setText(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		layout_update = (RelativeLayout) findViewById(R.id.layout_update);
		layout_fankui = (RelativeLayout) findViewById(R.id.layout_fankui);
		layout_cache = (RelativeLayout) findViewById(R.id.layout_clear_cache);
		layout_fankui.setOnClickListener(this);
		layout_cache.setOnClickListener(this);
		// The update row uses its own listener field instead of a case in onClick.
		layout_update.setOnClickListener(listener);
		btn_TextSize00.setOnClickListener(this);
		btn_TextSize01.setOnClickListener(this);
		btn_TextSize02.setOnClickListener(this);
		btn_load00.setOnClickListener(this);
		btn_load01.setOnClickListener(this);
		btn_load02.setOnClickListener(this);
		btn_liulan.setOnClickListener(this);
		btn_tuisong.setOnClickListener(this);

	}

	/**
	 * Reloading on every resume shows values changed while the screen was away; GetPreferenData
	 * must run before ShowView, because ShowView paints from the fields it fills.
	 */
	public void onResume() {
		super.onResume();
		GetPreferenData();
		ShowView();
	}

	public void GetPreferenData() {
		LiuLanIsopen = PreferenceTools.getLiulanOpenState(context);
		TuiSongIsOpen = PreferenceTools.getTuiSongOpenState(context);
		loadMethod = PreferenceTools.getLoadHeaderMethods(context);
		TextSizeLevel = PreferenceTools.getFontSizeLevel(context);
	}

	/**
	 * Each selector case follows the same steps: set the field, color the chosen TextView white
	 * and the other two biankuang_color, set the row background whose suffix matches the index,
	 * then persist the value.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_loadpic00:
			MobclickAgent.onEvent(getApplicationContext(), "autoloadhead_always");
			loadMethod = 0;
			btn_load00.setTextColor(getResources().getColor(R.color.white));
			btn_load01.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_load02.setTextColor(getResources().getColor(R.color.biankuang_color));
			ll.setBackgroundResource(R.drawable.background00);
			PreferenceTools.SetLoadHeaderMethods(context, loadMethod);
			// Besides storing it, the new method is passed to the Session so the running session
			// gets it without waiting for a restart.
			session.NetWorkMethods(loadMethod);
			break;
		case R.id.btn_loadpic01:
			MobclickAgent.onEvent(getApplicationContext(), "autoloadhead_wifi");
			loadMethod = 1;
			btn_load00.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_load01.setTextColor(getResources().getColor(R.color.white));
			btn_load02.setTextColor(getResources().getColor(R.color.biankuang_color));
			ll.setBackgroundResource(R.drawable.background01);
			PreferenceTools.SetLoadHeaderMethods(context, loadMethod);
			session.NetWorkMethods(loadMethod);
			break;
		case R.id.btn_loadpic02:
			MobclickAgent.onEvent(getApplicationContext(), "autoloadhead_never");
			loadMethod = 2;
			btn_load00.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_load01.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_load02.setTextColor(getResources().getColor(R.color.white));
			ll.setBackgroundResource(R.drawable.background02);
			PreferenceTools.SetLoadHeaderMethods(context, loadMethod);
			session.NetWorkMethods(loadMethod);
			break;
		case R.id.btn_liulan:
			// The new state is the opposite of the field, not of anything read back from storage;
			// both branches reach the single write at the end of the case.
			if (!LiuLanIsopen) {
				MobclickAgent.onEvent(getApplicationContext(), "saveprogress");
				btn_liulan.setBackgroundResource(R.drawable.btn_open);
				LiuLanIsopen = true;
			} else {
				UmengUtils.saveprogress_false(getApplicationContext());
				btn_liulan.setBackgroundResource(R.drawable.btn_colse);
				LiuLanIsopen = false;
			}
			PreferenceTools.SetLinLanOpenState(context, LiuLanIsopen);
			break;
		case R.id.btn_tuisong:
			if (!TuiSongIsOpen) {
				MobclickAgent.onEvent(getApplicationContext(), "bestpush");
				btn_tuisong.setBackgroundResource(R.drawable.btn_open);
				TuiSongIsOpen = true;
				// The push service is started or stopped here at the same moment the flag is
				// stored, so the service and the saved flag change together.
				Session.getinstance().OpenPushService();
			} else {
				UmengUtils.bestpush_false(getApplicationContext());
				btn_tuisong.setBackgroundResource(R.drawable.btn_colse);
				TuiSongIsOpen = false;
				Session.getinstance().ColosePushService();
			}
			PreferenceTools.SetTuiSongOpenState(context, TuiSongIsOpen);
			break;
		case R.id.btn_TextSize00:
			MobclickAgent.onEvent(getApplicationContext(), "fontsize_s");
			TextSizeLevel = 0;
			btn_TextSize02.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize01.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize00.setTextColor(getResources().getColor(R.color.white));
			ll0.setBackgroundResource(R.drawable.background00);
			// This path only stores the level; ChangTextSize on the session is called from
			// ShowView, that is, the next time the screen resumes.
			PreferenceTools.SetFontSizeLevel(context, TextSizeLevel);
			break;
		case R.id.btn_TextSize01:
			MobclickAgent.onEvent(getApplicationContext(), "fontsize_m");
			TextSizeLevel = 1;
			btn_TextSize02.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize01.setTextColor(getResources().getColor(R.color.white));
			btn_TextSize00.setTextColor(getResources().getColor(R.color.biankuang_color));
			ll0.setBackgroundResource(R.drawable.background01);
			PreferenceTools.SetFontSizeLevel(context, TextSizeLevel);
			break;
		case R.id.btn_TextSize02:
			MobclickAgent.onEvent(getApplicationContext(), "fontsize_l");
			TextSizeLevel = 2;
			btn_TextSize00.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize01.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize02.setTextColor(getResources().getColor(R.color.white));
			ll0.setBackgroundResource(R.drawable.background02);
			PreferenceTools.SetFontSizeLevel(context, TextSizeLevel);
			break;
		case R.id.layout_clear_cache:
			MobclickAgent.onEvent(getApplicationContext(), "clearcache");
			// Clearing the cache goes through DialogUtils with CLEAN_CACHE_TAG instead of
			// happening directly in this handler.
			DialogUtils.ShowDialog(context, DialogUtils.CLEAN_CACHE_TAG);
			break;
		case R.id.layout_fankui:
			MobclickAgent.onEvent(getApplicationContext(), "feedback");
			IntentUtils.startActivity(context, ConversationActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Configures UmengUpdateAgent, registers a result listener and a dialog-button listener, then
	 * starts the check; the listeners are set again on every tap.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			MobclickAgent.onEvent(getApplicationContext(), "update");
			Toast.makeText(context, "正在检测更新,请稍候...", Toast.LENGTH_SHORT)
					.show();
			// The check runs on any network, and the automatic popup is off, so the update dialog
			// appears only through case 0 of the result listener.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// 0: update available, 1: up to date, 2: no wifi, 3: timeout, 4: downloading
					switch (updateStatus) {
					// Only this status opens the update dialog; the others show a toast, and any
					// status outside 0 to 4 does nothing.
					case 0:
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						break;
					case 1:
						Toast.makeText(context, "当前版本已经是最新版",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(context, "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(context, "检测更新超时", Toast.LENGTH_SHORT)
								.show();
						break;
					case 4:
						Toast.makeText(context, "正在下载更新...请耐心等待...",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
				@Override
				public void onClick(int status) {
					// 5: update now, 6: not now, 7: ignore
					switch (status) {
					case 5:
						Log.i("ZZZ", "Update");
						UmengUtils.update_now(getApplicationContext());
						break;
					case 6:
						Log.i("ZZZ", "NotNow");
						UmengUtils.update_now_NotNow(getApplicationContext());
						break;
					case 7:
						Log.i("ZZZ", "Ignore");
						UmengUtils.update_now_Ignore(getApplicationContext());
						break;
					}
				}
			});
			// The check starts only now, with the settings and listeners above in place.
			UmengUpdateAgent.update(context);

		}
	};

	/**
	 * Paints every view from the fields alone; a loadMethod or TextSizeLevel outside 0 to 2 leaves
	 * that row's colors and background as they were.
	 */
	public void ShowView() {
		if (LiuLanIsopen) {
			btn_liulan.setBackgroundResource(R.drawable.btn_open);
		} else {
			btn_liulan.setBackgroundResource(R.drawable.btn_colse);
		}
		if (TuiSongIsOpen) {
			btn_tuisong.setBackgroundResource(R.drawable.btn_open);
		} else {
			btn_tuisong.setBackgroundResource(R.drawable.btn_colse);
		}
		if (loadMethod == 0) {
			btn_load00.setTextColor(getResources().getColor(R.color.white));
			btn_load01.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_load02.setTextColor(getResources().getColor(R.color.biankuang_color));
			ll.setBackgroundResource(R.drawable.background00);
		} else if (loadMethod == 1) {
			btn_load00.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_load01.setTextColor(getResources().getColor(R.color.white));
			btn_load02.setTextColor(getResources().getColor(R.color.biankuang_color));
			ll.setBackgroundResource(R.drawable.background01);
		} else if (loadMethod == 2) {
			btn_load00.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_load01.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_load02.setTextColor(getResources().getColor(R.color.white));
			ll.setBackgroundResource(R.drawable.background02);
		}

		if (TextSizeLevel == 0) {
			btn_TextSize02.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize01.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize00.setTextColor(getResources().getColor(R.color.white));
			ll0.setBackgroundResource(R.drawable.background00);
			// All three valid levels make the same call, so the session re-applies the text size
			// whenever the screen resumes with a level from 0 to 2.
			SessionManager.getSession().ChangTextSize();
		} else if (TextSizeLevel == 1) {
			btn_TextSize02.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize01.setTextColor(getResources().getColor(R.color.white));
			btn_TextSize00.setTextColor(getResources().getColor(R.color.biankuang_color));
			ll0.setBackgroundResource(R.drawable.background01);
			SessionManager.getSession().ChangTextSize();
		} else if (TextSizeLevel == 2) {
			btn_TextSize00.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize01.setTextColor(getResources().getColor(R.color.biankuang_color));
			btn_TextSize02.setTextColor(getResources().getColor(R.color.white));
			ll0.setBackgroundResource(R.drawable.background02);
			SessionManager.getSession().ChangTextSize();
		}
	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows it, since the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// Example: a press at time t shows the toast and sets exitTime to t; a second press at
			// t+1500 ms gives 1500, not above 2000, so the activity finishes and System.exit(0)
			// ends the process; at t+2500 ms the toast shows again and the window restarts.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes both presses, so the default back handling never runs for
			// this key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
