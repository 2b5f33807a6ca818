/*
 * Shows the stored items from MyStoreDao in a list, or a notice view when there are none or
 * loading fails. The load runs once, from init in onCreate, through an AnsycTaskHandler whose
 * result callbacks set the views. An empty local table is filled from the server when the network
 * is available. A broadcast with the store action hides the list and shows the notice view.
 */
package com.pelrovex.joke.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.adapter.JokeStoreAdapter;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.CacheUtils;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

public class MyStoreActivity 
extends BaseActivity 
implements View.OnClickListener {

	private Context        context;
	
	private Button         btnBack;
	
	private Button         btnEditor;
	
	private ListView       lv;
	
	private TextView       tv_notify;
	
	private LinearLayout   ll_nostore_notify;
	
	private JokeStoreAdapter adapter;
	
	private ArrayList<MyStoreInfo> infos;
	
	/**
	 * Created in init before LoadMyStoreSources, which reads it through getMyStoreinfos.
	 */
	private MyStoreDao      StoreDao;
	
	private MyReceiver      receiver;
	
	public static final int PROGRESS_ID=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		init();
	}
	
	public void init(){
		
		context = this;
		
		btnBack = (Button)findViewById(R.id.btn_back);
		
		lv      = (ListView) findViewById(R.id.lv_store);
		
		ll_nostore_notify = (LinearLayout) findViewById(R.id.ll_nostore);
		
		tv_notify = (TextView) findViewById(R.id.notification_message);
		
		btnBack.setOnClickListener(this);
		
		StoreDao=  new MyStoreDao(context);
		
		receiver=new MyReceiver();
		
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("com.imengchen.joke.db.store");
		
		registerReceiver(receiver, filter);
		
		// Started last, after the views and the receiver are set, since onSuccess and onError use
		// tv_notify, ll_nostore_notify and lv.
		LoadMyStoreSources();
	}
	
	public void LoadMyStoreSources(){
		
		AnsycTaskHandler Async = new AnsycTaskHandler() {
			
			@Override
			protected Object onExecute() {

				return getMyStoreinfos();
			}

			@Override
			protected void onSuccess(Object result) {
				
				ArrayList<MyStoreInfo> items=(ArrayList<MyStoreInfo>) result;
				
				// A null or empty result shows the empty-store message in place of the list.
				if(items==null||items.size()==0){
					
					tv_notify.setText("暂无收藏");
					
					ll_nostore_notify.setVisibility(View.VISIBLE);
					
					lv.setVisibility(View.GONE);
				}
				else {
					
					adapter=new JokeStoreAdapter(context, items,false);
					
					lv.setAdapter(adapter);
				}
				super.onSuccess(result);
			}

			@Override
			protected void onError(Exception e) {
				
				tv_notify.setText("当前网络异常！");

				ll_nostore_notify.setVisibility(View.VISIBLE);

				lv.setVisibility(View.GONE);
				
				super.onError(e);
			}
		};
		
		Async.start();
		
	}
	
	/**
	 * A null from selectAll is returned as is, with no server call. An empty list with network
	 * available is replaced by the server list, which is written to the database so the next open
	 * reads it locally. An exception is passed on, so the task's onError sets the error views on
	 * the main thread.
	 */
	public ArrayList<MyStoreInfo> getMyStoreinfos(){
		
		
		ArrayList<MyStoreInfo> infos = null;
		
		infos=StoreDao.selectAll();
		
		if (infos != null) {
			
			try {
				
				if (infos.size() == 0) {
					
					if (Utils.hasNetwork(context)) {
						
						if (infos.size() == 0) {
							
							infos = Portal.GetMyStoreinfos(context);
							
							CacheUtils.AddStoreinfosToDb(context, infos);
						}
					}
				}
				
				return infos;
			} catch (Exception e) {

				throw new RuntimeException(e);
			}
		}
		return infos;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btn_back:
			
			finish();
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog=null;
		
		switch (id) {
		
		// PROGRESS_ID yields a plain Dialog; any other id returns null.
		case PROGRESS_ID:
			
			dialog= new Dialog(context);
			
			break;

		default:
			break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Undoes the registerReceiver call in init.
		unregisterReceiver(receiver);
	}
	
	class MyReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Putting the constant first means a null action fails the test instead of throwing.
			if("com.imengchen.joke.db.store".equals(intent.getAction())){
				
				// Only visibility changes; the adapter and its data are left as they were.
				lv.setVisibility(View.GONE);
				
				ll_nostore_notify.setVisibility(View.VISIBLE);
			}
		}		
	}
}
