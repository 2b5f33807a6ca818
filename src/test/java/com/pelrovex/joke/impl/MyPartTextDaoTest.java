/*
 * Parses a twelve-row JSON page with JokeJsonParser and caches it twice through CacheUtils, as the
 * list screens do. It then reads the page back through MyPartTextDao. The rows carry
 * Base64-encoded uname and content, and the assertions require plain text after reading.
 * getFirstinfos(cat) gives at most 10 jokes of one category with the highest jid first.
 * getInfos(cat, jid) continues below the given jid.
 */
package com.pelrovex.joke.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelrovex.joke.base64.Base64Coder;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.jsonpaser.JokeJsonParser;
import com.pelrovex.joke.utils.CacheUtils;

import java.util.ArrayList;

import com.pelrovex.joke.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A parsed page of jokes is cached as the list screens do it, and read back page by page per category. */
@RunWith(RobolectricTestRunner.class)
public class MyPartTextDaoTest {

	@Test
	public void parsedPageIsStoredAndReadBackByCategory() {
		AppRunner.freshProcess();
		Context context = RuntimeEnvironment.getApplication();
		StringBuilder rows = new StringBuilder();
		// jid runs from 111 down to 100: jid 100 is category 2 and 101 to 111 are category 1,
		// which gives eleven rows.
		for (int jid = 111; jid >= 100; jid--) {
			// eleven featured (cat 1) jokes and one hot (cat 2) joke
			rows.append(rows.length() > 0 ? "," : "").append(row(jid, jid == 100 ? 2 : 1));
		}
		ArrayList<PartTextInfo> page = JokeJsonParser.parseJoke("{\"rows\":[" + rows + "]}");
		CacheUtils.StoreParttextInfosToDb(context, page);
		// The counts below (10 plus 1 in category 1) show that the second store added no
		// duplicates.
		CacheUtils.StoreParttextInfosToDb(context, page); // a repeated page adds no rows

		MyPartTextDao dao = new MyPartTextDao(context);
		ArrayList<PartTextInfo> first = dao.getFirstinfos(1);
		assertEquals(10, first.size());
		// Highest jid first: the first row is 111 and the tenth is 102.
		assertEquals("111", first.get(0).getJid());
		assertEquals("1", first.get(0).getCat());
		// uname and content come back decoded from Base64.
		assertEquals("用户111", first.get(0).getUname());
		assertEquals("第111个笑话", first.get(0).getContent());
		assertEquals("5", first.get(0).getUpcount());
		// Continuing below jid 102 leaves only 101 in category 1.
		ArrayList<PartTextInfo> more = dao.getInfos(1, Integer.parseInt(first.get(9).getJid()));
		assertEquals(1, more.size());
		assertEquals("101", more.get(0).getJid());
		ArrayList<PartTextInfo> hot = dao.getFirstinfos(2);
		assertEquals(1, hot.size());
		assertEquals("100", hot.get(0).getJid());
	}

	private static String row(int jid, int cat) {
		// Only uname and content are Base64-encoded; the other fields are plain strings.
		return "{\"id\":\"" + jid + "\",\"cat\":\"" + cat + "\",\"uid\":\"7\",\"uname\":\""
				+ Base64Coder.encodeBASE64("用户" + jid) + "\",\"himg\":\"\",\"hicon\":\"headicon_01\","
				+ "\"title\":\"\",\"ct\":\"2014/05/20 12:30:00\",\"commcnt\":\"0\",\"upcnt\":\"5\","
				+ "\"downcnt\":\"1\",\"content\":\"" + Base64Coder.encodeBASE64("第" + jid + "个笑话") + "\"}";
	}
}
