/*
 * Shows a two-page image pager with dot indicators above three login options, and reacts to how
 * the sign-in ends. A tap on an option records an analytics event and then either starts a binding
 * flow inherited from SNSAuthActivityBase or opens the Authorize activity. When the base class
 * calls onComplete, the activity starts ZanCaiService and posts a success toast through its
 * handler. It then either shows a sync dialog when local stored data exists, or starts
 * JokeStoreService with IsSynchron false and finishes. The activity also observes Session from
 * onCreate until onDestroy, and a session action of 35 runs the same stored-data branch.
 */
package com.pelrovex.joke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.dialog.DialogUtils;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.service.JokeStoreService;
import com.pelrovex.joke.service.ZanCaiService;
import com.pelrovex.joke.sns.SNSAuthActivityBase;
import com.pelrovex.joke.tweibo.Authorize;
import com.pelrovex.joke.utils.BitmapHelp;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * @Comments:登录
 */
public class LoginActivity extends SNSAuthActivityBase implements
		View.OnClickListener, Observer {
	/**
	 * what codes for MyHandler messages; onComplete sends LOGIN_SUCCESS and onError sends
	 * LOGIN_FAIL.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAIL = 2;
	private Button btn_back;
	private RelativeLayout layout_loginsina, layout_loginqq, layout_logintencent;
	private Context context;
	private ViewGroup main;
	/**
	 * Filled with pageViews by GuidePageAdapter, and its page changes drive the dot backgrounds in
	 * imageViews.
	 */
	private ViewPager viewPager; // viewpage
	private ArrayList<View> pageViews; // 引导viewpage
	private ImageView imageView; // 圆点按钮
	/**
	 * One dot per page, indexed the same as pageViews, so a page position selects its dot
	 * directly.
	 */
	private ImageView[] imageViews; // 装圆点按钮的数组
	private ViewGroup group;
	private MyHandler handler;
	private MyStoreDao StoreDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionManager.getSession();
		Session.getinstance().addObserver(this);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		context = this;
		StoreDao = new MyStoreDao(context);
		BitmapHelp.getBitmapUtils(context).clearMemoryCache();
		// Created in onCreate, so it is tied to the looper of the thread running onCreate, and the
		// result toasts are shown from that looper.
		handler = new MyHandler();
		// initPager must run first: it inflates main and calls setContentView, and initLogin looks
		// up the option layouts in main and finds btn_back through the activity's content view.
		initPager();
		initLogin();

	}

	/***
	 * 页面初始化
	 */
	private void initLogin() {
		btn_back = (Button) findViewById(R.id.btn_back);
		layout_loginsina = (RelativeLayout) main
				.findViewById(R.id.layout_loginsina);
		layout_loginqq = (RelativeLayout) main.findViewById(R.id.layout_loginqq);
		layout_logintencent = (RelativeLayout) main
				.findViewById(R.id.layout_logintencent);
		layout_loginsina.setOnClickListener(this);
		layout_loginqq.setOnClickListener(this);
		layout_logintencent.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	/**
	 * 初始化pager
	 */
	private void initPager() {
		// The length of this array fixes the page count and the dot count, here two of each.
		int[] img = { R.drawable.pager01, R.drawable.pager02 };
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		for (int i = 0; i < img.length; i++) {
			LinearLayout layout = new LinearLayout(this);
			// Each image fills its page's LinearLayout; CENTER_INSIDE keeps the whole picture
			// visible inside the padding.
			ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(
					ViewPager.LayoutParams.FILL_PARENT,
					ViewPager.LayoutParams.FILL_PARENT);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(img[i]);
			imageView.setPadding(15, 30, 15, 30);
			layout.addView(imageView, ltp);
			pageViews.add(layout);
		}
		imageViews = new ImageView[pageViews.size()];
		// Inflated with no parent, so it only joins the window when setContentView(main) runs
		// below.
		main = (ViewGroup) inflater.inflate(R.layout.activity_login_author,
				null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 10 px left margin on every dot, the first one included, spaces the dots apart in
			// group.
			margin.setMargins(10, 0, 0, 0);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageViews[i] = imageView;
			// The pager opens on page 0, so only the first dot starts focused; onPageSelected
			// keeps this in step afterwards.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			group.addView(imageViews[i], margin);
		}

		setContentView(main);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Turns LOGIN_SUCCESS and LOGIN_FAIL into toasts; any other what value is ignored.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_SUCCESS:
				Utils.toast(true, context, "授权成功");
				break;
			case LOGIN_FAIL:
				Utils.toast(false, context, "授权失败");
				break;

			default:
				break;
			}

		}

	}

	// 指引页面Adapter
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * instantiateItem returns the page view itself as the key, so an identity check is enough
		 * to match a view to its key.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		/**
		 * The page views are kept in pageViews and never rebuilt, so a later instantiateItem
		 * re-adds the same instance that is removed here.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returning null means the adapter saves no state, which matches the empty restoreState.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Every dot but position's is reset, so only the selected page's dot stays focused. With two
		 * pages, selecting page 1 leaves dot 0 unfocused and dot 1 focused.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);

				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	/**
	 * Dispatches on the view id; each login option logs its analytics event before it starts its
	 * flow, and ids not listed do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_loginsina:
			MobclickAgent.onEvent(getApplicationContext(), "bindsina");
			bindSinaWeiBo();
			break;
		case R.id.layout_loginqq:
			MobclickAgent.onEvent(getApplicationContext(), "bindQzone");
			bindQZone();

			break;
		case R.id.layout_logintencent:
			MobclickAgent.onEvent(getApplicationContext(), "bindtencentWB");
			// The Authorize activity is only launched; nothing in this class reads a result back
			// from it.
			IntentUtils.startActivity(context, Authorize.class);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * With stored data present, the dialog is shown and the activity stays open. Otherwise
	 * JokeStoreService starts with IsSynchron false and the activity finishes straight away. The
	 * success toast is queued before either branch runs.
	 */
	@Override
	public void onComplete() {
		super.onComplete();
		Intent i = new Intent(context, ZanCaiService.class);
		context.startService(i);
		Message msg = new Message();
		msg.what = LOGIN_SUCCESS;
		handler.sendMessage(msg);
		if (StoreDao.hasStoreData()) {
			DialogUtils.ShowDialog(context, DialogUtils.SYNCHRON_TO_SERVER);
		} else {

			Intent intent = new Intent(context, JokeStoreService.class);
			intent.putExtra("IsSynchron", false);
			context.startService(intent);
			((Activity) context).finish();
		}
	}

	/**
	 * 通知用户是否同步
	 */
	private void NotificationSynchronous() {

		final Dialog lDialog = new Dialog(context,
				android.R.style.Animation_Translucent);
		lDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText("确定将本地收藏同步至后台吗?");
		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view) {

						lDialog.dismiss();
						finish();
					}
				});
		((Button) lDialog.findViewById(R.id.ok)).setText("确定");
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view) {
						startService(new Intent(context, JokeStoreService.class));
						lDialog.dismiss();
						finish();

					}
				});
		lDialog.show();

	}

	/**
	 * The failure toast is posted to the handler before finish(), so it still shows after the
	 * activity starts closing.
	 */
	@Override
	public void onError() {
		super.onError();
		Message msg = new Message();
		msg.what = LOGIN_FAIL;
		handler.sendMessage(msg);
		finish();

	}

	/**
	 * Removing the observer stops Session from calling update on this activity once it has been
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session.getinstance().deleteObserver(this);
	}

	/**
	 * Casts data to SessionInfo without a check; only action 35 is handled, and it uses the same
	 * stored-data branch as onComplete.
	 */
	@Override
	public void update(Observable observable, Object data) {
		SessionInfo sin = (SessionInfo) data;
		switch (sin.getAction()) {

		case 35:
			if (StoreDao.hasStoreData()) {
				DialogUtils.ShowDialog(context, DialogUtils.SYNCHRON_TO_SERVER);
			} else {
				Intent intent = new Intent(context, JokeStoreService.class);
				intent.putExtra("IsSynchron", false);
				context.startService(intent);
				((Activity) context).finish();
			}
			break;

		default:
			break;
		}

	}
}
