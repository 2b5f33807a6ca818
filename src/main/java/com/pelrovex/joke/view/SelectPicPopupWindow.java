/*
 * Defines a focusable popup over the shareitems layout that slides in from the bottom and sits on
 * a translucent dark background. The cancel button closes it, btn_sina only shows a toast, and
 * lifting a touch inside the menu can also close it.
 */
package com.pelrovex.joke.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelrovex.joke.R;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

public class SelectPicPopupWindow extends PopupWindow {
	private Button btn_sina,cancel;
	private View mMenuView;
	private Context context;

	/**
	 * Inflates the menu, wires two of its buttons, then sets the content, full width, wrapped
	 * height, focus, animation and background; callers still have to show the window themselves.
	 */
	public SelectPicPopupWindow(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.shareitems, null);
		btn_sina = (Button) mMenuView.findViewById(R.id.btn_sina);
		cancel = (Button) mMenuView.findViewById(R.id.btn_pop_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.toast(context, "哥进来了");
				
			}
		});
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xA0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸抬起时若位置在屏幕高度以内则关闭弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// Every touch is consumed by returning true. On ACTION_UP the window closes when the y
			// of the touch, measured relative to mMenuView, is below the screen height stored in
			// PreferenceTools; for example, y 300 with a height of 1920 closes it.
			public boolean onTouch(View v, MotionEvent event) {

				int height = PreferenceTools.getScreenHeight(context);
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
