/*
 * Thin helpers over Android animations: one starts an AnimationDrawable, and the other loads
 * R.anim.refresh and runs it on the given ImageView.
 */
package com.pelrovex.joke.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelrovex.joke.R;

public class AniUtils {

	/** Starts a frame animation, such as the splash screen's loading dots. */
	public static void startAnimation(AnimationDrawable animation) {
		animation.start();
	}

	/** Spins the title-bar refresh icon until clearAnimation() is called on it. */
	public static void refreshAnim(ImageView view, Context context) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.refresh));
	}
}
