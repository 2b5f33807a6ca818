/*
 * Shows a full-size white panel with a centred no-network image, hidden until show() is called.
 * Each constructor runs initView, which builds the layout and wires a tap on the panel to the
 * registered IOnRefreshNetwork, if any, so the host can retry loading. hide() collapses the panel
 * again.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrovex.joke.R;

/**
 * 网络未连接的视图
 */
public class NonetwokView extends RelativeLayout {

	private LayoutInflater inflater;

	public NonetwokView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NonetwokView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public NonetwokView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Starts as GONE, taking no layout space, so the panel appears only after show().
		hide();

		RelativeLayout.LayoutParams param = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		setBackgroundResource(android.R.color.white);
		setLayoutParams(param);
		
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.no_network);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		LayoutParams imgParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgParam.addRule(RelativeLayout.CENTER_IN_PARENT);		
		
		img.setLayoutParams(imgParam);
		
		addView(img);
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may be set after construction, so a tap before setOnRefreshNetwork
				// does nothing.
				if (onRefreshNetwork != null) {
					onRefreshNetwork.refresh();
				}
			}
		});
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so siblings reclaim the space while the panel is hidden.
		this.setVisibility(View.GONE);
	}

	private IOnRefreshNetwork onRefreshNetwork;

	public void setOnRefreshNetwork(IOnRefreshNetwork onRefreshNetwork) {
		this.onRefreshNetwork = onRefreshNetwork;
	}

	public interface IOnRefreshNetwork {
		public void refresh();
	}
}
