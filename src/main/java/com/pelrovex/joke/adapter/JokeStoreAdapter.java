/*
 * Shows the user's stored jokes, building a text-row view for category "1" and a picture-row view
 * for category "2" from copies of each MyStoreInfo. Session notifications arrive in update, which
 * turns action codes into handler messages. The handler then refreshes, removes a deleted item, or
 * shows a server error toast. The item list is a static field, so all instances share the list
 * last passed to a constructor. Row views are cached per category and joke id, and they rebind
 * their data on every getView.
 */
package com.pelrovex.joke.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.ResultInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.JokeItemPicView;
import com.pelrovex.joke.view.JokeItemTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.WeakHashMap;

/*
 * 段子列表使用过程：
 * 1.获取段子列表集合。
 * 2.根据分类来判断视图，实例化对应的段子列表view
 * 3.调用view的bindData方法绑定数据
 * */

public class JokeStoreAdapter extends BaseAdapter implements Observer {

	private Context context;
	/**
	 * Static: each constructor call replaces the list seen by every instance and by the handler's
	 * delete step.
	 */
	public static ArrayList<MyStoreInfo> infos;
	private Myhandler handler;
	private ArrayList<MyStoreInfo> tags;// 被标记的段子
	private MyStoreDao StoreDao;
	private boolean IsMyduanzi;
	/**
	 * One cached view per "category/jid" key, kept separately for text rows and picture rows.
	 */
	private WeakHashMap<String, JokeItemTextView> viewCacheText = new WeakHashMap<String, JokeItemTextView>();
	private WeakHashMap<String, JokeItemPicView> viewCachePic = new WeakHashMap<String, JokeItemPicView>();

	public JokeStoreAdapter(Context context, ArrayList<MyStoreInfo> infos,
			boolean IsMyduanzi) {
		SessionManager.getSession();
		// Observable.addObserver skips an observer already present, so the later call in
		// registerDataSetObserver adds no duplicate.
		Session.getinstance().addObserver(this);
		this.context = context;
		JokeStoreAdapter.infos = infos;
		this.IsMyduanzi = IsMyduanzi;
		StoreDao = new MyStoreDao(context);
		handler = new Myhandler();
	}

	/**
	 * A list showing this adapter keeps it on the Session; a list that drops it, for a new adapter
	 * or as its screen goes, takes it off, so the Session keeps no old adapter and its context.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		Session.getinstance().addObserver(this);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		Session.getinstance().deleteObserver(this);
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		MyStoreInfo info = null;
		if (infos.size() != 0) {
			info = infos.get(position);
		}
		// Categories are compared as strings: "1" builds a text row from ChangeTextMode, "2" a
		// picture row from ChangePicMode.
		if (info.getCategroy().equals(String.valueOf(1))) {
			JokeItemTextView view = viewCacheText.get(info.getCategroy() + "/"
					+ info.getJid());
			if (view == null) {
				view = new JokeItemTextView(context,
						ChangeTextMode(infos.get(position)), false,
						IsMyduanzi, true);
				viewCacheText.put(info.getCategroy() + "/" + info.getJid(), view);
			}
			// A cached view is bound again on each call, so changes in its data reach the screen.
			view.bindData();
			contentview = view;
		} else if (infos.get(position).getCategroy().equals(String.valueOf(2))) {
			JokeItemPicView view = viewCachePic.get(info.getCategroy() + "/"
					+ info.getJid());
			if (view == null) {
				view = new JokeItemPicView(context,
						ChangePicMode(infos.get(position)), false, IsMyduanzi,
						true);
				viewCachePic
						.put(info.getCategroy() + "/" + info.getJid(), view);
			}
			view.binddata();
			contentview = view;
		}

		// For a category other than "1" or "2", the recycled view passed in is returned unchanged.
		return contentview;
	}

	/**
	 * Copies the shared display fields into a new PartTextInfo for JokeItemTextView; the stored
	 * item itself is not handed to the view.
	 */
	public PartTextInfo ChangeTextMode(MyStoreInfo StoreInfo) {
		PartTextInfo info = new PartTextInfo();
		info.setCommcnt(StoreInfo.getCommcnt());
		info.setContent(StoreInfo.getContent());
		info.setDowncount(StoreInfo.getDowncount());
		info.setHicon(StoreInfo.getHicon());
		info.setHimg(StoreInfo.getHimg());
		info.setJid(StoreInfo.getJid());
		info.setTime(StoreInfo.getTime());
		info.setUname(StoreInfo.getUname());
		info.setUpcount(StoreInfo.getUpcount());
		info.setUid(StoreInfo.getUid());
		return info;
	}

	/**
	 * Like ChangeTextMode, but also copies the image URL, GIF URL and flag, and the size that
	 * JokeItemPicView needs.
	 */
	public PictureInfo ChangePicMode(MyStoreInfo StoreInfo) {
		PictureInfo info = new PictureInfo();
		info.setCommcnt(StoreInfo.getCommcnt());
		info.setContent(StoreInfo.getContent());
		info.setDowncount(StoreInfo.getDowncount());
		info.setHicon(StoreInfo.getHicon());
		info.setHimg(StoreInfo.getHimg());
		info.setJid(StoreInfo.getJid());
		info.setTime(StoreInfo.getTime());
		info.setUname(StoreInfo.getUname());
		info.setUpcount(StoreInfo.getUpcount());
		info.setUid(StoreInfo.getUid());
		info.setGifurl(StoreInfo.getGifurl());
		info.setWidth(StoreInfo.getWidth());
		info.setHeight(StoreInfo.getHeight());
		info.setIsgif(StoreInfo.isIsgif());
		info.setImgurl(StoreInfo.getImgurl());
		return info;
	}

	@Override
	public void update(Observable observable, Object data) {
		SessionInfo sin = (SessionInfo) data;
		Message msg = new Message();
		if (sin.getAction() == 1) { // 删除单条收藏
			if (sin.getData() instanceof ResultInfo) {
				ResultInfo info = (ResultInfo) sin.getData();
				// The ResultInfo tag becomes the message code, so a tag of 4 reaches WRONG_MESSAGE
				// and toasts the text in msg.obj.
				msg.what = info.getTag();
				msg.obj = info.getMsg();
				handler.sendMessage(msg);
			} else {
				msg.what = Myhandler.FRUSH_MESSAGE;
				handler.sendMessage(msg);
			}

		} else if (sin.getAction() == 2) { // 删除随机收藏
			if (sin.getData() instanceof ResultInfo) {
				ResultInfo info = (ResultInfo) sin.getData();
				msg.what = info.getTag();
				msg.obj = info.getMsg();

				handler.sendMessage(msg);
			} else {
				msg.what = Myhandler.FRUSH_TAG;
				handler.sendMessage(msg);
			}
		} else if (sin.getAction() == 3) { // 第一次刪除缓存收藏的段子
			msg.what = Myhandler.POSTER_STORE;
			handler.sendMessage(msg);
		} else if (sin.getAction() == 5) { // 再次删除正式收藏的段子
			msg.what = Myhandler.DELETE_STORE;
			// Category and jid are parsed to ints for arg1 and arg2; for category "2" and jid
			// "15", the handler removes entries matching "2" and "15".
			msg.arg1 = Integer.parseInt(sin.getCategroy());
			msg.arg2 = Integer.parseInt(sin.getJid());
			handler.sendMessage(msg);
		}
	}

	/**
	 * Maps each list index to its item, for example index 0 to the first item; an empty list gives
	 * an empty map.
	 */
	public HashMap<Integer, MyStoreInfo> ChangType(ArrayList<MyStoreInfo> infos) {
		HashMap<Integer, MyStoreInfo> maps = new HashMap<Integer, MyStoreInfo>();
		for (int i = 0; i < infos.size(); i++) {
			maps.put(i, infos.get(i));
		}
		return maps;
	}

	class Myhandler extends Handler {
		public final static int FRUSH_MESSAGE = 1;
		public final static int FRUSH_TAG = 2;

		public final static int WRONG_MESSAGE = 4; // 服务器出错
		public final static int POSTER_STORE = 5;// 第一次刪除缓存收藏的段子
		public final static int DELETE_STORE = 6;// 再次刪除正式收藏的段子
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FRUSH_MESSAGE:
				notifyDataSetChanged();
				break;
			case FRUSH_TAG:
				notifyDataSetChanged();
				break;
			case POSTER_STORE:
				notifyDataSetChanged();
				break;
			case DELETE_STORE:
				// Compares each entry against the message's numbers turned back into strings, and
				// removes the entries that match.
				for (int i = 0; i < infos.size(); i++) {
					if (infos.get(i).getCategroy()
							.equals(String.valueOf(msg.arg1))) {
						if (infos.get(i).getJid()
								.equals(String.valueOf(msg.arg2))) {
							infos.remove(infos.get(i));
						}
					}
				}
				notifyDataSetChanged();
				// Once the last item has been removed, a broadcast tells listeners that the store
				// is empty.
				if (infos.size() == 0) {
					context.sendBroadcast(new Intent("com.imengchen.joke.db.store"));
				}
				break;
			// Shows the server message carried in msg.obj as a toast.
			case WRONG_MESSAGE:
				Utils.toast(false, context, msg.obj.toString());
				break;
			}
		}
	}
}
