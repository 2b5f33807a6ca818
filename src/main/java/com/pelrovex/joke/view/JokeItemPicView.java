/*
 * Builds and binds one picture-joke card: the constructor inflates the layout once through init,
 * and bindData or binddata fills it from a PictureInfo and wires its buttons. The flags IsUp,
 * IsDown and IsStored are read from preferences on each bind. The click handlers then change them,
 * together with the preferences, the local store DAO and the cache. Work that calls the server
 * runs on plain threads. Store results come back through the handler built in init, and praise or
 * step failures are reported through SessionManager. init must run before any bind, because it
 * creates the holder and the handler that binddata uses.
 */
package com.pelrovex.joke.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.BigPicActivity;
import com.pelrovex.joke.activity.DetailsActivity;
import com.pelrovex.joke.activity.LoginActivity;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.ResultInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.loader.AsyncLoadImage;
import com.pelrovex.joke.loader.ImageLoader;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.BitmapHelp;
import com.pelrovex.joke.utils.CacheUtils;
import com.pelrovex.joke.utils.ChangColorUtil;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * The same view serves the list, the detail page and the "my" lists; the constructor flags choose
 * which layout parts show and which click paths are live.
 */
public class JokeItemPicView extends LinearLayout {
	private LayoutInflater inflater;
	private PictureInfo info;
	private Context context;
	private Activity activity;
	private ImageLoader imageLoader;
	private AsyncLoadImage HiconLoader;
	private Animation animation;
	private BitmapUtils bitmapUtils;
	private int TextSizeLevel;
	private ViewHolder holder;
	/**
	 * Isdetails selects detail-page behaviour, IsMyduanzi shows buttons in a fixed pressed style
	 * with no vote or store listeners, and IsMyStore forces IsStored to true on bind; IsUp, IsDown
	 * and IsStored are per-item state written by the click handlers from several threads.
	 */
	private boolean Isdetails, IsStored, IsUp, IsDown, HasView, IsMyStore,
			IsMyduanzi;
	/**
	 * ScreenWidth sizes the main image in binddata; loadmethod is the avatar loading mode, where 0
	 * loads on any network and 1 loads only on wifi.
	 */
	private int ups, downs, ScreenWidth, ScreenHeight, loadmethod;
	/**
	 * Message codes for handler; STORE carries arg1 1 for stored or 0 for not stored,
	 * HINT_ANIMATION carries arg1 1 or 2 to pick which +1 hint to hide, and the handler also
	 * answers the literal code 1.
	 */
	private static final int STORE = 0, PRAISE = 3, STEP = 2, HINT_ANIMATION = 5,
			NET_EXCEPTION = 4;
	private Handler handler;
	private Session session;
	/**
	 * Holds the latest server reply; it is written by the store, praise and step worker threads
	 * and read right after on the same thread.
	 */
	private GoodBad goodBad;
	private MyStoreDao StoreDao;
	private MyStoreInfo StoreInfo;
	View view;
	public JokeItemPicView(Context context, PictureInfo info,
			boolean IsDetails, boolean IsMyduanzi, boolean IsMyStore) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.info = info;
		this.Isdetails = IsDetails;
		this.IsMyduanzi = IsMyduanzi;
		this.IsMyStore = IsMyStore;
		// One scale animation is shared by both hint views, tv_show1 and tv_show2.
		animation = AnimationUtils.loadAnimation(context, R.anim.ding_scale);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ScreenWidth = PreferenceTools.getScreenWidth(context);
		ScreenHeight = PreferenceTools.getScreenHeight(context);
		imageLoader = new ImageLoader(context);
		HiconLoader = new AsyncLoadImage();
		
		// This is read again in binddata, so a changed preference applies at the next bind.
		loadmethod = PreferenceTools.getLoadHeaderMethods(context);
		StoreDao = new MyStoreDao(context);
		// StoreInfo is built from the info given here, and again by bindData(info), so the store and
		// unstore calls that use StoreInfo act on the item shown.
		StoreInfo = ChangEntity(info);
		// binddata changes this object's default loading image, bitmap config and load animation
		// before its display calls, so the last setting made stays in effect for any later display
		// through it.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configMemoryCacheEnabled(true);
		// Runs last because init uses inflater, and the handlers it builds use context and holder.
		init();
	}

	/**
	 * Looks up every child once into holder, attaches the inflated layout to this LinearLayout and
	 * creates the handler; calling it again would add a second copy of the layout.
	 */
	public void init() {
		session = Session.getinstance();
		holder = new ViewHolder();

		// Inflated with a null parent and then added with addView, so the root gets this layout's
		// default LayoutParams, not the ones in the XML root.
		view = inflater.inflate(R.layout.pic_items, null);

		// 头像
		holder.img_touxiang = (ImageView) view.findViewById(R.id.pic_head);

		// 踩
		holder.img_shou_cai_pic = (ImageView) view.findViewById(R.id.img_shou_cai_pic);

		// 赞
		holder.img_shou_zan_pic = (ImageView) view.findViewById(R.id.img_shou_zan_pic);

		// 图片
		holder.img_main = (ImageView) view.findViewById(R.id.pic_main);
		// 图片上的播放按钮
		holder.img_player = (ImageView) view.findViewById(R.id.player);
		// 用户名
		holder.tv_uname = (TextView) view.findViewById(R.id.pic_uname);
		// 收（赞）的数量
		holder.tv_praise = (TextView) view.findViewById(R.id.pic_upcnt);
		// 踩 的数量
		holder.tv_steps = (TextView) view.findViewById(R.id.pic_downcnt);
		// 评论数量
		holder.tv_discuss = (TextView) view.findViewById(R.id.pic_commcnt);
		// 时间
		holder.tv_time = (TextView) view.findViewById(R.id.pic_time);
		// 段子的文字部分
		holder.tv_text_main = (TextView) view.findViewById(R.id.pic_txt_main);

		// 点赞按钮及其FrameLayout
		holder.fl_praise = (FrameLayout) view.findViewById(R.id.piclayout_praise);
		// 点赞+1动画
		holder.tv_show1 = (TextView) view.findViewById(R.id.tv_show1);
	
		// 踩 按钮及其FrameLayout
		holder.fl_steps = (FrameLayout) view.findViewById(R.id.piclayout_step);
		// 踩-1动画
		holder.tv_show2 = (TextView) view.findViewById(R.id.tv_show2);
		//收藏按钮
		holder.image_store=(ImageView) view.findViewById(R.id.iv_store_pic);
		holder.rl_store=(RelativeLayout)view.findViewById(R.id.rl_store_pic);
		holder.rl_zhuanfa=(RelativeLayout)view.findViewById(R.id.rl_zhuanfa_pic);
		holder.frameLayout=(FrameLayout)view.findViewById(R.id.fl);
		// 详情页gif部分（webview）
		holder.fl_details_gif=(FrameLayout)view.findViewById(R.id.fl_details_gif);
		// 静态图片部分
		holder.fl_nodetails = (FrameLayout) view.findViewById(R.id.fl_nodetails);
		holder.progressbar = (ProgressBar) view.findViewById(R.id.progressBar2);
		holder.wv = (WebView) view.findViewById(R.id.wv);
		holder.img_main.setScaleType(ScaleType.CENTER_INSIDE);

		this.addView(view);

		// The no-argument Handler binds to the Looper of the thread that runs the constructor,
		// which is why worker threads can hand UI changes to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case STORE:
					switch (msg.arg1) {
					case 0:
						holder.image_store.setImageResource(R.drawable.btn_store_default);
						holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_default);
						break;
					case 1:
						holder.image_store.setImageResource(R.drawable.btn_store_press);
						holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_press00);
						break;
					default:
						break;
					}
					// Every STORE sender in this class sets obj to a reply message or a local
					// toast string, and the icon change above runs before the toast.
					Utils.toast(true, context, msg.obj.toString());
					break;
				case 1:
					Utils.toast(false, context, "发送失败，没网络链接！");
					break;	
				    case HINT_ANIMATION:
					switch(msg.arg1)
					{
						case 1:
							holder.tv_show1
								.setVisibility(View.GONE);
							break;
						case 2:
							holder.tv_show2
								.setVisibility(View.GONE);
							break;
					}
					break;
					
				case NET_EXCEPTION:
					Utils.toast(true, context, msg.obj.toString());
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Use this for a reused view: it swaps the item and rebuilds StoreInfo before binding, so the
	 * store DAO calls refer to the new item.
	 */
	public void bindData(PictureInfo info) {
		this.info = info;
		StoreInfo = ChangEntity(info);
		binddata();

	}

	/**
	 * Steps in order: texts and counts, avatar, image box size, per-item state from preferences,
	 * font size, then one of three layouts (my jokes, detail, list), and last the text, image and
	 * share listeners.
	 */
	public void binddata() {
		holder.tv_uname.setText(info.getUname());
		holder.tv_time.setText(info.getTime());
		holder.tv_text_main.setText(info.getContent());
		holder.tv_praise.setText(info.getUpcount());
		holder.tv_steps.setText(info.getDowncount());
		
		
        //头像的显示
		loadmethod = PreferenceTools.getLoadHeaderMethods(context);
		holder.img_main.setScaleType(ScaleType.CENTER_INSIDE);
		//有网络时显示
	    if (loadmethod == 0) {
			if (Utils.hasNetwork(context)) {
				if (info.getHimg() != null && !info.getHimg().equals("")) {
					bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
					bitmapUtils.display(holder.img_touxiang, info.getHimg());
				} else if (!info.getHicon().equals("")) {
					holder.img_touxiang.setImageBitmap(Utils.getImageFromAssetsFile(
							context, info.getHicon()));
				}
			}
		//wifi显示
		} else if (loadmethod == 1) {
			if (Constants.currentNet == 1) {
				if (Utils.hasWifiWork(context)) {
					if (info.getHimg() != null && !info.getHimg().equals("")) {
						bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
						bitmapUtils.display(holder.img_touxiang, info.getHimg());
					} else if (!info.getHicon().equals("")) {
						holder.img_touxiang.setImageBitmap(Utils
								.getImageFromAssetsFile(context, info.getHicon()));
					}
				}
			}
		}
	
	
	boolean IsGif=info.isIsgif();
	// 显示图片
	int w = ScreenWidth - 50;
	
	//获得比例
	float ratio=Float.parseFloat(info.getHeight())/ Float.parseFloat(info.getWidth());
	float h =w * ratio;
	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(w,(int)h);
	params.setMargins(0, 0, 0, 30);
	holder.img_main.setLayoutParams(params);
	
	// Vote and store state are looked up per item in preferences, so they persist across binds and
	// restarts; a card in the my-store list always counts as stored.
	IsUp = PreferenceTools.getJokePraiseState(context, info);
	IsDown = PreferenceTools.getJokeStepState(context, info);
	if (IsMyStore) {
		IsStored = true;
	} else {
		IsStored = PreferenceTools.getJokeStoreState(context, info);
	}
	//详情页的文字大小
	TextSizeLevel = PreferenceTools.getFontSizeLevel(context);
	// setTextSize(float) uses sp, so levels 0, 1 and 2 map to 16, 18 and 20 sp; any other level
	// leaves the size unchanged.
	if (TextSizeLevel == 0) {
		holder.tv_text_main.setTextSize(16);
	} else if (TextSizeLevel == 1) {
		holder.tv_text_main.setTextSize(18);
	} else if (TextSizeLevel == 2) {
		holder.tv_text_main.setTextSize(20);
	}
	
	//我的段子
	if (IsMyduanzi) {	
		holder.fl_praise.setBackgroundResource(R.drawable.btn_store_rl_press);
		holder.fl_steps.setBackgroundResource(R.drawable.btn_store_rl_press);
		holder.image_store.setImageResource(R.drawable.btn_store_default);
		holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_press);
		
		holder.tv_discuss.setText("评论：" + info.getCommcnt());
		//取图
		holder.fl_details_gif.setVisibility(View.GONE);
		holder.fl_nodetails.setVisibility(View.VISIBLE);
		if(IsGif){
			holder.img_player.setVisibility(View.VISIBLE);
			// A gif in this mode opens DetailsActivity by jid and module, as the list does.
			holder.img_player.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent=new Intent(context,DetailsActivity.class);
					intent.putExtra("jid", Integer.parseInt(info.getJid()));
					intent.putExtra("module", 2);
					context.startActivity(intent);
				}
			});
		}else{
			holder.img_player.setVisibility(View.GONE);
		}
		// When there is no image URL, no load is started and img_main keeps whatever it showed
		// before.
		if (info.getImgurl()!= null) {
			bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

			// While loading, CENTER_INSIDE keeps the loading placeholder whole; once loaded,
			// CENTER_CROP fills the w by h box set above; on failure it goes back to
			// CENTER_INSIDE.
			bitmapUtils.display(holder.img_main, info.getImgurl(),
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoading(View container, String uri,
								BitmapDisplayConfig config, long total, long current) {
							holder.img_main.setScaleType(ScaleType.CENTER_INSIDE);
							super.onLoading(container, uri, config, total, current);
						}

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							holder.img_main.setScaleType(ScaleType.CENTER_CROP);
							holder.img_main.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String uri, Drawable failedDrawable) {
								holder.img_main.setScaleType(ScaleType.CENTER_INSIDE);
							}
					});
		}
	} else {
		//显示
		if (IsStored) {
			holder.image_store.setImageResource(R.drawable.btn_store_press);
			holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_press00);
		} else {
			holder.image_store.setImageResource(R.drawable.btn_store_default);
			holder.rl_store.setBackgroundResource(R.drawable.btn_store_rl_default);
		}
		
		//收藏事件
		holder.rl_store.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//Umeng统计
				MobclickAgent.onEvent(context.getApplicationContext(), "2_0_store");
			    MobclickAgent.onEvent(context.getApplicationContext(), "store");
				// /判断网络的状态
				if (Utils.hasNetwork(context)) {
					// / 判断是否已经登录
					if (LoginUtils.hasLogin(context)) {
						// 判断当前是收藏还是取消状态
						if (!IsStored) {
							// 未收藏，进行收藏
							new Thread() {
								@Override
								public void run() {
									try {
										// This runs off the UI thread, so the result reaches the
										// views only through the handler. Any exception, or a ret
										// other than "OK", leaves IsStored, the preferences and
										// the DAO untouched; an exception toasts a network error.
										goodBad = Portal.StoreData(context, Integer
												.parseInt(info.getJid()),
												2);
										if (goodBad != null
												&& goodBad.getRet().equals("OK")) {
											IsStored = true;
											// 保存到偏好设置
											PreferenceTools.SetJokeStoreState(
													context, info, IsStored);
											StoreDao.AddInfoToStore(
													StoreInfo, String.valueOf(1));
											// 发送成功后，更改显示成已收藏状态
											Message msg = new Message();
											if (Isdetails || IsMyStore) {
												// 通知到数据改变有变化了
												SessionManager.getSession();
												Session.getinstance()
														.StoreSuccessed(
																goodBad.getRetmsg());
											}
											msg.what = STORE;
											msg.arg1 = 1;
											msg.obj = goodBad.getRetmsg();
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										Message msg = new Message();
										msg.what = NET_EXCEPTION;
										msg.obj = "当前网络异常！";
										handler.sendMessage(msg);
									}
								}
							}.start();

						} else {
							// 已收藏，进行取消收藏
							new Thread() {
								@Override
								public void run() {
									try {
										goodBad = Portal.DeleteStoreDatas(context, Integer
												.parseInt(info.getJid()), 2);
										if (goodBad != null
												&& goodBad.getRet().equals("OK")) {
											IsStored = false;
											// 保存到偏好设置
											PreferenceTools.SetJokeStoreState(
													context, info, IsStored);
											// StoreInfo's category is always "2" from ChangEntity,
											// so this matches the literal "2" used by the local
											// delete paths below.
											StoreDao.DeleteInfoByJid(
													StoreInfo.getCategroy(),
													StoreInfo.getJid(),
													String.valueOf(1));
											Message msg = new Message();
											if (Isdetails || IsMyStore) {
												// 通知到数据改变有变化了
												SessionManager.getSession();
												Session.getinstance().CancelStore(
														String.valueOf(2),
														info.getJid(),
														goodBad.getRetmsg());
											}
											msg.what = STORE;
											msg.arg1 = 0;
											msg.obj = goodBad.getRetmsg();
											handler.sendMessage(msg);

										}
									} catch (Exception e) {
										Message msg = new Message();
										msg.what = NET_EXCEPTION;
										msg.obj = "当前网络异常！";
										handler.sendMessage(msg);
									}
								}
							}.start();
						}

					} else {

						// The dialog is shown only until the IsKnow preference is set. After that
						// the toggle runs locally and still goes through the handler, so the STORE
						// case updates the icons the same way as a server reply.
						boolean IsKnow = PreferenceTools
								.getIsKnowState(JokeItemPicView.this.context);
						if (!IsKnow) {

							Utils.ShowDialog(context);
						}
						String toast = null;
						if (!IsStored) {
							// 未收藏，进行收藏
							IsStored = true;
							toast = "收藏成功!";

							// 保存到偏好设置
							PreferenceTools.SetJokeStoreState(context, info, IsStored);
							StoreDao.AddInfoToStore(StoreInfo, String.valueOf(1));
							// 更改显示成已收藏状态
							Message msg = new Message();
							if (Isdetails || IsMyStore) {
								SessionManager.getSession();
								Session.getinstance().StoreSuccessed(toast);
							}

							msg.what = STORE;
							msg.arg1 = 1;
							msg.obj = toast;
							handler.sendMessage(msg);
						} else {
							IsStored = false;
							toast = "取消收藏!";
							// 保存到偏好设置
							PreferenceTools.SetJokeStoreState(context, info, IsStored);
							StoreDao.DeleteInfoByJid(String.valueOf(2), info.getJid(),
									String.valueOf(1));
							Message msg = new Message();
							if (Isdetails || IsMyStore) {
								SessionManager.getSession();
								Session.getinstance().CancelStore(
										String.valueOf(2), info.getJid(), toast);
							}

							msg.what = STORE;
							msg.arg1 = 0;
							msg.obj = toast;
							handler.sendMessage(msg);

						}
					}
				} else {
					// With no network the toggle is saved only locally, tagged "0" in the DAO, and
					// uses the same toasts and handler message as the logged-out path.
					String toast = null;
					if (!IsStored) {
						// 未收藏，进行收藏
						IsStored = true;
						toast = "收藏成功!";

						// 保存到偏好设置
						PreferenceTools.SetJokeStoreState(context, info, IsStored);
						StoreDao.AddInfoToStore(StoreInfo, String.valueOf(0));
						// 更改显示成已收藏状态
						Message msg = new Message();

						if (Isdetails || IsMyStore) {
							SessionManager.getSession();
							Session.getinstance().StoreSuccessed(toast);
						}

						msg.what = STORE;
						msg.arg1 = 1;
						msg.obj = toast;
						handler.sendMessage(msg);
					} else {
						IsStored = false;
						toast = "取消收藏!";
						// 保存到偏好设置
						PreferenceTools.SetJokeStoreState(context, info, IsStored);
						StoreDao.DeleteInfoByJid(String.valueOf(2), info.getJid(),
								String.valueOf(0));

						Message msg = new Message();

						if (Isdetails || IsMyStore) {
							SessionManager.getSession();
							Session.getinstance().CancelStore(String.valueOf(2),
									info.getJid(), toast);
						}

						msg.what = STORE;
						msg.arg1 = 0;
						msg.obj = toast;
						handler.sendMessage(msg);
					}
				}
			}

		});
		// An item already praised gets the coloured style and no listener from this branch, so
		// tapping it does nothing new.
		if (IsUp) {
			ChangColorUtil.changePraiseColor(context, holder.fl_praise,
					holder.img_shou_zan_pic, holder.tv_praise);
			holder.tv_praise.setText( info.getUpcount());
		}else
		{
			ChangColorUtil.UnChangePraiseColor(context, holder.fl_praise,holder.img_shou_zan_pic, holder.tv_praise);

			// A vote needs a network, and it is taken only when the item has neither praise nor
			// step, so each item gets at most one vote of either kind. Preferences, the cache, the
			// info count and the view all change before the server answers; e.g. upcount "12"
			// makes the cache value 13 and the info count "13".
			holder.fl_praise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//Umeng统计
					MobclickAgent.onEvent(context.getApplicationContext(), "2_0_zan");
				    MobclickAgent.onEvent(context.getApplicationContext(), "zan");
					if(Utils.hasNetwork(context)){
                  	// 发送请求到服务器
						if (!IsUp && !IsDown) {
							IsUp = true;
							// 保存到偏好设置
							PreferenceTools.SetJokePraiseState(context, info, IsUp);
							PreferenceTools.setJokePraises(context, info);
							CacheUtils.UpdatePicUps(context, Integer.parseInt(info.getJid()), 
									Integer.parseInt(info.getUpcount())+1);
							info.setUpcount((Integer.parseInt(info.getUpcount()) + 1)+ "");

							if (Isdetails || IsMyStore) {
								// 通知到数据改变有变化了
								SessionManager.getSession().onUpDownChanged(info);
							}
							ChangColorUtil.changePraiseColor(context, holder.fl_praise,
									holder.img_shou_zan_pic, holder.tv_praise);
							// The number shown comes from the preference count written by
							// setJokePraises just above, not from info.
							holder.tv_praise.setText(PreferenceTools
									.getJokePraises(context, info) + "");
							
							//加号动画

							holder.tv_show1
							.setVisibility(View.VISIBLE);
							holder.tv_show1.startAnimation(animation);
							// 规定1秒后提示框消失
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {

									Message msg = new Message();
									msg.what = HINT_ANIMATION;
									msg.arg1 = 1;
									handler.sendMessage(msg);
								}
							}, 1000);
							new Thread() {
								@Override
								public void run() {
									try {
										// The last argument is 1 for a praise; the step handler
										// passes 2.
										goodBad = Portal
												.praiseDuanOrPic(
														context,
														Integer.parseInt(info.getJid()),
														2, 1);
									} catch (Exception e) {
										Message msg = new Message();
										msg.what = NET_EXCEPTION;
									}
									Message msg = new Message();
									// The local vote set above is kept either way. A reply other
									// than "OK" is reported with code 3 and the server message,
									// and a null reply with code 4, through SessionManager rather
									// than the handler.
									if (goodBad != null) {
										if (!goodBad.getRet().equals("OK")) {
											ResultInfo info=new ResultInfo(3,goodBad.getRetmsg());
											SessionManager.getSession().CurrentMessage(info);
										}
									} else {
										ResultInfo info=new ResultInfo(4,"当前网络异常！");
										SessionManager.getSession().CurrentMessage(info);
									}
								}
							}.start();
						}
					}else{
						Message msg = new Message();
						msg.what = NET_EXCEPTION;
						msg.obj = "当前网络异常！";
						handler.sendMessage(msg);
					}
				}
			});

		}
		
		// The step button mirrors praise: once stepped it only gets the coloured style, and
		// otherwise a tap takes a single step vote if neither vote is set.
		if (IsDown) {
			ChangColorUtil.changeStepColor(context, holder.fl_steps,
					holder.img_shou_cai_pic, holder.tv_steps);
			holder.tv_steps.setText( info.getDowncount());
		}else
		{
			ChangColorUtil.UnChangStepColor(context, holder.fl_steps, holder.img_shou_cai_pic, holder.tv_steps);
			holder.fl_steps.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Umeng统计
					MobclickAgent.onEvent(context.getApplicationContext(), "2_0_cai");
				    MobclickAgent.onEvent(context.getApplicationContext(), "cai");
					if(Utils.hasNetwork(context)){
					if (!IsUp && !IsDown) {
						IsDown = true;
						// 保存到偏好设置
						PreferenceTools.SetJokeStepState(context, info, IsDown);
						PreferenceTools.SetJokeSteps(context, info);
						CacheUtils.UpdatePicDowns(context, 
								Integer.parseInt(info.getJid()), 
								Integer.parseInt(info.getDowncount())+1);
						// e.g. downcount "4" writes 5 to the cache and "5" to info, while the text
						// shown comes from the SetJokeSteps preference count.
						info.setDowncount((Integer.parseInt(info.getDowncount())
								+ 1) + "");
						if (Isdetails || IsMyStore) {
							// 通知到数据改变有变化了
							SessionManager.getSession().onUpDownChanged(info);
						}

						ChangColorUtil
								.changeStepColor(context,
										holder.fl_steps,
										holder.img_shou_cai_pic,
										holder.tv_steps);
						holder.tv_steps.setText(PreferenceTools
								.getJokeSteps(context, info) + "");

						holder.tv_show2.setVisibility(View.VISIBLE);
						holder.tv_show2.startAnimation(animation);
						// 规定1秒后提示框消失
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {

								Message msg = new Message();
								msg.what = HINT_ANIMATION;
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}
						}, 1000);
						
						new Thread() {
							@Override
							public void run() {
								try {
									goodBad = Portal
											.praiseDuanOrPic(
													context,
													Integer.parseInt(info.getJid()),
													2, 2);
								} catch (Exception e) {
									Message msg = new Message();
									msg.what = NET_EXCEPTION;
								}
								Message msg = new Message();
								if (goodBad != null) {
									if (!goodBad.getRet().equals("OK")) {
										ResultInfo info=new ResultInfo(3,goodBad.getRetmsg());
										SessionManager.getSession().CurrentMessage(info);
									}
								} else {
									ResultInfo info=new ResultInfo(4,"当前网络异常！");
									SessionManager.getSession().CurrentMessage(info);
								}
							}
						}.start();
					}
					}else{
						Message msg = new Message();
						msg.what = NET_EXCEPTION;
						msg.obj = "当前网络异常！";
						handler.sendMessage(msg);
					}
				}
			});
		
			
		}
		
		// On the detail page the comment count is hidden. A gif plays in the WebView, while a
		// still image loads into img_main with a fade and opens the large view on tap.
		if (Isdetails)
		{
			
			holder.tv_discuss.setVisibility(View.GONE);
		
			if(IsGif)
			{
				holder.fl_details_gif.setVisibility(View.VISIBLE);
				holder.fl_nodetails.setVisibility(View.GONE);
				holder.tv_praise.setText(info.getUpcount());
				holder.tv_steps.setText(info.getDowncount());
				String GifUrl=info.getGifurl();
				// The gif URL is put into a minimal HTML page whose img tag fills the WebView
				// width, and loadData renders it as UTF-8 text/html.
				String html= "<html><img width=\"100%\" src=\""+ GifUrl+"\"/></html>";
				if(Utils.hasNetwork(context))
				{ 
					holder.wv.loadData(html, "text/html", "UTF-8"); 
					// The bar hides at progress 100; below that it is shown again if hidden and
					// set to the current progress.
					holder.wv.setWebChromeClient(new WebChromeClient() {  
						@Override  
						public void onProgressChanged(WebView view, int newProgress){  
							super.onProgressChanged(view, newProgress);  
				                  if (newProgress== 100) {  
				                  // 网页加载完成  
				                  holder.progressbar.setVisibility(View.GONE);  
				              } else {  
				                      // 加载中  
				                      if (holder.progressbar.getVisibility()== View.GONE)  
				                    	  holder.progressbar.setVisibility(View.VISIBLE);  
				                      holder.progressbar.setProgress(newProgress);  
				                  }  
				                  super.onProgressChanged(view, newProgress);  
				              }  
				              });  
				}else{
					//设置背景
					holder.wv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.loading));
					holder.progressbar.setVisibility(View.GONE);
				}
			}else{
				holder.fl_details_gif.setVisibility(View.GONE);
				holder.fl_nodetails.setVisibility(View.VISIBLE);
				holder.img_player.setVisibility(View.GONE);
				if (info.getImgurl() != null) {
					bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
					
					// A 200 ms fade from 0 to 1 alpha becomes this bitmapUtils' default load
					// animation and is also started on the loaded image.
					final AlphaAnimation animation = new AlphaAnimation(0f,1f);
					animation.setDuration(200);
					bitmapUtils.configDefaultImageLoadAnimation(animation);
					bitmapUtils.display(holder.img_main, info.getImgurl(),
							new BitmapLoadCallBack<View>() {
								@Override
								public void onLoading(View container, String uri,
										BitmapDisplayConfig config, long total, long current) {
										holder.img_main.setScaleType(ScaleType.CENTER_INSIDE);
									super.onLoading(container, uri, config, total, current);
								}

								@Override
								public void onLoadCompleted(View container, String uri,
										Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
									holder.img_main.setScaleType(ScaleType.CENTER_CROP);
									holder.img_main.startAnimation(animation);
									holder.img_main.setImageBitmap(bitmap);
								}

								@Override
								public void onLoadFailed(View container, String uri, Drawable failedDrawable) {
										holder.img_main.setScaleType(ScaleType.CENTER_INSIDE);
									}
							});
				}
				holder.img_main.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!info.isIsgif()) {
							// Only still images open the large view; the PictureInfo goes in the
							// extra "object", so it must be Serializable or Parcelable.
							Intent intent = new Intent(context,
									BigPicActivity.class);
							intent.putExtra("object", info);
							context.startActivity(intent);
						}
					}
				});
			}
		}else{
			// In the list the comment count is shown and the static image frame is used; a gif
			// shows the play overlay, which opens the detail page for this jid.
			holder.tv_discuss.setText("评论：" + info.getCommcnt());
			holder.fl_details_gif.setVisibility(View.GONE);
			holder.fl_nodetails.setVisibility(View.VISIBLE);
		
			if(IsGif){
				holder.img_player.setVisibility(View.VISIBLE);
				holder.img_player.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,DetailsActivity.class);
						intent.putExtra("jid", Integer.parseInt(info.getJid()));
						intent.putExtra("module", 2);
						intent.putExtra("IsNotify", false);
						context.startActivity(intent);
					}
				});
			}else{
				holder.img_player.setVisibility(View.GONE);
			}
			if (info.getImgurl() != null) {
				bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
				bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

				bitmapUtils.display(holder.img_main, info.getImgurl(),
						new BitmapLoadCallBack<View>() {
							@Override
							public void onLoading(View container, String uri,
									BitmapDisplayConfig config, long total, long current) {
									holder.img_main.setScaleType(ScaleType.CENTER_INSIDE);
								super.onLoading(container, uri, config, total, current);
							}

							@Override
							public void onLoadCompleted(View container, String uri,
									Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
								holder.img_main.setScaleType(ScaleType.CENTER_CROP);
								holder.img_main.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(View container, String uri, Drawable failedDrawable) {
								holder.img_main.setScaleType(ScaleType.CENTER_INSIDE);
								}
						});
			}
		}
	}
	//文本事件
	holder.tv_text_main.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!IsGif&&!Isdetails){
			Intent intent = new Intent(context, DetailsActivity.class);
			intent.putExtra("jid", Integer.parseInt(info.getJid()));
			intent.putExtra("module", 2);
			intent.putExtra("IsNotify", false);
			context.startActivity(intent);
		}else if(!IsGif&&Isdetails){
			Intent intent = new Intent(context, BigPicActivity.class);
			intent.putExtra("object", info);
			context.startActivity(intent);
										
		}
		}
	});
	//图片事件
	holder.img_main.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!IsGif && !Isdetails) {
				Intent intent = new Intent(context, DetailsActivity.class);
				intent.putExtra("jid", Integer.parseInt(info.getJid()));
				intent.putExtra("module", 2);
				intent.putExtra("IsNotify", false);
				context.startActivity(intent);
			} else if (!IsGif && Isdetails) {
				Intent intent = new Intent(context, BigPicActivity.class);
				intent.putExtra("object", info);
				context.startActivity(intent);

			}
		}
	});
	// Sharing needs a network and a login; without a login it opens LoginActivity, and with both
	// it shows PopView's popup anchored on the inflated layout.
	holder.rl_zhuanfa.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!Utils.hasNetwork(context)){
				Utils.toast(false, context, "发送失败，没网络链接！");
			}else{if(!LoginUtils.hasLogin(context)){
				IntentUtils.startActivity(context, LoginActivity.class);	
			}else{
				//跳转到分享界面
				
				PopView.showPopWindow(
						view, context, info);
			}
			}
		}
	});
}
	/**
	 * Copies the PictureInfo fields into a new MyStoreInfo with category "2" and state "0"; this
	 * is the record that AddInfoToStore saves.
	 */
	public MyStoreInfo ChangEntity(PictureInfo picinfo) {

		MyStoreInfo info = new MyStoreInfo();
		info.setCategroy(String.valueOf(2));
		info.setState(String.valueOf(0));
		info.setCommcnt(picinfo.getCommcnt());
		info.setContent(picinfo.getContent());
		info.setDowncount(picinfo.getDowncount());
		info.setHicon(picinfo.getHicon());
		info.setHimg(picinfo.getHimg());
		info.setJid(picinfo.getJid());
		info.setTime(picinfo.getTime());
		info.setUname(picinfo.getUname());
		info.setUpcount(picinfo.getUpcount());	
		info.setUid(picinfo.getUid());	
		info.setGifurl(picinfo.getGifurl());
		info.setWidth(picinfo.getWidth());
		info.setHeight(picinfo.getHeight());
		info.setIsgif(picinfo.isIsgif());
		info.setImgurl(picinfo.getImgurl());
		return info;

	}



	/**
	 * Holds the child views found once in init, so each bind reuses them without another
	 * findViewById.
	 */
	public class ViewHolder {

		ImageView img_touxiang;
		ImageView img_shou_cai_pic;
		ImageView img_shou_zan_pic;
		ImageView img_main;
		ImageView img_player;
		TextView tv_uname;
		TextView tv_text_main;
		TextView tv_steps, tv_praise, tv_time, tv_discuss;
		FrameLayout fl_praise;
		FrameLayout fl_steps;
		TextView tv_show1;
		TextView tv_show2;
		WebView wv;//webview视图
		ProgressBar progressbar;
		FrameLayout fl_details_gif;
		FrameLayout fl_nodetails;
		ImageView image_store;
		RelativeLayout rl_zhuanfa;
		RelativeLayout rl_store;
		FrameLayout frameLayout;
	}

}
