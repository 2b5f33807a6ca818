/*
 * Inflates R.layout.view_nonet as this layout's child. The two-argument constructor is the one
 * Android uses when the view is declared in XML.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelrovex.joke.R;

/** "No network" with a retry button (btn_frush_no_net). */
public class ViewNoNet extends LinearLayout {

	public ViewNoNet(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_nonet, this);
	}
}
