/*
 * Reports user and network events to Umeng analytics. Each static method passes its Context and
 * one fixed event ID string to MobclickAgent.onEvent, and does nothing else: it keeps no state and
 * returns nothing. Callers pick the method that matches the action, such as a tab switch, posting,
 * binding or unbinding a share account, a share result, loading more, an update dialog choice or a
 * big picture download. The ID is sent exactly as written.
 */
package com.pelrovex.joke.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 * wifi_environment:										在wifi环境下
 * gprs_environment:										在gprs环境
 */
public class UmengUtils {

	/**
	 * 网络监测统计
	 */
	public static void WIFI_ENVIRONMENT(Context content) {
		// The string literal is the event ID seen in the statistics. Renaming the method leaves
		// reports unchanged, but editing the string reports under a new event, counted apart from
		// the old one.
		MobclickAgent.onEvent(content,"wifi_environment");
	}
	/**
	 * Counterpart of WIFI_ENVIRONMENT for a mobile data connection. The caller decides which one
	 * to call, since no network check is done here.
	 */
	public static void GPRS_ENVIRONMENT(Context content) {
		MobclickAgent.onEvent(content,"gprs_environment");
	}
	//点击底部导航栏
	public static void tab_duanzi(Context content) {
		// Each bottom tab has its own ID, so per-tab click counts come from separate events rather
		// than from one event with a parameter.
		MobclickAgent.onEvent(content,"tab_duanzi");
	}
	public static void tab_pic(Context content) {
		MobclickAgent.onEvent(content,"tab_pic");
	}
	public static void tab_my(Context content) {
		MobclickAgent.onEvent(content,"tab_my");
	}
	public static void tab_option(Context content) {
		MobclickAgent.onEvent(content,"tab_option");
	}
	//点击发帖
	public static void btn_fabiao(Context content) {
		MobclickAgent.onEvent(content,"btn_fabiao");
	}
	
	//发帖成功
	public static void post_success(Context content) {
		MobclickAgent.onEvent(content,"post_success");
	}
	//点击保存离开
	public static void saveprogress_false(Context content) {
		MobclickAgent.onEvent(content,"saveprogress_false");
	}
	public static void bestpush_false(Context content) {
		MobclickAgent.onEvent(content,"bestpush_false");
	}
	
	/**
	 * 分享绑定
	 */
	//新浪微博
	public static void bindsina_success(Context content) {
		MobclickAgent.onEvent(content,"bindsina_success");
	}
	public static void bindsina_fail(Context content) {
		MobclickAgent.onEvent(content,"bindsina_fail");
	}
	//腾讯微博
	public static void bindtxwb_success(Context content) {
		MobclickAgent.onEvent(content,"bindtxwb_success");
	}
	public static void bindtxwb_fail(Context content) {
		MobclickAgent.onEvent(content,"bindtxwb_fail");
	}
	//QQ空间
	public static void bindQQzone_success(Context content) {
		// IDs are case-sensitive text. Bind uses QQzone while unbind and share use Qzone, so the
		// same platform is reported under differently spelled events.
		MobclickAgent.onEvent(content,"bindQQzone_success");
	}
	public static void bindQQzone_fail(Context content) {
		MobclickAgent.onEvent(content,"bindQQzone_fail");
	}
	/**
	 * 分享解绑
	 */
	//新浪微博
	public static void unbindsina_success(Context content) {
		MobclickAgent.onEvent(content,"unbindsina_success");
	}
	public static void unbindtxwb_success(Context content) {
		MobclickAgent.onEvent(content,"unbindtxwb_success");
	}
	public static void unbindQzone_success(Context content) {
		MobclickAgent.onEvent(content,"unbindQzone_success");
	}
	/**
	 * These failure events pair with the success ones above through a fail suffix, so comparing
	 * each pair gives a per-platform outcome count.
	 */
	public static void unbindsina_fail(Context content) {
		MobclickAgent.onEvent(content,"unbindsina_fail");
	}
	public static void unbindtxwb_fail(Context content) {
		MobclickAgent.onEvent(content,"unbindtxwb_fail");
	}
	public static void unbindQzone_fail(Context content) {
		MobclickAgent.onEvent(content,"unbindQzone_fail");
	}

	/**
	 * 分享成功点击
	 */
	//新浪微博
	public static void share_sina_success(Context content) {
		MobclickAgent.onEvent(content,"share_sina_success");
	}
	public static void share_txwb_success(Context content) {
		MobclickAgent.onEvent(content,"share_txwb_success");
	}
	public static void share_Qzone_success(Context content) {
		MobclickAgent.onEvent(content,"share_Qzone_success");
	}
	/**
	 * WeChat has two share targets, chat and friends, each with its own success and fail IDs. That
	 * makes five platforms on the share path against three on bind and unbind.
	 */
	public static void share_wechat_success(Context content) {
		MobclickAgent.onEvent(content,"share_wechat_success");
	}
	public static void share_wechat_friend_success(Context content) {
		MobclickAgent.onEvent(content,"share_wechat_friend_success");
	}
	/**
	 * 分享失败点击
	 */
	//新浪微博
	public static void share_sina_fail(Context content) {
		MobclickAgent.onEvent(content,"share_sina_fail");
	}
	public static void share_txwb_fail(Context content) {
		MobclickAgent.onEvent(content,"share_txwb_fail");
	}
	public static void share_Qzone_fail(Context content) {
		MobclickAgent.onEvent(content,"share_Qzone_fail");
	}
	public static void share_wechat_fail(Context content) {
		MobclickAgent.onEvent(content,"share_wechat_fail");
	}
	public static void share_wechat_friend_fail(Context content) {
		MobclickAgent.onEvent(content,"share_wechat_friend_fail");
	}

	//加载更多
	public static void duanzi_loadmore(Context content) {
		MobclickAgent.onEvent(content,"duanzi_loadmore");
	}
	public static void pic_loadmore(Context content) {
		MobclickAgent.onEvent(content,"pic_loadmore");
	}
	
	//点击升级弹出框
	public static void update_now(Context content) {
		// The three upgrade dialog choices (now, ignore, not now) are separate events, and all
		// three IDs start with update_now.
		MobclickAgent.onEvent(content,"update_now");
	}
	public static void update_now_Ignore(Context content) {
		MobclickAgent.onEvent(content,"update_now_Ignore");
	}
	public static void update_now_NotNow(Context content) {
		MobclickAgent.onEvent(content,"update_now_NotNow");
	}
	
	//大图下载
	public static void bigpic_download(Context content) {
		// Each call adds one occurrence, so repeated taps are counted repeatedly.
		MobclickAgent.onEvent(content,"bigpic_download");
	}
	
}
