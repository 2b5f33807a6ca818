/*
 * Inflates R.layout.view_nodata as this layout's child. The two-argument constructor is the one
 * Android uses when the view is declared in XML.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelrovex.joke.R;

/** "No posts yet" with a button to post one (btn_publish_nodata). */
public class ViewNoData extends LinearLayout {

	public ViewNoData(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_nodata, this);
	}
}
