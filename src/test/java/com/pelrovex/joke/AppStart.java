/*
 * Runs the app from its launcher screen and prints what a user first sees. The labels of all tabs
 * come from the visible texts inside each tab view. Then, once the featured text list has rows, it
 * prints each row's name, content, praise count and step count. It shares AppRunner's start path
 * and waitFor with the tests, so it sees the same stub-server data.
 */
package com.pelrovex.joke;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.activity.MainAct;
import com.pelrovex.joke.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): launches WelcomeActivity with the stand-in server running, lets
 * the splash run into MainAct and the text tab, and prints the tab labels and the first list.
 * Not named like a test, so the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		MainAct main = AppRunner.start();
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabhost);
		StringBuilder labels = new StringBuilder("Tabs:");
		for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
			labels.append(" [").append(texts(tabHost.getTabWidget().getChildTabViewAt(i))).append(']');
		}
		System.out.println(labels);
		XListView list = (XListView) main.getLocalActivityManager().getActivity("tab1")
				.findViewById(R.id.text_lv00);
		// The wait ends only once the adapter holds at least one real row beyond its header and
		// footer views.
		AppRunner.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		ListAdapter adapter = list.getAdapter();
		System.out.println("精选 (featured) text jokes:");
		// Header positions are skipped at the start and footer positions at the end, so only joke
		// rows are printed.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Passing a null convertView builds a fresh row view for each position.
			View row = adapter.getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.tv_name)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.tv_content)).getText() + "  (+"
					+ ((TextView) row.findViewById(R.id.tv_praise)).getText() + " -"
					+ ((TextView) row.findViewById(R.id.tv_steps)).getText() + ")");
		}
	}

	/**
	 * Recursively collects a view's text. A TextView returns its own text even when hidden, and a
	 * group joins only its visible children with non-empty text, using single spaces: children
	 * "A", a gone "B" and an empty text give "A".
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				String text = texts(child);
				if (child.getVisibility() == View.VISIBLE && !text.isEmpty()) {
					out.append(out.length() > 0 ? " " : "").append(text);
				}
			}
		}
		return out.toString();
	}
}
