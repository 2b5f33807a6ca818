/*
 * Switches the look of the up and down vote buttons. The change methods set orange text, the
 * pressed icon and the pressed frame background, and the Un methods restore dark text, the default
 * icon and the default frame. Up and down use the same two frame drawables, so the frame alone
 * does not show which vote was made.
 */
package com.pelrovex.joke.utils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovex.joke.R;

public class ChangColorUtil {
	public static void changePraiseColor(Context context, FrameLayout fl,
			ImageView upShou, TextView upT) {
		upT.setTextColor(context.getResources().getColor(R.color.oriange));
		upShou.setBackgroundResource(R.drawable.up_presd);
		fl.setBackgroundResource(R.drawable.btn_store_rl_press00);
	}

	/**
	 * The three views are set separately, so the order of the frame and icon calls has no visible
	 * effect.
	 */
	public static void changeStepColor(Context context, FrameLayout fl,
			ImageView downShou, TextView downT) {
		downT.setTextColor(context.getResources().getColor(R.color.oriange));
		fl.setBackgroundResource(R.drawable.btn_store_rl_press00);
		downShou.setBackgroundResource(R.drawable.down_presd);
	}

	public static void UnChangePraiseColor(Context context, FrameLayout fl,
			ImageView upShou, TextView upT) {
		upT.setTextColor(context.getResources().getColor(R.color.more__dark));
		upShou.setBackgroundResource(R.drawable.up_def);
		fl.setBackgroundResource(R.drawable.btn_store_rl_default);
	}

	public static void UnChangStepColor(Context context, FrameLayout fl,
			ImageView downShou, TextView downT) {
		downT.setTextColor(context.getResources().getColor(R.color.more__dark));
		fl.setBackgroundResource(R.drawable.btn_store_rl_default);
		downShou.setBackgroundResource(R.drawable.down_def);
	}

}
