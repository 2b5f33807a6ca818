/*
 * Shows a centered OK/Cancel dialog whose message and button actions depend on a tag. The three
 * tags clear the local caches, log out, or hand stored favorites to JokeStoreService. Logout
 * resets the login preferences, the QZone token and the Session, and OK also deletes the local
 * favorites first. For the logout and sync tags the context is cast to Activity and finished, so
 * callers must pass an Activity there.
 */
package com.pelrovex.joke.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.joke.R;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.service.JokeStoreService;
import com.pelrovex.joke.sns.QZoneAuthUtils;
import com.pelrovex.joke.utils.AccessTokenKeeper;
import com.pelrovex.joke.utils.CacheUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

public class DialogUtils {
	/**
	 * Tag values passed to ShowDialog; the same value picks the message and the branch in both
	 * click listeners.
	 */
	public static final int CLEAN_CACHE_TAG=0;
	public static final int EXIT_LOGIN=1;
	public static final int SYNCHRON_TO_SERVER=2;
	/**
	 * An unrecognized tag leaves notice null, so the message view gets null text. Both listeners
	 * then reach only their default branches, which do not dismiss the dialog.
	 */
	public static void ShowDialog(final Context context, final int tag) {
		String notice = null;
		switch (tag) {
		case CLEAN_CACHE_TAG:
			notice = "确定清除本地缓存吗?";
			break;
		case EXIT_LOGIN:
			notice = "是否也将收藏缓存数据删除?";
			break;
		case SYNCHRON_TO_SERVER:
			notice = "确定将本地收藏同步至后台吗?";
            break;	
		default:
			break;
		}
		final Dialog dialog = new Dialog(context);
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must stay.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okcanceldialogview);
		
		((TextView)dialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView)dialog.findViewById(R.id.dialog_message)).setText(notice);
		((Button)dialog.findViewById(R.id.ok)).setText("确定");
		dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (tag) {
				case CLEAN_CACHE_TAG:
					CleanCache(context);
					dialog.dismiss();
					break;
				// OK clears the stored favorites before logging out. chearStoreData needs the
				// local store rows while they still exist.
				case EXIT_LOGIN:
					chearStoreData(context);
					Utils.toast(context, "退出成功");
					ExitLogin(context);
					dialog.dismiss();
					((Activity)context).finish();
					break;
				// IsSynchron true tells the service to sync. The session is told
				// StoreSuccessed(null) after the activity is finished.
				case SYNCHRON_TO_SERVER:
					Intent jokestoreservice = new Intent(context,

							JokeStoreService.class);
					jokestoreservice.putExtra("IsSynchron", true);
					context.startService(jokestoreservice);
					dialog.dismiss();
					((Activity)context).finish();
					SessionManager.getSession().StoreSuccessed(null);
					
				default:
					break;
				}

			}
		});
		((Button)dialog.findViewById(R.id.cancel)).setText("取消");
		dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (tag) {
				case CLEAN_CACHE_TAG:
					dialog.dismiss();
					break;
				// Cancel still logs out, but keeps the local favorites, unlike OK.
				case EXIT_LOGIN:
					Utils.toast(context, "退出成功");
					ExitLogin(context);
					dialog.dismiss();
					((Activity)context).finish();
					break;
				case SYNCHRON_TO_SERVER:
					dialog.dismiss();
					Intent jokestoreservice = new Intent(context,

							JokeStoreService.class);
					// Cancel also starts the service, with IsSynchron false instead of true.
					jokestoreservice.putExtra("IsSynchron", false);
					context.startService(jokestoreservice);
					((Activity)context).finish();
					break;
				default:
					break;
				}

			}
		});
		// Window gravity, background and animation are set before show, so the first display
		// already uses them.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);// 设置出现的位置
		window.setBackgroundDrawableResource(R.drawable.biankuang);
		window.setWindowAnimations(R.style.mystyle);
		// Any exception from show is caught and dropped, so in that case no dialog appears and
		// nothing is reported.
		try{
		dialog.show();
		}catch(Exception e){
			
		}
		
      
	}
 
	/**
	 * Deletes the two WebView database files through Context.deleteDatabase, then the app caches
	 * through CacheUtils. totalsize stays 0, so the first branch runs and posts the toast on a
	 * Handler bound to the calling thread's looper, 1000 ms after the click.
	 */
	private static void CleanCache(final Context context) {
		float totalsize=0;
		context.deleteDatabase("WebView.db");
		context.deleteDatabase("WebViewCache.db");
		CacheUtils.CleanAllCache(context);
		System.out.println("得到的文件大小"+totalsize);
		if (totalsize == 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "清除完毕", Toast.LENGTH_SHORT).show();

				}
			}, 1000);

		}else {
			Toast.makeText(context, "清除完毕", Toast.LENGTH_SHORT).show();
		}
		
	}

	private static void ExitLoginAndFinish(Context context){
		Utils.toast(context, "退出成功");
		ExitLogin(context);
		((Activity) context).finish();
	}
	private static void SynchronStoresToServer(Context context) {
		Intent jokestoreservice = new Intent(context,

				JokeStoreService.class);
		context.startService(jokestoreservice);
		((Activity) context).finish();
	}

	/**
	 * Every step writes a logged-out value: the sina, QQ and Tencent Weibo flags go false, and
	 * first-login goes true. The QZone token is dropped using the application context. uid becomes
	 * "0", the avatar "", the name the not-logged-in text, and the platform 0.
	 * Session.change_NAME_PHOTO runs after the uid, avatar and name preferences are reset.
	 */
	private static void ExitLogin(Context context) {

		// 1.退出sina登陆
		AccessTokenKeeper.setBoolean(context, "haslogin", false);
		// 2.退出qq登录
		PreferenceTools.SetQQLoginedState(context, false);
		// 3.退出腾讯微博登录
		PreferenceTools.SetTectWeiBoLoginedState(context, false);
		// 4.重置为首次登录状态
		PreferenceTools.SetIsFirstLoginState(context, true);
		// 5.QQ清除Token失效
		QZoneAuthUtils.staticTencent(context
				.getApplicationContext()).logout(context.getApplicationContext());
		// 6.清除uid、头像、名称
		PreferenceTools.SetLoginedUid(context, "0");
		PreferenceTools.SetLoginedHimg(context, "");
		PreferenceTools.SetLoginedUname(context, "未登录");
		// 7.改变当前状态,并且Null the UserName of the User who has logined & his uid
		Session.getinstance().change_NAME_PHOTO();
		PreferenceTools.SetCurrentPlatform(context, 0);
		
	}

	/*
	 * 清除收藏数据库
	 */
	private static void chearStoreData(Context context) {
		// Reads every row first, because each item's category and jid are needed to clear its
		// preference state before the rows are deleted.
		MyStoreDao dao = new MyStoreDao(context);
		ArrayList<MyStoreInfo> list = new ArrayList<MyStoreInfo>();
		list = dao.selectAll();
		Log.i("ZZZ", list.toString());
		for (MyStoreInfo item : list) {
			// 首先更改本地存储：已收藏为false
			PreferenceTools.deleteJokeStoreState(context, item.getCategroy(),
					item.getJid());
			// 更改SSP
			PreferenceTools.SetJokeStoreState(context, item, false);

		}
		SessionManager.getSession();
		// Notifies the session with null once, after every item's preference state is cleared and
		// before the table is emptied.
		Session.getinstance().StoreSuccessed(null);
		// Runs last; deleting earlier would leave the loop above nothing to clear.
		dao.DeleteInfoInStore();
	}
}
