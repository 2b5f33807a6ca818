/*
 * A FrameLayout whose pressed-state overrides only delegate to the superclass, so it behaves as a
 * plain FrameLayout.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Myframelayout extends FrameLayout {

	public Myframelayout(Context context) {
		super(context);
	}

	public Myframelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isPressed() {
		return super.isPressed();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}

}
