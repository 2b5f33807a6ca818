/*
 * Global constants plus mutable static state that is read and written across screens; Session uses
 * MainActContext, so it must be set before those calls. currentNet starts at 0, which reads as a
 * mobile network until it is assigned.
 */
package com.pelrovex.joke.constant;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 全局常量与运行时状态。
 */
public class Constants {
	//主界面（MainAct）
	public static Context MainActContext;
	//段子当前分类 1~4
	public static int cat1 = 1;
	//图片当前分类 1~4
	public static int cat2 = 1;
	//当前网络 1:wifi 0:移动网络 2:无网络
	public static int currentNet;

	public static final String QQAPP_ID = "YOUR_QQ_APP_ID";
	public static final String qqWeiBooauthConsumeKey = "YOUR_QQWEIBO_CONSUMER_KEY";
	public static final String qqWeiBooauthConsumerSecret = "YOUR_QQWEIBO_CONSUMER_SECRET";

	//网页中跳到这些地址时关闭页面（返回应用）
	public static final Pattern pattern1 = Pattern.compile("^http://shop\\.example/close");
	/**
	 * Both patterns are anchored with ^, so they test only the start of a URL.
	 */
	public static final Pattern pattern2 = Pattern.compile("^http://shop\\.example/back");
}
