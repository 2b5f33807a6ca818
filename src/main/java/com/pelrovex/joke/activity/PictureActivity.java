/*
 * Shows four picture feeds as pages of a ViewPager, one XListView per tab, with a loading icon, a
 * no-data view, a notice bar and a list plus adapter for each tab. Tabs are numbered 1 to 4 in
 * Constants.cat2, which is pager index plus one. A tab's first page loads when the tab is first
 * shown, through firstShow and getinfos: a saved-position read from the dao, else the database,
 * else the network. Pull-down, the top refresh button and Session action 29 go through Refresh and
 * RefreshShow, and pull-up goes through loaddata and ShowMore. Results, errors and timed notices
 * reach the UI as handler message codes; scroll positions are saved per tab and restored on a
 * later launch.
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
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.impl.MyPictureDao;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.loader.LoadPicData;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PictureActivity extends BaseActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener,
        Observer {

    public static final String TAG = "FICTURE_ACT";
    /**
     * Values for msg.what in the handler's switch; for NET_EXCEPTION, READ_THIS_PAGER,
     * DISMISS_NOTIFICATION and FRUSH_MESSAGE, arg1 carries the tab number 1 to 4 that picks the
     * views to update.
     */
    public static final int READ_THIS_PAGER = 8;
    public static final int DISMISS_NOTIFICATION = 10;
    public static final int FRUSH_MESSAGE = 35;
    public static final int DIALOG_DIMISS = 11;
    public static final int NET_EXCEPTION = 1;
    /**
     * A dialog id passed to dismissDialog when a DIALOG_DIMISS message arrives, not a message code
     * itself.
     */
    public static final int DIALOG_ID = 12;
    /**
     * The handler has a case for this code but takes no action on it.
     */
    public static final int NO_LOGIN_MESSAGE = 9;

    private MyPagerAdapter Picture_myAdapter;
    private ViewPager Picture_myViewPager; // 用来存放页面
    private PageLayout Picture_pL0;
    private PageLayout Picture_pL1;
    private PageLayout Picture_pL2;
    private PageLayout Picture_pl3;
    /**
     * Holds the four PageLayouts in pager order, index 0 for tab 1 through index 3 for tab 4;
     * MyPagerAdapter serves pages from this list, so its order fixes which page each tab shows.
     */
    private List<View> Picture_mListViews;
    private TextView Picture_title_new;
    private TextView Picture_title_hot;
    private TextView Picture_title_well;
    private TextView Picture_title_random;
    /**
     * Badges over tabs 1, 2 and 3, set from preferences in init and from the frush.counts
     * broadcast, and hidden again by FRUSH_MESSAGE after a successful refresh of that tab; tab 4
     * has none.
     */
    private Button btn_jinxuan;
    private Button btn_remeng;
    private Button btn_xinxuan;
    // 精选，热门，最新，随便看看
    private XListView pic_lv01;
    /**
     * pic_lv01 to pic_lv04 belong to tabs 1 to 4; stop_scrolling tells them apart by object
     * identity.
     */
    private XListView pic_lv02;
    private XListView pic_lv03;
    private XListView pic_lv04;
    // 顶部加载进度条
    private ImageView iv_hicon00;
    private ImageView iv_hicon01;
    private ImageView iv_hicon02;
    private ImageView iv_hicon03;
    // 无数据页面
    private View NoDatas00;
    private View NoDatas01;
    private View NoDatas02;
    private View NoDatas03;
    // 刷新
    private Button btn_nodata_frush00;
    private Button btn_nodata_frush01;
    private Button btn_nodata_frush02;
    private Button btn_nodata_frush03;
    // 顶部提示
    TextView tv_notify00;
    TextView tv_notify01;
    TextView tv_notify02;
    TextView tv_notify03;
    /**
     * Notice bars, one per tab, shown by ShowNotify and showNewest and hidden by a
     * DISMISS_NOTIFICATION message with the same tab number.
     */
    private RelativeLayout picrl_notify00;
    private RelativeLayout picrl_notify01;
    private RelativeLayout picrl_notify02;
    private RelativeLayout picrl_notify03;
    private FrameLayout rl01;
    private FrameLayout rl02;
    private FrameLayout rl03;
    private FrameLayout rl04;
    private Button btn_Pic_posting;
    private RelativeLayout rl_posting;
    private RelativeLayout rl_frush;
    private ImageView img_Pic_frush;
    /**
     * Each list is the one its adapter shows. firstShow swaps in a new list and adapter together,
     * while RefreshShow and ShowMore change the list in place, so the adapter sees the change
     * after notifyDataSetChanged.
     */
    private ArrayList<JokeBaseInfo> infos1;
    private ArrayList<JokeBaseInfo> infos2;
    private ArrayList<JokeBaseInfo> infos3;
    private ArrayList<JokeBaseInfo> infos4;
    private JokeAdapter adapter01;
    private JokeAdapter adapter02;
    private JokeAdapter adapter03;
    private JokeAdapter adapter04;
    /**
     * True until the tab's first load has been started; tab 1 is loaded in onCreate, tabs 2 to 4
     * on first selection.
     */
    private boolean IsFirst1;
    private boolean IsFirst2;
    private boolean IsFirst3;
    private boolean IsFirst4;
    /**
     * Numbered 0 to 3 for tabs 1 to 4. Refresh sets a flag before starting a pull and onLoad
     * clears it, so a second refresh of the same tab is skipped while one is running.
     */
    private boolean IsRefreshing0;
    private boolean IsRefreshing1;
    private boolean IsRefreshing2;
    private boolean IsRefreshing3;
    public boolean Isloadmore;
    private Handler handler;
    private Context context;
    /**
     * Stays 0 when no logged-in id is stored; passed to every Portal and LoadPicData request.
     */
    private int uid;
    private MyReceiver receiver;
    public int lastjid1;
    public int lastjid2;
    public int lastjid3;
    public int lastjid4;
    /**
     * Time of the last first back press; 0 at start, so the first press always falls outside the
     * 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Read once in init; firstShow skips restoring a saved position while it is true.
     */
    private boolean Isfirstlancher;
    private boolean LiulanIsOpen;
    /**
     * Saved scroll positions per tab, read once in init; stop_scrolling writes new values to
     * preferences but not to these fields.
     */
    private int Position00, Position01, Position02, Position03;
    /**
     * Last position computed by onScroll, from whichever list scrolled last; stop_scrolling saves
     * it under the tab of the list that stopped.
     */
    private int position = 0;
    /**
     * ScreenHeight sets the offset used when a saved position is restored in firstShow.
     */
    private int ScreenHeight, ScreenWidth;

    /**
     * setContentView must come before init, which looks views up, and init must come before the
     * listeners below, which use the fields it fills. The Session observer added here is removed
     * in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture00);
        Session.getinstance().addObserver(this);
        context = this;
        init();
        Picture_myAdapter = new MyPagerAdapter();
        Picture_myViewPager.setAdapter(Picture_myAdapter);
        Picture_myViewPager.setCurrentItem(0);
        // Swiping to a page maps its index to a tab in changeBottomItemBackground, which also
        // starts the first load of tabs 2 to 4.
        Picture_myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeBottomItemBackground(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // IsFirst1 is true after init, so tab 1 loads at once and Constants.cat2 starts at 1; the
        // flag is cleared so later selections of tab 1 do not load it again.
        if (IsFirst1) {
            firstShow(context, 1);
            IsFirst1 = false;
            Constants.cat2 = 1;
        }
        /**
         * 精选按钮
         */
        rl01.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "btn_pic_best");
                // When the index differs from the current page, ViewPager also calls
                // onPageSelected, so changeBottomItemBackground and its analytics events can run
                // twice for one tap.
                Picture_myViewPager.setCurrentItem(0);
                changeBottomItemBackground(0);
            }
        });
        /**
         * 热门按钮
         */
        rl02.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "btn_pic_hot");
                Picture_myViewPager.setCurrentItem(1);
                changeBottomItemBackground(1);
            }
        });
        /**
         * 最新按钮
         */
        rl03.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "btn_pic_new");
                Picture_myViewPager.setCurrentItem(2);
                changeBottomItemBackground(2);
            }
        });

        /**
         * 随便看看按钮
         */
        rl04.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "btn_pic_random");
                Picture_myViewPager.setCurrentItem(3);
                changeBottomItemBackground(3);
            }
        });

        // Retry on the tab 1 no-data view: with a network it hides the no-data view, shows the
        // list again and reruns the first load; without one it shows a toast and leaves the
        // no-data view as it is.
        btn_nodata_frush00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasNetwork(context)) {
                    NoDatas00.setVisibility(View.GONE);
                    pic_lv01.setVisibility(View.VISIBLE);
                    firstShow(context, 1);
                } else {
                    Utils.toast(false, context, "网络异常");
                }

            }
        });
        // Same retry for tab 2.
        btn_nodata_frush01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasNetwork(context)) {
                    NoDatas01.setVisibility(View.GONE);
                    pic_lv02.setVisibility(View.VISIBLE);
                    firstShow(context, 2);
                } else {
                    Utils.toast(false, context, "网络异常");
                }

            }
        });
        // Same retry for tab 3.
        btn_nodata_frush02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasNetwork(context)) {
                    NoDatas02.setVisibility(View.GONE);
                    pic_lv03.setVisibility(View.VISIBLE);
                    firstShow(context, 3);
                } else {
                    Utils.toast(false, context, "网络异常");
                }

            }
        });
        // Same retry for tab 4.
        btn_nodata_frush03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasNetwork(context)) {
                    NoDatas03.setVisibility(View.GONE);
                    pic_lv04.setVisibility(View.VISIBLE);
                    firstShow(context, 4);
                } else {
                    Utils.toast(false, context, "网络异常");
                }

            }
        });
        /**
         * 发表图片
         */
        btn_Pic_posting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "btn_fabiao");
                // Opens the posting screen for a logged-in user; anyone else is sent to the login
                // screen first.
                if (LoginUtils.hasLogin(context)) {
                    startActivity(new Intent(context, PostingActivity.class));
                } else {
                    IntentUtils.startActivity(context, LoginActivity.class);
                }
            }
        });
        /**
         * 刷新
         */
        rl_frush.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(context.getApplicationContext(), "circle_refresh");
                // With a network, starts a refresh of the selected tab and shows its list header;
                // ShowHeadView runs even when Refresh skips the request because the tab is empty
                // or already refreshing.
                if (Utils.hasNetwork(context)) {
                    Refresh(Constants.cat2);
                    switch (Constants.cat2) {
                        case 1:
                            pic_lv01.ShowHeadView();
                            break;
                        case 2:
                            pic_lv02.ShowHeadView();
                            break;
                        case 3:
                            pic_lv03.ShowHeadView();
                            break;
                        case 4:
                            pic_lv04.ShowHeadView();
                            break;
                        default:
                            break;
                    }
                } else {
                    // Without a network the notice appears only on the selected tab's bar, and no
                    // request is made.
                    switch (Constants.cat2) {
                        case 1:
                            ShowNotify(picrl_notify00, tv_notify00, Constants.cat2, "网络异常");
                            break;
                        case 2:
                            ShowNotify(picrl_notify01, tv_notify01, Constants.cat2, "网络异常");
                            break;
                        case 3:
                            ShowNotify(picrl_notify02, tv_notify02, Constants.cat2, "网络异常");
                            break;
                        case 4:
                            ShowNotify(picrl_notify03, tv_notify03, Constants.cat2, "网络异常");
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Created in onCreate, so the handler is bound to the main thread's looper; the sleeping
        // threads in ShowNotify and showNewest post here so that their view changes run on the UI
        // thread.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Shows the network notice on the bar of tab arg1; any value outside 1 to 4 is
                    // ignored.
                    case NET_EXCEPTION:
                        if (msg.arg1 == 1) {
                            ShowNotify(picrl_notify00, tv_notify00, 1, Utils.getString(context, R.string.Net_Useless));
                        } else if (msg.arg1 == 2) {
                            ShowNotify(picrl_notify01, tv_notify01, 2, Utils.getString(context, R.string.Net_Useless));
                        } else if (msg.arg1 == 3) {
                            ShowNotify(picrl_notify02, tv_notify02, 3, Utils.getString(context, R.string.Net_Useless));
                        } else if (msg.arg1 == 4) {
                            ShowNotify(picrl_notify03, tv_notify03, 4, Utils.getString(context, R.string.Net_Useless));
                        }

                        break;
                    // Sent by firstShow when a saved position above 0 was restored, to tell the
                    // user where reading resumes.
                    case READ_THIS_PAGER:
                        switch (msg.arg1) {
                            case 1:
                                ShowNotify(picrl_notify00, tv_notify00, 1, Utils.getString(context, R.string.ReadThisPager));
                                break;
                            case 2:
                                ShowNotify(picrl_notify01, tv_notify01, 2, Utils.getString(context, R.string.ReadThisPager));
                                break;
                            case 3:
                                ShowNotify(picrl_notify02, tv_notify02, 3, Utils.getString(context, R.string.ReadThisPager));
                                break;
                            case 4:
                                ShowNotify(picrl_notify03, tv_notify03, 4, Utils.getString(context, R.string.ReadThisPager));
                                break;
                            default:
                                break;
                        }
                        break;
                    // Hides the notice bar of tab arg1, posted by ShowNotify and showNewest after
                    // their delay.
                    case DISMISS_NOTIFICATION:
                        switch (msg.arg1) {
                            case 1:
                                dismiss(picrl_notify00, tv_notify00);
                                break;
                            case 2:
                                dismiss(picrl_notify01, tv_notify01);
                                break;
                            case 3:
                                dismiss(picrl_notify02, tv_notify02);
                                break;
                            case 4:
                                dismiss(picrl_notify03, tv_notify03);
                                break;
                            default:
                                break;
                        }

                        break;
                    // Sent by RefreshShow after a non-empty refresh: it stops the refresh icon
                    // spinning and hides the tab's badge; for tab 3 it also tells the Session to
                    // clear its picture tab tag, and tab 4 has no badge to hide.
                    case FRUSH_MESSAGE:
                        img_Pic_frush.clearAnimation();
                        switch (msg.arg1) {
                            case 1:
                                btn_jinxuan.setVisibility(View.GONE);
                                break;
                            case 2:
                                btn_remeng.setVisibility(View.GONE);
                                break;
                            case 3:
                                btn_xinxuan.setVisibility(View.GONE);
                                Session.getinstance().CancelPicTabTag();
                                break;
                            default:
                                break;
                        }

                        break;
                    case DIALOG_DIMISS:
                        dismissDialog(DIALOG_ID);
                        break;
                    case NO_LOGIN_MESSAGE:
                        break;
                    default:
                        break;
                }
            }

            ;
        };

    }

    // 初始化布局
    public void init() {
        // Resets the per-tab flags, reads preferences, binds views and registers the broadcast
        // receiver; it needs the content view to be set already and runs only once per onCreate.
        IsFirst1 = true;
        IsFirst2 = true;
        IsFirst3 = true;
        IsFirst4 = true;
        IsRefreshing0 = false;
        IsRefreshing1 = false;
        IsRefreshing2 = false;
        IsRefreshing3 = false;
        // The stored id must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException; with no stored id uid keeps its default of 0.
        if (PreferenceTools.getLoginedUid(context) != null) {
            uid = Integer.parseInt(PreferenceTools.getLoginedUid(context));// 登录的用户Id
        }
        // The launch flag is read and then cleared in preferences, so it is true only on the first
        // run where the stored state was true.
        Isfirstlancher = PreferenceTools.getFirstLauncherState(context);
        if (Isfirstlancher) {
            PreferenceTools.SetFirstLauncherState(context, false);
        }
        LiulanIsOpen = PreferenceTools.getLiulanOpenState(context);
        Picture_myViewPager = (ViewPager) findViewById(R.id.tupian_ViewPagerLayout);
        Picture_title_new = (TextView) findViewById(R.id.pic_new);
        Picture_title_hot = (TextView) findViewById(R.id.pic_hot);
        Picture_title_well = (TextView) findViewById(R.id.pic_well);
        Picture_title_random = (TextView) findViewById(R.id.pic_random);
        btn_jinxuan = (Button) findViewById(R.id.btn_jinxuan_pic);
        btn_remeng = (Button) findViewById(R.id.btn_remen_pic);
        btn_xinxuan = (Button) findViewById(R.id.btn_xinxuan_pic);

        rl01 = (FrameLayout) findViewById(R.id.rl01);
        rl02 = (FrameLayout) findViewById(R.id.rl02);
        rl03 = (FrameLayout) findViewById(R.id.rl03);
        rl04 = (FrameLayout) findViewById(R.id.rl04);

        // Each page is inflated from its own layout, and every per-tab view is looked up inside
        // its page rather than in the activity layout.
        Picture_pL0 = new PageLayout(this, R.layout.picture_page_layout_0);
        Picture_pL1 = new PageLayout(this, R.layout.picture_page_layout_1);
        Picture_pL2 = new PageLayout(this, R.layout.picture_page_layout_2);
        Picture_pl3 = new PageLayout(this, R.layout.picture_page_layout_3);
        rl_posting = (RelativeLayout) findViewById(R.id.rl_posting);
        rl_frush = (RelativeLayout) findViewById(R.id.rl_frush);
        img_Pic_frush = (ImageView) findViewById(R.id.img_Pic_frush);
        btn_Pic_posting = (Button) findViewById(R.id.btn_Pic_posting);
        // lisviews
        pic_lv01 = (XListView) Picture_pL0.findViewById(R.id.pic_lv01);
        pic_lv02 = (XListView) Picture_pL1.findViewById(R.id.pic_lv02);
        pic_lv03 = (XListView) Picture_pL2.findViewById(R.id.pic_lv03);
        pic_lv04 = (XListView) Picture_pl3.findViewById(R.id.pic_lv04);
        // 顶部进度条
        iv_hicon00 = (ImageView) Picture_pL0.findViewById(R.id.iv_Pic_hicon00);
        iv_hicon01 = (ImageView) Picture_pL1.findViewById(R.id.iv_Pic_hicon01);
        iv_hicon02 = (ImageView) Picture_pL2.findViewById(R.id.iv_Pic_hicon02);
        iv_hicon03 = (ImageView) Picture_pl3.findViewById(R.id.iv_Pic_hicon03);
        NoDatas00 = Picture_pL0.findViewById(R.id.no_pic_datas00);
        NoDatas01 = Picture_pL1.findViewById(R.id.no_pic_datas01);
        NoDatas02 = Picture_pL2.findViewById(R.id.no_pic_datas02);
        NoDatas03 = Picture_pl3.findViewById(R.id.no_pic_datas03);
        // All four retry buttons share one id, so each is found inside its own no-data view; a
        // lookup on the activity would not tell them apart.
        btn_nodata_frush00 = (Button) NoDatas00.findViewById(R.id.btn_nodata_frush);
        btn_nodata_frush01 = (Button) NoDatas01.findViewById(R.id.btn_nodata_frush);
        btn_nodata_frush02 = (Button) NoDatas02.findViewById(R.id.btn_nodata_frush);
        btn_nodata_frush03 = (Button) NoDatas03.findViewById(R.id.btn_nodata_frush);

        tv_notify00 = (TextView) Picture_pL0.findViewById(R.id.pic_notify00);
        tv_notify01 = (TextView) Picture_pL1.findViewById(R.id.pic_notify01);
        tv_notify02 = (TextView) Picture_pL2.findViewById(R.id.pic_notify02);
        tv_notify03 = (TextView) Picture_pl3.findViewById(R.id.pic_notify03);

        picrl_notify00 = (RelativeLayout) Picture_pL0.findViewById(R.id.picrl_notify00);
        picrl_notify01 = (RelativeLayout) Picture_pL1.findViewById(R.id.picrl_notify01);
        picrl_notify02 = (RelativeLayout) Picture_pL2.findViewById(R.id.picrl_notify02);
        picrl_notify03 = (RelativeLayout) Picture_pl3.findViewById(R.id.picrl_notify03);

        Picture_mListViews = new ArrayList<View>();
        Picture_mListViews.add(Picture_pL0);
        Picture_mListViews.add(Picture_pL1);
        Picture_mListViews.add(Picture_pL2);
        Picture_mListViews.add(Picture_pl3);

        // All four lists report to this activity, and onRefresh and onLoadMore act on
        // Constants.cat2, the tab currently selected, not on the list that fired.
        pic_lv01.setXListViewListener(this);
        pic_lv02.setXListViewListener(this);
        pic_lv03.setXListViewListener(this);
        pic_lv04.setXListViewListener(this);
        pic_lv01.setOnScrollListener(this);
        pic_lv02.setOnScrollListener(this);
        pic_lv03.setOnScrollListener(this);
        pic_lv04.setOnScrollListener(this);

        pic_lv01.setPullLoadEnable(true);
        pic_lv02.setPullLoadEnable(true);
        pic_lv03.setPullLoadEnable(true);
        pic_lv04.setPullLoadEnable(true);
        pic_lv01.setPullRefreshEnable(true);
        pic_lv02.setPullRefreshEnable(true);
        pic_lv03.setPullRefreshEnable(true);
        pic_lv04.setPullRefreshEnable(true);
        // Each list starts empty; firstShow replaces it with the tab's first page.
        infos1 = new ArrayList<JokeBaseInfo>();
        infos2 = new ArrayList<JokeBaseInfo>();
        infos3 = new ArrayList<JokeBaseInfo>();
        infos4 = new ArrayList<JokeBaseInfo>();
        // Positions are stored under key 2 plus the tab number, the same keys stop_scrolling
        // writes.
        Position00 = PreferenceTools.getLiulanIndexPosition(context, 2, 1);
        Position01 = PreferenceTools.getLiulanIndexPosition(context, 2, 2);
        Position02 = PreferenceTools.getLiulanIndexPosition(context, 2, 3);
        Position03 = PreferenceTools.getLiulanIndexPosition(context, 2, 4);
        ScreenHeight = PreferenceTools.getScreenHeight(context);
        ScreenWidth = PreferenceTools.getScreenWidth(context);
        // Registered here and unregistered in onDestroy, so the badges follow the broadcasts only
        // while the activity exists.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("frush.counts");// 加载指定广播
        registerReceiver(receiver, filter);// 注册接收器
        // Same mapping as MyReceiver: the hot flag drives the tab 2 badge, the rec flag the tab 1
        // badge, and a non-zero count shows on the tab 3 badge; for example, news of 5 shows the
        // text 5, and 0 hides it.
        boolean HasHot = PreferenceTools.getRectOrHotHasNewsState(context, 2, 2);
        boolean HasRec = PreferenceTools.getRectOrHotHasNewsState(context, 2, 1);
        int news = PreferenceTools.getNews(context, 2);
        if (HasHot) {
            btn_remeng.setVisibility(View.VISIBLE);
        } else {
            btn_remeng.setVisibility(View.GONE);
        }
        if (HasRec) {
            btn_jinxuan.setVisibility(View.VISIBLE);
        } else {
            btn_jinxuan.setVisibility(View.GONE);
        }
        if (news != 0) {
            btn_xinxuan.setVisibility(View.VISIBLE);
            btn_xinxuan.setText(String.valueOf(news));
        } else {
            btn_xinxuan.setVisibility(View.GONE);
        }
    }

    /**
     * Maps pager index 0 to 3 to tab 1 to 4: highlights the chosen title, resets the other three,
     * stores the tab in Constants.cat2, starts the tab's first load if needed and clears the
     * Session's cache memory; any other index does nothing.
     */
    public void changeBottomItemBackground(int index) {
        switch (index) {
            // Case 0 starts no load, since onCreate has already loaded tab 1.
            case 0:
                MobclickAgent.onEvent(getApplicationContext(), "pic_turnpage");
                MobclickAgent.onEvent(getApplicationContext(), "btn_pic_best");
                Picture_title_well.setTextColor(getResources().getColor(R.color.white));
                Picture_title_hot.setTextColor(getResources().getColor(R.color.pager_tab_text));
                Picture_title_new.setTextColor(getResources().getColor(R.color.pager_tab_text));
                Picture_title_random.setTextColor(getResources().getColor(R.color.pager_tab_text));

                Picture_title_well.setBackgroundResource(R.drawable.pager_tab_bag);
                // Passing null removes the highlight background from the titles that are not
                // selected.
                Picture_title_hot.setBackgroundDrawable(null);
                Picture_title_new.setBackgroundDrawable(null);
                Picture_title_random.setBackgroundDrawable(null);
                Constants.cat2 = 1;
                Session.getinstance().ClearChaceMemory();

                break;
            case 1:
                MobclickAgent.onEvent(getApplicationContext(), "pic_turnpage");
                MobclickAgent.onEvent(getApplicationContext(), "btn_pic_hot");
                Picture_title_hot.setTextColor(getResources().getColor(R.color.white));
                Picture_title_well.setTextColor(getResources().getColor(R.color.pager_tab_text));
                Picture_title_new.setTextColor(getResources().getColor(R.color.pager_tab_text));
                Picture_title_random.setTextColor(getResources().getColor(R.color.pager_tab_text));

                Picture_title_hot.setBackgroundResource(R.drawable.pager_tab_bag);
                Picture_title_well.setBackgroundDrawable(null);
                Picture_title_new.setBackgroundDrawable(null);
                Picture_title_random.setBackgroundDrawable(null);
                Constants.cat2 = 2;
                if (IsFirst2) {
                    firstShow(context, 2);
                    IsFirst2 = false;
                }
                Session.getinstance().ClearChaceMemory();
                break;
            case 2:
                MobclickAgent.onEvent(getApplicationContext(), "pic_turnpage");
                MobclickAgent.onEvent(getApplicationContext(), "btn_pic_new");
                Picture_title_new.setTextColor(getResources().getColor(R.color.white));
                Picture_title_hot.setTextColor(getResources().getColor(R.color.pager_tab_text));
                Picture_title_well.setTextColor(getResources().getColor(R.color.pager_tab_text));
                Picture_title_random.setTextColor(getResources().getColor(R.color.pager_tab_text));

                Picture_title_new.setBackgroundResource(R.drawable.pager_tab_bag);
                Picture_title_well.setBackgroundDrawable(null);
                Picture_title_hot.setBackgroundDrawable(null);
                Picture_title_random.setBackgroundDrawable(null);
                Constants.cat2 = 3;
                if (IsFirst3) {
                    firstShow(context, 3);
                    IsFirst3 = false;
                }
                Session.getinstance().ClearChaceMemory();
                break;
            case 3:

                MobclickAgent.onEvent(getApplicationContext(), "pic_turnpage");
                MobclickAgent.onEvent(getApplicationContext(), "btn_pic_random");
                Picture_title_random.setTextColor(getResources().getColor(R.color.white));
                Picture_title_hot.setTextColor(getResources().getColor(R.color.pager_tab_text));
                Picture_title_new.setTextColor(getResources().getColor(R.color.pager_tab_text));
                Picture_title_well.setTextColor(getResources().getColor(R.color.pager_tab_text));

                Picture_title_random.setBackgroundResource(R.drawable.pager_tab_bag);
                Picture_title_well.setBackgroundDrawable(null);
                Picture_title_hot.setBackgroundDrawable(null);
                Picture_title_new.setBackgroundDrawable(null);
                Constants.cat2 = 4;
                if (IsFirst4) {
                    firstShow(context, 4);
                    IsFirst4 = false;
                }
                Session.getinstance().ClearChaceMemory();
                break;

            default:
                break;
        }

    }

    /**
     * A pull-down on any list refreshes the selected tab through Refresh, which holds the guards
     * against empty lists and repeat refreshes.
     */
    @Override
    public void onRefresh() {
        MobclickAgent.onEvent(context.getApplicationContext(), "pull_down_refresh");
        Refresh(Constants.cat2);

    }

    /**
     * Without a network only a toast is shown; with one, a load-more is skipped while any tab's
     * load-more is still running.
     */
    @Override
    public void onLoadMore() {
        if (Utils.hasNetwork(context)) {
            if (!Isloadmore) {
                loaddata(Constants.cat2);
            }
        } else {
            Utils.toast(context, "当前无网络");
        }

    }

    /**
     * An empty list is skipped because ShowMore reads the last item's jid as the paging cursor,
     * and get(size() - 1) on an empty list would throw IndexOutOfBoundsException; a cat2 outside 1
     * to 4 does nothing.
     */
    public void loaddata(int cat2) {
        UmengUtils.pic_loadmore(getApplicationContext());
        switch (cat2) {
            case 1:
                Log.i("info", "infos1:" + infos1 + "infos1.size():" + infos1.size());
                if (infos1.size() != 0) {
                    ShowMore(context, infos1, adapter01, cat2);
                }
                break;
            case 2:
                if (infos2.size() != 0) {
                    ShowMore(context, infos2, adapter02, cat2);
                }
                break;
            case 3:
                if (infos3.size() != 0) {
                    ShowMore(context, infos3, adapter03, cat2);
                }
                break;
            case 4:
                if (infos4.size() != 0) {
                    ShowMore(context, infos4, adapter04, cat2);
                }
                break;
            default:
                break;
        }

    }

    /**
     * XListView
     *
     * @param cat1 页面
     */
    private void onLoad(int cat1) {
        // Ends the pull state of tab cat1: stops the header and footer and clears its IsRefreshing
        // flag so Refresh can run again. The network is checked again here, and only when it is
        // gone is a NET_EXCEPTION posted; otherwise the header's refresh time is set to the
        // R.string.New text.
        Message msg = new Message();
        switch (cat1) {
            case 1:
                if (!Utils.hasNetwork(context)) {
                    msg.what = NET_EXCEPTION;
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                    pic_lv01.stopRefresh();
                    pic_lv01.stopLoadMore();
                } else {
                    pic_lv01.stopRefresh();
                    pic_lv01.stopLoadMore();
                    pic_lv01.setRefreshTime(getResources().getString(R.string.New));
                }
                IsRefreshing0 = false;
                break;
            case 2:
                if (!Utils.hasNetwork(context)) {
                    msg.what = NET_EXCEPTION;
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                    pic_lv02.stopRefresh();
                    pic_lv02.stopLoadMore();
                } else {
                    pic_lv02.stopRefresh();
                    pic_lv02.stopLoadMore();
                    pic_lv02.setRefreshTime(getResources().getString(R.string.New));
                }
                IsRefreshing1 = false;
                break;
            case 3:
                if (!Utils.hasNetwork(context)) {
                    msg.what = NET_EXCEPTION;
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                    pic_lv03.stopRefresh();
                    pic_lv03.stopLoadMore();
                } else {
                    pic_lv03.stopRefresh();
                    pic_lv03.stopLoadMore();
                    pic_lv03.setRefreshTime(getResources().getString(R.string.New));
                }
                IsRefreshing2 = false;
                break;
            case 4:
                if (!Utils.hasNetwork(context)) {
                    msg.what = NET_EXCEPTION;
                    msg.arg1 = 4;
                    handler.sendMessage(msg);
                    pic_lv04.stopRefresh();
                    pic_lv04.stopLoadMore();
                } else {
                    pic_lv04.stopRefresh();
                    pic_lv04.stopLoadMore();
                    pic_lv04.setRefreshTime(getResources().getString(R.string.New));
                }
                IsRefreshing3 = false;
                break;
            default:
                break;
        }
    }

    /**
     * 刷新策略
     *
     * @param cat2
     */

    public void Refresh(int cat2) {
        // The icon animation starts before the checks below, so it also starts when the refresh is
        // skipped; then the lines after the switch clear it, and otherwise a FRUSH_MESSAGE does.
        AniUtils.refreshAnim(img_Pic_frush, context);
        // Each tab goes through the same guards: a null list, an empty list or a refresh already
        // running leaves the tab alone, so a tab whose first load found nothing can only be filled
        // again from its no-data retry button.
        switch (cat2) {
            case 1:
                if (infos1 == null) {

                } else {
                    if (infos1.size() == 0) {

                    } else {
                        if (IsRefreshing0) {

                        } else {
                            IsRefreshing0 = true;
                            RefreshShow(infos1, adapter01, cat2);

                        }
                    }
                }
                break;
            case 2:
                if (infos2 == null) {

                } else {
                    if (infos2.size() == 0) {

                    } else {
                        if (IsRefreshing1) {

                        } else {
                            IsRefreshing1 = true;
                            RefreshShow(infos2, adapter02, cat2);

                        }
                    }

                }
                break;
            case 3:
                if (infos3 == null) {

                } else {
                    if (infos3.size() == 0) {

                    } else {
                        if (IsRefreshing2) {

                        } else {
                            IsRefreshing2 = true;
                            RefreshShow(infos3, adapter03, cat2);

                        }
                    }
                }
                break;
            case 4:
                if (infos4 == null) {

                } else {
                    if (infos4.size() == 0) {

                    } else {
                        if (IsRefreshing3) {

                        } else {
                            IsRefreshing3 = true;
                            RefreshShow(infos4, adapter04, cat2);

                        }
                    }
                }
                break;
            default:
                break;
        }
        // The icon stops only when no tab is refreshing; a refresh still running on any tab keeps
        // it spinning until that tab's FRUSH_MESSAGE or empty result.
        if (!IsRefreshing0 && !IsRefreshing1 && !IsRefreshing2 && !IsRefreshing3) {
            img_Pic_frush.clearAnimation();
        }

    }

    /**
     * Undoes the receiver registration from init and the Session observer from onCreate, so
     * neither calls back into this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        Session.getinstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 初次打开应用，图片内容展示
     */

    public ArrayList<PictureInfo> getinfos(Context context, int cat) {
        // Builds the first page for tab cat. It returns null for a cat outside 1 to 4 or when the
        // network returns null, and the empty cached list when the network call throws; firstShow
        // treats both as no data.
        ArrayList<PictureInfo> infos = null;
        MyPictureDao dao = new MyPictureDao(context);
        // The tab's launch state is set to false only after a non-empty network load has been
        // stored, so the dao path is used from then on whenever the Liulan option is open.
        boolean TabIsfirstlauncher = PreferenceTools.getJokeCurrentTabLauncherState(context, 2, cat);
        switch (cat) {
            case 1:
                // Reads the page around the saved position Position00 from the dao; the other tabs
                // pass their own saved positions.
                if (LiulanIsOpen && !TabIsfirstlauncher) {
                    infos = dao.getFirstLiuLanInfos(cat, Position00);
                } else {
                    // 先读缓存，没有再请求网络
                    infos = LoadPicData.loadFirstPicFromDb(context, cat);
                    if (infos.size() == 0) {
                        try {
                            // Only an empty database result goes to the network; the page is
                            // stored in the database before the tab's launch state is cleared.
                            infos = Portal.refreshPicList(context, cat, uid);
                            if (infos != null && infos.size() != 0) {
                                CacheUtils.StorePicInfosToDb(context, infos);
                                PreferenceTools.SetJokeCurrentTabLauncherState(context, 2, cat, false);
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
            case 2:
                if (LiulanIsOpen && !TabIsfirstlauncher) {
                    infos = dao.getFirstLiuLanInfos(cat, Position01);
                } else {
                    // 先读缓存，没有再请求网络
                    infos = LoadPicData.loadFirstPicFromDb(context, cat);
                    if (infos.size() == 0) {
                        try {
                            infos = Portal.refreshPicList(context, cat, uid);
                            if (infos != null && infos.size() != 0) {
                                CacheUtils.StorePicInfosToDb(context, infos);
                                PreferenceTools.SetJokeCurrentTabLauncherState(context, 2, cat, false);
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
                } else {
                    // 先读缓存，没有再请求网络
                    infos = LoadPicData.loadFirstPicFromDb(context, cat);
                    if (infos.size() == 0) {
                        try {
                            infos = Portal.refreshPicList(context, cat, uid);
                            if (infos != null && infos.size() != 0) {
                                PreferenceTools.SetJokeCurrentTabLauncherState(context, 2, cat, false);
                                CacheUtils.StorePicInfosToDb(context, infos);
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
                } else {
                    // 先读缓存，没有再请求网络
                    infos = LoadPicData.loadFirstPicFromDb(context, cat);
                    if (infos.size() == 0) {
                        try {
                            infos = Portal.refreshPicList(context, cat, uid);
                            if (infos != null && infos.size() != 0) {
                                PreferenceTools.SetJokeCurrentTabLauncherState(context, 2, cat, false);
                                CacheUtils.StorePicInfosToDb(context, infos);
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
            default:
                break;
        }
        return infos;
    }

    /**
     * Loads a tab's first page: onPreExecute shows the tab's loading icon and logs the tab event,
     * onExecute returns getinfos' list, and onSuccess hides the icon and either installs the list
     * with a new adapter or shows the no-data view.
     */
    public void firstShow(Context context, int cat) {
        new AnsycTaskHandler() {
            @Override
            protected void onPreExecute() {
                switch (cat) {
                    case 1:
                        MobclickAgent.onEvent(getApplicationContext(), "btn_pic_best");
                        iv_hicon00.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        MobclickAgent.onEvent(getApplicationContext(), "btn_pic_hot");
                        iv_hicon01.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        MobclickAgent.onEvent(getApplicationContext(), "btn_pic_new");
                        iv_hicon02.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        MobclickAgent.onEvent(getApplicationContext(), "btn_pic_random");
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
                // getinfos returns PictureInfo items and this cast reads them as JokeBaseInfo,
                // which the adapter takes.
                ArrayList<JokeBaseInfo> items = (ArrayList<JokeBaseInfo>) result;
                Message msg = new Message();
                msg.what = READ_THIS_PAGER;
                if (items != null && items.size() != 0) {
                    // 保存第一条
                    int value = Integer.parseInt(items.get(0).getJid());
                    switch (cat) {
                        case 1:
                            // The field now points at the adapter's own list, so later in-place
                            // changes from RefreshShow and ShowMore show through this adapter.
                            infos1 = items;
                            PreferenceTools.SetFirstItemJid(context, 2, 1, value);
                            adapter01 = new JokeAdapter(context, infos1);
                            pic_lv01.setAdapter(adapter01);
                            adapter01.notifyDataSetChanged();
                            // 读取定位
                            if (LiulanIsOpen && !Isfirstlancher) {
                                pic_lv01.setSelectionFromTop(Position00, ScreenHeight / 3);
                                if (Position00 > 0) {
                                    msg.arg1 = 1;
                                    handler.sendMessage(msg);
                                }

                            }
                            break;
                        case 2:
                            infos2 = items;
                            PreferenceTools.SetFirstItemJid(context, 2, 2, value);
                            adapter02 = new JokeAdapter(context, infos2);
                            pic_lv02.setAdapter(adapter02);
                            adapter02.notifyDataSetChanged();
                            if (LiulanIsOpen && !Isfirstlancher) {
                                pic_lv02.setSelectionFromTop(Position01, ScreenHeight / 3);
                                if (Position01 > 0) {
                                    msg.arg1 = 2;
                                    handler.sendMessage(msg);
                                }

                            }
                            break;
                        case 3:
                            infos3 = items;
                            PreferenceTools.SetFirstItemJid(context, 2, 3, value);
                            adapter03 = new JokeAdapter(context, infos3);
                            pic_lv03.setAdapter(adapter03);
                            adapter03.notifyDataSetChanged();
                            if (LiulanIsOpen && !Isfirstlancher) {
                                pic_lv03.setSelectionFromTop(Position02, ScreenHeight / 3);
                                if (Position02 > 0) {
                                    msg.arg1 = 3;
                                    handler.sendMessage(msg);
                                }
                            }
                            break;
                        case 4:
                            infos4 = items;
                            adapter04 = new JokeAdapter(context, infos4);
                            pic_lv04.setAdapter(adapter04);
                            adapter04.notifyDataSetChanged();
                            if (LiulanIsOpen && !Isfirstlancher) {
                                pic_lv04.setSelectionFromTop(Position03, ScreenHeight / 3);
                                if (Position03 > 0) {
                                    msg.arg1 = 4;
                                    handler.sendMessage(msg);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (cat) {
                        case 1:
                            NoDatas00.setVisibility(View.VISIBLE);
                            pic_lv01.setVisibility(View.GONE);
                            break;
                        case 2:
                            NoDatas01.setVisibility(View.VISIBLE);
                            pic_lv02.setVisibility(View.GONE);
                            break;
                        case 3:
                            NoDatas02.setVisibility(View.VISIBLE);
                            pic_lv03.setVisibility(View.GONE);
                            break;
                        case 4:
                            NoDatas03.setVisibility(View.VISIBLE);
                            pic_lv04.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }.start();
    }

    /**
     * Pulls the newest page for a tab and replaces the list on screen. A null or empty result
     * keeps the list and only ends the pull.
     */
    public void RefreshShow(final ArrayList<JokeBaseInfo> infos, final JokeAdapter adapter, final int cat) {
        new AnsycTaskHandler() {
            @Override
            protected Object onExecute() {
                // Fetches the newest page for the tab using the user id.
                return LoadPicData.RefreshText(context, cat, uid);// 下拉刷新
            }

            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                Message msg = new Message();
                ArrayList<PictureInfo> items = (ArrayList<PictureInfo>) result;
                if (items != null && items.size() != 0) {
                    // judgeNewest must run before infos.clear(), because it compares the old first
                    // item with the new one.
                    judgeNewest(cat, infos, items);
                    StoreFirstItemJid(cat, items);
                    // The list is cleared and refilled in place rather than replaced, so the
                    // adapter and the tab's infos field keep pointing at the same object.
                    infos.clear();
                    infos.addAll(items);
                    adapter.notifyDataSetChanged();
                    // onLoad stops the header and footer spinners and clears the tab's
                    // IsRefreshing flag.
                    onLoad(cat);
                    msg.what = FRUSH_MESSAGE;
                    msg.arg1 = cat;
                    handler.sendMessage(msg);
                    switch (cat) {
                        case 1:
                            pic_lv01.show();
                            break;
                        case 2:
                            pic_lv02.show();
                            break;
                        case 3:
                            pic_lv03.show();
                            break;
                        case 4:
                            pic_lv04.show();
                            break;
                        default:
                            break;
                    }

                } else {
                    // No FRUSH_MESSAGE is sent for an empty result, so the icon animation is
                    // cleared here instead.
                    onLoad(cat);
                    img_Pic_frush.clearAnimation();
                }
            }
        }.start();
    }

    /**
     * Shows the no-update notice when the old and new first jids are equal; for example, old 1024
     * and new 1024 shows it, while a new 1030 does not. Both lists must be non-empty, which
     * Refresh and RefreshShow check before this call, and "" + jid turns a null jid into the text
     * null rather than throwing.
     */
    public void judgeNewest(int cat, ArrayList<JokeBaseInfo> infos, ArrayList<PictureInfo> items) {
        switch (cat) {
            case 1:
                String jid = infos.get(0).getJid();
                if ((("" + jid)).equals(items.get(0).getJid())) {
                    showNewest(picrl_notify00, tv_notify00, cat, "暂无更新,审核区有大量帖子,点此查看");
                }
                break;
            case 2:
                String jid1 = infos.get(0).getJid();
                if ((("" + jid1)).equals(items.get(0).getJid())) {
                    showNewest(picrl_notify01, tv_notify01, cat, "暂无更新,审核区有大量帖子,点此查看");
                }
                break;
            case 3:
                String jid2 = infos.get(0).getJid();
                if ((("" + jid2)).equals(items.get(0).getJid())) {
                    showNewest(picrl_notify02, tv_notify02, cat, "暂无更新,审核区有大量帖子,点此查看");
                }
                break;
            case 4:
                String jid3 = infos.get(0).getJid();
                if ((("" + jid3)).equals(items.get(0).getJid())) {
                    showNewest(picrl_notify03, tv_notify03, cat, "暂无更新,审核区有大量帖子,点此查看");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the bar with the down animation and the given text, then hides it 1800 ms later. A tap
     * with a network sends a user who is not logged in to the login screen; for a logged-in user
     * the tap does nothing.
     */
    public void showNewest(final RelativeLayout rl, TextView tv, final int type, String content) {
        rl.setVisibility(View.VISIBLE);
        downAnimation(rl);
        tv.setText(content);
        tv.setVisibility(View.VISIBLE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasNetwork(context)) {
                    if (LoginUtils.hasLogin(context)) {

                    } else {
                        IntentUtils.startActivity(context, LoginActivity.class);
                    }

                } else {
                    Utils.toast(false, context, "当前网络不可用");
                }
            }
        });
        // The bar is hidden through the handler, since views must be changed on the UI thread and
        // this thread only sleeps and posts.
        new Thread() {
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
     * The first item's jid must parse as an integer; it is stored under key 2 and the tab number,
     * the same keys firstShow writes.
     */
    public void StoreFirstItemJid(int cat, ArrayList<PictureInfo> items) {
        // 保存第一条
        int value = Integer.parseInt(items.get(0).getJid());
        PreferenceTools.SetFirstItemJid(context, 2, cat, value);
    }

    /**
     * 加载更多
     */
    public void ShowMore(final Context context, final ArrayList<JokeBaseInfo> infos, final JokeAdapter adapter,
                         final int cat) {
        // Fetches the page after the last item shown, using that item's jid as the cursor, and
        // appends it to the same list the adapter holds.
        new AnsycTaskHandler() {
            @Override
            protected Object onExecute() {
                // Isloadmore is one flag shared by all four tabs. A load-more on any tab blocks
                // onLoadMore on every tab until its page comes back.
                Isloadmore = true;
                return LoadPicData.LoadMore(context, cat, uid, Integer.parseInt(infos
                        .get(infos.size() - 1).getJid()));// 上拉加载
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Object result) {
                ArrayList<PictureInfo> items = (ArrayList<PictureInfo>) result;
                if (items != null && items.size() != 0) {
                    // Appending keeps the items already on screen, so the list only grows until a
                    // refresh replaces it.
                    infos.addAll(items);
                    adapter.notifyDataSetChanged();
                    onLoad(cat);
                    // A page of fewer than 10 items is taken as the end of the feed and the footer
                    // is changed with hint(); for example, 7 items does this, while a full 10 does
                    // not.
                    int count = items.size();
                    Isloadmore = false;
                    if (count > 0 && count < 10) {
                        switch (cat) {
                            case 1:
                                pic_lv01.hint();
                                break;
                            case 2:
                                pic_lv02.hint();
                                break;
                            case 3:
                                pic_lv03.hint();
                                break;
                            case 4:
                                pic_lv04.hint();
                                break;
                            default:
                                break;
                        }
                        Message msg = new Message();
                        msg.what = 132;
                        handler.sendMessage(msg);
                    }

                } else {
                    // A null or empty page also clears the shared flag and changes the footer with
                    // hint(), so a later pull-up can try again.
                    Isloadmore = false;
                    switch (cat) {
                        case 1:
                            pic_lv01.hint();
                            break;
                        case 2:
                            pic_lv02.hint();
                            break;
                        case 3:
                            pic_lv03.hint();
                            break;
                        case 4:
                            pic_lv04.hint();
                            break;
                        default:
                            break;
                    }
                }
            }

        }.start();
    }

    /**
     * Serves the four fixed pages from Picture_mListViews. instantiateItem adds the page view at
     * child index 0 and returns the view itself as the key, so the identity check in
     * isViewFromObject matches it.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Picture_mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes only the view; it stays in Picture_mListViews with its list and adapter, so
         * paging back shows the same content without a reload.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(Picture_mListViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(Picture_mListViews.get(position), 0);
            return Picture_mListViews.get(position);
        }

    }

    /**
     * 接受广播
     */
    class MyReceiver extends BroadcastReceiver {

        /**
         * Handles only the frush.counts action and reads a NewNotificationInfo from the countsinfo
         * extra; it uses the same badge mapping as init, and a missing extra hides all three
         * badges.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 可在这里做判读，通过IntentAction
            if (intent.getAction().equals("frush.counts")) {
                NewNotificationInfo info = (NewNotificationInfo) intent.getSerializableExtra("countsinfo");
                if (info != null) {
                    if (info.isHasHotPics()) {
                        btn_remeng.setVisibility(View.VISIBLE);
                    } else {
                        btn_remeng.setVisibility(View.GONE);
                    }
                    if (info.isHasRecPics()) {
                        btn_jinxuan.setVisibility(View.VISIBLE);
                    } else {
                        btn_jinxuan.setVisibility(View.GONE);
                    }

                    if (info.getNewPics() != 0) {
                        btn_xinxuan.setVisibility(View.VISIBLE);
                        btn_xinxuan.setText(String.valueOf(info.getNewPics()));
                    } else {
                        btn_xinxuan.setVisibility(View.GONE);
                    }

                } else {
                    btn_jinxuan.setVisibility(View.GONE);
                    btn_remeng.setVisibility(View.GONE);
                    btn_xinxuan.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Back must be pressed twice within 2000 ms to exit; for example, a first press at 10000 ms
     * sets exitTime, a second at 11500 ms finishes and ends the process, and one at 12500 ms only
     * shows the toast again and restarts the window. Returning true consumes the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the hide_down animation anew on each call and plays it on the bar as it appears.
     */
    private void downAnimation(RelativeLayout rl) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_down);
        rl.startAnimation(animation);
    }

    /**
     * Plays hide_up on the bar; dismiss calls it just before hiding the bar.
     */
    private void upAnimation(RelativeLayout rl) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_up);
        rl.startAnimation(animation);

    }

    @Override
    public void onPublish() {
        Utils.toast(context, "在这里发表");
    }

    @Override
    public void onCheck() {
        Utils.toast(context, "在这里审核");
    }

    /**
     * Picks an item near the middle of the visible range; for example, firstVisibleItem 10 with 5
     * visible gives 10 + 5 / 2 = 12, while 2 or fewer visible gives 10.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 2) {
            position = firstVisibleItem + (visibleItemCount / 2);
        } else {
            position = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    /**
     * Like showNewest but with no click action and a 1500 ms delay; type must be the tab number so
     * that the DISMISS_NOTIFICATION message hides the same bar.
     */
    public void ShowNotify(RelativeLayout rl, TextView tv, final int type, String content) {
        tv.setText(content);
        tv.setVisibility(View.VISIBLE);
        rl.setVisibility(View.VISIBLE);
        downAnimation(rl);
        new Thread() {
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

    /**
     * Starts the up animation and sets the bar to GONE at once, in that order.
     */
    public void dismiss(RelativeLayout rl, TextView tv) {
        upAnimation(rl);
        rl.setVisibility(View.GONE);
    }

    /**
     * Called by the Session observable; data must be a SessionInfo. Actions 5 and 6 and any other
     * code except 29 do nothing, while 29 refreshes the selected tab like the top refresh button
     * but without checking the network first, leaving any no-network notice to onLoad.
     */
    @Override
    public void update(Observable observable, Object data) {
        SessionInfo sin = (SessionInfo) data;
        if (sin.getAction() == 5 || sin.getAction() == 6) {
        } else if (sin.getAction() == 29) {
            Refresh(Constants.cat2);
            switch (Constants.cat2) {
                case 1:
                    pic_lv01.ShowHeadView();
                    break;
                case 2:
                    pic_lv02.ShowHeadView();
                    break;
                case 3:
                    pic_lv03.ShowHeadView();
                    break;
                case 4:
                    pic_lv04.ShowHeadView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the last onScroll position for the list that stopped, under key 2 and its tab number,
     * for getinfos and firstShow to restore on a later launch; a view that is none of the four
     * lists is ignored.
     */
    @Override
    public void stop_scrolling(AbsListView v) {
        if (v == pic_lv01) {
            PreferenceTools.SetLiulanIndexPosition(context, position, 2, 1);
        } else if (v == pic_lv02) {
            PreferenceTools.SetLiulanIndexPosition(context, position, 2, 2);
        } else if (v == pic_lv03) {
            PreferenceTools.SetLiulanIndexPosition(context, position, 2, 3);
        } else if (v == pic_lv04) {
            PreferenceTools.SetLiulanIndexPosition(context, position, 2, 4);
        }
    }
}
