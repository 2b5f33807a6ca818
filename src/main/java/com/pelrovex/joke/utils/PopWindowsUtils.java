/*
 * Shows a short text popup that is kept in one static PopupWindow and reused across calls. check
 * creates the window on first use with the caller's context, updates its text on later calls and
 * dismisses it if it is showing. ShowPopWindows then shows it centred, 100 pixels lower. The
 * window is not dismissed here; after two seconds a background thread sends a message with what =
 * 15 to the given handler.
 */
package com.pelrovex.joke.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrovex.joke.R;

public class PopWindowsUtils {

	private static PopupWindow popupWindow;

	public static void ShowPopWindows(Context context, View v, String content,
			final Handler handler) {
		check(content, context);
		// check has just dismissed a showing window, so at this point it is hidden and is shown
		// again with the new text.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 100);
		}
		// Each call starts its own thread, so overlapping calls each deliver their own message to
		// the handler.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					Message msg = new Message();
					msg.what = 15;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	private static void check(String Content, Context context) {
		// The view is inflated only once, with the first caller's context; later calls with other
		// contexts change only the text.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.pop_show, null);// 加载弹出提示布局
			TextView content = (TextView) view.findViewById(R.id.Tv_text);
			content.setText(Content);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			// 复用已有弹窗时更新显示的文字
			((TextView) popupWindow.getContentView().findViewById(R.id.Tv_text)).setText(Content);
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
