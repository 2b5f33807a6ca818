/*
 * Broadcasts app-wide events: each public method builds a SessionInfo with an action code and any
 * payload and hands it to every registered Observer. The last three methods act directly on the
 * image cache and the push alarm instead of notifying. Callers reach the single instance through
 * getinstance or SessionManager, and observers tell events apart by the action code.
 */
package com.pelrovex.joke.common;

import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.ResultInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.utils.BitmapHelp;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

import java.util.Observable;

/**
 * 全局消息中心：每个动作通知所有观察者一个 SessionInfo（在调用者的线程里同步送达）。
 */
public class Session extends Observable {
	/**
	 * Created on first request; getinstance is synchronized so two threads cannot create two
	 * instances.
	 */
	private static Session session;

	private Session() {
	}

	public static synchronized Session getinstance() {
		if (session == null) {
			session = new Session();
		}
		return session;
	}

	private void send(SessionInfo info) {
		// Observable skips notifyObservers unless setChanged was called first, so dropping this
		// line would silence every event.
		setChanged();
		notifyObservers(info);
	}

	/**
	 * For events that carry nothing beyond the action code.
	 */
	private void send(int action) {
		SessionInfo info = new SessionInfo();
		info.setAction(action);
		send(info);
	}

	//收藏成功
	public void StoreSuccessed(String msg) {
		SessionInfo info = new SessionInfo();
		info.setAction(1);
		info.setResultMessage(msg);
		send(info);
	}

	//服务器返回的提示
	public void CurrentMessage(ResultInfo result) {
		SessionInfo info = new SessionInfo();
		info.setAction(2);
		info.setData(result);
		send(info);
	}

	//头像加载方式 0总是 1仅wifi 2从不
	public void NetWorkMethods(int method) {
		SessionInfo info = new SessionInfo();
		info.setAction(3);
		info.setMethods(method);
		send(info);
	}

	//取消收藏
	public void CancelStore(String categroy, String jid, String msg) {
		SessionInfo info = new SessionInfo();
		info.setAction(5);
		info.setCategroy(categroy);
		info.setJid(jid);
		info.setResultMessage(msg);
		send(info);
	}

	//赞、踩数变化
	public void onUpDownChanged(JokeBaseInfo joke) {
		SessionInfo info = new SessionInfo();
		info.setAction(6);
		info.setData(joke);
		// The jid is copied out as well, so observers can match the joke without casting the data.
		info.setJid(joke.getJid());
		send(info);
	}

	//字体大小变化
	public void ChangTextSize() {
		SessionInfo info = new SessionInfo();
		info.setAction(7);
		// The level is read from preferences at send time, so call this after the new size has
		// been saved.
		info.setTextlevel(PreferenceTools.getFontSizeLevel(Constants.MainActContext));
		send(info);
	}

	//结束编辑
	public void finishmessage() {
		send(9);
	}

	//进入编辑
	public void editormessage() {
		send(10);
	}

	public void LoginQQWeiBo() {
		send(13);
	}

	public void LoginSina() {
		send(14);
	}

	public void LoginQQ() {
		send(15);
	}

	//头像和昵称变化
	public void change_NAME_PHOTO() {
		send(17);
	}

	public void ACTION_UNBIND_QQWEIBO() {
		send(18);
	}

	public void ACTION_UNBIND_SINA() {
		send(19);
	}

	public void ACTION_UNBIND_QQ() {
		send(20);
	}

	//去掉底部段子标签的新消息数
	public void CancelTextTabTag() {
		send(21);
	}

	//去掉底部图片标签的新消息数
	public void CancelPicTabTag() {
		send(22);
	}

	public void UpDateMyPhoto() {
		send(26);
	}

	public void CHANGE_MY_NAME() {
		send(27);
	}

	//再次点击段子标签
	public void ChangToTextFirstPager() {
		send(28);
	}

	//再次点击图片标签
	public void ChangToPicFirstPager() {
		send(29);
	}

	//评论或回复发表成功，详情页重新加载评论
	public void RefreshDiscuss() {
		send(32);
	}

	//腾讯微博登录完成(Authorize), LoginActivity 据此提示同步收藏
	public void LoginFinished() {
		send(35);
	}

	//清除图片内存缓存
	public void ClearChaceMemory() {
		// Not an event: this acts at once and relies on Constants.MainActContext having been set,
		// as do the two push methods below.
		BitmapHelp.getBitmapUtils(Constants.MainActContext).clearMemoryCache();
	}

	//打开推送
	public void OpenPushService() {
		Utils.OpenAlarmManager(Constants.MainActContext);
	}

	//关闭推送
	public void ColosePushService() {
		Utils.CloseAlarmManager(Constants.MainActContext);
	}
}
