/*
 * Builds one joke row from a PartTextInfo, used in lists and on the detail page. It inflates a
 * layout and fills in the name, time, content, vote counts and avatar. It also wires up clicks for
 * storing, praising, stepping, sharing and opening details. Each click handler first updates local
 * preferences, the local store DAO or the cache, then runs any server call on a new Thread.
 * Results come back as messages to a Handler, keyed by the constants below. On the detail page or
 * the store list, changes are also broadcast through the shared Session, which this view observes
 * for avatar-loading and font-size actions. The constructor must set StoreInfo, the loaders and
 * the animation before init() runs.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.DetailsActivity;
import com.pelrovex.joke.activity.LoginActivity;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.loader.AsyncLoadImage;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.BitmapHelp;
import com.pelrovex.joke.utils.CacheUtils;
import com.pelrovex.joke.utils.ChangColorUtil;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * A row view that also listens to the shared Session as an Observer. Its fields are read by click
 * listeners at click time, so bindData() can swap the item underneath them.
 */
public class JokeItemTextView extends LinearLayout implements Observer {
    private Context context;
    /**
     * The item currently shown. Praise and step clicks change its counts in place, so every holder
     * of this object sees the new numbers.
     */
    private PartTextInfo info;
    /**
     * Result of the latest store, delete or vote request. It is written by worker threads and read
     * right after the call in the same thread.
     */
    private GoodBad goodBad;
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Built in init() on the constructing thread. Worker threads send messages to it so that every
     * widget change and toast runs on that thread.
     */
    private Handler handler;
    private BitmapUtils bitmapUtils;
    private AsyncLoadImage HiconLoader;
    /**
     * 0 loads the avatar whenever any network is up, 1 loads it only on wifi, and 2 never loads
     * it. Any other value also loads nothing.
     */
    private int loadmethod;//加载头像的方式
    /**
     * True on the detail page. It hides the comment count, disables the click that opens details,
     * and turns on the Session broadcasts.
     */
    private boolean Isdetails; //判断是否是详情页面调用
    private boolean IsStored = false;//是否收藏
    /**
     * Record written to the local store DAO when the item is stored. It is built from the item by
     * ChangEntity.
     */
    private MyStoreInfo StoreInfo;
    private MyStoreDao StoreDao;
    /**
     * 0, 1 and 2 map to 16, 18 and 20 sp. Any other value leaves the content size as it was.
     */
    private int TextSizeLevel;//内容字体大小
    private Animation animation;
    /**
     * IsUp and IsDown are the per-item vote flags loaded from preferences. Once either is true,
     * neither vote button does anything more.
     */
    private boolean IsUp;
    private boolean IsDown;
    View view;
    /**
     * When true, the store and vote buttons are drawn with a pressed background and get no click
     * listeners.
     */
    private boolean IsMyduanzi;
    private Session session;
    /**
     * When true, the item counts as already stored, whatever preferences say.
     */
    private boolean IsMyStore ;

    /**
     * Handler message codes. The share click also sends a bare 1, which the handler reads as an
     * offline toast.
     */
    private final static int STORE = 0;
    private final static int STEP = 2;
    private final static int PRAISE = 3;
    private final static int YIJING_PRAISE_OR_STEPS = 4;
    private final static int HINT_ANIMATION = 5;

    public JokeItemTextView(Context context, PartTextInfo info, boolean IsDetails, boolean ismyduanzi,boolean  ismystore) {
        super(context);
        // Registers for Session broadcasts. java.util.Observable does not add an observer that is
        // already present, so the later call in onAttachedToWindow does not register it twice.
        SessionManager.getSession();
        Session.getinstance().addObserver(this);
        this.context = context;
        this.info = info;
        this.Isdetails = IsDetails;
        this.IsMyduanzi = ismyduanzi;
        this.IsMyStore = ismystore;
        HiconLoader = new AsyncLoadImage();
        StoreDao = new MyStoreDao(context);
        inflater = LayoutInflater.from(context);
        // Read once here and read again on every bindData(), so a preference change takes effect
        // on the next bind.
        loadmethod = PreferenceTools.getLoadHeaderMethods(context);
        // StoreInfo is built from the constructor's item, and again by bindData(info). It must
        // exist before init() because the store click listeners write it to the local store.
        StoreInfo = ChangEntity(info);
        // One scale animation object, shared by both the praise hint label and the step hint
        // label.
        animation = AnimationUtils.loadAnimation(context, R.anim.ding_scale);
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
        // With the memory cache on, rows that are rebound to the same avatar URL can show it
        // without decoding it again.
        bitmapUtils.configMemoryCacheEnabled(true);
        init();//执行完上面代码 才能走init（）  所以要加入到子方法中
    }

    /**
     * Looks up every widget into the holder, binds the item, and adds the inflated layout as this
     * view's only child. The handler is created after bindData(). That order works because handler
     * is only used inside click listeners and delayed runnables, which run after init() returns.
     */
    public void init() {
        session = Session.getinstance();
        holder = new ViewHolder();
        // Inflated with a null parent, so the layout's root params are not resolved against a
        // parent. addView below then gives it the default params of this LinearLayout.
        view = inflater.inflate(R.layout.part_text_item, null);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_discuss = (TextView) view.findViewById(R.id.tv_discuss);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        holder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);
        holder.tv_show1 = (TextView) view.findViewById(R.id.tv_text_show1);
        holder.tv_show2 = (TextView) view.findViewById(R.id.tv_text_show2);
        holder.tv_steps = (TextView) view.findViewById(R.id.tv_steps);
        holder.iv_touxiang = (ImageView) view.findViewById(R.id.image_touxiang);
        holder.fl_praise = (FrameLayout) view.findViewById(R.id.flayout_praise);
        holder.fl_steps = (FrameLayout) view.findViewById(R.id.flayout_step);
        holder.rl_store = (RelativeLayout) view.findViewById(R.id.rl_store_text);
        holder.rl_zhuanfa = (RelativeLayout) view.findViewById(R.id.rl_zhuanfa_text);
        holder.image_store = (ImageView) view.findViewById(R.id.iv_store_text);
        holder.img_cai = (ImageView) view.findViewById(R.id.img_shou_cai_duanzi);
        holder.img_praise = (ImageView) view.findViewById(R.id.img_shou_zan_duanzi);
        bindData();

        addView(view);
        // The no-argument Handler binds to the Looper of the thread calling init(), which must
        // therefore be the UI thread. Each case below only touches widgets or toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STORE://收藏

                        // arg1 1 shows the pressed store icon and background, and arg1 0 shows the
                        // default ones. The toast below runs in both cases, so every STORE sender
                        // must set obj.
                        switch (msg.arg1) {
                            case 0://取消收藏
                                holder.image_store.setImageResource(R.drawable.btn_store_default);
                                holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_default);
                                break;
                            case 1://收藏
                                holder.image_store.setImageResource(R.drawable.btn_store_press);
                                holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_press00);
                                break;
                        }
                        Utils.toast(true, context, msg.obj.toString());
                        break;
                    case YIJING_PRAISE_OR_STEPS:
                        // Shared by "already voted" replies, server error messages and the
                        // network-error text. Each of these messages sets obj to the text to
                        // toast.
                        Utils.toast(true, context, msg.obj.toString());
                        break;
                    // PRAISE and STEP are listed, but their cases take no action.
                    case PRAISE:
                        break;
                    case STEP:

                        break;
                    case 1:
                        Utils.toast(false, context, "发送失败，没网络链接！");
                        break;
                    case HINT_ANIMATION://赞的动画显示影藏
                        // Hides the "+1" hint label about one second after a vote. arg1 1 is the
                        // praise label and arg1 2 is the step label.
                        switch (msg.arg1) {
                            case 1: //点赞
                                holder.tv_show1.setVisibility(View.GONE);
                                break;
                            case 2://点踩
                                holder.tv_show2.setVisibility(View.GONE);
                                break;
                        }
                        break;
                }

            }
        };
    }

    /**
     * Rebinds this view to another item. StoreInfo is rebuilt too, so store actions save the
     * record of the item shown.
     */
    public void bindData(PartTextInfo info) {
        // The field must be set before the call below, because bindData() reads this.info rather
        // than taking a parameter.
        this.info = info;
        StoreInfo = ChangEntity(info);
        bindData();
    }

    public void bindData() {
        // Read from preferences on every bind. This overrides any value that update() stored from
        // a Session broadcast.
        loadmethod = PreferenceTools.getLoadHeaderMethods(context);
        holder.tv_name.setText(info.getUname());
        holder.tv_time.setText(info.getTime());
        holder.tv_content.setText(info.getContent());
        holder.tv_praise.setText(info.getUpcount());
        holder.tv_steps.setText(info.getDowncount());

        //根据方式加载头像
        if (loadmethod == 0) {
            // Method 0: with any network, a non-empty Himg URL is loaded through BitmapUtils.
            // Otherwise the asset file named by Hicon is shown. Hicon is dereferenced without a
            // null check, so it must not be null when Himg is empty.
            if(Utils.hasNetwork(context)) {
                //说明可以加载
                if (info.getHimg() != null && !info.getHimg().equals("")) {
                    // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves
                    // the memory each avatar needs.
                    bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
                    bitmapUtils.display(holder.iv_touxiang, info.getHimg());
                } else {
                    if(!info.getHicon().equals("")){
                        holder.iv_touxiang.setImageBitmap(Utils.getImageFromAssetsFile(context,info.getHicon()));
                    }
                }
            }

        } else if (loadmethod == 1) {
            // Method 1 needs both the global Constants.currentNet flag to equal 1 and a live wifi
            // connection. If either is missing, the avatar is left untouched.
            if(Constants.currentNet==1){
                 //当前是wifi环境才加载
                if(Utils.hasWifiWork(context)){
                    if (info.getHimg() != null && !info.getHimg().equals("")) {
                        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
                        bitmapUtils.display(holder.iv_touxiang, info.getHimg());
                    } else {
                        if(!info.getHicon().equals("")){
                            holder.iv_touxiang.setImageBitmap(Utils.getImageFromAssetsFile(context,info.getHicon()));
                        }
                    }
                }
            }

        } else if (loadmethod == 2) {
            //不加载头像
        }
        TextSizeLevel = PreferenceTools.getFontSizeLevel(context);
        // Vote and store flags are kept per item in preferences, so a rebound view shows the new
        // item's state rather than the previous one's.
        IsUp = PreferenceTools.getJokePraiseState(context, info);
        IsDown = PreferenceTools.getJokeStepState(context, info);
        if(IsMyStore){
            IsStored = true;
        }else{
            IsStored = PreferenceTools.getJokeStoreState(context, info);
        }

        // Example: a level of 1 gives 18 sp content text. A level of 3 matches no branch, so the
        // size from the previous bind stays.
        if (TextSizeLevel == 0) {
            holder.tv_content.setTextSize(16f);
        } else if (TextSizeLevel == 1) {
            holder.tv_content.setTextSize(18f);
        } else if (TextSizeLevel == 2) {
            holder.tv_content.setTextSize(20f);
        }

        //判断是否添加过收藏
        if (IsMyduanzi) {
            holder.fl_praise.setBackgroundResource(R.drawable.btn_store_rl_press);
            holder.fl_steps.setBackgroundResource(R.drawable.btn_store_rl_press);
            holder.image_store.setImageResource(R.drawable.btn_store_default);
            holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_press);
        } else {
            if (IsStored) {//已经被收藏，显示收藏
                holder.image_store.setImageResource(R.drawable.btn_store_press);
                holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_press00);
            } else {
                holder.image_store.setImageResource(R.drawable.btn_store_default);
                holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_default);
            }
            // The click has three paths. Online and logged in, it calls the server first and
            // changes local state only when the reply is OK. Online but not logged in, it toggles
            // local state with the DAO flag "1". Offline, it toggles local state with the flag
            // "0".
            holder.rl_store.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果没有登陆，弹出浮框，请登录
                    MobclickAgent.onEvent(context.getApplicationContext(), "store");
                    if (Utils.hasNetwork(context)) {
                        if (LoginUtils.hasLogin(context)) {
                            if (!IsStored) {
                                 //收藏
                                new Thread() {
                                    public void run() {
                                        try {
                                            // Throws NumberFormatException for a non-numeric jid.
                                            // The catch below logs it and toasts a network error,
                                            // so the icon stays unchanged.
                                            goodBad = Portal.StoreData(context, Integer.parseInt(info.getJid()), 1);
                                            // If the reply is null or its ret is not "OK", no
                                            // message is sent: the icon stays the same and no
                                            // toast appears.
                                            if (goodBad != null) {
                                                if (goodBad.getRet().equals("OK")) {
                                                    IsStored = true;
                                                    // The preference flag and the DAO row are written
                                                    // together, so the next bindData() and the store
                                                    // list agree.
                                                    PreferenceTools.SetJokeStoreState(context, info, IsStored);
                                                    StoreDao.AddInfoToStore(StoreInfo, String.valueOf(1));
                                                    // Broadcast only from the detail page or the store
                                                    // list, so other observers can refresh their copy of
                                                    // the stored state.
                                                    if(Isdetails||IsMyStore){
                                                        SessionManager.getSession();
                                                        Session.getinstance().StoreSuccessed(goodBad.getRetmsg());
                                                    }
                                                    Message msg = new Message();
                                                    msg.what = STORE;
                                                    msg.arg1 = 1;
                                                    msg.obj = goodBad.getRetmsg();
                                                    handler.sendMessage(msg);
                                                }

                                            }
                                        } catch (Exception e) {
                                            // Any failure, including a bad jid or a network error,
                                            // ends with the network-error toast and leaves the
                                            // stored state unchanged.
                                            Log.i("info", "Exception:" + e.getMessage());
                                            Message msg = new Message();
                                            msg.what = YIJING_PRAISE_OR_STEPS;
                                            msg.obj = "当前网络异常!";
                                            handler.sendMessage(msg);
                                        }
                                    }//run
                                }.start();
                            } else {
                                //执行删除操作
                                new Thread() {
                                    public void run() {
                                        try {
                                            // Mirror of the store request: it asks the server to
                                            // remove the item, again with a numeric jid and the
                                            // category value 1.
                                            goodBad = Portal.DeleteStoreDatas(context, Integer.parseInt(info.getJid()), 1);
                                            if (goodBad != null) {
                                                if (goodBad.getRet().equals("OK")) {
                                                    IsStored = false;
                                                    PreferenceTools.SetJokeStoreState(context, info, IsStored);
                                                    // Removes the local row by jid. The first and third
                                                    // arguments are both "1" on this path, and the third
                                                    // is "0" on the offline path below.
                                                    StoreDao.DeleteInfoByJid(String.valueOf(1), info.getJid(), String.valueOf(1));
                                                    Message msg = new Message();
                                                    if(Isdetails||IsMyStore){
                                                        SessionManager.getSession();
                                                        Session.getinstance().CancelStore(String.valueOf(1),info.getJid(),goodBad.getRetmsg());
                                                    }
                                                    msg.what = STORE;
                                                    msg.arg1 = 0;
                                                    msg.obj = goodBad.getRetmsg();
                                                    handler.sendMessage(msg);
                                                } else {
                                                     Message msg = new Message();
                                                    msg.what =STORE;
                                                     msg.obj =goodBad.getRetmsg();
                                                     handler.sendMessage(msg);
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.i("info", "Exception:" + e.getMessage());
                                            Message msg = new Message();
                                            msg.what = YIJING_PRAISE_OR_STEPS;
                                            msg.obj = "当前网络异常!";
                                            handler.sendMessage(msg);
                                        }
                                    }//run
                                }.start();
                            }
                        } else {
                            // When not logged in, a dialog is shown unless the preference says it
                            // has already been acknowledged. The store is still toggled locally,
                            // without any server call.
                            boolean IsKnow = PreferenceTools.getIsKnowState(context);
                            if (!IsKnow) {
                                Utils.ShowDialog(context);
                            }
                            String str;
                            if (!IsStored) {
                                IsStored = true;
                                str = "收藏成功!";
                                PreferenceTools.SetJokeStoreState(context, info, IsStored);
                                // The second argument "1" marks this record differently from the
                                // offline path, which passes "0".
                                StoreDao.AddInfoToStore(StoreInfo,String.valueOf(1));
                                Message msg = new Message();
                                if(Isdetails||IsMyStore){
                                    SessionManager.getSession();
                                    Session.getinstance().StoreSuccessed(str);
                                }
                                msg.what = STORE;
                                msg.arg1 = 1;
                                msg.obj    = str;
                                handler.sendMessage(msg);
                            } else {
                                IsStored = false;
                                str = "取消收藏!";
                                PreferenceTools.SetJokeStoreState(context, info, IsStored);
                               StoreDao.DeleteInfoByJid(String.valueOf(1), info.getJid(), String.valueOf(1));
                                Message msg = new Message();
                                if(Isdetails||IsMyStore){
                                    SessionManager.getSession();
                                    Session.getinstance().CancelStore(String.valueOf(1),info.getJid(),str);
                                }
                                msg.what = STORE;
                                msg.arg1 = 0;
                                msg.obj = str;
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        // With no network, the store is toggled locally right away. The DAO flag
                        // is "0" when adding and when deleting.
                        String str;
                        if (!IsStored) {
                            IsStored = true;
                            str = "收藏成功!";
                            PreferenceTools.SetJokeStoreState(context, info, IsStored);
                            StoreDao.AddInfoToStore(StoreInfo,String.valueOf(0));
                            Message msg = new Message();
                            if(Isdetails||IsMyStore){
                                SessionManager.getSession();
                                Session.getinstance().StoreSuccessed(str);
                            }
                            msg.what = STORE;
                            msg.arg1 = 1;
                            msg.obj    = str;
                            handler.sendMessage(msg);
                        } else {
                            IsStored = false;
                            str = "取消收藏!";
                            PreferenceTools.SetJokeStoreState(context, info, IsStored);
                            StoreDao.DeleteInfoByJid(String.valueOf(1), info.getJid(), String.valueOf(0));
                            Message msg = new Message();
                            if(Isdetails||IsMyStore){
                                SessionManager.getSession();
                                Session.getinstance().CancelStore(String.valueOf(1),info.getJid(),str);
                            }
                            msg.what = STORE;
                            msg.arg1 = 0;
                            msg.obj = str;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
            // The detail page hides the comment count. List rows show it after the label text.
            if (Isdetails) {
                holder.tv_discuss.setVisibility(View.GONE);
            } else {
                holder.tv_discuss.setText("评论：" + info.getCommcnt());
            }

            // An item already praised gets the pressed style and no listener, so it cannot be
            // praised again from this bind.
            if (IsUp) {
                //改变为按下背景模式
                ChangColorUtil.changePraiseColor(context, holder.fl_praise, holder.img_praise, holder.tv_praise);
                holder.tv_praise.setText(info.getUpcount());
            } else {
                //可以点击
                ChangColorUtil.UnChangePraiseColor(context, holder.fl_praise, holder.img_praise, holder.tv_praise);
                holder.fl_praise.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Analytics event tagged "zan", recorded on every tap before the network
                        // check.
                        MobclickAgent.onEvent(context.getApplicationContext(),"zan");
                        if (Utils.hasNetwork(context)) {
                            // Only one vote is allowed per item: the praise goes through only
                            // while neither flag is set.
                            if (!IsDown && !IsUp) {
                                IsUp = true;
                                // Stores the local praise count and the praised flag in
                                // preferences before the request goes out, so the UI updates at
                                // once and does not wait for the server.
                                PreferenceTools.setJokePraises(context, info);
                                PreferenceTools.SetJokePraiseState(context, info, IsUp);
                                //同步更新本地缓存中的顶数
                                CacheUtils.UpdateTextUps(context, Integer.parseInt(info.getJid()), Integer.valueOf(info.getUpcount()) + 1);

                                info.setUpcount(String.valueOf(Integer.valueOf(info.getUpcount()) + 1));
                                if(Isdetails||IsMyStore){
                                    SessionManager.getSession().onUpDownChanged(info);
                                }
                                ChangColorUtil.changePraiseColor(context, holder.fl_praise, holder.img_praise, holder.tv_praise);
                                // The label shows the count kept in preferences, not the info
                                // field that was just incremented.
                                holder.tv_praise.setText(""+ PreferenceTools.getJokePraises(context, info));

                                // Shows the "+1" label with the scale animation. The delayed
                                // runnable sends HINT_ANIMATION with arg1 1 after 1000 ms to hide
                                // it again.
                                holder.tv_show1.setVisibility(View.VISIBLE);
                                holder.tv_show1.startAnimation(animation);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //延时1秒隐藏
                                        Message msg = new Message();
                                        msg.what = HINT_ANIMATION;
                                        msg.arg1 = 1;
                                        handler.sendMessage(msg);
                                    }
                                }, 1000L);
                                new Thread() {
                                     public void run() {
                                        super.run();
                                        try {
                                            // Server vote call. Its last argument is 1 for a
                                            // praise here and 2 for a step in the step listener.
                                            goodBad = Portal.praiseDuanOrPic(context, Integer.parseInt(info.getJid()), 1, 1);

                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Message msg = new Message();
                                            msg.what = YIJING_PRAISE_OR_STEPS;

                                        }
                                        Message msg = new Message();
                                         //没发送成功
                                        if (goodBad != null) {
                                            if (!goodBad.getRet().equals("OK")) {
                                                String str = goodBad.getRetmsg();
                                                Message msg1 = new Message();
                                                msg1.what = YIJING_PRAISE_OR_STEPS;
                                                msg1.obj = str;
                                                handler.sendMessage(msg1);
                                             }
                                        } else {
                                            Message msg1 = new Message();
                                             msg1.what = YIJING_PRAISE_OR_STEPS;
                                            msg1.obj ="当前网络异常!";
                                            handler.sendMessage(msg1);
                                        }
                                    }
                                }.start();
                            }
                                 } else {
                            // When offline, the tap only shows a toast. No flag, count or
                            // preference changes.
                            Message msg = new Message();
                             msg.what = YIJING_PRAISE_OR_STEPS;
                            msg.obj ="当前网络异常!";
                            handler.sendMessage(msg);
                         }
                    }
                });
            }
            // Step mirrors praise: the pressed style with no listener if the item was already
            // stepped, otherwise a click listener guarded by both vote flags.
            if (IsDown) {
                ChangColorUtil.changeStepColor(context, holder.fl_steps, holder.img_cai, holder.tv_steps);
                holder.tv_steps.setText(info.getDowncount());
            } else {
                ChangColorUtil.UnChangStepColor(context, holder.fl_steps, holder.img_cai, holder.tv_steps);
                holder.fl_steps.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Analytics event tagged "cai", recorded on every tap.
                        MobclickAgent.onEvent(context.getApplicationContext(), "cai");
                        if (Utils.hasNetwork(context)) {
                            if (!IsUp && !IsDown) {
                                IsDown = true;
                                PreferenceTools.SetJokeSteps(context, info);
                                PreferenceTools.SetJokeStepState(context, info, IsDown);
                                // Example: a downcount of "3" writes 4 to the cache, and info
                                // becomes "4" on the next line. Both jid and downcount must be
                                // numeric.
                                CacheUtils.UpdateTextDowns(context, Integer.parseInt(info.getJid()), Integer.valueOf(info.getDowncount()) + 1);

                                info.setDowncount(String.valueOf(Integer.valueOf(info.getDowncount()) + 1));
                               if(IsMyStore||Isdetails){
                                   SessionManager.getSession().onUpDownChanged(info);
                               }
                                ChangColorUtil.changeStepColor(context, holder.fl_steps, holder.img_cai, holder.tv_steps);
                                // As with praise, the label shows the count kept in preferences.
                                holder.tv_steps.setText(""+ PreferenceTools.getJokeSteps(context, info));

                                // The step hint label is hidden after 1000 ms by HINT_ANIMATION
                                // with arg1 2.
                                holder.tv_show2.setVisibility(View.VISIBLE);
                                holder.tv_show2.startAnimation(animation);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //延时1秒隐藏
                                        Message msg = new Message();
                                        msg.what = HINT_ANIMATION;
                                        msg.arg1 = 2;
                                        handler.sendMessage(msg);
                                    }
                                }, 1000L);
                                new Thread() {
                                    public void run() {
                                        super.run();
                                        Message msg = new Message();
                                         try {
                                            // Same request as praise, but with 2 as the last
                                            // argument.
                                            goodBad = Portal.praiseDuanOrPic(context, Integer.parseInt(info.getJid()), 1, 2);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                         } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                        // Reply handling matches the praise thread: only a null
                                        // reply or a reply other than OK produces a toast.
                                        if (goodBad != null) {
                                            if (!goodBad.getRet().equals("OK")) {
                                                String str = goodBad.getRetmsg();
                                                Message msg1 = new Message();
                                                 msg1.what = YIJING_PRAISE_OR_STEPS;
                                                msg1.obj =str;
                                                handler.sendMessage(msg1);
                                            }
                                        } else {
                                            Message msg1 = new Message();
                                             msg1.what = YIJING_PRAISE_OR_STEPS;
                                            msg1.obj ="当前网络异常！";
                                            handler.sendMessage(msg1);
                                        }
                                    }
                                }.start();
                            }
                                 } else {
                            Message msg = new Message();
                            msg.what = YIJING_PRAISE_OR_STEPS;
                            msg.obj ="当前网络异常！";
                            handler.sendMessage(msg);
                         }
                    }
                });
            }
        }
        // Attached whatever the flags are, so sharing works on every row. Without a login it opens
        // LoginActivity. Online it shows the share popup anchored to the inflated layout. Offline
        // it sends the bare code 1.
        holder.rl_zhuanfa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (!LoginUtils.hasLogin(context)) {
                    IntentUtils.startActivity(context, LoginActivity.class);
                } else {
                    //有网络弹出POPwindow，没网络发出handler
                    if (Utils.hasNetwork(context)) {
                        PopView.showPopWindow(view, context, info);
                    } else {
                        Message msg = new Message();
                         msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
        holder.tv_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the detail page a tap on the content does nothing. Elsewhere it opens
                // DetailsActivity with the numeric jid, module 1 and IsNotify false.
                if (!Isdetails) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("jid", Integer.parseInt(info.getJid()));
                    intent.putExtra("module", 1);
                    intent.putExtra("IsNotify", false);
                    context.startActivity(intent);
                 }
            }
        });
    }

    /**
     * A view shown again listens to the Session again; one taken off the window stops listening,
     * so the Session does not keep it and its activity alive.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Session.getinstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Session.getinstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * Casts the payload to SessionInfo, so every Session notification must carry one. Action 3
     * stores a new avatar-loading method and action 7 stores a new text level. Other actions are
     * ignored. Neither value changes any widget here.
     */
    @Override
    public void update(Observable observable, Object data) {
        //获取传递过来的参数，如果传递过来的改变字体大小，则修改控件的TextSize
        SessionInfo sin = (SessionInfo) data;
        if (sin.getAction() == 3) {
            loadmethod = sin.getMethods();
        } else {
            if (sin.getAction() == 7) {
                TextSizeLevel = sin.getTextlevel();
                Log.i("info", "自定义视图Update（）方法被调用到");
            }
        }

    }

    /**
     * 将段子实体转换为收藏实体
     */
    public MyStoreInfo ChangEntity(PartTextInfo textinfo) {
        // Builds a new store record with category "1" and state "0", and copies the joke's own
        // fields. The string values are shared with the source item.
        MyStoreInfo info = new MyStoreInfo();
        info.setCategroy(String.valueOf(1));
        info.setState(String.valueOf(0));
        info.setCommcnt(textinfo.getCommcnt());
        info.setContent(textinfo.getContent());
        info.setDowncount(textinfo.getDowncount());
        info.setHicon(textinfo.getHicon());
        info.setHimg(textinfo.getHimg());
        info.setJid(textinfo.getJid());
        info.setTime(textinfo.getTime());
        info.setUname(textinfo.getUname());
        info.setUpcount(textinfo.getUpcount());
        info.setUid(textinfo.getUid());
        return info;
    }

    /**
     * Widget references, filled once in init() and reused by every bindData(). tv_show1 and
     * tv_show2 are the praise and step "+1" hint labels. fl_praise, fl_steps, img_praise and
     * img_cai are the parts that ChangColorUtil recolors.
     */
    class ViewHolder {
        TextView tv_name;// 用户的姓名
        TextView tv_time;// 发布的时间
        TextView tv_discuss;// 评论条数
        TextView tv_content;// 笑话的内容
        TextView tv_praise;// 点赞数量
        TextView tv_show1;
        TextView tv_show2;
        TextView tv_steps;// 点踩数量
        ImageView iv_touxiang;// 用户头像

        RelativeLayout rl_store;//收藏
        RelativeLayout rl_zhuanfa;//转发
        ImageView image_store;//收藏图标

        FrameLayout fl_praise;
        FrameLayout fl_steps;

        ImageView img_praise;
        ImageView img_cai;

    }
}
