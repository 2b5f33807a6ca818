/*
 * Picture cache with the same shape as the text cache: int cat and jid, bulk and per-category
 * deletes, and count updates by jid only; it has no existence check by jid.
 */
package com.pelrovex.joke.Interface;

import com.pelrovex.joke.entity.PictureInfo;

import java.util.ArrayList;

/**
 * 图片缓存表（picture）的操作
 */
public interface PictureInterface {
	void DeleteAllInfos();

	void StoreInfo(PictureInfo info);

	ArrayList<PictureInfo> getAllInfos(int cat);

	ArrayList<PictureInfo> getInfos(int cat, int lastjid);

	ArrayList<PictureInfo> getFirstinfos(int cat);

	void UpdateInfoUps(int jid, int Ups);

	void UpdateInfoDowns(int jid, int Downs);

	void DeleteInfosByCat(int cat);

	ArrayList<PictureInfo> getFirstLiuLanInfos(int cat, int totals);

	PictureInfo getinfo(int jid);
}
