/*
 * Shows four pages of joke lists in a ViewPager. Each page has its own XListView, adapter, data
 * list, empty view, loading icon and slide-down tip bar, and is keyed by a category number 1 to 4,
 * which is the page index plus one. Constants.cat1 holds the category of the visible page, and
 * pull-to-refresh, load-more, the title refresh button and Session updates all act on it, so
 * changeBottomItemBackground must run on every page change. A category's first page comes once
 * from firstShow (stored browse position, then local database, then network); RefreshShow then
 * replaces a list, ShowMore appends to it, and both end in onLoad. Background work reports back
 * through the main-thread Handler using the what codes below, while a broadcast receiver and saved
 * preferences set the three title badges.
 */
package com.pelrovex.joke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.adapter.JokeAdapter;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.NewNotificationInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.impl.MyPartTextDao;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.loader.LoadTextData;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.AniUtils;
import com.pelrovex.joke.utils.CacheUtils;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.UmengUtils;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 段子主页
 */
public class PartTextActivity extends BaseActivity implements XListView.IXListViewListener,
		AbsListView.OnScrollListener, Observer, View.OnClickListener {

	//标题栏和导航栏控件
	private Button btn_jinxuan,btn_remeng,btn_xinxuan;  //导航栏小横条数
	private Button btn_posting;  //右上角发表按钮
	
	/**
	 * Clicking rl_frush refreshes the visible category. While a refresh runs, img_frush spins; the
	 * spin stops on FRUSH_MESSAGE, on a failed refresh, or in Refresh itself when no refresh was
	 * started.
	 */
	private RelativeLayout rl_frush,rl_posting;
	private ImageView img_frush; //标题栏封装后的自定义的刷新和发表图片按钮
	
	
	/**
	 * Tab titles in page order: well is page 0, hot is page 1, new is page 2, random is page 3.
	 * changeBottomItemBackground highlights one of them and clears the other three.
	 */
	private  TextView part_text_title_new,part_text_title_hot,part_text_title_well,part_text_title_random;
	FrameLayout rl01,rl02,rl03,rl04;//按钮的容器
	
	/**
	 * Holds the four PageLayout pages in page order. MyPagerAdapter serves pages straight from
	 * this list, so an index here is both the page index and the category minus one.
	 */
	private List<View> part_text_mListViews; //要滑动的页面的集合
	private PageLayout part_text_pL0,part_text_pL1,part_text_pL2,part_text_pl3;
	private ViewPager part_text_myViewPager;
	private MyPagerAdapter part_text_myAdapter;
	
	public int lastjid1,lastjid2,lastjid3,lastjid4;
	public int jid_Well,jid_Hot,jid_Random,jid_New;
	/**
	 * One in-flight flag per category (flag 0 is category 1, up to flag 3 for category 4). Refresh
	 * sets a flag before it starts RefreshShow, and onLoad clears it. Until then a second pull on
	 * the same tab is ignored.
	 */
	private boolean IsRefreshing0,IsRefreshing1,IsRefreshing2,IsRefreshing3;
	
	/**
	 * Time of the last Back press that showed the exit toast. onKeyDown finishes only if the next
	 * press comes within 2000 ms of it.
	 */
	private  long exitTime = 0;
	private Context context;
	
	
	
	/**
	 * Message codes for the Handler built in onCreate. For NET_EXCEPTION, READ_THIS_PAGER,
	 * DISMISS_NOTIFICATION and FRUSH_MESSAGE, arg1 carries the category 1 to 4, which picks the
	 * page whose views change.
	 */
	public  static final int NET_EXCEPTION = 1;  //网络异常
	public  static final int DIALOG_DIMISS = 2;  //删除Dialog
	public  static final int FRUSH_MESSAGE = 3;  //刷新消息显示
	public  static final int TOAST_RETURN_MSG = 20;  //提示信息
	public  static final int READ_THIS_PAGER = 8;  //显示弹出文字
	public static final int DISMISS_NOTIFICATION = 10;  //隐藏弹出文字
	public static final int LOAD_SUCESSED = 25;
	/**
	 * Passed to dismissDialog when the Handler gets DIALOG_DIMISS.
	 */
	public static final int DIALOG_ID = 12;  //弹出Dialog标识
	
	private String TAG = "part_textActivity";
	/**
	 * init sets all four to true. Each flag is cleared as soon as that category's first load
	 * starts, so going back to a page does not load it again. Only IsFirst1 is checked in
	 * onCreate; the others are checked in changeBottomItemBackground.
	 */
	private boolean IsFirst1,IsFirst2,IsFirst3,IsFirst4;
	
	
	//首次刷新标识位
	private boolean Isfirstlancher;
	/**
	 * Loading icons, one per page. firstShow shows one in onPreExecute and hides it in onSuccess.
	 */
	private ImageView iv_hicon00,iv_hicon01,iv_hicon02,iv_hicon03;
	//四个列表对应四个适配器和四个数据集
	private XListView text_lv00,text_lv01,text_lv02,text_lv03;
	/**
	 * These adapters are created only in firstShow's onSuccess, in the same step that gives the
	 * matching infos list its first items. Refresh and loaddata pass an adapter on only when that
	 * list is non-empty, so they never see one before it is created.
	 */
	private JokeAdapter adapter00,adapter01,adapter02,adapter03;
	/**
	 * Each list starts empty in init. firstShow replaces the reference with the loaded list. After
	 * that, RefreshShow clears and refills the list in place, ShowMore appends to it, and both
	 * then call notifyDataSetChanged on the matching adapter.
	 */
	private ArrayList<JokeBaseInfo> infos1,infos2,infos3,infos4;
	//四个无数据页面
	private View NoDatas00,NoDatas01,NoDatas02,NoDatas03;
	//无数据页面上的刷新按钮
	private Button btn_nodata_frush00,btn_nodata_frush01,btn_nodata_frush02,btn_nodata_frush03;
	//弹出的textview提示内容
	private TextView tv_notify00,tv_notify01,tv_notify02,tv_notify03; 
	/**
	 * Tip bars that slide in over each list. ShowNotify and showNewest make one visible, and a
	 * delayed DISMISS_NOTIFICATION hides it again.
	 */
	private RelativeLayout duanzirl_notify00,duanzirl_notify01,duanzirl_notify02,duanzirl_notify03;  //滑出来的Tip布局
	/**
	 * Browse position worked out in onScroll. All four lists share this one value; stop_scrolling
	 * saves it under the category of whichever list stopped.
	 */
	private int position = 0;
	/**
	 * Logged-in uid read in init, or 0 when none is stored. Sent with every refresh, load-more and
	 * first network load.
	 */
	public int uid;
	/**
	 * ShowMore sets this to true when its background step starts and back to false in onSuccess.
	 * onLoadMore does not start a new load while it is true.
	 */
	public boolean Isloadmore=false;
	
	//保留上一次的item的jid
	private int firstJid;
	
	/**
	 * Read from preferences in init. firstShow places a restored item on pages 1 to 3
	 * ScreenHeight/3 below the top of the list.
	 */
	private int ScreenHeight,ScreenWidth;
	
	
	/**
	 * Registered in onCreate for the "frush.counts" action and unregistered in onDestroy.
	 */
	MyReceiver receiver;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even when the message
	 * comes from a worker thread or a background task.
	 */
	private Handler handler;
	
	/**
	 * Read once in init. When true, getinfos can load from a stored browse position and firstShow
	 * scrolls back to it.
	 */
	private boolean LiulanIsOpen;
	/**
	 * Stored browse positions for categories 1 to 4, read in init. stop_scrolling writes new
	 * values on later scrolls.
	 */
	private int Position00,Position01,Position02,Position03;
	
	
	/**
	 * Sets up the screen in this order: register with Session, look up the views and data (init),
	 * attach the page and tab listeners, build the Handler, load category 1, register the badge
	 * receiver, then set the starting badge state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_text00);
		
		//注册Session的观察者
		Session.getinstance().addObserver(this);
		
		// Must be set before init, because init passes context to PreferenceTools and
		// MyPartTextDao.
		this.context = this;
		
		//检测当前是否为WiFi
	    Utils.WIFI_OR_MOBILE(this.getApplicationContext());

		//友盟更新
	    UmengUpdateAgent.setDefault();

	    // The update check is started once with the default settings and once more after updates
	    // are allowed off WiFi.
	    UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);  //非wifi下也进行更新
		UmengUpdateAgent.update(this);
	    
		//初始化标题栏和底部栏
		img_frush = (ImageView) findViewById(R.id.img_Text_frush);
		btn_posting = (Button) findViewById(R.id.btn_posting);
		btn_posting.setOnClickListener(this);
		// Must run before the listeners below, because it looks up rl01 to rl04, the empty-view
		// buttons and the ViewPager they attach to.
		init();
	 
	    /**
		 * 页卡切换事件
		 * */
		part_text_myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			//当滑到新的卡片，页面导航栏效果发生变化
			@Override
			public void onPageSelected(int position) {
				// Swipes take the same path as tab clicks, so Constants.cat1 and each page's first
				// load follow the page that is now showing.
				changeBottomItemBackground(position);			
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				}
		});	

		
		// A click on another tab also fires onPageSelected, so changeBottomItemBackground can run
		// twice. The IsFirst flags stop the first load from starting twice.
		rl01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				part_text_myViewPager.setCurrentItem(0);
				changeBottomItemBackground(0);
			}
		});
		rl02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				part_text_myViewPager.setCurrentItem(1);
				changeBottomItemBackground(1);
			}
		});
		rl03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				part_text_myViewPager.setCurrentItem(2);
				changeBottomItemBackground(2);
			}
		});
		rl04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				part_text_myViewPager.setCurrentItem(3);
				changeBottomItemBackground(3);
			}
		});
		

		//无数据界面的刷新按钮发起下载请求
		btn_nodata_frush00.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry from the empty view. The list is shown before the load; if the load comes
				// back empty again, firstShow's onSuccess hides it and shows the empty view once
				// more. No IsFirst flag is checked here, so every tap starts a new load.
				if (Utils.hasNetwork(context)) {
					text_lv00.setVisibility(View.VISIBLE);
					NoDatas00.setVisibility(View.GONE);
					firstShow(context, 1);
			     }else {
			    	Utils.toast(false, context, "网络异常");
			     }
			}
		});
		btn_nodata_frush01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.hasNetwork(context)) {
					text_lv01.setVisibility(View.VISIBLE);
					NoDatas01.setVisibility(View.GONE);
					firstShow(context, 2);
			     }else {
			    	Utils.toast(false, context, "网络异常");
			     }
			}
		});
		btn_nodata_frush02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.hasNetwork(context)) {
					text_lv02.setVisibility(View.VISIBLE);
					NoDatas02.setVisibility(View.GONE);
					firstShow(context, 3);
			     }else {
			    	Utils.toast(false, context, "网络异常");
			     }
			}
		});
		btn_nodata_frush03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.hasNetwork(context)) {
					text_lv03.setVisibility(View.VISIBLE);
					NoDatas03.setVisibility(View.GONE);
					firstShow(context, 4);
			     }else {
			    	Utils.toast(false, context, "网络异常");
			     }
			}
		});

		// All UI changes asked for by worker threads and background tasks come through here. For
		// the notification codes, arg1 picks the page, so arg1 = 3 shows or hides the bar of the
		// third page (category 3).
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//无网络弹出提示
				if (msg.what == NET_EXCEPTION) {
					switch (msg.arg1) {
					case 1:
						ShowNotify(duanzirl_notify00, tv_notify00, 1, Utils.getString(context, R.string.Net_Useless));
						break;
					case 2:
						ShowNotify(duanzirl_notify01, tv_notify01, 2, Utils.getString(context, R.string.Net_Useless));
						break;
					case 3:
						ShowNotify(duanzirl_notify02, tv_notify02, 3, Utils.getString(context, R.string.Net_Useless));		
						break;
					case 4:
						ShowNotify(duanzirl_notify03, tv_notify03, 4, Utils.getString(context, R.string.Net_Useless));		
						break;
					}
				
				//显示弹出文字
				}else if (msg.what == READ_THIS_PAGER) {
					switch (msg.arg1) {
					case 1:
						ShowNotify(duanzirl_notify00, tv_notify00, 1, Utils.getString(context, R.string.ReadThisPager));
						break;
					case 2:
						ShowNotify(duanzirl_notify01, tv_notify01, 2, Utils.getString(context, R.string.ReadThisPager));
						break;
					case 3:
						ShowNotify(duanzirl_notify02, tv_notify02, 3, Utils.getString(context, R.string.ReadThisPager));		
						break;
					case 4:
						ShowNotify(duanzirl_notify03, tv_notify03, 4, Utils.getString(context, R.string.ReadThisPager));		
						break;
					}
				//隐藏弹出文字
				}else if (msg.what == DISMISS_NOTIFICATION) {
					switch (msg.arg1) {
					case 1:
						dismiss(duanzirl_notify00, tv_notify00);
						break;
					case 2:
						dismiss(duanzirl_notify01, tv_notify01);
						break;
					case 3:
						dismiss(duanzirl_notify02, tv_notify02);
						break;
					case 4:
						dismiss(duanzirl_notify03, tv_notify03);
						break;
					}
				}else if (msg.what == 11) {
				}else if (msg.what == FRUSH_MESSAGE) {
					// Sent after a successful refresh: stops the title spin and hides the badge of
					// the refreshed category. Category 4 has no badge, so only the spin stops.
					img_frush.clearAnimation();
					switch (msg.arg1) {
					case 1:
						btn_jinxuan.setVisibility(View.GONE);
						break;
					case 2:
						btn_remeng.setVisibility(View.GONE);
						break;
					case 3:
						btn_xinxuan.setVisibility(View.GONE);
						// Only category 3 also clears the tab tag held in Session.
						Session.getinstance().CancelTextTabTag();
						break;
					default:
						break;
					}
				}else if (msg.what == DIALOG_DIMISS) {
					// Closes the dialog shown under DIALOG_ID.
					dismissDialog(DIALOG_ID);
				}else if (msg.what == 132) {
					//没有更多数据
				}
			}
		};	

		
		//首次加载cat1数据
	    if (IsFirst1) {
			// Runs only after the Handler exists, because a failed network load in getinfos posts
			// NET_EXCEPTION through it. Page 0 never takes the IsFirst path in
			// changeBottomItemBackground, so this is the only automatic first load for category 1.
			firstShow(this, 1);
			IsFirst1 = false;
			// onPageSelected does not fire for the starting page, so cat1 is set here to match
			// page 0.
			Constants.cat1 = 1;
		}
	    
		//广播接收者
		receiver = new MyReceiver();
		// The receiver matches this action string and updates the badges from the extra it
		// carries.
		IntentFilter filter = new IntentFilter();
		filter.addAction("frush.counts");
		this.registerReceiver(receiver, filter);
		
		
		//从PreferenceTools取出各分类的新消息状态
		
		boolean HasRec = PreferenceTools.getRectOrHotHasNewsState(this, 1, 1);
		// Starting badge state from saved preferences. MyReceiver changes it later when a
		// "frush.counts" broadcast arrives.
		boolean HasHot = PreferenceTools.getRectOrHotHasNewsState(this, 1, 2);
		int news = PreferenceTools.getNews(context, 1);
		
		if (HasHot) {
			btn_remeng.setVisibility(View.VISIBLE);
		}else {
			btn_remeng.setVisibility(View.GONE);
		}
		if (HasRec) {
			btn_jinxuan.setVisibility(View.VISIBLE);
		}else {
			btn_jinxuan.setVisibility(View.GONE);
		}
		// A non-zero count is shown as the badge text; for example, news = 7 shows "7".
		if (news != 0) {
			btn_xinxuan.setVisibility(View.VISIBLE);
			btn_xinxuan.setText(String.valueOf(news));
		}else {
			btn_xinxuan.setVisibility(View.GONE);
		}
	}
	

	
	/**
	 * Resets the per-category flags, reads the saved login and browse settings, looks up every
	 * view, builds the four pages and their lists, and attaches the list listeners. It needs
	 * setContentView to have run, and it must run before any listener that uses these fields.
	 */
	public void init(){
		IsFirst1 = true;
		IsFirst2 = true;
		IsFirst3 = true;
		IsFirst4 = true;	
		IsRefreshing0 = false;
		IsRefreshing1 = false;
		IsRefreshing2 = false;
		IsRefreshing3 = false;	
		
	    // Integer.parseInt throws NumberFormatException if the stored uid is not a decimal number.
	    // When no uid is stored, uid keeps its default of 0.
	    if (PreferenceTools.getLoginedUid(context)!=null) {
	    	uid  = Integer.parseInt(PreferenceTools.getLoginedUid(context));
		}
	    // The saved flag is cleared right after it is read, so only the first run of the app sees
	    // true. firstShow skips scroll restoring in that run.
	    Isfirstlancher  = PreferenceTools.getFirstLauncherState(context);
	    if (Isfirstlancher) {
			PreferenceTools.SetFirstLauncherState(context, false);
		}
	    
	    // Read once per activity instance. A later change to this setting takes effect only when
	    // the activity is created again.
	    LiulanIsOpen = PreferenceTools.getLiulanOpenState(context);
	 	
	 	btn_jinxuan = (Button) findViewById(R.id.btn_jinxuan);
		btn_remeng = (Button) findViewById(R.id.btn_remeng);
		btn_xinxuan = (Button) findViewById(R.id.btn_xingxuan);
		
	 	rl_frush = (RelativeLayout) findViewById(R.id.rl_frush);
	 	rl_posting = (RelativeLayout) findViewById(R.id.rl_posting);
	 	rl_frush.setOnClickListener(this);
	 	rl_posting.setOnClickListener(this);
		
	    part_text_title_new = (TextView) findViewById(R.id.text_new);
	    part_text_title_hot = (TextView) findViewById(R.id.text_hot);  
        part_text_title_well = (TextView) findViewById(R.id.text_well);
        part_text_title_random = (TextView) findViewById(R.id.text_random);

        rl01 = (FrameLayout) findViewById(R.id.rl01);
        rl02 = (FrameLayout) findViewById(R.id.rl02);
        rl03 = (FrameLayout) findViewById(R.id.rl03);
        rl04 = (FrameLayout) findViewById(R.id.rl04);
		part_text_myViewPager = (ViewPager) findViewById(R.id.part_text_ViewPagerLayout);
		
		part_text_mListViews = new ArrayList<View>();
		// Pages are added in category order (page 0 is category 1), and MyPagerAdapter and every
		// switch on cat depend on that order.
		part_text_pL0 = new PageLayout(this, R.layout.part_text_page_layout_0);
		part_text_mListViews.add(part_text_pL0);

		part_text_pL1 = new PageLayout(this, R.layout.part_text_page_layout_1);
		part_text_mListViews.add(part_text_pL1);
		
		part_text_pL2 = new PageLayout(this, R.layout.part_text_page_layout_2);
		part_text_mListViews.add(part_text_pL2);

		part_text_pl3 = new PageLayout(this, R.layout.part_text_page_layout_3);
        part_text_mListViews.add(part_text_pl3);
        
        // The lists live inside each page's own layout, so they are looked up on the page rather
        // than on the activity.
        text_lv00 = (XListView) part_text_pL0.findViewById(R.id.text_lv00);   //精选
        text_lv01 = (XListView) part_text_pL1.findViewById(R.id.text_lv01);  //热门
        text_lv02 = (XListView) part_text_pL2.findViewById(R.id.text_lv02);  //新鲜
        text_lv03 = (XListView) part_text_pl3.findViewById(R.id.text_lv03);  //随机
        
        iv_hicon00 = (ImageView) part_text_pL0.findViewById(R.id.iv_text_hicon00);
        iv_hicon01 = (ImageView) part_text_pL1.findViewById(R.id.iv_text_hicon01);
        iv_hicon02 = (ImageView) part_text_pL2.findViewById(R.id.iv_text_hicon02);
        iv_hicon03 = (ImageView) part_text_pl3.findViewById(R.id.iv_text_hicon03);
        
        NoDatas00 = part_text_pL0.findViewById(R.id.no_text_datas00);
        NoDatas01 = part_text_pL1.findViewById(R.id.no_text_datas01);
        NoDatas02 = part_text_pL2.findViewById(R.id.no_text_datas02);
        NoDatas03 = part_text_pl3.findViewById(R.id.no_text_datas03);
        //设置无数据界面的刷新按钮
        btn_nodata_frush00 = (Button) NoDatas00.findViewById(R.id.btn_nodata_frush);
        btn_nodata_frush01 = (Button) NoDatas01.findViewById(R.id.btn_nodata_frush);
        btn_nodata_frush02 = (Button) NoDatas02.findViewById(R.id.btn_nodata_frush);
        btn_nodata_frush03 = (Button) NoDatas03.findViewById(R.id.btn_nodata_frush);
        
        //弹出的文本显示控件
		tv_notify00 = (TextView) part_text_pL0.findViewById(R.id.tv_notify00);
		tv_notify01 = (TextView) part_text_pL1.findViewById(R.id.tv_notify01);
		tv_notify02 = (TextView) part_text_pL2.findViewById(R.id.tv_notify02);
		tv_notify03 = (TextView) part_text_pl3.findViewById(R.id.tv_notify03);
		
		duanzirl_notify00 = (RelativeLayout) part_text_pL0.findViewById(R.id.duanzirl_notify00);  //动画的整个界面
		duanzirl_notify01 = (RelativeLayout) part_text_pL1.findViewById(R.id.duanzirl_notify01);  //动画的整个界面
		duanzirl_notify02 = (RelativeLayout) part_text_pL2.findViewById(R.id.duanzirl_notify02);  //动画的整个界面
		duanzirl_notify03 = (RelativeLayout) part_text_pl3.findViewById(R.id.duanzirl_notify03);  //动画的整个界面
       
        //设置监听
		text_lv00.setXListViewListener(this);
		text_lv01.setXListViewListener(this);
		text_lv02.setXListViewListener(this);
		text_lv03.setXListViewListener(this);
		
		// All four lists share one scroll listener, and onScroll writes the single shared position
		// field.
		text_lv00.setOnScrollListener(this);
		text_lv01.setOnScrollListener(this);
		text_lv02.setOnScrollListener(this);
		text_lv03.setOnScrollListener(this);
	
		//设置滑动的底部刷新
		text_lv00.setPullLoadEnable(true);
		text_lv01.setPullLoadEnable(true);
		text_lv02.setPullLoadEnable(true);
		text_lv03.setPullLoadEnable(true);
		//下拉刷新
		text_lv00.setPullRefreshEnable(true);
		text_lv01.setPullRefreshEnable(true);
		text_lv02.setPullRefreshEnable(true);
		text_lv03.setPullRefreshEnable(true);
    
        //初始化ListView
    	infos1 = new ArrayList<JokeBaseInfo>();
    	infos2 = new ArrayList<JokeBaseInfo>();
    	infos3 = new ArrayList<JokeBaseInfo>();
    	infos4 = new ArrayList<JokeBaseInfo>();
		
		// infos1 to infos4 start empty above; firstShow replaces each with its first page.
		part_text_myAdapter = new MyPagerAdapter();
        part_text_myViewPager.setAdapter(part_text_myAdapter);
        // Starts on page 0, which matches the cat1 = 1 set in onCreate.
        part_text_myViewPager.setCurrentItem(0);
         
        // Saved browse positions for each category, restored by getinfos and firstShow when
        // LiulanIsOpen is set.
        Position00 = PreferenceTools.getLiulanIndexPosition(context, 1, 1);
        Position01 = PreferenceTools.getLiulanIndexPosition(context, 1, 2);
        Position02 = PreferenceTools.getLiulanIndexPosition(context, 1, 3);
        Position03 = PreferenceTools.getLiulanIndexPosition(context, 1, 4);

        //获取手机屏幕宽高用于还原浏览Position
     	ScreenHeight = PreferenceTools.getScreenHeight(context);
    	ScreenWidth = PreferenceTools.getScreenWidth(context);
    	
	}
	
	/**
	 * Highlights the selected tab title, clears the other three, sets Constants.cat1 to index + 1,
	 * and starts the first load for pages 1 to 3 the first time each is shown. An index outside 0
	 * to 3 changes nothing.
	 */
	public void changeBottomItemBackground(int index) {
		switch (index) {

		case 0:
			// Two analytics events are sent on every page change: one for any page turn and one
			// for this tab.
			MobclickAgent.onEvent(getApplicationContext(), "duanzi_turnpage");
			MobclickAgent.onEvent(getApplicationContext(), "btn_daunzi_best");

			part_text_title_well.setTextColor(getResources().getColor(R.color.white));
	        part_text_title_new.setTextColor(getResources().getColor(R.color.pager_tab_text));
	        part_text_title_hot.setTextColor(getResources().getColor(R.color.pager_tab_text));
	        part_text_title_random.setTextColor(getResources().getColor(R.color.pager_tab_text));
	        
	        part_text_title_well.setBackgroundResource(R.drawable.pager_tab_bag);
	        part_text_title_hot.setBackgroundDrawable(null);
	        part_text_title_new.setBackgroundDrawable(null);
	        part_text_title_random.setBackgroundDrawable(null);

			// Page index maps to cat index + 1. onRefresh, onLoadMore, update and the title-bar
			// refresh button all act on Constants.cat1, so it must follow the visible page. Page 0
			// has no IsFirst check because onCreate already loads cat 1.
			Constants.cat1 = 1;// 按钮点击更换cat
			
			break;

		case 1:
			MobclickAgent.onEvent(getApplicationContext(), "duanzi_turnpage");
			MobclickAgent.onEvent(getApplicationContext(), "btn_duanzi_hot");

			part_text_title_hot.setTextColor(getResources().getColor(R.color.white));
			part_text_title_new.setTextColor(getResources().getColor(R.color.pager_tab_text));
			part_text_title_well.setTextColor(getResources().getColor(R.color.pager_tab_text));
			part_text_title_random.setTextColor(getResources().getColor(R.color.pager_tab_text));
	        
			part_text_title_hot.setBackgroundResource(R.drawable.pager_tab_bag);
			part_text_title_new.setBackgroundDrawable(null);
			part_text_title_well.setBackgroundDrawable(null);
			part_text_title_random.setBackgroundDrawable(null);
	        
			Constants.cat1 = 2;
			
			// The flag is cleared as soon as the load starts, so a failed load is not retried by
			// coming back to the page. The empty-view refresh button does the retry instead.
			if (IsFirst2) {
				firstShow(context, 2);
				IsFirst2 = false;
			}
			
			break;

		case 2:
			MobclickAgent.onEvent(getApplicationContext(), "duanzi_turnpage");
			MobclickAgent.onEvent(getApplicationContext(), "btn_duanzi_new");

	        part_text_title_new.setTextColor(getResources().getColor(R.color.white));
	        part_text_title_hot.setTextColor(getResources().getColor(R.color.pager_tab_text));
	        part_text_title_well.setTextColor(getResources().getColor(R.color.pager_tab_text));
	        part_text_title_random.setTextColor(getResources().getColor(R.color.pager_tab_text));
	        
	        part_text_title_new.setBackgroundResource(R.drawable.pager_tab_bag);
			part_text_title_hot.setBackgroundDrawable(null);
	        part_text_title_well.setBackgroundDrawable(null);
	        part_text_title_random.setBackgroundDrawable(null);
	        
	        Constants.cat1 = 3;

			if (IsFirst3) {
				firstShow(context, 3);
				IsFirst3 = false;
			}
			
			break;
			
		case 3:
			MobclickAgent.onEvent(getApplicationContext(), "duanzi_turnpage");
			MobclickAgent.onEvent(getApplicationContext(), "btn_duanzi_random");

			part_text_title_random.setTextColor(getResources().getColor(R.color.white));
			part_text_title_hot.setTextColor(getResources().getColor(R.color.pager_tab_text));
			part_text_title_well.setTextColor(getResources().getColor(R.color.pager_tab_text));
			part_text_title_new.setTextColor(getResources().getColor(R.color.pager_tab_text));
	        
	        part_text_title_random.setBackgroundResource(R.drawable.pager_tab_bag);
			part_text_title_hot.setBackgroundDrawable(null);
			part_text_title_well.setBackgroundDrawable(null);
			part_text_title_new.setBackgroundDrawable(null);
	        
			Constants.cat1 = 4;
			
			if (IsFirst4) {
				firstShow(context, 4);
				IsFirst4 = false;
			}
				
			break;

		default:
			break;
		}
		
	}
	// 刷新结束
	private void onLoad(int cat1) {
		
		// Ends the pull header and footer of the list for cat and clears its in-flight flag. With
		// no network it posts NET_EXCEPTION to show the tip. With a network it sets the header's
		// refresh-time text from R.string.New instead.
		switch (cat1) {
		case 1:
			if (!Utils.hasNetwork(context)) {
				Message msg = new Message();
				msg.what = NET_EXCEPTION;
				msg.arg1 = 1;
				handler.sendMessage(msg);
				text_lv00.stopRefresh();
				text_lv00.stopLoadMore();
		    }else {
		    	text_lv00.stopRefresh();
		    	text_lv00.stopLoadMore();
		    	text_lv00.setRefreshTime(getResources().getString(R.string.New));
		    }
			// Clearing the flag lets the next Refresh on this tab start.
			IsRefreshing0 = false;
			break;
		case 2:
			if (!Utils.hasNetwork(context)) {
				Message msg = new Message();
				msg.what = NET_EXCEPTION;
				msg.arg1 = 2;
				handler.sendMessage(msg);
				text_lv01.stopRefresh();
				text_lv01.stopLoadMore();
		    }else {
		    	text_lv01.stopRefresh();
		    	text_lv01.stopLoadMore();
		    	text_lv01.setRefreshTime(getResources().getString(R.string.New));
		    }
			IsRefreshing1 = false;
			break;
		case 3:
			if (!Utils.hasNetwork(context)) {
				Message msg = new Message();
				msg.what = NET_EXCEPTION;
				msg.arg1 = 3;
				handler.sendMessage(msg);
				text_lv02.stopRefresh();
				text_lv02.stopLoadMore();
		    }else {
		    	text_lv02.stopRefresh();
		    	text_lv02.stopLoadMore();
		    	text_lv02.setRefreshTime(getResources().getString(R.string.New));
		    }
			IsRefreshing2 = false;
			break;
		case 4:
			if (!Utils.hasNetwork(context)) {
				Message msg = new Message();
				msg.what = NET_EXCEPTION;
				msg.arg1 = 4;
				handler.sendMessage(msg);
				text_lv03.stopRefresh();
				text_lv03.stopLoadMore();
		    }else {
		    	text_lv03.stopRefresh();
		    	text_lv03.stopLoadMore();
		    	text_lv03.setRefreshTime(getResources().getString(R.string.New));
		    }
			IsRefreshing3 = false;
			break;
		}	

		
		
	}

	@Override
	public void onRefresh() {
		//下拉刷新
    	MobclickAgent.onEvent(this.getApplicationContext(), "pull_down_refresh");
		// Refreshes the visible category, which may not be the list that was pulled, since all
		// four lists share this listener.
		Refresh(Constants.cat1);
	}

	@Override
	public void onLoadMore() {
		// Without a network only a toast is shown. While a load-more is running, the pull is
		// ignored.
		if (!Utils.hasNetwork(context)) {
			Utils.toast(context, "当前无网络");
		}else if(!Isloadmore){
			loaddata(Constants.cat1);
		}
	}
	
	/**
	 * 下拉刷新
	 * */
	public void Refresh(int cat1){
		
		// The spin starts before it is known whether a refresh will start; the check at the end
		// stops it if none did.
		AniUtils.refreshAnim(img_frush, context);
	  
		// A refresh starts only when the category's list already has items, because judgeNewest
		// reads its first item. The matching adapter exists by then too.
		switch (cat1) {
		case 1:
			// Refresh runs only on a tab that already has items and no refresh in flight. infos1
			// is still empty before cat 1's first load finishes.
			if (infos1!=null && infos1.size() != 0 && !IsRefreshing0) {
				IsRefreshing0 = true;
				RefreshShow(infos1, adapter00, cat1);
			}
			break;
		case 2:
			if (infos2!=null && infos2.size() != 0 && !IsRefreshing1) {
				IsRefreshing1 = true;
				RefreshShow(infos2, adapter01, cat1);
			}
			break;
		case 3:
			if (infos3!=null && infos3.size() != 0 && !IsRefreshing2) {
				IsRefreshing2 = true;
				RefreshShow(infos3, adapter02, cat1);
			}
			break;
		case 4:
			if (infos4!=null && infos4.size() != 0 && !IsRefreshing3) {
				IsRefreshing3 = true;
				RefreshShow(infos4, adapter03, cat1);
			}
			break;

		default:
			break;
		}
		// With no refresh running (say, the tab is still empty) nothing would stop the icon.
		if (!IsRefreshing0 && !IsRefreshing1 && !IsRefreshing2 && !IsRefreshing3) {
			img_frush.clearAnimation();
		}
	}
	
	/***
	 * 底部下拉加载更多
	 * ***/

	public void loaddata(int cat1) {
		// The analytics event is counted even when the list is empty and no load starts.
		UmengUtils.duanzi_loadmore(this.getApplicationContext());
		switch (cat1) {
		case 1:
			// ShowMore reads the jid of the list's last item, so it runs only on a non-empty list.
			if (infos1.size()!=0) {
				ShowMore(context, infos1, adapter00,cat1);
			}
			break;
		case 2:
			if (infos2.size()!=0) {
				/**** 下滑显示更多 ***********/
				ShowMore(context, infos2, adapter01,cat1);
			}
			break;
		case 3:
			if (infos3.size()!=0) {
				/**** 下滑显示更多 ***********/
				ShowMore(context, infos3, adapter02,cat1);
			}
			break;
		case 4:
			if (infos4.size()!=0) {
				/**** 下滑显示更多 ***********/
				ShowMore(context, infos4, adapter03,cat1);
			}
			break;

		default:
			break;
		}
		 	
		
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the two registrations made in onCreate, so neither Session nor the system keeps
		// calling this activity after it is destroyed.
		this.unregisterReceiver(receiver);
		Session.getinstance().deleteObserver(this);
		
	}
	/**
	 * 下拉刷新数据显示
	 * */
	public void RefreshShow(ArrayList<JokeBaseInfo> infos ,final JokeAdapter adapter , final int cat ){
		
		// onExecute fetches a new first page in the background. onSuccess then either swaps it
		// into the list or just ends the pull.
		new AnsycTaskHandler() {
			@Override
			protected Object onExecute() {
				
				// The request is sent with the category and the logged-in uid.
				return LoadTextData.RefreshText(context, cat, uid);
			}

			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);
				Message msg = new Message();
				ArrayList<JokeBaseInfo> items = (ArrayList<JokeBaseInfo>) result;
				// A non-empty result replaces the list. judgeNewest must run first, because it
				// reads the current first item before infos is cleared below.
				if (items != null && items.size() != 0) {				
					//判断刷新得到的jid是否等于当前cat最大jid
					judgeNewest(cat, infos, items);
					//存储item0
					StoreFirstItemJid(cat, items);
	
					// Clearing and refilling in place keeps the list object the adapter was built
					// with.
					infos.clear();
					infos.addAll(items);
					adapter.notifyDataSetChanged();
					// onLoad ends the pull and clears the in-flight flag, so a later refresh can
					// start.
					onLoad(cat);
					// A refreshed list has later pages again: bring back the footer that hint() hid.
					switch (cat) {
					case 1:
						text_lv00.show();
						break;
					case 2:
						text_lv01.show();
						break;
					case 3:
						text_lv02.show();
						break;
					case 4:
						text_lv03.show();
						break;
					default:
						break;
					}
					// FRUSH_MESSAGE stops the title spin and hides this category's badge.
					msg.what = FRUSH_MESSAGE;
					msg.arg1 = cat;
					handler.sendMessage(msg);
				} else {
					// A failed refresh still ends the pull, so the next one can run.
					onLoad(cat);
					// On a failed refresh the spin is stopped here, because no FRUSH_MESSAGE is
					// sent.
					img_frush.clearAnimation();
				}					
			}

		}.start();
	}
	
	//判断刷新得到的jid是否等于当前cat最大jid
   public void judgeNewest(int cat, ArrayList<JokeBaseInfo> infos, ArrayList<JokeBaseInfo> items){
		// Compares the first jid of the current list with that of the refreshed list. Both must be
		// non-empty, which Refresh and RefreshShow make sure of.
		String jid ;
		switch (cat) {
		case 1:
			 jid = infos.get(0).getJid();    //记录最新的jid
			// Both sides are strings. If the old and new lists both start with jid "105", nothing
			// newer arrived and the tip bar is shown.
			if ((jid+"").equals( items.get(0).getJid())) {
				showNewest(duanzirl_notify00, tv_notify00, cat, "暂无更新,审核区有大量帖子,点此查看");
			}
			break;
		case 2:
			 jid = infos.get(0).getJid();
			if ((jid+"").equals( items.get(0).getJid())) {
				showNewest(duanzirl_notify01, tv_notify01, cat, "暂无更新,审核区有大量帖子,点此查看");
			}
			break;
		case 3:
			 jid = infos.get(0).getJid();
			if ((jid+"").equals( items.get(0).getJid())) {
				showNewest(duanzirl_notify02, tv_notify02, cat, "暂无更新,审核区有大量帖子,点此查看");		
			}
			break;
		case 4:
			 jid = infos.get(0).getJid();
			if ((jid+"").equals( items.get(0).getJid())) {
				showNewest(duanzirl_notify03, tv_notify03, cat, "暂无更新,审核区有大量帖子,点此查看");		
			}
			break;
		default:
			break;
		}
	}
    
   //存储item0
   public void StoreFirstItemJid(int cat, ArrayList<JokeBaseInfo> items){
		// Integer.parseInt throws NumberFormatException for a jid that is not a decimal number. A
		// first item with jid "2048" is stored as 2048.
		int value = Integer.parseInt(items.get(0).getJid());
		Log.i("info", "Cat:" + cat + "   jid:" + value);
		// Stored per category under the same first key (1) that this class uses for every
		// PreferenceTools call.
		PreferenceTools.SetFirstItemJid(context, 1, cat, value);
		
    }
	
	/**
	 * 加载更多数据
	 * */
	public void ShowMore(final Context context,final ArrayList<JokeBaseInfo> infos,final JokeAdapter adapter,final int cat){
		
		// The last jid is read on the calling thread before the task starts; for example, a list
		// whose last item has jid "980" passes 980 to LoadMore.
		int lastjid = Integer.parseInt(infos.get(infos.size()-1).getJid());
		new AnsycTaskHandler() {
			@Override
			protected Object onExecute() {
				// Isloadmore becomes true only once this background step runs, and false again in
				// onSuccess.
				Isloadmore = true;
				return LoadTextData.LoadMore(context, cat, uid, lastjid);
			}

			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);   
				Isloadmore = false;
				// infos.addAll(items) below compiles only because PartTextInfo is a subtype of
				// JokeBaseInfo.
				ArrayList<PartTextInfo> items = (ArrayList<PartTextInfo>) result;
				if (items != null && items.size() != 0) {
					infos.addAll(items);
					adapter.notifyDataSetChanged();
					onLoad(cat);
					//不足10条时隐藏footerLayout
					int count = items.size();
					// A short page means no more pages follow, so the footer is hidden. For
					// example, 7 new items hide it, while exactly 10 keep it.
					if (count>0 && count < 10) {
						switch (cat) {
						case 1:
							text_lv00.hint();
							break;
						case 2:
							text_lv01.hint();
							break;
						case 3:
							text_lv02.hint();
							break;
						case 4:
							text_lv03.hint();
							break;
						}	
					}
				}else {    //加载为空，则隐藏footerLayout
					switch (cat) {
					case 1:
						text_lv00.hint();
						break;
					case 2:
						text_lv01.hint();
						break;
					case 3:
						text_lv02.hint();
						break;
					case 4:
						text_lv03.hint();
						break;
					}	
					
					// Reports that nothing more came back. The Handler has an empty branch for
					// this code.
					Message msg = new Message();
					msg.what = 132;
					handler.sendMessage(msg);
				}

			}

		}.start();
	}
	
	/**
	 * 设置初始化展示的精选、热门、新鲜和随机的内容
	 * */
	
	public ArrayList<PartTextInfo> getinfos(Context context,int cat){
		
		// Runs inside firstShow's background step. With LiulanIsOpen set and the tab already
		// filled once, it reads from the saved position. Otherwise it reads the first page from
		// the database, and if that is empty it fetches from the network. A successful fetch marks
		// the tab as filled and caches the items. A category outside 1 to 4 returns null.
		ArrayList<PartTextInfo> infos = null;
        MyPartTextDao dao = new MyPartTextDao(context);             
        ArrayList<PartTextInfo> items = null;
        // This per-tab state is set to false after the tab's first network fill. Only after that
        // can a later start read from the saved position.
        boolean TabIsfirstlauncher = PreferenceTools.getJokeCurrentTabLauncherState(context, 1, cat);

        switch (cat) {
		
		case 1:		
			
			// For example, with LiulanIsOpen true and the tab already filled, category 1 loads
			// from the saved Position00.
			if (LiulanIsOpen && !TabIsfirstlauncher) {
				infos = dao.getFirstLiuLanInfos(cat, Position00);
			}else {
				infos = LoadTextData.loadFirstTextFromDb(context, cat);
				// An empty database for this category is the only case that goes to the network.
				if (infos.size() == 0) {					
					try {
						items = Portal.refreshJokes(context, cat, uid);
						if (items!=null && items.size()!=0) {
							infos = items;	
							// Marks the tab as filled, so the next start with LiulanIsOpen set
							// uses the saved position.
							PreferenceTools.SetJokeCurrentTabLauncherState(context, 1, cat, false);
							CacheUtils.StoreParttextInfosToDb(context, items);
						}	
					} catch (Exception e) {
						// On failure the empty database list is returned, so firstShow shows the
						// empty view, and the network tip is posted through the Handler.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = NET_EXCEPTION;
						msg.arg1 = cat;
						handler.sendMessage(msg);
					}
				}
			}
			break;
		case 2:		
			// Cases 2 to 4 repeat case 1 and differ only in the saved position they pass.
			if (LiulanIsOpen && !TabIsfirstlauncher) {
				infos = dao.getFirstLiuLanInfos(cat, Position01);
			}else {
				infos = LoadTextData.loadFirstTextFromDb(context, cat);
				if (infos.size() == 0) {					
					try {
						items = Portal.refreshJokes(context, cat, uid);
						if (items!=null && items.size()!=0) {
							infos = items;	
							PreferenceTools.SetJokeCurrentTabLauncherState(context, 1, cat, false);
							CacheUtils.StoreParttextInfosToDb(context, items);
						}	
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = NET_EXCEPTION;
						msg.arg1 = cat;
						handler.sendMessage(msg);
					}
				}
			}
			break;
		case 3:		
			if (LiulanIsOpen && !TabIsfirstlauncher) {
				infos = dao.getFirstLiuLanInfos(cat, Position02);
			}else {
				infos = LoadTextData.loadFirstTextFromDb(context, cat);
				if (infos.size() == 0) {					
					try {
						items = Portal.refreshJokes(context, cat, uid);
						if (items!=null && items.size()!=0) {
							infos = items;	
							PreferenceTools.SetJokeCurrentTabLauncherState(context, 1, cat, false);
							CacheUtils.StoreParttextInfosToDb(context, items);
						}	
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = NET_EXCEPTION;
						msg.arg1 = cat;
						handler.sendMessage(msg);
					}
				}
			}
			break;
		case 4:		
			if (LiulanIsOpen && !TabIsfirstlauncher) {
				infos = dao.getFirstLiuLanInfos(cat, Position03);
			}else {
				infos = LoadTextData.loadFirstTextFromDb(context, cat);
				if (infos.size() == 0) {					
					try {
						items = Portal.refreshJokes(context, cat, uid);
						if (items!=null && items.size()!=0) {
							infos = items;	
							PreferenceTools.SetJokeCurrentTabLauncherState(context, 1, cat, false);
							CacheUtils.StoreParttextInfosToDb(context, items);
						}	
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = NET_EXCEPTION;
						msg.arg1 = cat;
						handler.sendMessage(msg);
					}
				}
			}
			break;

		}	

		// firstShow treats a null or empty result the same way and shows the empty view.
		return infos;
		
	}
	
	//数据初次展示
	public void firstShow(final Context context,final int cat){
			
		new MyPartTextDao(context);	
		// The loading icon is shown in onPreExecute, getinfos runs in onExecute, and the list or
		// empty view is shown in onSuccess.
		new AnsycTaskHandler() {

			@Override
			protected void onPreExecute() {
				// Sends this tab's analytics event and shows its loading icon before the
				// background load starts.
				switch (cat) {
				case 1:
					MobclickAgent.onEvent(getApplicationContext(), "btn_daunzi_best");
					iv_hicon00.setVisibility(View.VISIBLE);
					break;
				case 2:
					MobclickAgent.onEvent(getApplicationContext(), "btn_duanzi_hot");
					iv_hicon01.setVisibility(View.VISIBLE);
					break;
				case 3:
					MobclickAgent.onEvent(getApplicationContext(), "btn_duanzi_new");
					iv_hicon02.setVisibility(View.VISIBLE);
					break;
				case 4:
					MobclickAgent.onEvent(getApplicationContext(), "btn_duanzi_random");
					iv_hicon03.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
			}
			@Override
			protected Object onExecute() {
				
				return getinfos(context, cat);
			}

			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);
				
				// The loading icon is hidden whatever the result.
				switch (cat) {
				case 1:
					iv_hicon00.setVisibility(View.GONE);
					break;
				case 2:
					iv_hicon01.setVisibility(View.GONE);
					break;
				case 3:
					iv_hicon02.setVisibility(View.GONE);
					break;
				case 4:
					iv_hicon03.setVisibility(View.GONE);
					break;

				default:
					break;
				}

				ArrayList<JokeBaseInfo> items = (ArrayList<JokeBaseInfo>) result;
				Message msg = new Message();
				msg.what = READ_THIS_PAGER;
				// With no items the list is hidden and the empty view with its retry button is
				// shown.
				if (items == null || items.size() == 0) {
					
					switch (cat) {
					case 1:
						NoDatas00.setVisibility(View.VISIBLE);
						text_lv00.setVisibility(View.GONE);
						break;
					case 2:
						NoDatas01.setVisibility(View.VISIBLE);
						text_lv01.setVisibility(View.GONE);	
						break;
					case 3:
						NoDatas02.setVisibility(View.VISIBLE);
						text_lv02.setVisibility(View.GONE);
						break;
					case 4:
						NoDatas03.setVisibility(View.VISIBLE);
						text_lv03.setVisibility(View.GONE);
						break;

					default:
						break;
					}
					
				}else {
					int jid = Integer.parseInt(items.get(0).getJid());
					
					// Only categories 1 to 3 store the jid of their first item; category 4 does
					// not.
					if (cat<4) {    //只存储精选&热门&新鲜的firstItem的jid
						StoreFirstItemJid(cat, items);
					}
					
					switch (cat) {
					case 1:
						// The loaded list becomes infos1 and gets a new adapter. Refresh, loaddata
						// and ShowMore use these two from now on.
						infos1 = items;
						adapter00 = new JokeAdapter(context, infos1);
						text_lv00.setAdapter(adapter00);
						adapter00.notifyDataSetChanged();
						
						// Scroll is restored only when LiulanIsOpen is set and this is not the
						// app's first run. A saved position above 0 also shows the READ_THIS_PAGER
						// tip.
						if (LiulanIsOpen && !Isfirstlancher) {
							text_lv00.setSelection(Position00);
							if (Position00>0) {
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}
						}
						
						break;
					case 2:
						infos2 = items;
						adapter01 = new JokeAdapter(context, infos2);
						text_lv01.setAdapter(adapter01);
						adapter01.notifyDataSetChanged();
						
						if (LiulanIsOpen && !Isfirstlancher) {
							// Pages 1 to 3 place the restored item a third of the screen down;
							// with ScreenHeight 1920 it sits 640 px below the top. Page 0 uses
							// setSelection and puts the item at the top.
							text_lv01.setSelectionFromTop(Position01, ScreenHeight/3);
							if (Position01>0) {
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
						}
						
						break;
					case 3:
						infos3 = items;
						adapter02 = new JokeAdapter(context, infos3);
						text_lv02.setAdapter(adapter02);
						adapter02.notifyDataSetChanged();
						
						if (LiulanIsOpen && !Isfirstlancher) {
							text_lv02.setSelectionFromTop(Position02, ScreenHeight/3);
							if (Position02>0) {
								msg.arg1 = 3;
								handler.sendMessage(msg);
							}
						}
						
						break;
					case 4:
						infos4 = items;
						adapter03 = new JokeAdapter(context, infos4);
						text_lv03.setAdapter(adapter03);
						adapter03.notifyDataSetChanged();
						
						if (LiulanIsOpen && !Isfirstlancher) {
							text_lv03.setSelectionFromTop(Position03, ScreenHeight/3);
							if (Position03>0) {
								msg.arg1 = 4;
								handler.sendMessage(msg);
							}
						}
						
						break;

					default:
						break;
					}
					
					
				}

			}

		}.start();
	}
	

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onEventEnd(this, "test");
				
	}

	// 监听onKeyDown
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2000 ms to exit. A press at t = 10000 shows the toast; a
		// press at 11500 exits, while one at 12500 shows the toast again. The first press always
		// shows the toast, because exitTime starts at 0.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, System.exit ends the whole process.
				System.exit(0);
			}
			return flag;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPublish() {
			// onPublish and onCheck only show a toast.
			Utils.toast(context, "在这里发表");
			return;		
	}

	@Override
	public void onCheck() {
		Utils.toast(context, "在这里审核");
		return;	
	}


	/**
	 * 页卡适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {
       
		/**
		 * Serves the four fixed pages from part_text_mListViews. instantiateItem adds the page's
		 * view and returns that view as its key, so isViewFromObject compares by identity, and
		 * destroyItem removes that same view. The list keeps every page object, so a removed page
		 * can be added again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			
			((ViewPager) container).removeView(part_text_mListViews.get(position));
			
		}
		
		@Override
		public int getCount() {
			
			// Always 4, the number of pages that init adds.
			return part_text_mListViews.size();   
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			
			((ViewPager) container).addView(part_text_mListViews.get(position), 0);          
			return part_text_mListViews.get(position);   
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return view == object;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//手机端滑过多少条item文章
		if (visibleItemCount>2) {
			// Picks a row near the middle of the visible rows. With firstVisibleItem 12 and 5
			// visible rows, position is 12 + 2 = 14; with 2 or fewer visible it stays at 12.
			position = firstVisibleItem + visibleItemCount/2;
		}else {
			position = firstVisibleItem;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		
	}

	/**
	 * 显示和隐藏动画
	 * */
	
	private void downAnimation(RelativeLayout rl){
		// The hide_down animation plays when a tip bar is shown; upAnimation plays hide_up when it
		// is hidden.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_down);
		rl.startAnimation(animation);  
		
	}
	private void upAnimation(RelativeLayout rl){
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_up);
		rl.startAnimation(animation);  
		
	}
	
	public void showNewest(final RelativeLayout rl, TextView tv, final int type,String content){
		// Shows the bar with the given text, sets a click action, and hides the bar again after
		// 1800 ms.
		rl.setVisibility(View.VISIBLE);
		downAnimation(rl);
		tv.setText(content);
		tv.setVisibility(View.VISIBLE);
		
		//布局点击事件设置
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap without a network shows a toast. A tap when not logged in opens
				// LoginActivity. A tap when logged in does nothing.
				if (!Utils.hasNetwork(context)) {
					Utils.toast(false, context, "当前网络不可用");
			     }else if(!LoginUtils.hasLogin(context)){
						IntentUtils.startActivity(context, LoginActivity.class);
					}
			}
		});
		
		// A plain thread does the waiting. The hide goes through the Handler so the view changes
		// on the main thread, with type picking which page's bar to hide.
		new Thread(){
			public void run() {	
				try {
					Thread.sleep(1800);
					Message msg = new Message();
					msg.what = DISMISS_NOTIFICATION;
					msg.arg1 = type;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}		
			}
		}.start();
	}
	
	/**
	 * Same as showNewest but with no click action, and the bar hides after 1500 ms.
	 */
	public void ShowNotify(final RelativeLayout rl , TextView tv,final int type,String content){
		rl.setVisibility(View.VISIBLE);
		downAnimation(rl);
		tv.setText(content);
		tv.setVisibility(View.VISIBLE);
		//布局点击事件设置
		rl.setOnClickListener(new View.OnClickListener() {
			
			// The empty listener replaces any click action that showNewest set on this bar, so
			// tapping a network tip does nothing.
			@Override
			public void onClick(View v) {

			}
		});
		
		//延时隐藏提示
		new Thread(){
			public void run() {	
				try {
					Thread.sleep(1500);
					Message msg = new Message();
					msg.what = DISMISS_NOTIFICATION;
					msg.arg1 = type;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}		
			}
		}.start();		
	}
	
	public void dismiss(RelativeLayout rl,TextView tv){
		upAnimation(rl);
		// Visibility becomes GONE right after the animation starts, not when it ends.
		rl.setVisibility(View.GONE);

	}
	


	/**
	 * Observer callback from Session; data is cast to SessionInfo. Action 28 refreshes the visible
	 * category and shows its pull header.
	 */
	@Override
	public void update(Observable observable, Object data) {

		SessionInfo sin = (SessionInfo) data;
	
		//刷新
	    if (sin.getAction() == 28) {
	        // Every case calls the same Refresh; only the list whose header is shown differs.
	        switch (Constants.cat1) {
			case 1:
				Refresh(Constants.cat1);
				text_lv00.ShowHeadView();
				break;
			case 2:
				Refresh(Constants.cat1);
				text_lv01.ShowHeadView();
				break;
			case 3:
				Refresh(Constants.cat1);
				text_lv02.ShowHeadView();
				break;
			case 4:
				Refresh(Constants.cat1);
				text_lv03.ShowHeadView();
				break;
			default:
				break;
			}
	
		}

	}



	/**
	 * Handles the posting button and the title refresh area. Both are registered here; rl_posting
	 * is registered too but has no case.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_posting:
			UmengUtils.btn_fabiao(this.getApplicationContext());
			
			// Posting needs a login; otherwise LoginActivity opens instead.
			if (LoginUtils.hasLogin(context)) {
				intent =new Intent(this, PostingActivity.class);	
				startActivity(intent);
			}else {
				IntentUtils.startActivity(context, LoginActivity.class);
			}
			break;
		
		case R.id.rl_frush:
			MobclickAgent.onEvent(this.getApplicationContext(), "circle_refresh");

			// With a network this does what a pull does on the visible list. Without one it shows
			// the network tip, passing cat1 as the type so the later hide message picks the same
			// bar.
			if (Utils.hasNetwork(context)) {
				switch (Constants.cat1) {
				case 1:
					Refresh(Constants.cat1);
					text_lv00.ShowHeadView();
					break;
				case 2:
					Refresh(Constants.cat1);
					text_lv01.ShowHeadView();
					break;
				case 3:
					Refresh(Constants.cat1);
					text_lv02.ShowHeadView();
					break;
				case 4:
					Refresh(Constants.cat1);
					text_lv03.ShowHeadView();
					break;
				default:
					break;
				}
			}else {
				switch (Constants.cat1) {
				case 1:
					ShowNotify(duanzirl_notify00, tv_notify00, Constants.cat1, "网络异常");
					break;
				case 2:
					ShowNotify(duanzirl_notify01, tv_notify01, Constants.cat1, "网络异常");
					break;
				case 3:
					ShowNotify(duanzirl_notify02, tv_notify02, Constants.cat1, "网络异常");		
					break;
				case 4:
					ShowNotify(duanzirl_notify03, tv_notify03, Constants.cat1, "网络异常");		
					break;
				default:
					break;
				}
			
			}

			break;
    default:
			break;
		}
		
	}
	
	/**
	 * Logs a saved jid for categories 1 to 3; category 4 and any other value log nothing.
	 */
	public void ShowLogJid(int cat,int jid){
		switch (cat) {
		case 1:
			Log.i("info", "保存精选Jid:"+jid);
			break;

		case 2:
			Log.i("info", "保存热门Jid:"+jid);
			break;
		case 3:
			Log.i("info", "保存新鲜Jid:"+jid);
			break;
		default:
			break;
		}
	}


	/**
	 * Saves the shared position under the category of the list that stopped scrolling; init reads
	 * it back as Position00 to Position03 on the next start.
	 */
	@Override
	public void stop_scrolling(AbsListView v) {
		if (v==text_lv00) {
			PreferenceTools.SetLiulanIndexPosition(context, position, 1, 1);
		}else if (v==text_lv01) {
			PreferenceTools.SetLiulanIndexPosition(context, position, 1, 2);
		}else if(v==text_lv02){
			PreferenceTools.SetLiulanIndexPosition(context, position, 1, 3);
		}else if(v==text_lv03){
			PreferenceTools.SetLiulanIndexPosition(context, position, 1, 4);
		}
	}
	
	
	/**
	 * Updates the three title badges from a "frush.counts" broadcast.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("frush.counts")) {
					// Reads the NewNotificationInfo stored under the "countsinfo" extra.
					NewNotificationInfo info = (NewNotificationInfo) intent.getSerializableExtra("countsinfo");
					// A missing extra hides all three badges.
					if (info != null) {
						if (info.isHasHotTexts()) {
							btn_remeng.setVisibility(View.VISIBLE);
						}else {
							btn_remeng.setVisibility(View.GONE);
						}
						if (info.isHasRecTexts()) {
							btn_jinxuan.setVisibility(View.VISIBLE);
						}else {
							btn_jinxuan.setVisibility(View.GONE);
						}	
						// A non-zero count shows as the badge text; getNewTexts() of 5 shows "5".
						if (info.getNewTexts() != 0) {
							btn_xinxuan.setVisibility(View.VISIBLE);
							btn_xinxuan.setText(String.valueOf(info.getNewTexts()));
						}else {
							btn_xinxuan.setVisibility(View.GONE);
						}
					}else {
						btn_jinxuan.setVisibility(View.GONE);
						btn_remeng.setVisibility(View.GONE);
						btn_xinxuan.setVisibility(View.GONE);
					}
				}
			}
	}
}
