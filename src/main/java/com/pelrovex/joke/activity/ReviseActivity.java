/*
 * A settings screen for the logged-in user that shows the stored name, sex, avatar and the bind
 * state of three social accounts. It lets the user change the avatar through a camera or album
 * pick, a square crop and an upload, and opens separate screens for name and sex. It binds or
 * unbinds each account and logs out. Background threads and Session observer callbacks never touch
 * views directly: they post numbered messages to MyHandler, which updates the UI on the main
 * thread. The activity registers with Session in onCreate and unregisters in onDestroy. The avatar
 * flow is chained through onActivityResult request codes, from CROP to CROP_PICTURE and then
 * upLoad.
 */
package com.pelrovex.joke.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.adapter.ImageAdapter;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.dialog.DialogUtils;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.NickRespondInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.entity.ShareUserInfo;
import com.pelrovex.joke.entity.UpLoadCallbackInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.sns.QZoneAuthUtils;
import com.pelrovex.joke.sns.SNSAuthActivityBase;
import com.pelrovex.joke.utils.AccessTokenKeeper;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PhotoTools;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.QQPreferenceUtils;
import com.pelrovex.joke.utils.QQUtil;
import com.pelrovex.joke.utils.QQWBPreferenceUtils;
import com.pelrovex.joke.utils.UmengUtils;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.UpLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 设置界面
 */
public class ReviseActivity extends SNSAuthActivityBase implements View.OnClickListener,Observer{
	/**
	 * Request codes for startActivityForResult. With cropping on, both picker sources return under
	 * CROP and the crop screen returns under CROP_PICTURE.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3;
	private final static int CHANGEICON = 1;
	/**
	 * Handler message codes posted by onComplete and onError to show the authorisation result as a
	 * toast.
	 */
	private final static  int LOGIN_SUCCESS = 101;
	private final static int LOGIN_FAIL = 102;
	/**
	 * Handler code that closes the upload dialog. The upload result travels in arg1, where 1 means
	 * success and anything else means failure.
	 */
	private final static int DISMISS_DIALOG = 10;
	/**
	 * Divisor applied to both sides of an uncropped photo; a 3000x2000 image becomes 300x200.
	 */
	private final static int SCALE = 10;//照片缩小比例
	/**
	 * Main-thread handler that applies every posted UI change; see MyHandler for what each message
	 * code does.
	 */
	private Handler myHandler;
	private View view;
	private Context context;
	private RelativeLayout layout_head,layout_name,layout_sex,layout_logout;
	private RelativeLayout ly_bindqq,ly_bindsina,ly_bindtencentwb;
	private Button img_back;
	private ImageView img_head;
	private TextView txt_name,txt_sex;
	private TextView txt_bindqq,txt_bindtencentwb,txt_bindsina;
	private TextView txt_bindqq_status,txt_bindsina_status,txt_bindtencentwb_status;
	private String name;
	private String sex;
	private String hicon;
	private  String imgurl;//用户头像地址
	private UpLoadCallbackInfo upLoadCallbackInfo;
	private Handler mHandler;
	private ShareUserInfo shareUserInfo;
	private ImageAdapter imAdapter;
	private String []mPicSource =
		{"headicon_01",
		"headicon_02",
		"headicon_03",
		"headicon_04",
		"headicon_05",
		"headicon_06",
		"headicon_07",
		"headicon_08",
		"headicon_09",
		"headicon_10"};
	/**
	 * Upload progress dialog, created by handler message 5 and dismissed by DISMISS_DIALOG.
	 */
	private Dialog dialog;
	
	
	/**
	 * Platform codes for unbind and ShowDialog. The unbind switch uses the literals 1, 2 and 3
	 * because non-final fields cannot be case labels, so these values must stay in step with those
	 * cases.
	 */
	private static int UNBIND_QQWEIBO = 1;
	private static int UNBIND_SINA = 2;
	private static int UNBIND_QQ =  3;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("ZZZZ", "onCreate");
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.animation_visibility,R.anim.animation_hide);
		context = this;
		view = LayoutInflater.from(context).inflate(R.layout.activity_revise, null);
		SessionManager.getSession();
		// Subscribes to Session notifications, which arrive in update; onDestroy removes the
		// subscription.
		Session.getinstance().addObserver(this);
		setContentView(view);
		// The handler must exist before init runs, because init may call loadHead, whose thread
		// posts to myHandler.
		myHandler = new MyHandler();
		init();
	}
	/**
	 * 初始化
	 */
	private void init()
	{
		context = this;
		img_back = (Button) findViewById(R.id.img_revise_cancel);
		img_head = (ImageView) findViewById(R.id.img_revice_headimg);
		layout_head = (RelativeLayout) findViewById(R.id.ly_revise_headimg);
		layout_name = (RelativeLayout) findViewById(R.id.ly_revice_name);
		layout_sex = (RelativeLayout) findViewById(R.id.ly_revice_sex);
		layout_logout = (RelativeLayout) findViewById(R.id.layout_logout);
		ly_bindqq = (RelativeLayout) findViewById(R.id.ly_bindqq);
		ly_bindsina = (RelativeLayout) findViewById(R.id.ly_bindsina);
		ly_bindtencentwb = (RelativeLayout) findViewById(R.id.ly_bindtencentwb);
		txt_name = (TextView) findViewById(R.id.txt_revice_name);
		txt_sex = (TextView) findViewById(R.id.txt_revice_sex);
		txt_bindqq = (TextView) findViewById(R.id.txt_bindqq);
		txt_bindtencentwb =(TextView) findViewById(R.id.txt_bindtencentwb);
		txt_bindsina = (TextView) findViewById(R.id.txt_bindsina);
		txt_bindqq_status = (TextView) findViewById(R.id.txt_bindqq_status);
		txt_bindsina_status = (TextView) findViewById(R.id.txt_bindsina_status);
		txt_bindtencentwb_status = (TextView) findViewById(R.id.txt_bindtencentwb_status);
		
		name = PreferenceTools.getLoginedUname(context);
		imgurl = PreferenceTools.getLoginedHimg(context);
		// Assumes the stored avatar URL is non-null; an empty string leaves the layout's default
		// image.
		if(!imgurl.equals("")){
			loadHead(imgurl);
		}
		
		txt_name.setText(name);
		sex = PreferenceTools.getloginedSex(context);
		// Sex is stored as a code: "1" shows 男, "2" shows 女, and any other value keeps the layout
		// text.
		if(sex.equals("1"))
		{
			txt_sex.setText("男");
		}
		else if(sex.equals("2"))
		{
			txt_sex.setText("女");
		}
		
		// Each bind row shows 已绑定 in red when its stored flag is set and 点击绑定 otherwise. MyHandler
		// messages 1 to 3 and 7 to 9 later flip the same labels.
		if(hasBindQQ()){
			txt_bindqq_status.setText("已绑定");
			txt_bindqq_status.setTextColor(getResources().getColor(R.color.red));
		}else{
			txt_bindqq_status.setText("点击绑定");
			txt_bindqq_status.setTextColor(getResources().getColor(R.color.more__dark));
		}
		
		
		if(hasBindSina()){
			txt_bindsina_status.setText("已绑定");
			txt_bindsina_status.setTextColor(getResources().getColor(R.color.red));
		}else{
			txt_bindsina_status.setText("点击绑定");
			txt_bindsina_status.setTextColor(getResources().getColor(R.color.more__dark));
		}
		
		
		if(hasBindQQWeiBo()){
			txt_bindtencentwb_status.setText("已绑定");
			txt_bindtencentwb_status.setTextColor(getResources().getColor(R.color.red));
		}else{
			txt_bindtencentwb_status.setText("点击绑定");
			txt_bindtencentwb_status.setTextColor(getResources().getColor(R.color.more__dark));
		}
		
		
		
		// All clickable rows route to this activity's onClick, which dispatches on the view id.
		layout_head.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		img_back.setOnClickListener(this);
		ly_bindqq.setOnClickListener(this);
		ly_bindsina.setOnClickListener(this);
		ly_bindtencentwb.setOnClickListener(this);
		layout_logout.setOnClickListener(this);
	}
	

	
	private  Bitmap getSmallbitmap (String url){
		return QQUtil.getbitmap(url);
	}
	

	
	/**
	 * Downloads the image synchronously on the calling thread and returns null if opening or
	 * decoding the stream throws.
	 */
	public Drawable getDrawableFormUrl(String imageUrl) {  
	    Drawable drawable = null;  
	    try {  
	        drawable = Drawable.createFromStream(new URL(imageUrl).openStream(),  
	                "image.jpg");  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return drawable;  
	} 
	
	
	/**
	 * The worker thread only posts message 6 with the URL. The actual download happens in
	 * MyHandler through getDrawableFormUrl.
	 */
	private void  loadHead(final String url){
		new Thread(){
			public void run() {
				Message msg = new Message();
				msg.what = 6;
				msg.obj = url;
				myHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onPause() {
		Log.d("ZZZZ", "onPause");
		super.onPause();
	}
	@Override
	public void onResume() {
		
		super.onResume();
		// Re-reads sex and name on every resume, so changes stored while NameActivity or
		// SexActivity was in front appear on return.
		sex = PreferenceTools.getloginedSex(context);
		if(sex.equals("1"))
		{
			txt_sex.setText("男");
		}
		else if(sex.equals("2"))
		{
			txt_sex.setText("女");
		}
		
		//名称
		name = PreferenceTools.getLoginedUname(context);
		txt_name.setText(name);
	}
	
	 
	
	
	
	@Override
	protected void onDestroy() {
		Log.d("ZZZZ", "onDestroy");
		// Unregisters before the activity is destroyed so Session stops calling update on this
		// instance.
		Session.getinstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		Log.d("ZZZZ", "onRestart");
		super.onRestart();
	}

	@Override 
	public void finish() {
		Log.d("ZZZZ", "finish");
		super.finish();
	}

	@Override
	protected void onStart() {
		Log.d("ZZZZ", "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d("ZZZZ", "onStop");
		super.onStop();
	}
	
	
	/**
	 * 退出登录
	 */
	private void logOut()
	{
		// A two-button confirm dialog. Both buttons log out and close the screen; only the confirm
		// button also wipes the saved favourites.
		final Dialog lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView)lDialog.findViewById(R.id.dialog_message)).setText("是否也将收藏缓存数据删除?");
		((Button)lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button)lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {               
				// The cancel path logs out but keeps the favourites data.
				Utils.toast(context, "退出成功");
				voidLogout();//登出事件
				lDialog.dismiss();
				finish();
			}
		});
		((Button)lDialog.findViewById(R.id.ok)).setText("确定");
		((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			// The confirm path clears favourites through chearStoreData before the shared logout
			// steps.
			@Override
			public void onClick(View v) {
				//清除本地收藏数据
				chearStoreData();
				
				Utils.toast(context, "退出成功");
				voidLogout();
				lDialog.dismiss(); 
				finish();
			}
		});
		lDialog.show();
	}
	
	/**
	 * 清除收藏数据
	 */
	private void chearStoreData()
	{
		// For each stored favourite, resets its per-item favourite flags in preferences, then
		// notifies Session with null and finally empties the table.
		MyStoreDao dao = new MyStoreDao(context);
		ArrayList<MyStoreInfo> infos = new ArrayList<MyStoreInfo>();
		infos = dao.selectAll();
		Log.i("ZZZ", infos.toString());
		for(MyStoreInfo info:infos)
		{
			PreferenceTools.deleteJokeStoreState(context, info.getCategroy(), info.getJid());
			PreferenceTools.SetJokeStoreState(context, info, false);
		}
		SessionManager.getSession();
		Session.getinstance().StoreSuccessed(null);//删除收藏图标终点
		// Rows are deleted only after the loop, which needs the list read by selectAll.
		dao.DeleteInfoInStore();
	}
	
	/**
	 * 登出事件
	 */
	private void voidLogout()
	{
		// Resets every stored login state: the Sina flag, the QQ and Tencent Weibo flags, and
		// first-login back to true. It also logs out of the Tencent SDK and replaces uid, avatar
		// and name with logged-out defaults.
		AccessTokenKeeper.setBoolean(context, "haslogin", false);
		/*QQ 退出登录*/
		PreferenceTools.SetQQLoginedState(context, false);
		/* 腾讯微薄退出*/
		PreferenceTools.SetTectWeiBoLoginedState(context, false);
		PreferenceTools.SetIsFirstLoginState(context, true);
		QZoneAuthUtils.staticTencent(getApplicationContext()).logout(getApplicationContext());
		// The logged-out defaults are uid "0", an empty avatar (which init treats as "no avatar")
		// and the name 未登录. Session is told of the name and photo change after these are written.
		PreferenceTools.SetLoginedUid(context, "0");
		PreferenceTools.SetLoginedHimg(context, "");
		PreferenceTools.SetLoginedUname(context, "未登录");
		Session.getinstance().change_NAME_PHOTO();
		PreferenceTools.SetCurrentPlatform(context, 0);
	}
	
	
	
	@Override  
	public void onClick(View v) { 
		switch (v.getId()) { 
		case R.id.img_revise_cancel://上传名称信息
			{
				// Pushes the current uid, name, sign and sex from preferences to the server on a
				// worker thread. Session is notified only when the result is "OK", and any
				// exception is only printed.
				new Thread(){
					public void run() {
						super.run();
						try {
							NickRespondInfo niInfo = Portal.getChangNickInfo(context, PreferenceTools.getLoginedUid(context), PreferenceTools.getLoginedUname(context), PreferenceTools.getLoginedSign(context), PreferenceTools.getloginedSex(context));
							if(niInfo.getResult().equals("OK")){
								///更新本地用户信息
								Session.getinstance().CHANGE_MY_NAME();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
				// The screen closes at once without waiting for the upload thread above.
				finish();
				break;
			}
		case R.id.ly_revise_headimg://头像
			{
				 // Without a network connection the avatar tap does nothing; the picker is always
				 // opened with cropping on.
				 if(Utils.hasNetwork(context)){
					 showPicturePicker(context, true);
				 }
				 break;
			}
		case R.id.ly_revice_name://名称
			{
				 Intent intent = new Intent(this,NameActivity.class);
	             startActivity(intent);
				break;
			}
		case R.id.ly_revice_sex://性别
			{
				Intent intentToSex = new Intent(context,SexActivity.class);
				// Passes the current sex code ("1" or "2") to the sex editor.
				intentToSex.putExtra("sex", sex);
				startActivity(intentToSex);
				break;
			}
		case R.id.ly_bindqq:
			{
				// Each bind row toggles: an unbound account starts its bind flow, and a bound one
				// asks for confirmation and then unbinds.
				if(!PreferenceTools.getQQLoginedState(context)){
					MobclickAgent.onEvent(getApplicationContext(), "bindQzone");
					bindQZone();
				}else{
					MobclickAgent.onEvent(getApplicationContext(), "unbindQzone");
					ShowDialog(context, UNBIND_QQ);
				}
				break;
			}
		case R.id.ly_bindsina:
			{
				// Sina's bind state is the "haslogin" flag kept by AccessTokenKeeper, the same
				// flag hasBindSina reads.
				if(!AccessTokenKeeper.getBoolean(context, "haslogin", false)){
					MobclickAgent.onEvent(getApplicationContext(), "bindsina");
					bindSinaWeiBo();
				}else{
					MobclickAgent.onEvent(getApplicationContext(), "unbindsina");
					ShowDialog(context, UNBIND_SINA);
				}
				break;
			}
		case R.id.ly_bindtencentwb:
			{
				if(!PreferenceTools.getTectWeiboLoginedState(context)){
					MobclickAgent.onEvent(getApplicationContext(), "bindtencentWB");
					bindTencentWeiBo();
				}else{
					MobclickAgent.onEvent(getApplicationContext(), "unbindtencentWB");
					ShowDialog(context, UNBIND_QQWEIBO);
				}
				break;
			}
		case R.id.layout_logout://退出登录
		{
			MyStoreDao dao = new MyStoreDao(context);
			// When favourites exist, the choice is delegated to DialogUtils. Otherwise the user is
			// logged out and the screen closes directly.
			if(dao.hasStoreData())
			{
				DialogUtils.ShowDialog(context, DialogUtils.EXIT_LOGIN);
			}else{
				voidLogout();
				Utils.toast(context, "已退出登录");
				finish();
			}
			
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 拍照<br>
	 *照片缩小10倍
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {//成功操作
			switch (requestCode) {
			case TAKE_PICTURE://拍照
				{
					// Reads the fixed image.jpg that the picker names for a camera shot without
					// cropping, shrinks it by SCALE, shows it and saves a copy under a
					// millisecond-timestamp name.
					Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
					Bitmap newBitmap = PhotoTools.zoomBitmap(bitmap, bitmap.getWidth()/SCALE, bitmap.getHeight()/SCALE);
					bitmap.recycle(); 
					img_head.setImageBitmap(newBitmap);
			        PhotoTools.savePhotoToSDCard(newBitmap,Environment.getExternalStorageDirectory().getAbsolutePath(),String.valueOf(System.currentTimeMillis()));
			        
					break;
				}
			case CHOOSE_PICTURE://从相册选择 
				{
					ContentResolver resolver = getContentResolver();
					// Album pick without cropping. The content Uri is decoded, shrunk by SCALE and
					// shown; I/O failures are printed and leave the avatar unchanged.
					Uri originalUri = data.getData();
					try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if(photo != null){
						Bitmap smallBitmap = PhotoTools.zoomBitmap(photo, photo.getWidth()/SCALE, photo.getHeight()/SCALE);
						photo.recycle();
						img_head.setImageBitmap(smallBitmap);
					}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			case CROP:
				{
					// Camera or album result when cropping is on. If the result carries no intent,
					// the camera's output file is rebuilt from the name saved under "tempName".
					Uri uri = null;
                    if (data != null) {
                        uri = data.getData();
                        System.out.println("Data");
                    } else {
                        System.out.println("File");
                        SharedPreferences sharedPreferences = getSharedPreferences("temp",Context.MODE_PRIVATE);
                        String fileName = sharedPreferences.getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                    }
                    // Requests a 200x200 square crop whose result comes back as CROP_PICTURE.
                    cropImage(uri, 200, 200, CROP_PICTURE);
					break;
				}
			case CROP_PICTURE:
				{
					Bitmap photo = null;
                    // Prefers a file Uri returned by the crop screen; if none decodes, falls back
                    // to the bitmap in the "data" extra.
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        photo = BitmapFactory.decodeFile(photoUri.getPath());
                        PhotoTools.saveMyBitmap(photo);
                    }
                    // The fallback reads the bitmap that cropImage asked for with return-data.
                    if (photo == null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            photo = (Bitmap) extra.get("data");
                            PhotoTools.saveMyBitmap(photo);
                            
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                            
                        }
                    }
                    img_head.setImageBitmap(photo);
                    Log.i("PPP", "===============CROP_PICTURE===============");
                    // Every completed crop is shown and then uploaded.
                    upLoad();//上传图片
					break;
				}
			default:
				break;
			}
		}
	}
	

	private void upLoad()
	{
		// Without a network connection only a failure toast is shown and nothing is uploaded.
		if(!Utils.hasNetwork(context)){
			Utils.toast(false, context, "网络异常");
		}else{
			// Message 5 is queued before the thread starts, so the handler creates the dialog
			// before any DISMISS_DIALOG from the thread is processed.
			sendUpLoadMsg();
			new Thread(){
    			@Override
    			public void run() {
    				try {
						upLoadCallbackInfo = Portal.upLoadPhoto1(context);
						if(upLoadCallbackInfo.getRet().equals("OK")){
							///发送保存修改头像及名称
							Message msg = new Message();
							msg.what = DISMISS_DIALOG;
							// arg1 is 1 only on this path; the other paths leave it 0, which the
							// handler reports as 上传失败.
							msg.arg1 = 1;
							myHandler.sendMessage(msg);
							PreferenceTools.SetLoginedHimg(context, upLoadCallbackInfo.getHimg());
							Session.getinstance().UpDateMyPhoto();
						}else{
							Message msg = new Message();
							msg.what = DISMISS_DIALOG;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Exceptions also close the dialog, with arg1 left 0, so the progress
						// dialog never stays up.
						myHandler.sendEmptyMessage(DISMISS_DIALOG);
					} 
    			};
    		}.start();
		}
	}
	
	/**
	 * 显示选择对话框              图库  相机
	 * @param context:应用程序上下文
	 * isCrop:是否剪裁(true,剪裁)
	 */
    public void showPicturePicker(Context context, final boolean isCrop) {
    	
        // Offers camera or album. isCrop decides whether the result goes to CROP or to the
        // uncropped TAKE_PICTURE or CHOOSE_PICTURE paths.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            // Request code chosen per click and passed to startActivityForResult.
            int REQUEST_CODE;
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0://拍照
                	{
                		// 跳到系统的拍照界面进行拍照
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String fileName = "";
                        if (isCrop) {//返回的是照片图片
                            REQUEST_CODE = CROP;
                            SharedPreferences sharedPreferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
                            // Deletes the previous crop-mode camera file before making a new name,
                            // so only the latest shot's file is kept.
                            PhotoTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(),sharedPreferences.getString("tempName", ""));
                            fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("tempName", fileName);
                            // The name is committed before the camera starts because the CROP
                            // branch of onActivityResult rebuilds the file Uri from it.
                            editor.commit();
                        } else {
                            REQUEST_CODE = TAKE_PICTURE;
                            fileName = "image.jpg";
                        }
                        // The camera writes its full-size image to this file in external storage.
                        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, REQUEST_CODE);
                        break;
                	}
                case 1://选取照片
                	{
                		 // 跳到本地图片选择界面
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        // Album picks under crop mode also return as CROP, with the chosen image's
                        // Uri in the result data.
                        if (isCrop) {
                            REQUEST_CODE = CROP;
                        } else {
                            REQUEST_CODE = CHOOSE_PICTURE;
                        }
                        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(openAlbumIntent, REQUEST_CODE);
                        break;
                	}
                default:
                    break;
                }
            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public void cropImage(Uri uri,int outputX, int outputY, int requestCode) {
        // Starts the system crop activity with a 1:1 aspect and the given output size; the result
        // arrives under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }
	
	/**
	 * Created in onCreate on the main thread, so every message runs there and may touch views.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            switch (msg.what) {
			case 1:
			{
				txt_bindtencentwb_status.setText("已绑定");
				txt_bindtencentwb_status.setTextColor(getResources().getColor(R.color.red));
				break;
			}
			case 2:
				{
					txt_bindsina_status.setText("已绑定");
					txt_bindsina_status.setTextColor(getResources().getColor(R.color.red));
					break;
				}
			case 3:
				{
					txt_bindqq_status.setText("已绑定");
					txt_bindqq_status.setTextColor(getResources().getColor(R.color.red));
					break;
				}
			case 4:
				{
					shareUserInfo = (ShareUserInfo) msg.obj;
					txt_name.setText(shareUserInfo.getUserName());
					txt_sex.setText(shareUserInfo.getGender());
					img_head.setImageDrawable(getDrawableFormUrl(shareUserInfo.getHeadImg()));
					break;
				}
			case 5:
				{
				    // Shows the upload progress dialog and keeps it in the dialog field for
				    // DISMISS_DIALOG.
				    dialog = UpLoadingDialog.createLoadingDialog(dialog, context,"上传中");
					dialog.show();
					break;
				}
           case DISMISS_DIALOG://去除  ONDIALOG
        	   {
        		   // Relies on message 5 having set dialog earlier; see upLoad for why that order
        		   // holds.
        		   dialog.dismiss();//取消dialog
        		   UpLoadingDialog.successDialog(context, msg.arg1 == 1 ? "上传成功" : "上传失败");
        		   break;
        	   }
			
			 case LOGIN_SUCCESS:
				{
					Utils.toast(true,context, "授权成功");
					break;
				}
			case LOGIN_FAIL:
				{
					Utils.toast(false,context, "授权失败");
					break;
				}
			case 6:
				{
					// Loads the avatar from the URL posted by loadHead.
					String url = (String) msg.obj;
					img_head.setImageDrawable(getDrawableFormUrl(url));
					break;
				}
			case 7:
				{
					txt_bindtencentwb_status.setText("点击绑定");
					txt_bindtencentwb_status.setTextColor(getResources().getColor(R.color.more__dark));
					break;
				}
			case 8:
				{
					txt_bindsina_status.setText("点击绑定");
					txt_bindsina_status.setTextColor(getResources().getColor(R.color.more__dark));
					break;
				}
			case 9:
				{
					txt_bindqq_status.setText("点击绑定");
					txt_bindqq_status.setTextColor(getResources().getColor(R.color.more__dark));
					break;
				}
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Posts code 5 so the progress dialog is created on the main thread.
	 */
	private void sendUpLoadMsg(){
		Message msg = new Message();
		msg.what = 5;
		myHandler.sendMessage(msg);
	}
	
	
	
	/**
	 * 解除绑定
	 */
	private void unbind(int platFotm)
	{
		// LoginUtils.canUnBind must allow it, otherwise a toast explains that only one account is
		// bound. On each server "OK", the local token or flags for that platform are cleared,
		// Session is told, and the bind count is reduced by one.
		if(!LoginUtils.canUnBind(context))
		{
			Utils.toast(context, "当前用户只绑定了一个账号,暂时不能解除绑定");
		}else{
			try{
			switch (platFotm) {
			case 1://腾讯微博
				{
					// The platform code is sent as text, for example "1" for Tencent Weibo.
					GoodBad goodBadWE = Portal.cancelLogin(context, "" + UNBIND_QQWEIBO);
					if(goodBadWE.getRet().equals("OK")){
						UmengUtils.unbindtxwb_success(getApplicationContext());
						Utils.toast(true, context, "已解绑");
						PreferenceTools.SetTectWeiBoLoginedState(context, false);
						QQWBPreferenceUtils.clear(context);
						Session.getinstance().ACTION_UNBIND_QQWEIBO();
						LoginUtils.minusOne(context);//取消一次绑定
					}else{
						UmengUtils.unbindtxwb_fail(getApplicationContext());
						Utils.toast(false, context, "解除绑定失败");
					}
					break;
				}
			case 2://新浪微博
				{
					GoodBad goodBadSINA = Portal.cancelLogin(context, "" + UNBIND_SINA);
					if(goodBadSINA.getRet().equals("OK")){
						UmengUtils.unbindsina_success(getApplicationContext());
						Utils.toast(true, context, "已解绑");
						AccessTokenKeeper.clear(context);
						AccessTokenKeeper.setBoolean(context, "haslogin", false);
						Session.getinstance().ACTION_UNBIND_SINA();
						LoginUtils.minusOne(context);//取消一次绑定
					}else{
						UmengUtils.unbindsina_fail(getApplicationContext());
						Utils.toast(false, context, "解除绑定失败");
					}
					break;
				}
			case 3://QQ
				{
					GoodBad goodBadQQ = Portal.cancelLogin(context, "" + UNBIND_QQ );
					if(goodBadQQ.getRet().equals("OK")){
						UmengUtils.unbindQzone_success(getApplicationContext());
						Utils.toast(true, context, "已解绑");
						PreferenceTools.SetQQLoginedState(context, false);
						QQPreferenceUtils.clear(context);
						Session.getinstance().ACTION_UNBIND_QQ();
						LoginUtils.minusOne(context);//取消一次绑定
					}else{
						UmengUtils.unbindQzone_fail(getApplicationContext());
						Utils.toast(false, context, "解除绑定失败");
					}
					break;
				}
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * Asks for confirmation; only the positive button calls unbind with the captured platform
	 * code.
	 */
	private void ShowDialog(Context context,final int platform) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setMessage("解除绑定");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    unbind(platform);//解除绑定
				dialog.dismiss();
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		build.show();
	}
	
	/**
	 * 是否已绑定新浪微博
	 */
	private boolean hasBindSina(){
		// Same flag that onClick and voidLogout use for Sina, defaulting to false when unset.
		return AccessTokenKeeper.getBoolean(context, "haslogin", false);
	}
	
	/**
	 * 是否已绑定QQ
	 */
	private boolean hasBindQQ(){
		return PreferenceTools.getQQLoginedState(context);
	}
	
	/**
	 * 是否已绑定腾讯微博
	 */
	private boolean hasBindQQWeiBo(){
		return PreferenceTools.getTectWeiboLoginedState(context);
	}
	
	@Override
	public void onComplete() {
		// After a successful authorisation, queues the success toast and closes the screen.
		super.onComplete();
		Message msg = new Message();
		msg.what = LOGIN_SUCCESS;
		myHandler.sendMessage(msg);
		finish();
	}
	@Override
	public void onError() {
		super.onError();
		Message msg = new Message();
		msg.what = LOGIN_FAIL;
		myHandler.sendMessage(msg);
		finish();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Maps Session actions to handler codes: 13, 14 and 15 become 1, 2 and 3 (bound labels);
		// 16 becomes 4 with a ShareUserInfo; 18, 19 and 20 become 7, 8 and 9 (unbound labels).
		// Other actions are ignored, and no view is touched here whatever thread notifies.
		SessionInfo sin = (SessionInfo) data;
		Message msg = new Message();
		if(sin.getAction() == 13)
		{
			msg.what = 1;
			myHandler.sendMessage(msg);
		}else if(sin.getAction() == 14)
		{
			msg.what = 2;
			myHandler.sendMessage(msg);
		}else if(sin.getAction() == 15)
		{
			msg.what = 3;
			myHandler.sendMessage(msg);
		}else if(sin.getAction() == 16)
		{
			msg.obj = (ShareUserInfo) sin.getData();
			msg.what = 4;
			myHandler.sendMessage(msg);
		}else if(sin.getAction() == 18)
		{
			msg.what = 7;
			myHandler.sendMessage(msg);
		}else if(sin.getAction() == 19)
		{
			msg.what = 8;
			myHandler.sendMessage(msg);
		}else if(sin.getAction() == 20)
		{
			msg.what = 9;
			myHandler.sendMessage(msg);
		}
	}
}
