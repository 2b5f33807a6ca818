/*
 * Shows images decoded from the asset paths in mPicSource, one per grid_item cell, and highlights
 * the cell whose position was last passed to setSeclection. Every getView call decodes its cell's
 * bitmap again through Utils.getImageFromAssetsFile, for new and recycled cells alike.
 */
package com.pelrovex.joke.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrovex.joke.R;
import com.pelrovex.joke.utils.Utils;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private String[] mPicSource = null; // 图片数据源
	
	private LayoutInflater mLnflater;
	/**
	 * -1 matches no position, since positions start at 0, so no cell is highlighted at first.
	 */
	private int clickTemp = -1;
	
	/**
	 * The highlight is applied only in getView, so only cells bound after this call show it.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}
	public ImageAdapter(Context context,String[] mPicSource){
		this.context = context;
		this.mPicSource = mPicSource;
	}

	public int getCount() {
		return mPicSource.length;
	}

	/**
	 * getItem returns null for every position; cells are driven by mPicSource alone.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImgTextWrapper itw; 
		if (convertView == null) {
			itw = new ImgTextWrapper();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_item, null);
			convertView.setTag(itw);
			// The padding is in pixels, 5 on each side, and is set once when the cell is inflated.
			convertView.setPadding(5, 5, 5, 5);
		}else{
			itw = (ImgTextWrapper) convertView.getTag();
		}
		
		// Lookups are repeated on each bind, so the wrapper fields always point at this cell's
		// views.
		itw.imageView = (ImageView) convertView.findViewById(R.id.MainActivityImage);
		Bitmap bm = Utils.getImageFromAssetsFile(context, mPicSource[position]);
		itw.imageView.setImageBitmap(bm);// 填入资源内容
		itw.lyGRID = (LinearLayout) convertView .findViewById(R.id.lyGRID); 
		// 如果点击的是第n个选项,则n就是该listView被选中的项
		if (clickTemp == position) {
			itw.lyGRID .setBackgroundResource(R.drawable.msg_set_input_on);
		} else { 
			// A recycled cell that was highlighted for an earlier position is reset to transparent
			// here.
			itw.lyGRID .setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;
	}
	
}
