/*
 * Favourites table access in which the add, delete-by-jid and read calls each take a state string
 * in the same form as MyStoreInfo's state field.
 */
package com.pelrovex.joke.Interface;

import com.pelrovex.joke.entity.MyStoreInfo;

import java.util.ArrayList;

/**
 * 我的收藏表（mystore）的操作
 */
public interface MyStoreInterface {
	void AddInfoToStore(MyStoreInfo info, String state);

	void DeleteInfoInStore();

	void DeleteInfoByJid(String category, String jid, String state);

	ArrayList<MyStoreInfo> GetInfosFromStore(String state);

	ArrayList<MyStoreInfo> selectAll();

	boolean hasStoreData();
}
