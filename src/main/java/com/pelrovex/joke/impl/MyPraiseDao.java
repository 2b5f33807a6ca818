/*
 * Keeps one up/down marking per item in the "praise" table, identified by a Jid and a Module.
 * Every method takes a database from the class's own MyDbHelper, runs one statement or query and
 * closes the database before it returns, so no connection is held between calls. insertInfo writes
 * a row, findAllInfo lists the rows of one module, findInfo and Isexists look up a single Jid and
 * Module pair, and DeleteAllInfos empties the table.
 */
package com.pelrovex.joke.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pelrovex.joke.Interface.PraiseInterface;
import com.pelrovex.joke.db.MyDbHelper;
import com.pelrovex.joke.entity.PraiseInfo;

import java.util.ArrayList;

/**
 * Reads and writes the "praise" table through its own MyDbHelper. Each call opens a database from
 * the helper, and closes it before returning.
 */
public class MyPraiseDao implements PraiseInterface {
	Context context;
	/**
	 * Created once in the constructor; each method below opens and closes a database from it.
	 */
	MyDbHelper helper;

	public MyPraiseDao(Context context) {
		this.context = context;
		helper = new MyDbHelper(context);
	}

	@Override
	public void insertInfo(PraiseInfo info) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// The row is written only when the database opened; close still runs in either case.
		if (db.isOpen()) {

			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "praise");
			ContentValues values = new ContentValues();
			values.put("Jid", info.getJid());// 数据条目的唯一标示
			values.put("IsUp", info.getIsUp());
			values.put("IsDown", info.getIsDown());
			values.put("Module", info.getModule());
			ih.insert(values);

		}

		db.close();

	}

	@Override
	public void DeleteAllInfos() {

		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause and null arguments remove every row of the table.
		db.delete("praise", null, null);
		db.close();

	}

	@Override
	public void ChangInfo() {

		// Opens a writable database and closes it again without running any statement.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.close();
	}

	@Override
	public ArrayList<PraiseInfo> findAllInfo(String Module) {

		ArrayList<PraiseInfo> infos = new ArrayList<PraiseInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String selection = "Module=?";
		String[] selectionArgs = { Module };
		// Null columns return every column; the module is bound to the "?" placeholder, and a
		// module with no rows gives an empty list.
		Cursor cursor = db.query("praise", null, selection,
				selectionArgs, null, null, null);

		while (cursor.moveToNext()) {
			// 先获取数据的列名指定的数据数据编号为几
			String cJid = cursor.getString(cursor.getColumnIndex("Jid"));
			String cModule = cursor.getString(cursor.getColumnIndex("Module"));
			String cIsUp = cursor.getString(cursor.getColumnIndex("IsUp"));
			String cIsDown = cursor.getString(cursor.getColumnIndex("IsDown"));
			PraiseInfo praiseInfo = new PraiseInfo(cJid, cModule, cIsUp,
					cIsDown);
			infos.add(praiseInfo);
		}

		cursor.close();
		db.close();
		return infos;
	}

	@Override
	public PraiseInfo findInfo(int Jid, int Module) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The two ints are joined into the SQL text, so Jid 7 and Module 2 give "select * from
		// praise where Module = 2 and Jid = 7".
		String sql = "select * from praise " + "where Module = " + Module
				+ " and Jid = " + Jid;
		// raw:生的;Cursor(游标)
		Cursor cursor = db.rawQuery(sql, null);
		// Each matching row overwrites this same object, so with several matches the last one
		// wins; with none, it is returned with no setter called.
		PraiseInfo praiseInfo = new PraiseInfo();
		// 获取游标对应的对象数据
		while (cursor.moveToNext()) {
			// 在游标中根据列名获取到列的编号
			praiseInfo.setJid(cursor.getString(getColumnIndexByName(cursor,
					"Jid")));
			praiseInfo.setModule(cursor.getString(getColumnIndexByName(cursor,
					"Module")));
			praiseInfo.setIsUp(cursor.getString(getColumnIndexByName(cursor,
					"IsUp")));
			praiseInfo.setIsDown(cursor.getString(getColumnIndexByName(cursor,
					"IsDown")));

		}

		cursor.close();
		db.close();
		return praiseInfo;

	}

	// 根据列名获取到列的编号
	private static int getColumnIndexByName(Cursor cursor, String columnName) {
		// getColumnIndex gives -1 when the cursor has no column of that name.
		return cursor.getColumnIndex(columnName);
	}

	@Override
	public boolean Isexists(int Jid, int Module) {

		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from praise " + "where Module = " + Module
				+ " and Jid = " + Jid;
		// raw:生的;Cursor(游标)
		Cursor cursor = db.rawQuery(sql, null);
		PraiseInfo praiseInfo = new PraiseInfo();
		// 获取游标对应的对象数据
		while (cursor.moveToNext()) {
			// 在游标中根据列名获取到列的编号
			praiseInfo.setJid(cursor.getString(getColumnIndexByName(cursor,
					"Jid")));
			praiseInfo.setModule(cursor.getString(getColumnIndexByName(cursor,
					"Module")));
			praiseInfo.setIsUp(cursor.getString(getColumnIndexByName(cursor,
					"IsUp")));
			praiseInfo.setIsDown(cursor.getString(getColumnIndexByName(cursor,
					"IsDown")));

		}

		cursor.close();
		db.close();
		// Only a matched row calls setJid, so the answer rests on whether that row's Jid was
		// non-null, or, with no match, on the Jid a fresh PraiseInfo starts with.
		return praiseInfo.getJid() != null;

	}

}
