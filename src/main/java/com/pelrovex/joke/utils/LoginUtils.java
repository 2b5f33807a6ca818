/*
 * Login and binding helpers keyed by the integer platform codes 1, 2 and 3. canShare reads a
 * stored "dl" timestamp for the platform and checks that it is still in the future. hasLogin is
 * true if any of the three per-platform login flags is set. toServer uses that answer to choose
 * between the first-login and further-binding portal calls. On "OK" it saves the returned profile
 * to preferences, sets that platform's flag and refreshes the session.
 */
package com.pelrovex.joke.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.entity.BindLoginInfo;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.jsonpaser.JokeJsonParser;
import com.pelrovex.joke.net.Portal;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginUtils {

	/**
	 * 获取当前用户是否可以直接分享
	 * 
	 * @param context
	 * @param pf
	 *            //1、腾讯微博，2、新浪微博，3、QQ空间
	 * @return
	 */
	public static boolean canShare(Context context, int pf) {

		// Any pf other than 1 to 3 leaves s null; parsing null throws, the exception is caught,
		// date stays null and the method returns false.
		String s = null;
		Date date = null;
		switch (pf) {
		case 1: // 腾讯微博
			s = QQWBPreferenceUtils.getString(context, "dl");
			break;
		case 2: // 新浪微博
			s = AccessTokenKeeper.getString(context, "dl");
			break;
		case 3: // QQ空间
			s = QQPreferenceUtils.getString(context, "dl");
			break;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = formatter.parse(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The method is true only when the stored time is strictly later than now; a timestamp
		// equal to now or already past returns false.
		return date != null && date.getTime() - System.currentTimeMillis() > 0;
	}

	/**
	 * 用户的分享平台是否至少两个
	 * 
	 * @param context
	 * @return
	 */
	public static boolean canUnBind(Context context) {
		int i = PreferenceTools.getCurrentPlatform(context);
		// Returns true only when the stored platform count is at least 2.
		return (i > 1);
	}

	/**
	 * currentPlatform减一
	 * 
	 * @param context
	 */
	public static void minusOne(Context context) {
		// The counter has no lower bound, so calling this at 0 stores -1.
		int i = PreferenceTools.getCurrentPlatform(context);
		i--;
		PreferenceTools.SetCurrentPlatform(context, i);
	}

	/**
	 * 判断有没有登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasLogin(Context context) {
		boolean AuthLogin = AccessTokenKeeper.getBoolean(context, "haslogin",
				false);// 新浪微博的。
		boolean hasLoginQQ = PreferenceTools.getQQLoginedState(context);// qqzone
		boolean hasLoginQQWeibo = PreferenceTools
				.getTectWeiboLoginedState(context);// 腾讯微博

		Log.i("info", "hasloginQQWeibo:  " + hasLoginQQWeibo);
		return AuthLogin || hasLoginQQ || hasLoginQQWeibo;
	}


	/**
	 * 跟服务端交互
	 * */
	public static String toServer(int platform, Context context,
			TokenBean tokenBean, Dialog dialog) {
		String ret = null;
		if (!Utils.hasNetwork(context)) {
			Utils.toast(false, context, "当前无网络");
			ret = "FAIL";
		} else {
			try {
				BindLoginInfo bindLoginInfo = null;
				// With no platform flag set yet, the token goes to loginFirst; otherwise it goes
				// to loginSecond with the same three token fields and platform.
				if (!hasLogin(context)) {
					bindLoginInfo = Portal.loginFirst(context,
							tokenBean.getAccess_token(), tokenBean.getOpenid(),
							tokenBean.getExpires_in(), platform);
				} else {

					bindLoginInfo = Portal.loginSecond(context,
							tokenBean.getAccess_token(), tokenBean.getOpenid(),
							tokenBean.getExpires_in(), platform);
				}

				// A null bindLoginInfo or a null ret throws NullPointerException here, which the
				// catch below turns into "FAIL".
				if (bindLoginInfo.getRet().equals("OK")) {
					ret = bindLoginInfo.getRet();
					PreferenceTools.SetLoginedUid(context,
							bindLoginInfo.getUid());
					PreferenceTools.SetLoginedSign(context,
							bindLoginInfo.getSign());
					PreferenceTools.SetLoginedHimg(context,
							bindLoginInfo.getHimg());
					PreferenceTools.SetLoginedUname(context,
							bindLoginInfo.getUname());
					PreferenceTools.SetLoginedSex(context,
							bindLoginInfo.getSex());
					PreferenceTools.SetIsFirstLoginState(context, false);
					// Setting this platform's flag makes hasLogin return true afterwards, so later
					// calls take the loginSecond path.
					if (platform == 3) {
						UmengUtils
								.bindQQzone_success(context.getApplicationContext());
						PreferenceTools.SetQQLoginedState(context, true);// qq登录
					} else if (platform == 2) {
						UmengUtils
						.bindsina_success(context.getApplicationContext());
						AccessTokenKeeper.setBoolean(context, "haslogin", true);// 新浪登录
					}else if (platform == 1) {
						UmengUtils
						.bindtxwb_success(context.getApplicationContext());
						PreferenceTools.SetTectWeiBoLoginedState(context, true);
					}

					JokeJsonParser.praseNewBLS(context,
							bindLoginInfo.getBls());

					// 改变session
					Session.getinstance().change_NAME_PHOTO();
					Utils.toast(true, context, "绑定成功");

				} else {
					Utils.toast(false, context, "绑定失败");
					// An unknown platform code sends no failure event but still returns "FAIL".
					switch (platform) {
					case 1:
						UmengUtils.bindtxwb_fail(context.getApplicationContext());
						break;
					case 2:
						UmengUtils.bindsina_fail(context.getApplicationContext());
						break;
					case 3:
						UmengUtils.bindQQzone_fail(context.getApplicationContext());
						break;
					}
					ret = "FAIL";
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.toast(false, context, "绑定失败");
				ret = "FAIL";
			}
		}
		// Every branch assigns ret, so the result is always "OK" or "FAIL", never null.
		return ret;
	}

}
