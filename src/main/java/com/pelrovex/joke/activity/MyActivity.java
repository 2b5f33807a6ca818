/*
 * Shows the logged-in user's avatar and nickname, read from PreferenceTools, and turns taps on the
 * screen's rows into launches of other activities, sending users who are not logged in to
 * LoginActivity instead. The activity observes the Session singleton from onCreate until
 * onDestroy; update() turns session actions into handler messages, and MyHandler applies them on
 * the main thread. Avatars are downloaded on a throwaway thread in loadHead and handed to
 * MyHandler as message 1. Two back presses within 2000 ms finish the activity and end the process.
 */
package com.pelrovex.joke.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.entity.ShareUserInfo;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PicUtil;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Observable;
import java.util.Observer;

/**
 * 我的界面：显示头像和昵称，并提供各个模块功能的入口
 * */
public class MyActivity extends BaseActivity implements View.OnClickListener,Observer{
	   /**
	    * Set to this in both init and initView, and used for preferences, toasts and intents
	    * throughout.
	    */
	   private Context context;
	   private FeedbackAgent agent;
	   private Button btn_forwarding;
	   private RelativeLayout Rl_MyStore,Rl_MyDuanzi;
	   private RelativeLayout ly_my_discuss;
	   private RelativeLayout ly_examine;
	   private RelativeLayout ly_fabiao;// 我的发表    
	   private ImageView img_head,img_my_edit;
	   private TextView txt_name;
	   /**
	    * Message codes for MyHandler; with the literal codes 1 and 4 and the constants 3 and 5,
	    * every what value the handler switches on is distinct.
	    */
	   private static final int CHANGE_NAME = 7;
	   public static final int CHANGE_PHOTO = 6;
	   private String uid;
	   private boolean Isforward;
	   public static final int SHOW_DIALOG = 5;
	   public static final int DIALOG_ID = 2;
	   private Dialog LoginDialog;
	   public static final int DIALOG_DIMISS = 3;
		private  String hicon;
		private MyHandler handler;
		private String imgurl,name;
		private ShareUserInfo shareUserInfo;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my00);
			SessionManager.getSession();
			// Must stay paired with the deleteObserver call in onDestroy, or the Session singleton
			// keeps delivering updates to a destroyed activity.
			Session.getinstance().addObserver(this);
			Isforward = false;
			 // Created before initData because initData can call loadHead, whose thread posts to
			 // this handler. The no-argument Handler binds to the creating thread's looper, the
			 // main thread here, so handleMessage may touch views.
			 handler = new MyHandler();
			init();
			 // initView must run before initData, which writes into img_head and txt_name.
			 initView();
			initData();
		}

		//初始化
		 public void init(){
			 context = this;
			 Rl_MyStore = (RelativeLayout)findViewById(R.id.rl_my_store);
			 // The rl_my_duanzi row gets its click listener only here; initView does not look it
			 // up.
			 Rl_MyDuanzi = (RelativeLayout)findViewById(R.id.rl_my_duanzi);
			 Rl_MyStore.setOnClickListener(this);
			 Rl_MyDuanzi.setOnClickListener(this);
		 }
		 /** 初始化资讯 */
		private void initData() {
			// 初始化界面呢称头像

			name = PreferenceTools.getLoginedUname(context);
			imgurl = PreferenceTools.getLoginedHimg(context);
			uid =PreferenceTools.getLoginedUid(context);
			// A null or empty stored URL shows the no_login placeholder; any other value is
			// downloaded asynchronously, so the old image stays until the download arrives.
			if (imgurl == null || imgurl.equals("")) {
				img_head.setImageResource(R.drawable.no_login);
			} else if (!imgurl.equals("")) {
				loadHead(imgurl);

			}
			txt_name.setText(name);
		}

		private void initView() {
			// 初始化界面控件
			context = this;
			img_head = (ImageView)findViewById(R.id.img_my_head);
			txt_name = (TextView)findViewById(R.id.my_txt_name);
			img_my_edit = (ImageView)findViewById(R.id.img_my_edit);
			Rl_MyStore = (RelativeLayout)findViewById(R.id.rl_my_store);
			ly_my_discuss = (RelativeLayout)findViewById(R.id.ly_my_discuss);
			ly_examine = (RelativeLayout)findViewById(R.id.ly_examine);
			ly_fabiao = (RelativeLayout)findViewById(R.id.ly_fabiao);
			Rl_MyStore.setOnClickListener(this);
			txt_name.setOnClickListener(this);
			img_head.setOnClickListener(this);
			ly_my_discuss.setOnClickListener(this);
			ly_examine.setOnClickListener(this);
			ly_fabiao.setOnClickListener(this);
			img_my_edit.setOnClickListener(this);

		}

		@Override
		public void finish() {
			super.finish();
		}

		@Override
		protected void onDestroy() {
			Session.getinstance().deleteObserver(this);
			super.onDestroy();
		}
	    

	    //点击按钮事件的处理
		@Override
		public void onClick(View v) {
			// Every case logs an analytics event first. The avatar and name cases also require a
			// network, toasting when offline; the edit icon does not. All rows except rl_my_store
			// need a login and otherwise open LoginActivity.
			switch(v.getId()){
			case R.id.img_my_head:
				//已登录则跳转到修改资料页面，否则跳转到登录页面
				MobclickAgent.onEvent(getApplicationContext(),"my_login");
				if (Utils.hasNetwork(context)) {

					if(LoginUtils.hasLogin(context))
						 IntentUtils.startActivity(context, ReviseActivity.class);
					else
						IntentUtils.startActivity(context, LoginActivity.class);
				}else{
					Utils.toast(false, context, "当前无网络");

				}
				break;
			case R.id.my_txt_name:
				//已登录则跳转到修改资料页面，否则跳转到登录页面
				MobclickAgent.onEvent(getApplicationContext(),"my_login");
				if (Utils.hasNetwork(context)) {
					if(LoginUtils.hasLogin(context))
						 IntentUtils.startActivity(context, ReviseActivity.class);
						
					else
						IntentUtils.startActivity(context, LoginActivity.class);
				}else{
					Utils.toast(false, context, "当前无网络");

				}
				break;
			case  R.id.img_my_edit:
				MobclickAgent.onEvent(getApplicationContext(),"my_login");
				if(LoginUtils.hasLogin(context))
					 IntentUtils.startActivity(context, ReviseActivity.class);
				else
					IntentUtils.startActivity(context, LoginActivity.class);
				break;
			case R.id.ly_fabiao:
				MobclickAgent.onEvent(getApplicationContext(),"my_fabiao");
				//未登录则跳转到登录页面
				if(LoginUtils.hasLogin(context))
					 IntentUtils.startActivity(context, PostingActivity.class);
				else
					 IntentUtils.startActivity(context, LoginActivity.class);
				break;
			case R.id.ly_examine:
				MobclickAgent.onEvent(getApplicationContext(),"examine");
				if(LoginUtils.hasLogin(context))
						IntentUtils.startActivity(context, ExamineActivity.class);
				else
						IntentUtils.startActivity(context, LoginActivity.class);
				break;
			case R.id.rl_my_duanzi:
				MobclickAgent.onEvent(getApplicationContext(),"myrecord");
				if(LoginUtils.hasLogin(context))
					 IntentUtils.startActivity(context, MyRecordsActivity.class);
				else
					 IntentUtils.startActivity(context, LoginActivity.class);

				break;
			case R.id.ly_my_discuss:
				MobclickAgent.onEvent(getApplicationContext(),"mydiscuss");
				if(LoginUtils.hasLogin(context))
					IntentUtils.startActivity(context, MyDiscussActivity.class);
				else
					 IntentUtils.startActivity(context, LoginActivity.class);
				
				break;
			case R.id.rl_my_store:
				MobclickAgent.onEvent(getApplicationContext(),"mystore");
				Intent intent =new Intent(context,MyStoreActivity.class);
				startActivity(intent);
				break;
			}
		}
		
		//双击退出函数
		private static Boolean isExit = false; 
		/**
		 * Time of the last back press that showed the exit toast; starting at 0 makes the first
		 * press always show the toast.
		 */
		private long exitTime = 0;

		//检查更新
		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "正在检测更新,请稍候...", Toast.LENGTH_SHORT).show();
				UmengUpdateAgent.update(context);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0:
							UmengUpdateAgent.showUpdateDialog(context, updateInfo);
							break;
						case 1:
							Toast.makeText(context, "当前版本已经是最新版", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(context, "检测更新超时", Toast.LENGTH_SHORT).show();
							break;
						case 4:
							Toast.makeText(context, "正在下载更新...请耐心等待...", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
			}
		};

		@Override  
		public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 //判断用户是否点击了“返回键”  
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
		 //与上次点击返回键时刻作差  
		 if ((System.currentTimeMillis() - exitTime) > 2000) { 
		 //大于2000ms则认为是误操作，使用Toast进行提示  
		 Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();  
		 //并记录下本次点击“返回键”的时刻，以便下次进行判断  
		 exitTime = System.currentTimeMillis(); 
		 }else{
		 //小于2000ms则认为是用户确实希望退出程序-调用System.exit()方法进行退出  
		 finish();
		 System.exit(0);
		 } 
		 // Consuming the event stops the default back handling from finishing the activity after
		 // only one press.
		 return true;  
		        }
		//如果不是back键正常响应  
		 return super.onKeyDown(keyCode, event);  
		}
		/**
		 * url must be non-null, since url.equals is called on it directly.
		 */
		private void loadHead(final String url) {
			//显示原来的头像,下载完头像之后进行替换
			if (url.equals("")) {
				img_head.setImageResource(R.drawable.no_login);
			} else {
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						// Code 1 carries the downloaded Drawable in obj. MyHandler case 1 applies
						// it, because the view may only be changed on the main thread.
						msg.what = 1;
						// 获取网络头像
						Drawable dr = PicUtil.getDrawableFormUrl(url);
						// 传递头像
						msg.obj = dr;
						handler.sendMessage(msg);
					}
				}.start();
			}
		}
		@Override
		public void update(Observable observable, Object data) {
			// Each matching action sends its own message: 17 refreshes both avatar and name, 26
			// only the avatar, and 27 only the name.
			SessionInfo sin	=(SessionInfo)data;
			// Built on every call, but sent only for action 17.
			Message msg = new Message();
			if(sin.getAction() == 17){
				msg.what	=4	;
				handler.sendMessage(msg);
			}
			if (sin.getAction() == 26) {
				Message msg_change = new Message();
				msg_change.what = CHANGE_PHOTO;
				handler.sendMessage(msg_change);
			}			
			if (sin.getAction() == 27) {
				Message msg_change = new Message();
				msg_change.what = CHANGE_NAME;
				handler.sendMessage(msg_change);
			}	
		}
		/**
		 * Runs on the main thread, and every case reads fresh values from PreferenceTools rather
		 * than from the message, except case 1, which uses the Drawable in obj.
		 */
		class MyHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					Drawable dr = (Drawable)msg.obj;
					img_head.setImageDrawable(dr);

					break;
				case SHOW_DIALOG:
					// Both this case and DIALOG_DIMISS use the activity-managed dialog id
					// DIALOG_ID, so a dismiss only works after the matching show.
					showDialog(DIALOG_ID);//显示登录界面
					break;
				case	4:
					loadHead(PreferenceTools.getLoginedHimg(context));
					txt_name.setText(PreferenceTools.getLoginedUname(context));				
					break;
				case DIALOG_DIMISS:
					dismissDialog(DIALOG_ID);
					break;
				case CHANGE_PHOTO:
					loadHead(PreferenceTools.getLoginedHimg(context));
					break;
				case CHANGE_NAME:
					txt_name.setText(PreferenceTools.getLoginedUname(context));
					break;
				
				}
			}

		} 

}
