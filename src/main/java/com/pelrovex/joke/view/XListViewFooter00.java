/*
 * A list footer that inflates its layout into itself and switches between two looks: loading()
 * shows the spinner with the loading text, and setHint() hides the spinner and shows a given hint.
 * show() and hide() toggle the inner content between visible and gone, and the view's own bottom
 * padding holds the pull distance that getPull() reads and setPull() writes.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovex.joke.R;

/**
 * The list footer: a hint text, or a spinner with "loading" while a page loads. hide() folds it
 * to no height; show() brings it back.
 */
public class XListViewFooter00 extends LinearLayout {

	private final View content;

	private final View progress;

	private final TextView hint;

	public XListViewFooter00(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		content = findViewById(R.id.xlistview_footer_content);
		progress = findViewById(R.id.iv_loading);
		// The hint is taken as the second child of the content group, so the layout must keep a
		// TextView at index 1 or this cast fails.
		hint = (TextView) ((ViewGroup) content).getChildAt(1);
	}

	public void show() {
		content.setVisibility(View.VISIBLE);
	}

	public void hide() {
		content.setVisibility(View.GONE);
	}

	public void loading() {
		progress.setVisibility(View.VISIBLE);
		hint.setText(R.string.xlistview_header_hint_loading);
	}

	/** Leaves the loading look and shows the given hint. */
	void setHint(int resId) {
		progress.setVisibility(View.GONE);
		hint.setText(resId);
	}

	/** The extra space below the footer while it is pulled up. */
	int getPull() {
		return getPaddingBottom();
	}

	void setPull(int height) {
		// Negative heights clamp to zero, so setPull(-15) gives a bottom padding of 0; the other
		// three paddings are always reset to 0.
		setPadding(0, 0, 0, Math.max(0, height));
	}
}
