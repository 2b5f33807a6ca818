/*
 * Lists the user's own comments, each with avatar, name, time, comment text and the joke it
 * belongs to. Rows are recycled through contentview and a ViewHolder. In edit mode a tap toggles a
 * marker icon and broadcasts when a row is marked. Outside edit mode a tap opens DetailsActivity
 * for that joke. Remote avatars load asynchronously and are applied only if the row still shows
 * the same URL.
 */
package com.pelrovex.joke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.DetailsActivity;
import com.pelrovex.joke.entity.MyDiscussInfo;
import com.pelrovex.joke.loader.AsyncLoadImage;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

public class MyDiscussAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyDiscussInfo> infos;
	private boolean Iseditor;// 是否编辑状态，true为编辑状态
	private LayoutInflater inflater;
	/**
	 * A single flag for the whole adapter, so each tap toggles against the state left by the last
	 * tap on any row.
	 */
	private boolean IsPressed;
	private AsyncLoadImage HiconLoader;

	public MyDiscussAdapter(Context context, ArrayList<MyDiscussInfo> infos,
			boolean Iseditor) {
		this.context = context;
		this.infos = infos;
		this.Iseditor = Iseditor;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		HiconLoader = new AsyncLoadImage();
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
		final MyDiscussInfo info = infos.get(position);
		// Inflates and looks up the child views only for a new row; a recycled row reuses its
		// stored holder.
		if (contentview == null) {
			holder = new ViewHolder();
			contentview = inflater.inflate(R.layout.my_discuss_item, null);
			holder.tv_time = (TextView) contentview.findViewById(R.id.tv_time);
			holder.tv_uname = (TextView) contentview.findViewById(R.id.tv_name);
			holder.tv_discuss = (TextView) contentview
					.findViewById(R.id.txt_mydiscuss_content);
			holder.tv_content = (TextView) contentview
					.findViewById(R.id.mydis_txt_main);
			holder.iv_editor = (ImageView) contentview
					.findViewById(R.id.iv_iseditor);
			holder.iv_head = (ImageView) contentview
					.findViewById(R.id.image_touxiang);
			holder.fl = (RelativeLayout) contentview.findViewById(R.id.ll_content);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		if (Iseditor) {
			holder.iv_editor.setVisibility(View.VISIBLE);
			final ViewHolder finalHolder = holder;
			// Set on every bind in edit mode, so a recycled row drops the detail-opening listener
			// it may have had.
			contentview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marking sends the "changtext_discuss" broadcast; unmarking only swaps the
					// icon back.
					if (!IsPressed) {
						finalHolder.iv_editor.setImageResource(R.drawable.editor);
						context.sendBroadcast(new Intent(
								"changtext_discuss"));
						IsPressed = true;
					} else {
						finalHolder.iv_editor
								.setImageResource(R.drawable.no_editor);
						IsPressed = false;
					}
				}
			});
		} else {
			holder.iv_editor.setVisibility(View.GONE);
		}
		final ViewHolder finalHolder1 = holder;
		// A remote head image (himg) takes priority. Otherwise the asset named by hicon is used,
		// and hicon must then be non-null.
		// The row may be reused, so it starts from the layout's avatar and only takes an image
		// loaded for the URL it shows now.
		holder.iv_head.setTag(info.getHimg());
		holder.iv_head.setImageResource(R.drawable.no_login);
		if(info.getHimg()!=null&&!info.getHimg().equals("")){
			HiconLoader.loadDrawable(info.getHimg(), new AsyncLoadImage.ImageCallback() {
				@Override
				public void imageLoad(Drawable image, String imageUrl) {
					if (imageUrl.equals(finalHolder1.iv_head.getTag())) {
						finalHolder1.iv_head.setImageDrawable(image);
					}
				}
			});
		}else if (!info.getHicon().equals("")) {
			holder.iv_head.setImageBitmap(Utils.getImageFromAssetsFile(context,
					info.getHicon()));
		}
		holder.tv_uname.setText(info.getUname());
		holder.tv_time.setText(info.getCt());
		holder.tv_discuss.setText(info.getUcontent());
		// Module 2 comments belong to picture jokes, so the row shows the literal label instead of
		// joke text; a non-numeric module throws NumberFormatException.
		if (Integer.parseInt(info.getModule()) == 2) {
			holder.tv_content.setText("图片");
		} else {
			holder.tv_content.setText(info.getJcontent());
		}
		if (!Iseditor) {
			// Outside edit mode the click opens the joke's detail screen and replaces any listener
			// left from an earlier binding.
			contentview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DetailsActivity.class);
					// jid and module are sent as ints, so both strings must parse; IsNotify is
					// always false from this list.
					intent.putExtra("jid", Integer.parseInt(info.getJid()));
					intent.putExtra("module", Integer.parseInt(info.getModule()));
					intent.putExtra("IsNotify", false);
					context.startActivity(intent);
				}
			});
		}
		return contentview;
	}

	class ViewHolder {

		TextView tv_uname, tv_time, tv_discuss;// 用户名、发布时间、评论内容
		TextView tv_zan, tv_content;
		ImageView iv_thumb;
		ImageView iv_head;
		ImageView iv_editor;
		RelativeLayout fl;
	}
}
