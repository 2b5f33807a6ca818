/*
 * Drives a list of the user's saved jokes and, in delete mode, lets each row be tapped to toggle a
 * delete marker. Rows are inflated once per item and kept in a cache keyed by category and joke
 * id. The marked state of each row lives in shared preferences, not in the view. Session
 * notifications arrive through update, which switches delete mode on or off and posts a refresh to
 * the handler. The handler then calls notifyDataSetChanged on the thread that built the adapter.
 */
package com.pelrovex.joke.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.common.SessionManager;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.SessionInfo;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.WeakHashMap;

public class JokePosterAdapter extends BaseAdapter implements Observer {

	private Context context;
	private ArrayList<MyStoreInfo> infos;
	private LayoutInflater inflater;
	/**
	 * True while the list is in delete mode. In that mode getView shows the marker icon and makes
	 * each row tappable.
	 */
	private boolean IsDelete;
	private boolean IsPressed;
	private int catagory;
	/**
	 * Collects the items tapped into the marked state; action 10 clears it when a new editing
	 * round starts.
	 */
	private ArrayList<MyStoreInfo> tags;
	private MyStoreDao dao;
	public final static int FRUSH_MESSAGE=0;//刷新列表
	private Myhandler handler;
	/**
	 * Row views keyed as "category/jid", so each item keeps its own view and the recycled
	 * contentview argument is never used.
	 */
	private WeakHashMap<String, View> viewCache = new WeakHashMap<String, View>();
	public JokePosterAdapter(Context context, ArrayList<MyStoreInfo> infos) {
		this.context = context;
		this.infos = infos;	
		this.IsDelete=false;
		this.IsPressed=false;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SessionManager.getSession();
		// Subscribes to the Session so that update receives SessionInfo objects carrying an action
		// code.
		Session.getinstance().addObserver(this);
		tags=new ArrayList<MyStoreInfo>();
		dao=new MyStoreDao(context);
		// A no-argument Handler binds to the looper of the thread running this constructor, so
		// refreshes posted from update run there.
		handler=new Myhandler();
		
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
		ViewHolder holder;
	 final MyStoreInfo info=infos.get(position);
	 // For category "2" and jid "15" the key is "2/15". A missing view, or one whose tag is not a
	 // ViewHolder, causes a fresh inflate.
	 View view=viewCache.get(info.getCategroy()+"/"+info.getJid());
	 if(view==null||view.getTag()==null||!(view.getTag() instanceof ViewHolder)){
		 holder = new ViewHolder();
		 view = inflater.inflate(R.layout.my_tiezi_item, null);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_uname = (TextView) view.findViewById(R.id.tv_uname);
			holder.tv_discuss = (TextView) view.findViewById(R.id.tv_discuss);
			holder.tv_content = (TextView) view.findViewById(R.id.pic_txt_main);
			holder.tv_ups = (TextView) view.findViewById(R.id.tv_upcnt);
			holder.tv_downs = (TextView) view.findViewById(R.id.tv_downcnt);
			holder.iv_editor = (ImageView) view.findViewById(R.id.iv_iseditor);
			holder.iv_image = (ImageView) view.findViewById(R.id.pic_main);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_iseditor);
			holder.iv_player = (ImageView) view.findViewById(R.id.player);
			holder.fl = (FrameLayout) view.findViewById(R.id.fl);
			holder.main_view=(RelativeLayout) view.findViewById(R.id.main_rl);
			 view.setTag(holder);
			viewCache.put(info.getCategroy()+"/"+info.getJid(), view);	
	 }else {
		 holder=(ViewHolder) view.getTag();
	}
	if(IsDelete){
		holder.iv_editor.setVisibility(View.VISIBLE);
		holder.iv_editor.setImageResource(R.drawable.no_editor);
		final ViewHolder finalHolder=holder;
		holder.main_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The marked flag is read from preferences on every tap, under a key such as
				// "2/15/IsPressed", so it survives view re-creation.
				IsPressed=PreferenceUtils.getBoolean(context, info.getCategroy()+"/"+info.getJid()+"/IsPressed");
				if(!IsPressed){
					finalHolder.iv_editor.setImageResource(R.drawable.editor);
					PreferenceUtils.setBoolean(context, info.getCategroy()+"/"+info.getJid()+"/IsPressed", true);
					// Only the tap that turns the flag on adds the item here.
					tags.add(info);
				}else {
					finalHolder.iv_editor.setImageResource(R.drawable.no_editor);
					PreferenceUtils.setBoolean(context, info.getCategroy()+"/"+info.getJid()+"/IsPressed", false);
				}
			}
		});
	}else {
		holder.iv_editor.setVisibility(View.GONE);
		holder.main_view.setOnClickListener(null);
		holder.main_view.setClickable(false);
	}
	// Category 1 hides the picture frame and category 2 shows it. Any other category leaves the
	// frame as it was, and a non-numeric category throws NumberFormatException.
	if(Integer.parseInt(info.getCategroy())==1){
		holder.fl.setVisibility(View.GONE);
	}else if (Integer.parseInt(info.getCategroy())==2) {
		holder.fl.setVisibility(View.VISIBLE);
		if(info.isIsgif()){
			holder.iv_player.setVisibility(View.VISIBLE);
		}else {
			holder.iv_player.setVisibility(View.GONE);
		}
	}
	holder.tv_discuss.setText(info.getCommcnt());
	holder.tv_downs.setText(info.getDowncount());
	holder.tv_time.setText(info.getTime());
	holder.tv_uname.setText(info.getUname());
	holder.tv_ups.setText(info.getUpcount());
	
	return view;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The data is cast unchecked, so any other notification type throws ClassCastException.
		// Action codes other than 9 and 10 are ignored.
		SessionInfo sin=(SessionInfo) data;
		Message msg=new Message();
		// Leaves delete mode. If every item is gone, it also broadcasts so the hosting screen can
		// react before the list refreshes.
		if(sin.getAction()==9){  //編輯結束，刷新頁面
			msg.what=JokePosterAdapter.FRUSH_MESSAGE;
			IsDelete=false;
			if(infos.size()==0){
				context.sendBroadcast(new Intent("com.imengchen.joke.activity.myrecordactivity"));
			}
			handler.sendMessage(msg);
		}else if (sin.getAction()==10) {
			msg.what=JokePosterAdapter.FRUSH_MESSAGE;
			tags.clear();
			IsDelete=true;
			handler.sendMessage(msg);
		}
	}
	class ViewHolder {

		TextView tv_uname, tv_time, tv_discuss;// 用户名、发布时间、跟帖数
		TextView tv_ups, tv_downs;// 顶的数量，踩的数量
		ImageView iv_image, iv_head,iv_player;// 段子内的图片显示
		TextView tv_content;
		ImageView iv_editor;//显示是否删除的标记
		FrameLayout fl;
		boolean IsGif;//是否為gif
		RelativeLayout main_view;
	}
	/**
	 * FRUSH_MESSAGE is the only message it acts on; it redraws every row against the current
	 * flags.
	 */
	class Myhandler extends Handler{
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JokePosterAdapter.FRUSH_MESSAGE:
				notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}
}
