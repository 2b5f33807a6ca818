/*
 * Inflates R.layout.view_nodiscussdata as this layout's child. The two-argument constructor is the
 * one Android uses when the view is declared in XML.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelrovex.joke.R;

/** "You have not commented yet". */
public class ViewNoDiscussData extends LinearLayout {

	public ViewNoDiscussData(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_nodiscussdata, this);
	}
}
