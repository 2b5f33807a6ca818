/*
 * Shows the list returned by Portal.GetMyPosts in a pull-to-refresh XListView, and swaps in a
 * no-data or no-network view when there is nothing to show. The first page is loaded on a worker
 * thread on every resume and on pull-to-refresh. Loading more passes the reformatted time of the
 * last loaded item to fetch further posts. The loading threads reach the UI through the handler,
 * which switches views and builds or extends the adapter. The delete button toggles an edit mode
 * announced through the shared session, and update keeps the tags the session reports.
 */
package com.pelrovex.joke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.pelrovex.joke.R;
import com.pelrovex.joke.adapter.JokeStoreAdapter;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.DeleteTag;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.UpLoadingDialog;
import com.pelrovex.joke.view.ViewNoData;
import com.pelrovex.joke.view.ViewNoNet;
import com.pelrovex.joke.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * As an Observer it gets session notifications in update; as an IXListViewListener it routes
 * onRefresh and onLoadMore to the loaders, while onPublish, onCheck and stop_scrolling do nothing.
 */
public class MyRecordsActivity 
extends Activity 
implements View.OnClickListener,
			Observer,
			XListView.IXListViewListener{

	private Context  context;
	
	private Button   btn_back;
	
	private Button   btn_delete;
	
	private Dialog   dialog;
	
	public static final int PROGRESS_DIALOG_ID = 10;
	
	public static final int LOAD_SOURCES_FINISHED = 11;
	
	public  static final int CANCEL_PROGRESS_DIALOG = 1;
	
	private Handler  handler;
	
	private XListView   listview;
	
	/**
	 * LoadFirstMySources replaces this list, and message 20 appends to it. It is written on a
	 * worker thread before the message is sent, so the handler sees the new list when it runs.
	 */
	private ArrayList<MyStoreInfo>    Sources;
	
	private JokeStoreAdapter adapter;
	
	private ViewNoData      NoData;
	
	private ViewNoNet       NoNet;
	
	private Button          btn_publish;
	
	private Button          btn_frush;
	
	private MyReceiver      receiver;
	
	/**
	 * Holds the tags from the latest session update whose action is 12.
	 */
	private ArrayList<DeleteTag> tags;
	
	private String      uid;
	
	private String     lasttime;
	
	private boolean    IsDelete;   //true 时按钮显示“删除”，尚未进入编辑状态
	
	private int clickcounts=0;
	
	private int count=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysend_recordlist);
		SessionManager.getSession();
		// Every later session notification calls update with the data object the session sends.
		Session.getinstance().addObserver(this);
		context = this;
		// init must run before onResume, because LoadFirstMySources uses NoNet and handler, which
		// init sets.
		init();	
	}
	
	@Override
	protected void onResume() {
		// The dialog is created and shown on every resume, before loading starts, so returning
		// from another screen reloads the list. One still shown from an earlier resume is closed
		// first. The handler dismisses it on both the LOAD_SOURCES_FINISHED and
		// CANCEL_PROGRESS_DIALOG results.
		dialog = UpLoadingDialog.createLoadingDialog(dialog, context, "请稍候");
		dialog.show();
		LoadFirstMySources();
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		Log.i("info","onStart()");
		super.onStart();
	}
	
	public void init(){
		
		context = this;
		
		btn_back = (Button)findViewById(R.id.btn_back);
		
		btn_delete = (Button)findViewById(R.id.btn_delete);
		
	
		listview   =     (XListView) findViewById(R.id.lv_post);
		
		listview.setXListViewListener(this);
		// With both pull actions enabled, XListView calls onRefresh and onLoadMore below.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		
		receiver   =     new MyReceiver();
		
		IntentFilter filter =  new IntentFilter();
		
		filter.addAction("com.imengchen.joke.activity.myrecordactivity");
		
		MyRecordsActivity.this.registerReceiver(receiver, filter);//注册广播接收者
		
		IsDelete   =    true;
		
		NoData     =    (ViewNoData) findViewById(R.id.nodata);
		
		NoNet      =    (ViewNoNet) findViewById(R.id.nonet);
		
		// These buttons are looked up inside the placeholder views rather than in the activity
		// layout.
		btn_publish=   (Button) NoData.findViewById(R.id.btn_publish_nodata);
		
		btn_frush=     (Button)NoNet.findViewById(R.id.btn_frush_no_net);
		
		btn_back.setOnClickListener(this);
		
		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(MyRecordsActivity.this, PostingActivity.class));
			}
		});
		
		btn_frush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without network it only toasts and the no-network view stays up; with network,
				// LoadFirstMySources hides that view and reloads.
				if(!Utils.hasNetwork(context)){
					
					Utils.toast(false, context, "当前无网络");
				}
				else{
					
					LoadFirstMySources();
				}
			}
		});
		
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					new MyStoreDao(context);
				
					// The first tap enters edit mode, relabels the button and sends editormessage
					// through the session; the next tap reverses this with finishmessage. The taps
					// alternate between the two.
					if(IsDelete==true){
					
					IsDelete=false;
					
					btn_delete.setText("完成");
					
					SessionManager.getSession().editormessage();
					
					}
					else if(IsDelete==false){
						
						IsDelete=true;
						
						btn_delete.setText("删除");
						
						SessionManager.getSession().finishmessage();
					}
					
			}
		});
		
		// Created in init on the main thread, so messages sent from the loading threads are
		// handled on the UI thread. Codes: CANCEL_PROGRESS_DIALOG with arg1 1 means no posts and 2
		// means no network; LOAD_SOURCES_FINISHED means Sources holds the first page; 20 carries
		// the next page, appended here; 25 means nothing more came back.
		handler=  new Handler(){
			
			 public void handleMessage(Message msg) {
				 
				 if(msg.what==CANCEL_PROGRESS_DIALOG){
					 
					 dialog.dismiss();
					 
					 switch (msg.arg1) {
					 
					case 1:
						
						btn_delete.setVisibility(View.GONE);
						
						listview.setVisibility(View.GONE);
						
						NoData.setVisibility(View.VISIBLE);
						
						NoNet.setVisibility(View.GONE);
						
						break;
						
					case 2:
						
						// Case 2 has no break, but default below only breaks, so the result is the
						// same.
						btn_delete.setVisibility(View.GONE);
						
						listview.setVisibility(View.GONE);
						
						NoData.setVisibility(View.GONE);
						
						NoNet.setVisibility(View.VISIBLE);
					default:
						break;
					}
					 
				 }
				 else if(msg.what==LOAD_SOURCES_FINISHED){
					 
					 	listview.setVisibility(View.VISIBLE);
						
						NoData.setVisibility(View.GONE);
						
						NoNet.setVisibility(View.GONE);
					 
						dialog.dismiss();		
					 					 
						// Sources is a new list after each first-page load, so a fresh adapter is
						// built around it each time.
						adapter= new JokeStoreAdapter(context, Sources,true);
						
						listview.setAdapter(adapter);
						
						// Both the footer and the header are stopped, because this message answers
						// either the initial load or a pull-to-refresh.
						listview.stopLoadMore();
						
						listview.stopRefresh();
						
						listview.hint();
					} else if (msg.what == 20) {
                        // This relies on adapter already set by an earlier LOAD_SOURCES_FINISHED;
                        // notifyDataSetChanged then redraws with the appended rows.
                        Sources.addAll((ArrayList<MyStoreInfo>) msg.obj);
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                    } else if (msg.what == 25) {
                        listview.stopLoadMore();
                    }
			}
		};
		
	}
	
    /**
     * Loads the first page on a worker thread and reports through the handler. A null or empty
     * result leads to the no-data view, and no network or an exception leads to the no-net view.
     */
    public void LoadFirstMySources(){
    	
    	NoNet.setVisibility(View.GONE);
    	
    	Thread thread= new Thread(){
    		
    		@Override
    		public void run() {
    			
    			try {
    				
    				// One message is built per run and sent in exactly one branch.
    				Message msg = new Message();
    				
    				if(Utils.hasNetwork(context)){
    					
        				// Passes null where LoadMoreSources passes the last item's reformatted
        				// time.
        				ArrayList<MyStoreInfo> items= Portal.GetMyPosts(context, null);
        				
        				if(items!=null&&items.size()!=0){
        					
        					Sources=items;
        					
        					msg.what=LOAD_SOURCES_FINISHED;
        					
        					handler.sendMessage(msg);	
        				}
        				else{
        					
        					msg.what=CANCEL_PROGRESS_DIALOG;
        					
        					msg.arg1=1;   //1 代表没有发表内容
        					
        					handler.sendMessage(msg);
        				}
            		}
    				else{
    					
    					msg.what=CANCEL_PROGRESS_DIALOG;
    					
    					msg.arg1=2;     //2 代表网路异常
    					
    					handler.sendMessage(msg);
    				}
    			} catch (Exception e) { 
    				
    				Log.i("info","Exception:"+e.getMessage());

    				e.printStackTrace();
    				
    				handler.obtainMessage(CANCEL_PROGRESS_DIALOG, 2, 0).sendToTarget();
    			}
        	}
        };
        thread.start();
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
	
	/**
	 * This is an AnsycTaskHandler variant of the first-page load. onExecute swallows exceptions
	 * and returns null, so a failure shows the no-data view rather than the no-network view.
	 */
	public void loaddata(){
		
		AnsycTaskHandler Async= new AnsycTaskHandler() {
			
			@Override
			protected Object onExecute() {
				
				ArrayList<MyStoreInfo> items=null;
				
				try {
					
					items=Portal.GetMyPosts(context, null);
					
				} catch (Exception e) { 
					
					e.printStackTrace();
				}

				return items;
			}

			@Override
			protected void onSuccess(Object result) {
				
				ArrayList<MyStoreInfo>items=(ArrayList<MyStoreInfo>) result;
				
				// arg1 stays 0, which matches neither case in the handler, so sending it only
				// dismisses the dialog.
				Message msg=new Message();
				
				msg.what=CANCEL_PROGRESS_DIALOG;
				
				if(items!=null&&items.size()!=0){
					
					listview.setVisibility(View.VISIBLE);
					
					NoData.setVisibility(View.GONE);
					
					NoNet.setVisibility(View.GONE);
				 
					Sources=items;
					
					adapter = new JokeStoreAdapter(context, Sources,true);
					
					listview.setAdapter(adapter);
					
					adapter.notifyDataSetChanged();
					
					handler.sendMessage(msg);
				}
				else{
					
					// This branch sends no message, so the dialog is not dismissed here.
					btn_delete.setVisibility(View.GONE);
					
					listview.setVisibility(View.GONE);
					
					NoData.setVisibility(View.VISIBLE);
					
					NoNet.setVisibility(View.GONE);
				}
				super.onSuccess(result);
			}
		};
		
		Async.start();
	}
	
	@Override
	protected void onDestroy() {
		
		// The receiver registered in init and the session observer added in onCreate are removed here.
		MyRecordsActivity.this.unregisterReceiver(receiver);
		
		Session.getinstance().deleteObserver(this);
		
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Only PROGRESS_DIALOG_ID builds a dialog; any other id returns null.
		Dialog dialog=null;
		
		switch (id) {
		
		     case  PROGRESS_DIALOG_ID :
		    	 
		    	 dialog= new ProgressDialog(context);
		    	 
		    	 ((ProgressDialog) dialog).setIndeterminate(true);
		    	 
		    	 ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    	 
		    	 ((ProgressDialog) dialog).setMessage("请稍后...");
				
				break;

		}
		
		
		return dialog;
	}

	@Override
	public void update(Observable observable, Object data) {
		
		// Every session notification is cast to SessionInfo, so data of another type would throw
		// here.
		SessionInfo sin= (SessionInfo) data;
		
		// 12 为删除选中条目的通知
		if(sin.getAction()==12){
			
			tags = sin.getTags();

		}
	}
	
	class MyReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().
					equals("com.imengchen.joke.activity.myrecordactivity")){
				
				// Only the delete button and the no-data view change; the list's visibility is
				// left as it was.
				btn_delete.setVisibility(View.GONE);
			
				NoData.setVisibility(View.VISIBLE);
							
			}
		}
	}
	
	/**
	 * Turns a time in yyyy/MM/dd HH:mm:ss into yyyyMMddHHmmss by dropping the slashes, the space
	 * and the colons, so 19 characters become 14. If parsing fails, date stays null and the format
	 * call throws; in LoadMoreSources that is caught and sent as 25.
	 */
	public String ChangTimeFormat(String time){
		
		Date date = null;
		
		// New formatters are made on each call because the method runs on both the main thread and
		// worker threads.
		SimpleDateFormat formatter= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMddHHmmss");
		
		try {      
			
		  date=formatter .parse(time);
		  
		} catch (ParseException e) {      
			
		    e.printStackTrace();      
		}   
		
		return formatter1.format(date);
	}
	
	
	
	/**
	 * Fetches posts older than the last entry of infos and sends them in 20, whose handler
	 * appends them to Sources on the main thread. An empty or null result, or an exception, sends
	 * 25; no network sends CANCEL_PROGRESS_DIALOG with arg1 2. infos must be non-empty.
	 */
	public void  LoadMoreSources(final ArrayList<MyStoreInfo> infos,final JokeStoreAdapter adapter){

		Thread thread=   new Thread(){
		
			
			@Override
			public void run() {
			
							try {		

									if(Utils.hasNetwork(context)){
								
										// With ten items, index 9 supplies the time.
										String LastTime = ChangTimeFormat(infos.get(infos.size()-1).getTime());
									
										ArrayList<MyStoreInfo>  items =   Portal.GetMyPosts(context, LastTime);
									
										if(items!=null&&items.size()!=0){
										
											Message msg =      new Message();
										
											msg.what   =       20;
										
											msg.obj    =       items;
										
											handler.sendMessage(msg);
											
									}
									else{
										
										Message msg =      new Message();
										
										msg.what   =       25;
									
										handler.sendMessage(msg);
									}
								
							}
							else{
								
								// The handler shows the no-net view on the main thread.
								handler.obtainMessage(CANCEL_PROGRESS_DIALOG, 2, 0).sendToTarget();
							}
						} catch (Exception e) {

							Log.i("info","Exception:"+e.getMessage());

							e.printStackTrace();
							
							handler.sendEmptyMessage(25);
						}
					}
				};

				thread.start();
			}

			@Override
			public void onRefresh() {
				
				// The refresh reuses the first-page loader; no new dialog is shown, and the
				// handler's dismiss on an already hidden dialog changes nothing.
				LoadFirstMySources();
			}

			@Override
			public void onLoadMore() {
				
				// This needs Sources to hold at least one item. It is null until a first page
				// arrives, and ChangTimeFormat runs here on the main thread outside any catch.
				Log.i("info", "最后时间："+Sources.get(Sources.size()-1).getTime());
				
				Log.i("info", "时间参数："+ChangTimeFormat(Sources.get(Sources.size()-1).getTime()));
				
				LoadMoreSources(Sources, adapter);
			}

	@Override
	public void onPublish() {}

	@Override
	public void onCheck() {}

	@Override
	public void stop_scrolling(AbsListView v) {}
}
