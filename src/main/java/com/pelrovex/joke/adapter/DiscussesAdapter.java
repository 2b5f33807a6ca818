/*
 * Shows DiscussesInfo comments with a praise button and a reply button; rows are cached as the
 * class comment describes. A praise click calls Portal.praiseDisscuss directly in the click
 * handler. On an "OK" reply it updates the row, the stored count and the per-comment praised flag
 * in PreferenceTools, and a null result shows a toast. A reply click opens AddDiscussActivity with
 * the comment, or LoginActivity for a guest. The constructor's tag is passed on to every praise
 * call.
 */
package com.pelrovex.joke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.AddDiscussActivity;
import com.pelrovex.joke.activity.LoginActivity;
import com.pelrovex.joke.entity.DiscussesInfo;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.loader.AsyncLoadImage;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.IntentUtils;
import com.pelrovex.joke.utils.LoginUtils;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.PreferenceUtils;
import com.pelrovex.joke.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Comment rows are cached per position instead of recycled through convertView. A row is built and
 * bound once, and later calls return the cached view as it is until notifyDataSetChanged() drops
 * the cache. Because the cache is a WeakHashMap with boxed Integer keys, an entry can disappear
 * once its key is no longer strongly reachable, and the row is then rebuilt.
 */
public class DiscussesAdapter extends BaseAdapter {
	protected static final int LOADHEAD = 2;
	private Myhandler handler;
	private Context context;
	private LayoutInflater inflater;
	private AsyncLoadImage loader;
	private GoodBad goodBad;
	ArrayList<DiscussesInfo> infos = new ArrayList<DiscussesInfo>();
	/**
	 * Passed as the third int argument of Portal.praiseDisscuss for each praise.
	 */
	private int tag = 0;

	private WeakHashMap<Integer, View> viewCache = new WeakHashMap<Integer, View>();

	public DiscussesAdapter(Context context,
			ArrayList<DiscussesInfo> infos,
			int tag) {
		this.context = context;
		inflater = (LayoutInflater) (context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.infos = infos;
		this.tag = tag;

		handler = new Myhandler();
		loader = new AsyncLoadImage();

	}

	@Override
	public void notifyDataSetChanged() {
		// The cache is cleared before the superclass notifies the list, so the getView calls that
		// follow build rows from the current infos instead of returning the old views.
		viewCache.clear();
		super.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// convertView is never used. The row comes only from the cache keyed by position, or is
		// built new below.
		View view = viewCache.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.comment_items, null);
			final ViewHolder holder = new ViewHolder();
			holder.Content = (TextView) view.findViewById(R.id.txt_context);
			holder.UpCount = (TextView) view
					.findViewById(R.id.txt_comment_praise);
			holder.Time = (TextView) view.findViewById(R.id.txt_time);
			holder.img_praise = (ImageView) view.findViewById(R.id.img_praise);
			holder.commuserid = (TextView) view.findViewById(R.id.txt_name);
			holder.img_head = (ImageView) view.findViewById(R.id.img_head);
			holder.reply = (ImageView) view.findViewById(R.id.img_reply);
			holder.ll_praise = (FrameLayout) view
					.findViewById(R.id.ll_comment_praise);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);			
			
			holder.position = position;
			
			holder.Content.setText(infos.get(position).getContent());

			// UpCount is a numeric string; the praise handler parses it to add one.
			holder.UpCount.setText(infos.get(position).getUpCount());

			holder.Time.setText(infos.get(position).getTime());

			holder.commuserid.setText(infos.get(position).getCommuserid());
			
			// commuserid and txt_name were both found with R.id.txt_name and are the same
			// TextView, so the user name set here replaces the text from the line before.
			holder.txt_name.setText(infos.get(position).getUserName());
			
			/* 评论中的点赞需要记录是否已经点过 */
			boolean IsUp = PreferenceTools.getDiscussState(context,infos.get(position).getCid());
			// A comment already praised, as recorded by its cid, gets the orange count and pressed
			// icon and no click listener, so this row offers no second praise.
			if (IsUp) {
				holder.UpCount.setTextColor(context.getResources().getColor(
						R.color.oriange));
				holder.img_praise
						.setBackgroundResource(R.drawable.up_presd);
			} else {
				// The row index is stored in the view's tag so the listener reads back which
				// comment was clicked.
				holder.ll_praise.setTag(position);
				holder.ll_praise
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(context.getApplicationContext(), "discuss_zan");
								int pos = (Integer) v.getTag();
								// Reset before each attempt so the result of an earlier click is
								// not reused.
								goodBad = null;
								try {
									// The uid, jid and cid strings must parse as ints. If parsing
									// or the call throws, goodBad stays null.
									goodBad = Portal
											.praiseDisscuss(
													context,
													Integer.parseInt(PreferenceUtils
															.getString(context,"uid")),
													Integer.parseInt(infos
															.get(pos).getJid()),
													tag,
													Integer.parseInt(infos
															.get(pos).getCid()));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (goodBad != null) {
									System.out
											.println(goodBad.getRetmsg());
									// Only a ret of "OK" changes the row. Any other reply leaves
									// it as it was, apart from the printed retmsg.
									if (goodBad.getRet().equals("OK")) {
										holder.UpCount
												.setTextColor(context
														.getResources()
														.getColor(
																R.color.oriange));
										holder.img_praise
												.setBackgroundResource(R.drawable.up_presd);
										// The shown count is the stored count plus one, e.g. "12"
										// shows as "13".
										holder.UpCount.setText(""+ (Integer.parseInt(infos.get(pos).getUpCount()) + 1));

										// Saving the praised flag by cid makes a rebuilt row take
										// the already-praised branch above.
										PreferenceTools
												.SetDiscussState(
														context,
														infos.get(pos)
																.getCid());
										// The model's count gets the same increment, so a row
										// rebuilt after notifyDataSetChanged() shows the new
										// number.
										infos.get(pos)
												.setUpCount(
														String.valueOf(Integer.valueOf(infos.get(pos).getUpCount()) + 1));
									}
								} else {
									// Reached when goodBad is still null, after a parse error or
									// an exception from the call.
									Utils.toast(false,
											context,
											context.getResources()
													.getString(
															R.string.toast));
								}
							}
						});
			}
			// The callback writes into the img_head of this row's own holder. This works because a
			// cached row always stands for the same position.
			loader.loadDrawable(infos.get(position).getHimg(),new AsyncLoadImage.ImageCallback() {
						@Override
						public void imageLoad(Drawable image,String imageUrl) {
	
							holder.img_head.setImageDrawable(image);
						}
			});
						
			holder.reply.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A guest is sent to LoginActivity instead of the reply editor.
							if (!LoginUtils.hasLogin(context)) {
								IntentUtils.startActivity(context,LoginActivity.class);
								return;
							}
							MobclickAgent.onEvent(context.getApplicationContext(), "discuss_others");
							Intent intent = new Intent(context,AddDiscussActivity.class);
							intent.putExtra("isReDiscuss", true);
							// The tag extra is always 1 here, whatever tag the adapter was built
							// with.
							intent.putExtra("tag", 1);
							// putExtra with an object requires DiscussesInfo to be Serializable or
							// Parcelable.
							intent.putExtra("object", infos.get(position));
							context.startActivity(intent);
						}
			});
			// The row is cached only after its text, listeners and image request are all set.
			viewCache.put(position, view);
		}

		return view;
	}

	public static class ViewHolder {

		TextView Content;
		TextView UpCount;
		TextView Time;
		ImageView img_praise;
		TextView commuserid;
		ImageView img_head;
		ImageView reply;
		FrameLayout ll_praise;
		
		TextView txt_name;
		int position;
	}


	/**
	 * Created in the constructor with the default Handler constructor, so it runs on the
	 * constructing thread's Looper. A message with what 1 rebuilds every row through
	 * notifyDataSetChanged().
	 */
	class Myhandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	}

	/* 获得list数据 */
	public ArrayList<DiscussesInfo> getDataSource() {
		// Same list the rows were built from; rows already cached are rebuilt from it only after
		// notifyDataSetChanged().
		return this.infos;
	}

}
