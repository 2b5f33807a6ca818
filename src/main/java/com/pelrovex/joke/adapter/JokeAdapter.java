/*
 * Shows a feed of JokeBaseInfo items as JokeItemPicView or JokeItemTextView rows. Built rows are
 * kept in the shared ViewLruCache under a "jid/position" key, and a cached row is rebound with the
 * current item. The adapter observes the Session singleton, and update() turns some action codes
 * into Handler messages. The Handler then calls notifyDataSetChanged(), or for a ResultInfo tag of
 * 4 shows its message as a toast.
 */
package com.pelrovex.joke.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.ResultInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.utils.ViewLruCache;
import com.pelrovex.joke.view.JokeItemPicView;
import com.pelrovex.joke.view.JokeItemTextView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class JokeAdapter extends BaseAdapter implements Observer{

	private LayoutInflater inflater;
	private ArrayList<JokeBaseInfo> infos;
	private Context context;
	private Myhandler handler;
	private PartTextInfo textInfo;
	private PictureInfo picInfo;
	private ViewLruCache viewLruCache;
	/**
	 * The message code that makes Myhandler refresh the list. A ResultInfo whose tag equals it
	 * refreshes the list as well.
	 */
	private static final int REFRESH_ITEMVIEW_NOTIFICATION = 10;//刷新之前view
	private int position;

	public JokeAdapter(Context context, ArrayList<JokeBaseInfo> infos) {
		SessionManager.getSession();
		// The session holds this adapter as an observer from construction on, until a list that
		// showed it lets it go (unregisterDataSetObserver below).
		Session.getinstance().addObserver(this);// 订阅者模式
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.infos = infos;
		handler = new Myhandler();
		viewLruCache =  ViewLruCache.getInstance(context);
	}

	/**
	 * A list showing this adapter keeps it on the Session; a list that drops it, for a new adapter
	 * or as its screen goes, takes it off, so the Session keeps no old adapter and its context.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		// java.util.Observable adds an observer only if it is not already in its set, so
		// registering again leaves a single entry.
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
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup parent) {
		this.position=position;
		// The incoming contentview is replaced for both joke types. For any other type it is
		// returned as passed in, which may be null.
		JokeBaseInfo joke = infos.get(position);
		if(joke instanceof PictureInfo){
			picInfo = (PictureInfo)infos.get(position);
			// The key joins jid and position, e.g. jid "123" at position 4 gives "123/4". The same
			// joke at another position gets its own entry.
			if(viewLruCache.get(picInfo.getJid()+"/"+position) == null){
				contentview = new JokeItemPicView(context, (PictureInfo)joke, false, false, false);
				viewLruCache.put(picInfo.getJid()+"/"+position, contentview);
				((JokeItemPicView) contentview).binddata();
			}else{
				// A cached view is reused and rebound with the PictureInfo now at this position.
				contentview = viewLruCache.get(picInfo.getJid()+"/"+position);
				((JokeItemPicView) contentview).bindData((PictureInfo)joke);
			}
		}else if(joke instanceof PartTextInfo){
			textInfo = (PartTextInfo)infos.get(position);
			if(viewLruCache.get(textInfo.getJid()+"/"+position) == null){
				contentview = new JokeItemTextView(context, (PartTextInfo)joke, false, false, false);
				((JokeItemTextView)contentview).bindData();
				viewLruCache.put(textInfo.getJid()+"/"+position, contentview);
			}else{
				// As with pictures, the cached text view is rebound with the current PartTextInfo.
				contentview = viewLruCache.get(textInfo.getJid()+"/"+position);
				((JokeItemTextView)contentview).bindData((PartTextInfo)joke);
			}
		}
		return contentview;
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a SessionInfo; any other type throws ClassCastException here.
		SessionInfo sin = (SessionInfo) data;
		Message msg = new Message();
		int Action = sin.getAction();
		switch (Action) {
		case 1:
		case 3:
		case 5:
		case 6:
		case 7:
			msg.what = REFRESH_ITEMVIEW_NOTIFICATION;
			// The Handler was created on the constructing thread, so notifyDataSetChanged() runs
			// there even when the Session notifies from another thread.
			handler.sendMessage(msg);
			break;
		case 2:

			if (sin.getData() instanceof ResultInfo) {
				ResultInfo info = (ResultInfo) sin.getData();
				// The ResultInfo tag becomes the message code: 4 shows msg as a toast, 10
				// refreshes, and any other value is ignored by Myhandler.
				msg.what = info.getTag();
				msg.obj = info.getMsg();
				handler.sendMessage(msg);
			} else {
				msg.what = REFRESH_ITEMVIEW_NOTIFICATION;
				handler.sendMessage(msg);
			}
			break;
		default:
			break;
		}

	}

	class Myhandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_ITEMVIEW_NOTIFICATION:
				notifyDataSetChanged();
				break;
			case 4:
				// obj is the ResultInfo message set in update(); toString() on it requires it to
				// be non-null.
				Utils.toast(false, context, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	}
}
