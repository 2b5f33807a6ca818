/*
 * Shows one joke, either text or picture, as the header of a list whose rows are its comments, and
 * loads those comments from the server. onCreate reads the joke id and module from int extras, or
 * from a NotificationBarInfo whose notification it cancels. loadInfo fetches the joke on a
 * background task, using local storage first and the server second, then adds headers, footers and
 * the adapter and requests the first comment page. onLoadMoreData appends pages while
 * isLoadingData, Isload and pi gate each request, and refreshDiscuss resets them to reload from
 * page 1. MyHandler runs the dialog and rebind work on the main thread, driven by the fetch
 * helpers and by Session observer callbacks.
 */
package com.pelrovex.joke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.adapter.DiscussesAdapter;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.DiscussesInfo;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.NotificationBarInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.PraiseInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.impl.MyPartTextDao;
import com.pelrovex.joke.impl.MyPictureDao;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.loader.AsyncLoadImage;
import com.pelrovex.joke.loader.ImageLoader;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.JokeItemPicView;
import com.pelrovex.joke.view.JokeItemTextView;
import com.pelrovex.joke.view.UpLoadingDialog;
import com.pelrovex.joke.view.XListViewFooter00;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class DetailsActivity extends BaseActivity implements View.OnClickListener,
        Observer {
    // 弹框
    public static final int SHOW_DIALOG = 10;
    /**
     * Id given to showDialog and removeDialog; onCreateDialog builds a dialog only for this id.
     */
    public static final int PROGRESS_DIALOG_ID = 8;

    public static final int REFRESH_DISCUSS = 21;
    /**
     * Sent once loadInfo has finished, on both success and failure paths, so the handler removes
     * the progress dialog whether or not it was ever shown.
     */
    public static final int FINISHED = 20;

    private String Ups;
    private String Downs;
    private boolean IsUp;
    private boolean IsDown;

    private GoodBad goodBad;

    private PraiseInfo praiseInfo;

    private RelativeLayout rl_discuss;
    private boolean IsclickSuccessed;

    private PopupWindow popupWindow;
    private boolean IsPraiseOrStep = false;

    private MyHandler mhandler;

    View pic_view, gif_view;

    private PartTextInfo partTextInfo = null;
    private PictureInfo pictureInfo = null;

    private AsyncLoadImage asyncLoadImage;

    private Button btn_back, btn_tell;

    private Context context;
    View discussview;

    // 1:段子文字 2:图片
    private int tag = 0;

    private byte[] buff = null;
    private int type = 0;

    private ListView listView;

    private DiscussesAdapter mAdapter;
    private ArrayList<DiscussesInfo> mdatasource;
    private int position;

    private XListViewFooter00 lvFooter;
    /**
     * Joke id passed to Portal.getDiscuss for every comment page; loadInfo sets it before any page
     * is requested.
     */
    private int Jid;

    /**
     * 1-based number of the next comment page to request; it advances only after a non-empty page,
     * and refreshDiscuss sets it back to 1.
     */
    private int pi = 1;

    /**
     * Set in onPreExecute and cleared in onCompleted, so a call to onLoadMoreData made while a
     * page is in flight does nothing.
     */
    private boolean isLoadingData = false;
    private int pageIndex = 0;

    private boolean hasMoreData = true;

    private View lvFooter2;

    /**
     * Adapter row count after the latest page, shown in the comments header, e.g. 10 after a first
     * page of 10 gives "评论(10)".
     */
    private int count;


    private Activity activity;


    private NotificationBarInfo BarInfo;

    /**
     * Gate for the server call in onLoadMoreData: true after init and refreshDiscuss, false after
     * a non-empty page, so later calls request nothing until the next refresh.
     */
    private boolean Isload;
    public ImageLoader imageLoader;

    /**
     * Text view in the comments header (discussview) that shows either the comment count or the
     * no-network message.
     */
    private TextView TextNoNet, PicNoNet, GifNoNet;
    /**
     * True when the screen was opened from a notification; the joke id and module then come from
     * the serialized NotificationBarInfo instead of int extras.
     */
    private boolean IsNotify;
    private TextView total;

    private MyPartTextDao textDao;
    private MyPictureDao pictureDao;

    JokeItemTextView view_text;

    JokeItemPicView view_pic;

    LinearLayout MainLayout;

    private RelativeLayout view_add_pinglun;

    private static int onResultCode = 1;


    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which looks up views in this layout with findViewById.
        setContentView(R.layout.activity_details);



        SessionManager.getSession();
        // Registers for session events delivered to update(); onDestroy removes the registration.
        Session.getinstance().addObserver(this);

        Bundle bundle = getIntent().getExtras();
        NotificationManager barmanager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);

        // ---------------------通知栏的跳过来的！---------------------
        IsNotify = bundle.getBoolean("IsNotify");

        // init must come first, because loadInfo's callbacks use listView, discussview, lvFooter2
        // and context, which init sets up.
        init();
        // Created on the main thread before loadInfo, because getTextInfo and getPicInfo send to
        // it from the background task.
        mhandler = new MyHandler();
        if (IsNotify) {

            MobclickAgent.onEvent(getApplicationContext(),
                    "pushto_details");

            BarInfo = (NotificationBarInfo) bundle
                    .getSerializable("notificationbarinfo");
            // Cancels the notification that opened this screen, using the id stored in the record.
            barmanager.cancel(BarInfo.getPid());

            loadInfo(BarInfo.getJid(), BarInfo.getModule());

        } else {
            // ---------------------首页-段子的图片进入详细页-----------
            MobclickAgent.onEvent(getApplicationContext(),
                    "duanzi_pic_todetails");
            // Absent keys read as 0; module 0 matches neither branch in loadInfo, so only FINISHED
            // is sent and no joke is shown.
            int jid = bundle.getInt("jid");
            int module = bundle.getInt("module");
            loadInfo(jid, module);

        }

    }

    public void loadInfo(final int jid, final int module) {
        // Stored before the task starts so that onLoadMoreData and the adapter use this joke and
        // its module.
        Jid = jid;
        tag = module;
        // A single Message is created here, and each path in onSuccess sends it exactly once.
        final Message msg = new Message();
        new AnsycTaskHandler() {

            @Override
            protected Object onExecute() {
                // ----------------模式选择-----------------------

                if (module == 1) {

                    // Module 1 is a text joke; getTextInfo checks local storage before the server.
                    try {
                        return getTextInfo(jid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (module == 2) {
                    // Module 2 is a picture joke, fetched the same way through getPicInfo.
                    try {
                        return getPicInfo(jid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Exceptions are printed and swallowed. A null result adds no headers but still
                // sends FINISHED, which removes the progress dialog.
                return null;
            }

            ;

            protected void onSuccess(Object result) {

                // The list and adapter are created here, before any comment page loads;
                // refreshDiscuss and onLoadMoreData depend on them existing.
                mdatasource = new ArrayList<DiscussesInfo>();
                mAdapter = new DiscussesAdapter(context, mdatasource, module);
                // Must exist before onLoadMoreData, whose onPreExecute shows and animates this
                // footer.
                lvFooter = new XListViewFooter00(DetailsActivity.this);

                if (result != null) {
                    if (module == 1) {

                        partTextInfo = (PartTextInfo) result;

                        view_text = new JokeItemTextView(context, partTextInfo, true, false, false);
                        view_text.bindData(partTextInfo);

                        // Headers and footers are added before setAdapter, which ListView requires
                        // on older Android releases; the joke view comes first and the comments
                        // header sits below it.
                        listView.addHeaderView(view_text);
                        listView.addHeaderView(discussview);

                        listView.addFooterView(lvFooter2);
                        listView.addFooterView(lvFooter);

                        listView.setAdapter(mAdapter);
                        // Requests the first comment page while Isload is still true from init.
                        onLoadMoreData();

                        msg.what = FINISHED;
                        // arg1 records the module, but the handler switches only on what.
                        msg.arg1 = 1;
                        mhandler.sendMessage(msg);
                    } else if (module == 2) {

                        pictureInfo = (PictureInfo) result;


                        view_pic = new JokeItemPicView(context, pictureInfo, true, false, false);
                        view_pic.bindData(pictureInfo);
                        listView.addHeaderView(view_pic);
                        listView.addHeaderView(discussview);
                        listView.addFooterView(lvFooter2);
                        listView.addFooterView(lvFooter);
                        listView.setAdapter(mAdapter);

                        onLoadMoreData();

                        msg.what = FINISHED;
                        msg.arg1 = 2;
                        mhandler.sendMessage(msg);
                    }
                } else {
                    msg.what = FINISHED;
                    mhandler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    private void initData() {
        // --------------------获取图文数据------------------
        if (tag == 1) {
            partTextInfo = (PartTextInfo) getIntent().getSerializableExtra(
                    "object");
            view_text = new JokeItemTextView(context, partTextInfo, true, false, false);
            view_text.bindData(partTextInfo);

            Jid = Integer.parseInt(partTextInfo.getJid());

            listView.addHeaderView(view_text);
            listView.addHeaderView(discussview);

        } else if (tag == 2) {// ---------------------获取图片数据!---------------------
            pictureInfo = (PictureInfo) getIntent().getSerializableExtra(
                    "object");
            Jid = Integer.parseInt(pictureInfo.getJid());
            view_pic = new JokeItemPicView(context, pictureInfo, true, false, false);
            view_pic.bindData(pictureInfo);


            listView.addHeaderView(view_pic);
            listView.addHeaderView(discussview);

        }

        lvFooter = new XListViewFooter00(this);
        mdatasource = new ArrayList<DiscussesInfo>();
        mdatasource.clear();
        mAdapter = new DiscussesAdapter(context, mdatasource, tag);
        listView.addFooterView(lvFooter2);
        listView.addFooterView(lvFooter);
        // 获取列表数据适配器
        listView.setAdapter(mAdapter);
        onLoadMoreData();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isLoadingData = false) {
                    onLoadMoreData();
                }
            }
        });
    }

    public void init() {
        context = this;
        activity = (Activity) context;
        // Lets the first onLoadMoreData call reach the server.
        Isload = true;

        imageLoader = new ImageLoader(context);

        textDao = new MyPartTextDao(context);
        pictureDao = new MyPictureDao(context);

        listView = (ListView) findViewById(R.id.lv);

        // 放返回、反馈按钮
        btn_back = (Button) findViewById(R.id.btn_back);

        rl_discuss = (RelativeLayout) findViewById(R.id.rl_discuss);
        // Tapping the comment bar opens the add-comment screen through onClick.
        rl_discuss.setOnClickListener(DetailsActivity.this);

        btn_back.setOnClickListener(this);
        // loadInfo later overwrites tag with the module it is given.
        tag = getIntent().getIntExtra("tag", 0);

        buff = getIntent().getByteArrayExtra("picture_head");
        // @pic:获取播放的位置
        position = getIntent().getIntExtra("position", 0);

        // ---------------------加载整套视图---并定位----------
        LayoutInflater tmpInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MainLayout = (LinearLayout) findViewById(R.id.main_add);
        pic_view = tmpInflater.inflate(R.layout.pic_items, null);
        gif_view = tmpInflater.inflate(R.layout.gif_show_items, null);

        // Header placed between the joke and the comment rows; its txt_total_discuss view shows
        // the comment count.
        discussview = tmpInflater.inflate(R.layout.lv_text_head2, null);
        // Extra footer added above the loading footer in loadInfo.
        lvFooter2 = getLayoutInflater().inflate(R.layout.footer, null);
        TextNoNet = (TextView) discussview.findViewById(R.id.txt_total_discuss);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case PROGRESS_DIALOG_ID: {
                dialog = UpLoadingDialog.CreateLoadingDialog(context, "请稍候");
                break;
            }
        }
        return dialog;
    }

    public void onLoadMoreData() {

        // Requests are skipped entirely while one is in flight; no request is queued for later.
        if (!isLoadingData) {
            new AnsycTaskHandler() {

                // 加载一页数据
                protected void onPreExecute() {
                    lvFooter.show();
                    lvFooter.loading();
                    // Set before the background work begins, so a call arriving during the fetch
                    // sees the flag and returns.
                    isLoadingData = true;
                    ;

                }

                ;

                protected Object onExecute() {
                    ArrayList<DiscussesInfo> discussesInfo = null;
                    try {
                        // With Isload false this returns null, which onSuccess treats as an empty
                        // page.
                        if (Isload) {
                            // Asks for page pi of the comments on joke Jid, of joke type tag; any
                            // exception is printed and null is returned.
                            discussesInfo = Portal.getDiscuss(context, pi, Jid,
                                    tag);
                            Log.i("ZZ", discussesInfo.size() + "===onExecute==");
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    return discussesInfo;
                }

                ;

                @SuppressWarnings("deprecation")
                protected void onSuccess(Object result) {
                    ArrayList<DiscussesInfo> discussesInfo = (ArrayList<DiscussesInfo>) result;
                    // An empty or null page leaves pi unchanged, so the next request asks for the
                    // same page again.
                    if (discussesInfo == null || discussesInfo.size() == 0) {

                        hasMoreData = false;

                    } else {

                        isLoadingData = false;
                        hasMoreData = true;
                        mdatasource.addAll(discussesInfo);
                        Log.i("ZZ", mdatasource.size() + "===onSuccess==");
                        // A new adapter is built over the same growing list and set on the list
                        // view each time a page arrives.
                        mAdapter = new DiscussesAdapter(context, mdatasource, tag);
                        mAdapter.notifyDataSetChanged();
                        listView.setAdapter(mAdapter);
                        count = mAdapter.getCount();
                        Isload = false;


                        // Chooses between the count label and an orange no-network message, based
                        // on the network state at this moment.
                        if (Utils.hasNetwork(context)) {
                            TextNoNet.setText("评论(" + count + ")");

                        } else {
                            TextNoNet.setText("没有网络链接，请稍候再试");
                            TextNoNet.setTextColor(getResources().getColor(
                                    R.color.oriange));
                        }


                        // Advances only here, after rows were appended; e.g. pages 1 and 2 loaded
                        // leaves pi at 3.
                        pi++;
                    }
                }

                ;

                protected void onError(Exception e) {
                    super.onError(e);
                }

                ;

                protected void onCompleted(boolean success) {
                    // Hides the footer and clears the guard, so the next request can start.
                    lvFooter.hide();
                    isLoadingData = false;
                }

                ;
            }.start();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Reloads comments from page 1 for any request or result code, so a comment just posted on
        // the add-comment screen is listed.
        refreshDiscuss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:

                MobclickAgent.onEvent(getApplicationContext(),
                        "btn_details_back");

                // When the main screen is not running, WelcomeActivity is opened first so closing
                // this screen does not leave the app without a screen to return to.
                if (MainAct.MainActIsRunning) {
                    finish();

                } else {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    IntentUtils.startActivity(context, intent);
                    finish();
                }

                break;


            case R.id.rl_discuss:

                // Posting needs a login; the login screen is started without a result, so
                // returning from it reloads nothing.
                if (LoginUtils.hasLogin(context)) {
                    Intent intent = new Intent(this, AddDiscussActivity.class);
                    if (tag == 1) {
                        intent.putExtra("object", partTextInfo);
                        intent.putExtra("tag", 1);
                        intent.putExtra("isrediscuss", false);
                    } else if (tag == 2) {
                        intent.putExtra("object", pictureInfo);
                        intent.putExtra("tag", 2);
                        intent.putExtra("isrediscuss", false);
                    }
                    // Request code 1; onActivityResult ignores the code and always refreshes.
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(DetailsActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }

                break;

        }

    }

    // 获取数据

    public PartTextInfo getTextInfo(int jid) throws Exception {

        // Runs on loadInfo's background thread; a locally stored joke returns at once with no
        // dialog.
        PartTextInfo info = textDao.getinfo(jid);
        Message msg = new Message();
        if (info == null) {
            // Only the server path shows the dialog; FINISHED from loadInfo removes it.
            msg.what = SHOW_DIALOG;
            mhandler.sendMessage(msg);
            info = Portal.GetDetailTextInfo(jid);
        }

        return info;
    }

    public PictureInfo getPicInfo(int jid) throws Exception {

        // Same lookup order as getTextInfo: local picture store first, then the server with the
        // dialog shown.
        PictureInfo info = pictureDao.getinfo(jid);
        Message msg = new Message();
        if (info == null) {
            msg.what = SHOW_DIALOG;
            mhandler.sendMessage(msg);
            info = Portal.GetDetailPicInfo(jid);
        }
        return info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, Session would keep this activity and keep calling update after it is
        // destroyed.
        Session.getinstance().deleteObserver(this);
    }

    /**
     * Bound to the main thread's looper because it is created in onCreate, so background fetches
     * and observer callbacks change views only through it.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Sent by update for session actions 1, 5 and 6; rebinds the text header, and
                // msg.obj is not read.
                case 1:
                    if (view_text != null)
                        view_text.bindData();
                    break;
                case 2:
                    if (view_pic != null)
                        view_pic.binddata();
                    break;
                case SHOW_DIALOG:
                    showDialog(PROGRESS_DIALOG_ID);
                    break;
                case 15:

                    popupWindow.dismiss();
                    break;
                case FINISHED:
                    // Removing the dialog rather than dismissing it also drops the stored
                    // instance, so the next showDialog builds a fresh one.
                    removeDialog(PROGRESS_DIALOG_ID);
                    break;
            }
        }
    }


    /**
     * Relies on mdatasource and mAdapter having been created by loadInfo's onSuccess.
     */
    private void refreshDiscuss() {
        pi = 1;
        mdatasource.clear();
        // Empties the visible rows before the first page arrives again.
        mAdapter.notifyDataSetChanged();
        // Re-opens the server gate so the fetch below actually runs.
        Isload = true;
        onLoadMoreData();
    }

    // 实现返回键的监听，向友盟统计，点击返回键的次数！
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of the back press is logged as an analytics event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                MobclickAgent.onEvent(getApplicationContext(),
                        "onkeydown_detailsback");

            }
        }
        // The default handling still runs, so back still closes the screen.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(Observable observable, Object data) {

        SessionInfo sin = (SessionInfo) data;

        Message msg = new Message();

        // Actions 1, 5 and 6 rebind the text header through the handler, action 32 reloads the
        // comments, and any other action is ignored.
        if (sin.getAction() == 1 || sin.getAction() == 6 || sin.getAction() == 5) {
            msg.obj = sin.getResultMessage();
            msg.what = 1;
            mhandler.sendMessage(msg);
        } else if (sin.getAction() == 32) {
            refreshDiscuss();
        }

    }

}
