/*
 * Shows a share menu for one joke in a full-screen popup and sends each button down its own share
 * path. The two WX buttons start WXEntryActivity with the joke and a target code. The Qzone,
 * Tencent-weibo and btn_sina buttons first check the network and a stored login flag, then share
 * through the Tencent SDK or through Portal.shareShare on a background task. showPopWindow must
 * run first, because it stores the joke, leixing and the window in static fields that every later
 * step reads, including the async callbacks. shareText, sharePic and shareToQQ close popupWindow
 * from their result callbacks.
 */
package com.pelrovex.joke.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.LoginActivity;
import com.pelrovex.joke.activity.WXEntryActivity;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.entity.ZhuanFaResult;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.AccessTokenKeeper;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.QQPreferenceUtils;
import com.pelrovex.joke.utils.QQWBPreferenceUtils;
import com.pelrovex.joke.utils.UmengUtils;
import com.pelrovex.joke.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PopView {
	/**
	 * shareToQQ sets rurl, desc and jid for the current joke; toServer reads jid later, when the
	 * Qzone callback fires, so it sends whatever jid holds at that moment.
	 */
	private static String rurl;
	private static String desc;
	private static String jid;
	// 1: 文字段子, 2: 图片段子
	static int leixing;
	/**
	 * Only the field that matches the new joke's type is replaced; the other one keeps the joke
	 * from an earlier call.
	 */
	static PartTextInfo partTextInfo;
	static PictureInfo pictureInfo;
	/**
	 * Holds the most recently shown popup, and every callback dismisses whichever window this
	 * points to when it runs.
	 */
	static PopupWindow popupWindow;

	/**
	 * Records the joke and its leixing, inflates shareitems into a focusable window that fills the
	 * screen, shows it centred over popParent, then wires all six buttons. A joke that is neither
	 * PartTextInfo nor PictureInfo leaves leixing and both joke fields as they were.
	 */
	public static void showPopWindow(View popParent, final Context context,
			JokeBaseInfo jokeinfo) {
		if (jokeinfo instanceof PartTextInfo) {
			partTextInfo = (PartTextInfo) jokeinfo;
			leixing = 1;
		} else if (jokeinfo instanceof PictureInfo) {
			pictureInfo = (PictureInfo) jokeinfo;
			leixing = 2;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.shareitems,
				null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// On older Android versions a PopupWindow with no background does not close on an outside
		// touch or on Back, so the empty BitmapDrawable supplies one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(popParent, Gravity.CENTER, 0, 0);
		Button btn_sina = (Button) view.findViewById(R.id.btn_sina);
		Button cancel = (Button) view.findViewById(R.id.btn_pop_cancel);
		Button btn_tencentwb = (Button) view.findViewById(R.id.btn_tencentwb);
		Button btn_qzone = (Button) view.findViewById(R.id.btn_qzone);
		Button btn_wx_normal = (Button) view.findViewById(R.id.btn_wx_normal);
		Button btn_wx_friend = (Button) view.findViewById(R.id.btn_wx_friend);

		btn_wx_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context.getApplicationContext(),
						"share_wechat_friend");
				// Every sharing button checks the network first; when it is absent, the only
				// effect is a toast.
				if (!Utils.hasNetwork(context)) {
					Utils.toast(false, context, "当前无网络");
				} else {
					// Any leixing other than 1 takes the picture branch, including 0 when no joke
					// type has been recognised yet.
					if (leixing == 1) {
						Intent intent = new Intent(context,
								WXEntryActivity.class);
						intent.putExtra("object", partTextInfo);
						intent.putExtra("leixing", 1);
						// formWhere 1 and shareToWhere 2 go to WXEntryActivity unchanged; the
						// btn_wx_normal handler below differs only in sending shareToWhere 1.
						intent.putExtra("formWhere", 1);
						intent.putExtra("shareToWhere", 2);
						context.startActivity(intent);

					} else {
						Intent intent = new Intent(context,
								WXEntryActivity.class);
						intent.putExtra("object", pictureInfo);
						intent.putExtra("leixing", 2);
						intent.putExtra("formWhere", 1);
						intent.putExtra("shareToWhere", 2);
						context.startActivity(intent);
					}
				}

			}
		});
		btn_wx_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context.getApplicationContext(),
						"share_wechat");
				if (!Utils.hasNetwork(context)) {
					Utils.toast(false, context, "当前无网络");
				} else {
					if (leixing == 1) {
						Intent intent = new Intent(context,
								WXEntryActivity.class);
						intent.putExtra("object", partTextInfo);
						intent.putExtra("leixing", 1);
						intent.putExtra("formWhere", 1);
						intent.putExtra("shareToWhere", 1);
						context.startActivity(intent);

					} else {
						Intent intent = new Intent(context,
								WXEntryActivity.class);
						intent.putExtra("object", pictureInfo);
						intent.putExtra("leixing", 2);
						intent.putExtra("formWhere", 1);
						intent.putExtra("shareToWhere", 1);
						context.startActivity(intent);
					}
				}

			}
		});
		btn_qzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context.getApplicationContext(),
						"share_Qzone");
				if (!Utils.hasNetwork(context)) {
					Utils.toast(false, context, "当前无网络");
				} else if (!PreferenceTools.getQQLoginedState(context)) {
					Utils.toast(context, "请先登录QQ");
					IntentUtils.startActivity(context, LoginActivity.class);
				} else {
					// Both branches call shareToQQ, which picks the text or picture fields from
					// leixing itself.
					if (leixing == 1) {
						shareToQQ(context);
					} else {
						shareToQQ(context);
					}
				}

			}
		});
		btn_tencentwb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context.getApplicationContext(),
						"share_tencentWB");
				if (!Utils.hasNetwork(context)) {
					Utils.toast(false, context, "当前无网络");
				} else if (!PreferenceTools.getTectWeiboLoginedState(context)) {
					Utils.toast(context, "请先登录腾讯微博");
					IntentUtils.startActivity(context, LoginActivity.class);
				} else {
					if (leixing == 1) {
						// pf 1 selects the QQWBPreferenceUtils tokens in getTokenBean and the txwb
						// success event in the callbacks.
						shareText(context, 1);
					} else {
						sharePic(context, 1);
					}
				}

			}
		});
		btn_sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context.getApplicationContext(),
						"share_sina");
				if (!Utils.hasNetwork(context)) {
					Utils.toast(false, context, "当前无网络");
				} else if (!AccessTokenKeeper.getBoolean(context, "haslogin",
						false)) {
					Utils.toast(context, "请先登录新浪微博");
					IntentUtils.startActivity(context, LoginActivity.class);
				} else {
					if (leixing == 1) {
						// pf 2 selects the AccessTokenKeeper tokens and the sina success event.
						shareText(context, 2);
					} else {
						sharePic(context, 2);
					}
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Builds a TokenBean from the token, dl and openid values of the store that matches pf: 1
	 * reads QQWBPreferenceUtils, 2 reads AccessTokenKeeper, 3 reads QQPreferenceUtils, and any
	 * other pf returns null. Arguments go in the order token, openid, dl.
	 */
	private static TokenBean getTokenBean(Context context, int pf) {
		TokenBean tokenBean = null;
		switch (pf) {
		case 1:// 腾讯微博
			String twtoken = QQWBPreferenceUtils.getString(context, "token");
			String twexpired = QQWBPreferenceUtils.getString(context, "dl");
			String twopenid = QQWBPreferenceUtils.getString(context, "openid");
			tokenBean = new TokenBean(twtoken, twopenid, twexpired);
			break;
		case 2:// 新浪微博
			String sinatoken = AccessTokenKeeper.getString(context, "token");
			String sinaexpired = AccessTokenKeeper.getString(context, "dl");
			String sinaopenid = AccessTokenKeeper.getString(context, "openid");
			tokenBean = new TokenBean(sinatoken, sinaopenid, sinaexpired);
			break;
		case 3:
			String qqtoken = QQPreferenceUtils.getString(context, "token");
			String qqexpired = QQPreferenceUtils.getString(context, "dl");
			String qqopenid = QQPreferenceUtils.getString(context, "openid");
			tokenBean = new TokenBean(qqtoken, qqopenid, qqexpired);
		// Case 3 falls through into default, which only breaks, so pf 3 still returns the QQ bean.
		default:
			break;
		}
		return tokenBean;
	}

	/**
	 * Shares a text joke through Portal.shareShare for pf 1 or 2, but only when
	 * LoginUtils.canShare accepts the stored credentials; otherwise a toast asks the user to
	 * re-authorise. The loading dialog is shown in onPreExecute and dismissed on both success and
	 * error.
	 */
	private static void shareText(final Context context, final int pf) {
		if (LoginUtils.canShare(context, pf)) {
			final Dialog dialog = UpLoadingDialog.CreateLoadingDialog(context,
					"分享中");
			new AnsycTaskHandler() {
				@Override
				protected void onPreExecute() {
					// Utils.getLocalIpAddress is called only when PreferenceTools holds an empty
					// device IP, and this happens before the request runs.
					if (PreferenceTools.getNativeDeviceCip(context).equals("")) {
						Utils.getLocalIpAddress(context);
					}
					dialog.show();
					super.onPreExecute();
				};

				@Override
				protected Object onExecute() {
					try {
						// The content is cut to its first 30 characters: a 45-character joke sends
						// characters 0 to 29, and a 20-character joke is sent whole. The image url
						// is empty and type 1 marks text. A jid that is not numeric throws
						// NumberFormatException, which is logged, and the method returns null.
						return Portal.shareShare(
								context,
								getTokenBean(context, pf),
								pf,
								partTextInfo.getContent().length() > 30 ? partTextInfo
										.getContent().substring(0, 30)
										: partTextInfo.getContent(), "",
								1, Integer
										.parseInt(partTextInfo.getJid()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onSuccess(Object o) {
					GoodBad goodBad = (GoodBad) o;
					Log.i("ZZZ", "onSuccess" + goodBad.getRet());
					// Only a ret of exactly "OK" counts as success; pf 1 and pf 2 each add their
					// own Umeng event, while other pf values log only the general share_success
					// event.
					if (goodBad.getRet().equals("OK")) {
						dialog.dismiss();
						Utils.toastOnce(true, context, "已分享");
						MobclickAgent.onEvent(context.getApplicationContext(), "share_success");
						switch (pf) {
						case 1:
							UmengUtils.share_txwb_success(context.getApplicationContext());
							break;
						case 2:
							UmengUtils.share_sina_success(context.getApplicationContext());
							break;
						

						default:
							break;
						}
					} else {
						Utils.toastOnce(false, context, "分享失败");
						MobclickAgent.onEvent(context.getApplicationContext(), "share_fail");
					}
					// Both outcomes close the loading dialog and the share popup, so a failed
					// share also closes the menu.
					dialog.dismiss();
					popupWindow.dismiss();

				}

				@Override
				protected void onError(Exception e) {
					dialog.dismiss();
					super.onError(e);
				}
			}.start();
		} else {
			Utils.toast(context, "授权信息已过期,请重新绑定授权");
		}
	}

	/**
	 * Follows the same flow as shareText, but sends the picture joke: its full content without
	 * trimming, its image url, and type 2.
	 */
	private static void sharePic(final Context context, final int pf) {
		if (LoginUtils.canShare(context, pf)) {
			final Dialog dialog = UpLoadingDialog.CreateLoadingDialog(context,
					"分享中");
			new AnsycTaskHandler() {
				@Override
				protected void onPreExecute() {
					if (PreferenceTools.getNativeDeviceCip(context).equals("")) {
						Utils.getLocalIpAddress(context);
					}
					dialog.show();
					super.onPreExecute();
				};

				@Override
				protected Object onExecute() {
					try {
						return Portal.shareShare(
								context,
								getTokenBean(context, pf),
								pf,
								
										pictureInfo.getContent(),
										pictureInfo.getImgurl(),
										2, Integer
										.parseInt(pictureInfo.getJid()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onSuccess(Object o) {
					GoodBad goodBad = (GoodBad) o;
					Log.i("ZZZ", "onSuccess" + goodBad.getRet());
					if (goodBad.getRet().equals("OK")) {
						dialog.dismiss();
						Utils.toastOnce(true, context, "已分享");
						MobclickAgent.onEvent(context.getApplicationContext(), "share_success");
						switch (pf) {
						case 1:
							UmengUtils.share_txwb_success(context.getApplicationContext());
							break;
						case 2:
							UmengUtils.share_sina_success(context.getApplicationContext());
							break;
						
							

						default:
							break;
						}
					} else {
						Utils.toastOnce(false, context, "分享失败");
						MobclickAgent.onEvent(context.getApplicationContext(), "share_fail");
					}
					dialog.dismiss();
					popupWindow.dismiss();
				}

				@Override
				protected void onError(Exception e) {
					dialog.dismiss();
					super.onError(e);
				}
			}.start();
		} else {
			Utils.toast(context, "授权信息已过期,请重新绑定授权");
		}
	}

	/**
	 * Asks Portal.getZhuanfaResult on a worker thread for type "1" and platform pt. Only a
	 * non-null result whose ret is "OK" is posted as what 0 to the Handler. That Handler runs on
	 * the thread that called TextMsg and starts clazz with the joke, leixing, where, and the
	 * result's rurl and desc. Exceptions and non-OK results are only logged or dropped.
	 */
	private static void TextMsg(final Context context, final int where,
			final Class<?> clazz, final int pt) {
		final Handler handler = new Handler() {
			ZhuanFaResult result;

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Intent intent = new Intent(context, clazz);
					intent.putExtra("formWhere", 1);
					intent.putExtra("object", partTextInfo);
					intent.putExtra("leixing", leixing);
					intent.putExtra("shareToWhere", where);
					result = (ZhuanFaResult) msg.obj;
					intent.putExtra("rurl", result.getRurl());
					intent.putExtra("desc", result.getDesc());
					context.startActivity(intent);
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					ZhuanFaResult result = Portal.getZhuanfaResult(context,
							partTextInfo.getJid(), String.valueOf(1),
							String.valueOf(pt));
					if (result != null && result.getRet().equals("OK")) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Builds a Qzone share bundle from the current joke and passes it to the Tencent SDK. context
	 * must be an Activity, because it is cast for shareToQzone.
	 */
	private static void shareToQQ(final Context context) {
		final Tencent tencent = Tencent.createInstance(
				Constants.QQAPP_ID,
				context.getApplicationContext());
		if (leixing == 1) {
			// The title is the content cut to 60 characters, so a 100-character joke sends
			// characters 0 to 59; targetUrl puts the jid and leixing in its query.
			desc = partTextInfo.getContent().length() > 60 ? partTextInfo
					.getContent().substring(0, 60) : partTextInfo.getContent();
			rurl = "http://joke.example/DWY/MbSharePage?id=" + partTextInfo.getJid()
					+ "&module=" + leixing;
			jid=partTextInfo.getJid();
		} else if (leixing == 2) {
			desc = pictureInfo.getContent().length() > 60 ? pictureInfo
					.getContent().substring(0, 60) : pictureInfo.getContent();
			rurl = "http://joke.example/DWY/MbSharePage?id=" + pictureInfo.getJid()
					+ "&module=" + leixing;
			jid = pictureInfo.getJid();
		}
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", desc);
		params.putString("targetUrl", rurl);
		params.putString("appName", "段王爷应用");
		ArrayList<String> urls = new ArrayList<String>();
		// Text jokes use one fixed logo image, while picture jokes use their own image url as the
		// single entry in imageUrl.
		if (leixing == 1) {
			ArrayList<String> uurls = new ArrayList<String>();
			params.putInt("req_type", 1);
			uurls.add("http://joke.example/images/logo3.png");
			params.putStringArrayList("imageUrl", uurls);
		}
		
		if (leixing == 2) {
			params.putInt("req_type", 1);
			urls.add(pictureInfo.getImgurl());
			params.putStringArrayList("imageUrl", urls);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				tencent.shareToQzone((Activity) context, params,
						new IUiListener() {

							@Override
							public void onComplete(Object response) {
								UmengUtils.share_Qzone_success(context.getApplicationContext());
								Log.i("ZZZ", "share_Qzone_success");
								// On completion the share is reported to the server through
								// toServer before the popup closes; an error also closes the
								// popup, but cancel leaves it open.
								toServer(context);
								popupWindow.dismiss();
							}

							@Override
							public void onError(UiError error) {
								Log.i("ZZZ", error.toString()
										+ error.errorCode + error.errorMessage);
								popupWindow.dismiss();
							}

							@Override
							public void onCancel() {
								UmengUtils.share_Qzone_fail(context.getApplicationContext());
								Log.i("ZZZ", "share_Qzone_cancel");

							}
						});
			}
		}).start();
	}

	/**
	 * Reports a finished Qzone share with platform 3, the current leixing and jid parsed as an
	 * int. This class overrides no result callback, and a jid that is not numeric is only logged.
	 */
	private static void toServer(final Context context) {
		new AnsycTaskHandler() {
			@Override
			protected void onPreExecute() {
				if (PreferenceTools.getNativeDeviceCip(context).equals("")) {
					Utils.getLocalIpAddress(context);
				}
				super.onPreExecute();
			};

			@Override
			protected Object onExecute() {
				try {
					return Portal.shareShare(context, 3, leixing,
							Integer.parseInt(jid));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.start();
	}

	/**
	 * Picture counterpart of TextMsg: it requests type "2" and also forwards the result's imgurl
	 * to clazz.
	 */
	private static void PicMsg(final Context context, final int where,
			final Class<?> clazz, final int pt) {
		final Handler handler = new Handler() {
			ZhuanFaResult result;

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					Intent intent = new Intent(context, clazz);
					intent.putExtra("formWhere", 1);
					intent.putExtra("object", pictureInfo);
					intent.putExtra("leixing", leixing);
					intent.putExtra("shareToWhere", where);
					result = (ZhuanFaResult) msg.obj;
					intent.putExtra("imgurl", result.getImgurl());
					intent.putExtra("rurl", result.getRurl());
					intent.putExtra("desc", result.getDesc());
					context.startActivity(intent);
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					ZhuanFaResult result = Portal.getZhuanfaResult(context,
							pictureInfo.getJid(), String.valueOf(2),
							String.valueOf(pt));
					if (result != null && result.getRet().equals("OK")) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
