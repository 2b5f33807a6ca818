/*
 * Shows one item awaiting review, as text with either a static image or a GIF in a WebView, and
 * lets the user pass it, reject it, report it or skip it with layout_jump. Each verdict is sent on
 * a worker thread by statues. When it succeeds, MHandler increments ExamineActivity.count, calls
 * upDate to reload the list once the end is passed, and replaces this fragment with a new one for
 * the next item. State is shared through ExamineActivity's static datasource, count and dataSize,
 * and through the id and module saved in preferences.
 */
package com.pelrovex.joke.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.ExamineActivity;
import com.pelrovex.joke.entity.ExamineInfo;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.BitmapHelp;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

/**
 * The fragment lint check is suppressed because instances are built with the three-argument
 * constructor rather than an empty one.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class ExamineFragment extends Fragment{
	private static final int LOADPIC = 2;
	private static final int DIALOG = 4;
	private Bitmap bm;
	private MHandler mhander;
	private Drawable drawable;
	private ImageView imgstatic;
	private FrameLayout fm;
	private Animation animation;
	private TextView tv_ani_examine_zan;
	private TextView tv_ani_examine_cai;
	private int ScreenWidth;
	private ProgressBar pb;
	private WebView wv;
	private ArrayList<ExamineInfo> mdatasource;
	
	private Context context;
	// Codes sent as rtype by statues: PASS and NO_PASS come from layout_zan and layout_cai, JUMP
	// from layout_jump, and ADVERTISEMENT, SEX and POLITICS from the report popup.
	private String PASS = "1";
	private String NO_PASS = "2";
	private String ADVERTISEMENT = "3";
	private String SEX = "4";
	private String POLITICS = "5";
	private String JUMP = "6";
	// Written by the worker thread in statues and read by MHandler; NEXT_FRAGMENT advances only
	// when it is non-null.
	private GoodBad gb = null;
	private FragmentManager manager;
	private FragmentTransaction beginTransaction;
	private Fragment fragment = null;
	private String uid;
	private String jid = null;
	private String module = null;
	private int FontSizeLevel;
	// Posted by statues after a verdict is sent. Its value 3 differs from LOADPIC (2) and DIALOG
	// (4), so the handler's switch can tell the three apart.
	protected static final int NEXT_FRAGMENT = 3;
	private RelativeLayout layout_zan;
	private RelativeLayout layout_jump;
	private RelativeLayout layout_cai;
	private RelativeLayout layout_jvbao;
	private static PopupWindow popupWindow;
	private TextView tv_content;
	
	private ExamineInfo examineInfo;
	private Context localContext;

	// context is narrowed to the application context for preferences, network checks and portal
	// calls. localContext is kept as given, used for the toast shown when no items are left, and
	// passed on to each following fragment.
	public ExamineFragment(Context context,Context localContext,ExamineInfo examineInfo){
		this.context = context.getApplicationContext();
		this.examineInfo = examineInfo;
		this.localContext = localContext;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mhander = new MHandler();
		// Both values are read once per fragment: the width sizes the static image and the level
		// picks the text size.
		ScreenWidth = PreferenceTools.getScreenWidth(context);
		FontSizeLevel = PreferenceTools.getFontSizeLevel(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_examine, null);
		// One animation instance is shared by the two vote labels.
		animation = AnimationUtils.loadAnimation(context, R.anim.zan_cai);
		uid = PreferenceTools.getLoginedUid(context);
		
		layout_zan = (RelativeLayout) view.findViewById(R.id.btn01);
		layout_cai = (RelativeLayout) view.findViewById(R.id.btn02);
		layout_jvbao = (RelativeLayout) view.findViewById(R.id.btn03);
		layout_jump = (RelativeLayout) view.findViewById(R.id.btn04);
		tv_ani_examine_zan = (TextView) view.findViewById(R.id.tv_ani_examine_zan);
		tv_ani_examine_cai = (TextView) view.findViewById(R.id.tv_ani_examine_cai);
		
		
		
		
		layout_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a network a toast is shown and the handler returns before anything is
				// disabled or sent.
				if(!Utils.hasNetwork(context)){
					Utils.toast(false, context, "当前无网络");
					return;
				}
				// All four buttons are disabled so only one verdict is sent per item. They are
				// re-enabled when the verdict cannot be sent or newFragment finds no
				// FragmentManager; otherwise this fragment is replaced.
				layout_cai.setClickable(false);
				layout_jvbao.setClickable(false);
				layout_zan.setClickable(false);
				layout_jump.setClickable(false);
				tv_ani_examine_zan.setVisibility(View.VISIBLE);
				tv_ani_examine_zan.startAnimation(animation);
				// The verdict is sent 1000 ms later so the label's animation plays first; the
				// label is hidden just before statues starts the send.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						tv_ani_examine_zan.setVisibility(View.GONE);
						statues(PASS);
						
					}
				}, 1000);
				
			}
		});
		
		layout_cai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.hasNetwork(context)){
					Utils.toast(false, context, "当前无网络");
					return;
				}
				layout_cai.setClickable(false);
				layout_jvbao.setClickable(false);
				layout_zan.setClickable(false);
				layout_jump.setClickable(false);
				tv_ani_examine_cai.setVisibility(View.VISIBLE);
				tv_ani_examine_cai.startAnimation(animation);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						tv_ani_examine_cai.setVisibility(View.GONE);
						statues(NO_PASS);
						
					}
				}, 1000);
				
			}
		});
		
		layout_jvbao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.hasNetwork(context)){
					Utils.toast(false, context, "当前无网络");
					return;
				}
				// Reporting sends nothing here; the popup's buttons choose the code, and the four
				// buttons stay clickable meanwhile.
				report(view,context);
				
			}
		});
		
		layout_jump.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Utils.hasNetwork(context)){
					Utils.toast(false, context, "当前无网络");
					return;
				}
				layout_cai.setClickable(false);
				layout_jvbao.setClickable(false);
				layout_zan.setClickable(false);
				layout_jump.setClickable(false);
				// A short 100 ms delay with no animation; hiding tv_ani_examine_cai has no effect
				// when it is already gone.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						tv_ani_examine_cai.setVisibility(View.GONE);
						statues(JUMP);
						
					}
				}, 100);
				
			}
		});
		tv_content = (TextView) view.findViewById(R.id.tv_content_examine);
		imgstatic = (ImageView) view.findViewById(R.id.img_static);
		fm= (FrameLayout) view.findViewById(R.id.examine_gif);
		pb = (ProgressBar) view.findViewById(R.id.progressBar_exam);
		wv = (WebView) view.findViewById(R.id.wv_exam);
		
		//添加内容
		try {
			// Levels 0, 1 and 2 map to 16, 18 and 20 sp; any other level keeps the layout's size.
			// Any exception here, such as from null content, is swallowed so the image or GIF
			// below still loads.
			switch (FontSizeLevel) {
			case 0:
				tv_content.setTextSize(16);
				break;
			case 1:
				tv_content.setTextSize(18);
				break;
			case 2:
				tv_content.setTextSize(20);
				break;

			default:
				break;
			}
			tv_content.setText(examineInfo.getContent());
		} catch (Exception e) {
		}
		//添加图片或者动图
		
		if(!examineInfo.isIsgif()&&!examineInfo.getImgurl().equals("")){
			BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.display(imgstatic, examineInfo.getImgurl());
			// Width is the screen width less 10 px, and height keeps the image's aspect ratio. For
			// example, ScreenWidth 720 gives 710, and imgh "400" with imgw "200" gives 710 × 2.0 =
			// 1420. Both strings must parse as floats, or a NumberFormatException leaves
			// onCreateView.
			float width_imageview = (float) (ScreenWidth-10);
			float height_imageview = width_imageview*(Float.parseFloat(examineInfo.getImgh())/Float.parseFloat(examineInfo.getImgw()));
			LayoutParams layout_image = (LayoutParams) imgstatic.getLayoutParams();
			layout_image.width = (int) width_imageview;
			layout_image.height = (int) height_imageview;
			imgstatic.setLayoutParams(layout_image);
			bitmapUtils.display(imgstatic, examineInfo.getImgurl());
		}else if(examineInfo.isIsgif()){
			fm.setVisibility(View.VISIBLE);
			imgstatic.setVisibility(View.GONE);
			String gifurl = examineInfo.getGifurl();
			// The GIF is wrapped in minimal HTML so the WebView scales it to its full width.
			String html = "<html><img width=\"100%\" src=\""+gifurl+"\"/></html>";
			if(Utils.hasNetwork(context)){
				wv.loadData(html, "text/html", "UTF-8");  
				wv.setWebChromeClient(new WebChromeClient(){  
					@Override  
					public void onProgressChanged(WebView view, int newProgress) {  
						super.onProgressChanged(view, newProgress);  
						// At 100 the bar is hidden; below that it is shown again if hidden and
						// updated.
						if(newProgress == 100){  
							pb.setVisibility(View.GONE);  
						}else{  
							if(pb.getVisibility() == View.GONE){  
								pb.setVisibility(View.VISIBLE);  
							}  
							pb.setProgress(newProgress);  
						}  
						super.onProgressChanged(view, newProgress);  
					}  
				});  
			}else{
				// Offline, the WebView shows a loading drawable in place of the GIF, and the bar
				// is hidden since nothing will load.
				wv.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
				pb.setVisibility(View.GONE);
			}
		}
		
		
		
		
		return view;
	}
	private void newFragment(int count){
		manager = getFragmentManager();
		
		if(manager == null){
			layout_cai.setClickable(true);
			layout_jvbao.setClickable(true);
			layout_zan.setClickable(true);
			layout_jump.setClickable(true);
		}else{
			beginTransaction = manager.beginTransaction();
			// count is 1-based, so index count-1 is the item to show. The list needs at least one
			// entry before anything is committed.
			if(ExamineActivity.datasource.size()>=1){
				fragment = new ExamineFragment(context,localContext,ExamineActivity.datasource.get(ExamineActivity.count-1));
				beginTransaction.setCustomAnimations(R.anim.animation_visibility, R.anim.animation_hide);
				beginTransaction.replace(R.id.container, fragment);   
				// commitAllowingStateLoss lets the replacement commit even after the activity has
				// saved its state, in which case the change may be lost on restore.
				beginTransaction.commitAllowingStateLoss();
			}
		}
	}
	private boolean isEnd(){
		return ExamineActivity.count>ExamineActivity.dataSize; // past the last joke, which is shown too
	}
	/**
	 * 判断审核数据中是否存在JID和MODULE
	 */
	private boolean has_JID_MODULE(){
		
		// An empty saved id means no verdict has been stored yet. Otherwise the saved id and
		// module are copied into fields for upDate's reload request.
		String jid_tmp = PreferenceTools.getExamineJid(context);
		boolean flag = false;
		if(!jid_tmp.equals("")){
			String module = PreferenceTools.getExamineModule(context);
			jid = jid_tmp;
			this.module = module;
			flag = true;
		}else{
			flag = false;
		}
		return flag;
	}
	/**
	 * 获取最新数据
	 */
	private void upDate(){
		// Reloads only when count has passed dataSize. count resets to 1, so the next fragment
		// shows index 0 of the new list. An empty list posts DIALOG. An exception is only
		// printed, leaving count at 1.
		if(isEnd()){
			ExamineActivity.count = 1;
			try {
			if(has_JID_MODULE()){
				 // With a saved id, the request includes it and its module; otherwise the plain
				 // request is used.
				 ExamineActivity.datasource = Portal.examineList(context,jid,module);
			}else{
				 ExamineActivity.datasource = Portal.examineList(context);
			}
			 // dataSize is refreshed from the new list, so isEnd compares against the reloaded
			 // size.
			 ExamineActivity.dataSize = ExamineActivity.datasource.size();
			 if(ExamineActivity.datasource.size()<1){
				 Message msg = new Message();
				 msg.what = DIALOG;
				 mhander.sendMessage(msg);
			 }else if(ExamineActivity.datasource.size()==0){
				 
			 }
			 
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 提交审核状态
	 * @param rtype
	 */
	private void statues(final String rtype){
		// Runs on a worker thread. The current item's id and module are saved before sending, so
		// the next reload can use them. gb is written here and read in the handler. If anything
		// throws, no verdict is taken and the buttons are enabled again for another try.
		new Thread(new Runnable() {
			
			public void run() {
				try {
					PreferenceTools.SetExamineJid(context, examineInfo.getId());
					PreferenceTools.SetExamineModule(context, examineInfo.getModule());
					gb = Portal.sendExamine(context, examineInfo.getModule(), rtype);
					Message msg = new Message();
					msg.what = NEXT_FRAGMENT;
					mhander.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Failures are posted to mhander so the views are changed on the handler's
					// thread, not on this worker.
					mhander.post(new Runnable() {
						public void run() {
							layout_cai.setClickable(true);
							layout_jvbao.setClickable(true);
							layout_zan.setClickable(true);
							layout_jump.setClickable(true);
						}
					});
				}
				
			}
		}).start();
	}
	// Created in onCreate, so messages are handled on the main thread, where views may be changed.
	class MHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADPIC:
				imgstatic.setImageDrawable(drawable);
				break;
			case NEXT_FRAGMENT:
				if(gb!=null){
					// For example, with dataSize 5 and count 3, count becomes 4 and item index 3
					// is shown. When count reaches 6, upDate reloads and index 0 is shown.
					ExamineActivity.count++;
					upDate();
					newFragment(ExamineActivity.count);
				}
				
				break;
			case DIALOG:
				// Shown through localContext after a reload returns an empty list.
				Utils.toastOnceTextOnly(localContext, "没有更多段子");
				break;
			default:
				break;
			}
		}
	}
	
	
	
	// Builds a full-screen, focusable popup centred on the fragment's view. Each report button
	// dismisses it before sending its code, and the cancel button only dismisses it. popupWindow
	// is static, so the listeners always dismiss the most recently created popup.
	private void report(View view,Context context) {
		View popupWindowView = LayoutInflater.from(context).inflate(R.layout.pop_report, null);
        popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        
        Button btnAd = (Button) popupWindowView.findViewById(R.id.btn_report_ad);
        Button btnSex = (Button) popupWindowView.findViewById(R.id.btn_report_sex);
        Button btnPo = (Button) popupWindowView.findViewById(R.id.btn_report_po);
        Button btnCancel = (Button) popupWindowView.findViewById(R.id.btn_report_cancel);
        btnAd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				statues(ADVERTISEMENT);
			}
		});
        btnSex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				statues(SEX);
			}
		});
        btnPo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				statues(POLITICS);
			}
		});
        btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
