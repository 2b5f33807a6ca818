/*
 * Records of up and down votes, looked up by int jid and int module, though findAllInfo takes its
 * module as a string.
 */
package com.pelrovex.joke.Interface;

import com.pelrovex.joke.entity.PraiseInfo;

import java.util.ArrayList;

/**
 * 赞/踩记录表（praise）的操作
 */
public interface PraiseInterface {
	void insertInfo(PraiseInfo info);

	void DeleteAllInfos();

	void ChangInfo();

	ArrayList<PraiseInfo> findAllInfo(String Module);

	PraiseInfo findInfo(int Jid, int Module);

	boolean Isexists(int Jid, int Module);
}
