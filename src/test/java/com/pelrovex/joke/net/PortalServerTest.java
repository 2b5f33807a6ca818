package com.pelrovex.joke.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelrovex.joke.entity.DiscussesInfo;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Portal's list and comment calls return the stand-in server's seeded rows of the asked category and page. */
@RunWith(RobolectricTestRunner.class)
public class PortalServerTest {

	@Test
	public void listsAndCommentsComeFromTheServer() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();

		ArrayList<PartTextInfo> page1 = Portal.refreshJokes(context, 1, 0);
		assertEquals(Arrays.asList("1013", "1012", "1011", "1010", "1009", "1008", "1007", "1006", "1005", "1004"), jids(page1));
		assertEquals("1", page1.get(0).getCat());
		assertEquals("阿木", page1.get(0).getUname());
		assertTrue(page1.get(0).getContent().startsWith("我问闹钟为什么不响"));
		assertEquals(Arrays.asList("1003", "1002", "1001"), jids(Portal.moreJokes(context, 1, 0, 1004)));
		ArrayList<PartTextInfo> hot = Portal.refreshJokes(context, 2, 0);
		assertEquals(Arrays.asList("2003", "2002", "2001"), jids(hot));
		assertEquals("2", hot.get(2).getCat());

		ArrayList<PictureInfo> pics = Portal.refreshPicList(context, 1, 0);
		assertEquals(Arrays.asList("5005", "5004"), jids(pics));
		assertEquals("1", pics.get(1).getCat());
		assertTrue(pics.get(1).isIsgif());
		assertEquals("http://content.example/img/anim.gif", pics.get(1).getGifurl());
		assertEquals("40", pics.get(0).getWidth());

		// newest first: the two seeded comments on joke 1013 close the page, the second one a reply to 小樱
		ArrayList<DiscussesInfo> comments = Portal.getDiscuss(context, 1, 1013, 1);
		DiscussesInfo reply = comments.get(comments.size() - 2), first = comments.get(comments.size() - 1);
		assertEquals("我的闹钟也罢工了。", reply.getContent());
		assertEquals("小樱", reply.getCommuserid());
		assertEquals("1", first.getCid());
		assertEquals("小樱", first.getUserName());
	}

	private static List<String> jids(List<? extends JokeBaseInfo> rows) {
		List<String> jids = new ArrayList<String>();
		for (JokeBaseInfo row : rows) {
			jids.add(row.getJid());
		}
		return jids;
	}
}
