/*
 * Cache table of text jokes keyed by int cat and int jid, while the entities carry jid as a
 * string, so callers convert. Up and down counts are updated by jid alone, without a category.
 */
package com.pelrovex.joke.Interface;

import com.pelrovex.joke.entity.PartTextInfo;

import java.util.ArrayList;

/**
 * 段子缓存表（text）的操作
 */
public interface PartTextInterface {
	void DeleteAllInfos();

	void StoreInfo(PartTextInfo info);

	ArrayList<PartTextInfo> getAllInfos(int cat);

	boolean IsExistByJid(int cat, int jid);

	void DeleteInfosByCat(int cat);

	ArrayList<PartTextInfo> getInfos(int cat, int lastjid);

	ArrayList<PartTextInfo> getFirstinfos(int cat);

	void UpdateInfoUps(int jid, int Ups);

	void UpdateInfoDowns(int jid, int Downs);

	PartTextInfo getinfo(int jid);

	ArrayList<PartTextInfo> getFirstLiuLanInfos(int cat, int totals);
}
