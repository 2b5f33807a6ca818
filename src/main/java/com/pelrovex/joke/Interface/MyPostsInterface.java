/*
 * Local store of the user's own posts: rows are added whole, read back as a list, and removed all
 * at once or by category and jid strings.
 */
package com.pelrovex.joke.Interface;

import com.pelrovex.joke.entity.MyPostInfo;

import java.util.ArrayList;

/**
 * 我的帖子的本地操作
 */
public interface MyPostsInterface {
	void AddInfoToStore(MyPostInfo info);

	void DeleteInfoInStore();

	void DeleteInfoByJid(String category, String jid);

	ArrayList<MyPostInfo> GetInfosFromStore();
}
