/*
 * Shows jokes awaiting review one at a time, each in an ExamineFragment placed in the container.
 * loadMore fetches the list on a plain thread, passing the server a saved jid and module when one
 * is stored, and stores the result in the static datasource. It then posts 2 to MHandler, which
 * shows the item at the 1-based position count, or 3 when the list is empty. When the session
 * reports a review result (action 24), count is reset to 1 and the list is fetched again.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelrovex.joke.R;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.ExamineInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.fragment.ExamineFragment;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ExamineActivity extends FragmentActivity implements
		View.OnClickListener, Observer {

	private Button btn_back;
	private FragmentManager manager;
	/**
	 * Replaced on every fetch; ShowCurrentView reads its item at index count-1.
	 */
	public static ArrayList<ExamineInfo> datasource;
	/**
	 * 1-based position of the joke on screen; both handler message 1 and init set it to 1.
	 */
	public static int count = 0;
	private Context context;

	/**
	 * Size of the latest fetched list, set before the handler is notified.
	 */
	public static int dataSize;

	private static final int DIALOG = 3;
	private MHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored: each is built from the list, which is fetched again below.
		super.onCreate(null);
		Log.i("ZZZ", "onCreate");
		setContentView(R.layout.activity_examine);
		context = getApplicationContext();

		SessionManager.getSession();
		Session.getinstance().addObserver(this);

		
		mHandler = new MHandler();
		
		initRealData();
		initButton();
		

	}

	private void initButton() {
		btn_back = (Button) findViewById(R.id.btn_examine_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initRealData() {
		loadMore(context);
	}

	
	private String jid = null;
	private String module = null;
	/**
	 * Returns true and copies the saved jid and module into the fields loadMore reads when a saved
	 * jid is non-empty; otherwise leaves them unchanged.
	 */
	private boolean has_JID_MODULE() {
		boolean flag = false;
		String jid_tmp = PreferenceTools.getExamineJid(context);
		if(!jid_tmp.equals("")){
		flag = true;
		String module = PreferenceTools.getExamineModule(context);
		this.jid = jid_tmp;
		this.module = module;}
		return flag;
	}

	/**
	 * Created on the main thread in onCreate, so the fragment swap and toasts that loadMore's
	 * thread triggers run on the UI thread.
	 */
	class MHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				count = 1;
				break;

			case 2:
				init();

				break;

			case 3:
				Utils.toastOnceTextOnly(ExamineActivity.this, "没有更多审核啦");
				break;
			case 9:

				Utils.toast(context, "======");
				break;
			}
		}
	}

	private void loadMore(final Context context) {

		// The network call runs off the main thread; only messages come back.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if(has_JID_MODULE()){
						datasource = Portal.examineList(context, jid,
								module);
					}else{
						datasource = Portal.examineList(context);						
					}

					// If the fetch throws, the exception is printed, no message is posted and the
					// screen stays empty.
					dataSize = datasource.size();

					// Message 3 means no joke is left to review, and message 2 shows the first
					// one.
					if (datasource.size() < 1) {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					} else if (datasource.size() != 0) {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void init() {
		manager = getSupportFragmentManager();
		count = 1; // a fresh list starts at its first joke, also when the screen is opened again


		ShowCurrentView();
	}

	public void ShowCurrentView() {
		Log.i("ZZZ", "ShowCurrentView");
		ExamineFragment fragment;
		FragmentTransaction transaction = manager.beginTransaction();
		// count is 1-based, as in ExamineFragment: index count-1 is the joke shown.
		fragment = new ExamineFragment(context, this, datasource.get(count - 1));

		transaction.setCustomAnimations(R.anim.animation_visibility,
				R.anim.animation_hide);
		// Replacing the fragment keeps exactly one joke in the container.
		transaction.replace(R.id.container, fragment);
		// The handler can run after the activity has saved its state, where a plain commit would
		// throw.
		transaction.commitAllowingStateLoss();//允许可以丢失状态
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session.getinstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		SessionInfo sin = (SessionInfo) data;

		Message msg = new Message();
		// 审核投稿的结果返回
		if (sin.getAction() == 24) {
			// Message 1 resets count on the main thread, and loadMore then fetches the list again.
			msg.what = 1;
			mHandler.sendMessage(msg);
			loadMore(context);
		}

	}

}
