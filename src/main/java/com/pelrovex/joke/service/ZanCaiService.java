/*
 * IntentService that downloads the user's like and dislike records and copies each one into
 * preferences by module, then hands the stored header-loading setting to the Session. Fetch errors
 * are printed and leave nothing stored.
 */
package com.pelrovex.joke.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.entity.MyZanCai;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.PreferenceTools;

import java.util.ArrayList;

public class ZanCaiService extends IntentService {

	public ZanCaiService() {
		super(null);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A failed fetch leaves infos null and notify_infos does nothing, but NetWorkMethods
		// still runs.
		ArrayList<MyZanCai> infos = null;
		try {
			infos = Portal.getMyZanCai(getApplicationContext());
			Log.i("ZZZ", infos.toString()+"MyZanCai");
		} catch (Exception e) {
			e.printStackTrace();
		}

		notify_infos(infos);

		Session.getinstance().NetWorkMethods(PreferenceTools.getLoadHeaderMethods(this));
	}

	//测试数据
	private ArrayList<MyZanCai> testData(ArrayList<MyZanCai> infos) {
		// Builds a fixed sample list covering all three modules; the argument is not read.
		ArrayList<MyZanCai> infos1 = new ArrayList<MyZanCai>();
		infos1.add(new MyZanCai(8239, 1, 1));//段子  action =1 的赞
		infos1.add(new MyZanCai(7317, 1, 2));//段子 action = 2 的踩
		infos1.add(new MyZanCai(7580, 1, 1));
		infos1.add(new MyZanCai(93, 2, 2));//美图    action =2 的踩
		infos1.add(new MyZanCai(72, 2, 2));
		infos1.add(new MyZanCai(49, 2, 1));//美图
		infos1.add(new MyZanCai(486, 3, 1));//段子的评论
		infos1.add(new MyZanCai(485, 3, 1));
		infos1.add(new MyZanCai(484, 3, 1));
		return infos1;
	}

	/**
	* 处理服务器返回的数据
	*/
	public void notify_infos(ArrayList<MyZanCai> infos) {
		if (infos != null) {
			for (MyZanCai info : infos) {
				// Modules 1 and 2 store the act value under the item's jid; module 3 stores only
				// the jid as a string and drops act; any other module is skipped.
				switch (info.getModule()) {
				case 1://段子
						PreferenceTools.SetDuanZiState(getApplicationContext(), info.getJid(),info.getAct());
					break;
				case 2://美图
						PreferenceTools.SetPicState(getApplicationContext(), info.getJid(),info.getAct());
					break;
				case 3://段子评论
						PreferenceTools.SetDiscussState(getApplicationContext(), info.getJid()+"");
					break;
				}
			}
		}
	}
}
