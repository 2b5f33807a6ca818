/*
 * Inflates the layout id it is given and adds it as its only child, filling this RelativeLayout in
 * both directions; the inflated view stays reachable as contentView.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PageLayout extends RelativeLayout {

	private LayoutInflater mInflater;
	/**内容区域*/
	public View contentView;
	/**布局Id*/
	private int mlayout;
	

	public PageLayout(Context context, int layout) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.mlayout = layout;
		initLayout(context);
	}

	/**
	 * 初始化页面布局
	 */
	public void initLayout(Context context) {
		// Inflated with no parent, so the size comes from the params passed to addView below.
		contentView = mInflater.inflate(mlayout, null);
		/*这里完成布局的添加*/
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addView(contentView, relativeParams);
	}

}
