/*
 * Lists the logged-in user's discussion posts, fetched with Portal.GetMyDiscuss (second argument
 * 0), in an XListView backed by MyDiscussAdapter. LoadFirstMyDiscuss runs the fetch on a worker
 * thread and is started from onResume, from pull-down refresh and from the no-network retry
 * button. The thread stores the result in Sources and posts a code to the handler built in init.
 * On the main thread, the handler dismisses the progress dialog and switches visibility between
 * the list, NoData and NoNet. The activity observes Session from onCreate until onDestroy.
 */
package com.pelrovex.joke.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.adapter.MyDiscussAdapter;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.MyDiscussInfo;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.UpLoadingDialog;
import com.pelrovex.joke.view.ViewNoDiscussData;
import com.pelrovex.joke.view.ViewNoNet;
import com.pelrovex.joke.view.XListView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 我的帖子列表
 * */
public class MyDiscussActivity extends BaseActivity implements Observer,XListView.IXListViewListener{
	private Button btn_back;
	//帖子列表
	private XListView listview;
	private Context context;
	private ViewNoDiscussData NoData;
	private ViewNoNet NoNet;
	private MyDiscussAdapter madapter;
	private boolean  IsEditor;
	/**
	 * Written by the worker thread just before it posts LOAD_SOURCES_FINISHED; the handler reads
	 * this field rather than msg.obj.
	 */
	private ArrayList<MyDiscussInfo> Sources; 
	private Button btn_frush_no_net;
	private MyDiscussInfo info;
	private Dialog LoginDialog,ProgressDialog;
	/**
	 * Load-outcome codes, kept distinct from CANCEL_PROGRESS_DIALOG (1), which the handler treats
	 * separately.
	 */
	public static final int LOAD_SOURCES_FINISHED = 12;
	public static final int LOAD_NODATA = 13;
	public static final int LOAD_NET_EXCEPTION = 14; 
	public static final int DIALOG_ID = 2;
	public static final int DIALOG_DIMISS = 3;
	public static final int PROGRESS_DIALOG_ID = 10;
	private Handler handler;
	public static final int CANCEL_PROGRESS_DIALOG = 1;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydiscuss);
		SessionManager.getSession();
		// Must stay paired with deleteObserver in onDestroy.
		Session.getinstance().addObserver(this);
		// Builds the handler and finds NoNet, both of which LoadFirstMyDiscuss needs when onResume
		// first calls it.
		init();
		
		
	}

	/**
	 * The list is reloaded on every resume, so coming back from another screen refreshes it. Each
	 * reload closes a progress dialog still shown and creates and shows a new one.
	 */
	@Override
	public void onResume() {

		LoadFirstMyDiscuss();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Session.getinstance().deleteObserver(this);
		super.onDestroy();
	}
	/**
	 * The worker thread has three outcomes. No network or a failed fetch sends LOAD_NET_EXCEPTION.
	 * A null or empty result sends LOAD_NODATA. A non-empty list sends LOAD_SOURCES_FINISHED.
	 */
	public void LoadFirstMyDiscuss(){
		// Hides the no-network view before loading, so a retry does not leave it showing under the
		// progress dialog.
		NoNet.setVisibility(View.GONE);
		ProgressDialog =	UpLoadingDialog.createLoadingDialog(ProgressDialog, context, "请稍候");
		ProgressDialog.show();
		//显示progressDialog，加载数据完成之后，消除dialog
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				if (Utils.hasNetwork(context)) {//判断是否有网络
					try {
						ArrayList<MyDiscussInfo> items = Portal
								.GetMyDiscuss(context,0);
						if (items != null && items.size() != 0) {
							msg.what = LOAD_SOURCES_FINISHED;
							Sources = items;
							msg.obj = items;
							handler.sendMessage(msg);
						} else {
							msg.what =LOAD_NODATA;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = LOAD_NET_EXCEPTION;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = LOAD_NET_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		}.start();
		
		
	}
	public void init()
	{
		context = this;
		btn_back = (Button)findViewById(R.id.btn_back);
		listview = (XListView)findViewById(R.id.lv_mydis);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.hint();
		NoData = (ViewNoDiscussData)findViewById(R.id.nodata);
		NoNet = (ViewNoNet)findViewById(R.id.nonet);
		 // The retry button is looked up inside the NoNet view, not in the activity layout.
		 btn_frush_no_net =(Button)NoNet.findViewById(R.id.btn_frush_no_net) ;
		// Each load outcome dismisses the progress dialog, ends a pull-down and leaves exactly one of
		// the list, NoData or NoNet visible.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message, so a pull-down refresh ends whatever the outcome.
				listview.stopRefresh();
				if (msg.what == CANCEL_PROGRESS_DIALOG) {
					// Dismisses the managed dialog PROGRESS_DIALOG_ID, which loaddata shows; the
					// other outcomes dismiss the ProgressDialog field instead.
					dismissDialog(PROGRESS_DIALOG_ID);
				} else if (msg.what ==  LOAD_SOURCES_FINISHED) {
					listview.setVisibility(View.VISIBLE);
					NoData.setVisibility(View.GONE);
					NoNet.setVisibility(View.GONE);
					ProgressDialog.dismiss();
					// A new adapter is built on every successful load, with false as the third
					// argument, whereas loaddata passes IsEditor.
					madapter = new MyDiscussAdapter(context, Sources,false);
					listview.setAdapter(madapter);

				} else if (msg.what == LOAD_NODATA) {
					ProgressDialog.dismiss();
					listview.setVisibility(View.GONE);
					NoData.setVisibility(View.VISIBLE);
					NoNet.setVisibility(View.GONE);

				} else if (msg.what == LOAD_NET_EXCEPTION) {
					ProgressDialog.dismiss();
					listview.setVisibility(View.GONE);
					NoData.setVisibility(View.GONE);
					NoNet.setVisibility(View.VISIBLE);

				}

			}
		};


		IsEditor = false;
		//finish
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击刷新
		btn_frush_no_net.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the network on the main thread before starting a load; when offline, a
				// toast is shown and NoNet stays visible.
				if (Utils.hasNetwork(context)) {
					LoadFirstMyDiscuss();
				} else {
					Utils.toast(false, context, "当前无网络");
				}
			}
		});

	}



	/**
	 * Fetches through AnsycTaskHandler. onExecute swallows fetch exceptions and returns null,
	 * which onSuccess shows as NoData. Only a non-empty result sends CANCEL_PROGRESS_DIALOG.
	 */
	public void loaddata() {
		new AnsycTaskHandler() {
			@Override
			protected Object onExecute() {
				showDialog(PROGRESS_DIALOG_ID);

				ArrayList<MyDiscussInfo> items = null;
				try {
					items = Portal.GetMyDiscuss(context,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return items;
			}

			@Override
			protected void onSuccess(Object result) {
				@SuppressWarnings("unchecked")
				ArrayList<MyDiscussInfo> items = (ArrayList<MyDiscussInfo>) result;
				Message msg = new Message();
				msg.what = CANCEL_PROGRESS_DIALOG;
				if (items != null && items.size() != 0) {
					listview.setVisibility(View.VISIBLE);
					NoData.setVisibility(View.GONE);
					NoNet.setVisibility(View.GONE);
					Sources = items;
					madapter = new MyDiscussAdapter(context, Sources,IsEditor);
					listview.setAdapter(madapter);
					madapter.notifyDataSetChanged();
					handler.sendMessage(msg);
				} else {
					listview.setVisibility(View.GONE);
					NoData.setVisibility(View.VISIBLE);
					NoNet.setVisibility(View.GONE);
				}

				// Called only after the list and empty views have been updated.
				super.onSuccess(result);
			}

		};
	}

	@Override
	public void update(Observable observable, Object data) {

	}
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("changtext_discuss")){
				
			}
			
		}}

	@Override
	public void onRefresh() {
		// Pull-down runs the same full reload as onResume. The handler's stopRefresh call ends the
		// refresh animation once the result arrives.
		LoadFirstMyDiscuss();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onPublish() {
		
	}

	@Override
	public void onCheck() {
		
	}

	@Override
	public void stop_scrolling(AbsListView v) {
		
	}

}
