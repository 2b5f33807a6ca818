package com.pelrovex.joke.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TabHost;
import android.widget.TextView;

import com.pelrovex.joke.AppRunner;
import com.pelrovex.joke.R;
import com.pelrovex.joke.impl.MyPartTextDao;
import com.pelrovex.joke.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher screen runs its splash into MainAct, whose text tab shows the featured jokes of the server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashLeadsToTabsAndFeaturedList() {
		MainAct main = AppRunner.start();
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("段子", ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.tv_text)).getText());

		PartTextActivity text = (PartTextActivity) main.getLocalActivityManager().getActivity("tab1");
		XListView list = (XListView) text.findViewById(R.id.text_lv00);
		AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// one header, ten rows of the seed's featured jokes (newest first), one footer
		assertEquals(12, list.getAdapter().getCount());
		TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content);
		assertEquals("我问闹钟为什么不响，闹钟说：你昨晚没给我充电，我也想睡个懒觉。", content.getText().toString());
		// the page was cached for the next start
		assertEquals("1013", new MyPartTextDao(text).getFirstinfos(1).get(0).getJid());
	}
}
