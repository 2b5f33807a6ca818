/*
 * Saves items into the "mystore" table, each identified by a Jid and a categroy and tagged with a
 * state string, and reads them back as MyStoreInfo objects. Inserts and deletes go through DBUtils
 * with the stored context, while the reading methods query a database from the class's own
 * MyDbHelper or from DBUtils.getReadableDatabase. AddInfoToStore first looks for a row with the
 * same Jid and categroy and inserts only when there is none. GetInfosFromStore, selectAll and
 * hasStoreData share one column list and one row-to-object mapping, and each closes its cursor and
 * database before returning.
 */
package com.pelrovex.joke.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelrovex.joke.Interface.MyStoreInterface;
import com.pelrovex.joke.db.DBUtils;
import com.pelrovex.joke.db.MyDbHelper;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

public class MyStoreDao implements MyStoreInterface {
	Context context;
	/**
	 * Built in the constructor; AddInfoToStore, GetInfosFromStore and selectAll open databases
	 * from it.
	 */
	MyDbHelper helper;

	public MyStoreDao(Context context) {
		this.context = context;
		helper = new MyDbHelper(context);
	}

	@Override
	public void AddInfoToStore(MyStoreInfo info, String state) {

		SQLiteDatabase db = helper.getReadableDatabase();
		// The duplicate check ignores state, so an item already saved under one state is not
		// inserted again under another.
		String selection = "Jid=? and categroy=?";
		String[] selectionArg = { info.getJid(), info.getCategroy() };
		String[] columns = new String[] { "Jid", "categroy" };
		Cursor cursor = DBUtils.query(context, "mystore", columns,
				selection, selectionArg, null, null, null);
		// Logs how many rows the duplicate check matched.
		Log.i("info", "cursor.getCount():" + cursor.getCount());

		// 判断相同的id是否已经存在，如果不存在,才执行插入
		if (cursor.getCount() == 0) {

			// 增加记录
			ContentValues values = new ContentValues();
			// 赛选布尔值，如果是true改成1存放，否则改成0
			int IsGif = Utils.ChangToInt(info.isIsgif());
			// 数据条目的唯一标示
			values.put("Jid", info.getJid());
			values.put("categroy", info.getCategroy());
			// This value is replaced further down: ContentValues.put on an existing key overwrites
			// it, so the state argument is what gets stored.
			values.put("state", info.getState());
			// 日期
			values.put("publish_time", info.getTime());
			// Column names differ from the getter names: Comments comes from commcnt, Ups from
			// upcount, Downs from downcount, himageUrl from himg, BigPicUrl from imgurl and UserId
			// from uid; the readers below map them back the same way.
			values.put("Comments", info.getCommcnt());
			values.put("Content", info.getContent());
			values.put("Ups", info.getUpcount());
			values.put("Downs", info.getDowncount());
			values.put("himageUrl", info.getHimg());
			values.put("hicon", info.getHicon());
			values.put("UserId", info.getUid());
			values.put("UserName", info.getUname());
			values.put("width", info.getWidth());
			values.put("height", info.getHeight());
			values.put("GifUrl", info.getGifurl());
			values.put("BigPicUrl", info.getImgurl());
			// Stored as the int from Utils.ChangToInt; the readers turn it back with
			// Utils.ChangToBoolean.
			values.put("Isgif", IsGif);
			values.put("state", state);
			DBUtils.insert(context, "mystore", null, values);

		}
		// The cursor is closed whether or not the insert ran.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		db.close();

	}

	@Override
	public void DeleteInfoInStore() {

		// A null where clause and null arguments clear every saved item, whatever its state.
		DBUtils.delete(context, "mystore", null, null);

	}

	@Override
	public void DeleteInfoByJid(String category, String jid, String state) {

		// Only rows matching all three values are removed; the argument array follows the
		// placeholder order: category, jid, state.
		DBUtils.delete(context, "mystore",
				"categroy=? and Jid=? and state=?", new String[] { category,
						jid, state });

	}

	@Override
	public ArrayList<MyStoreInfo> GetInfosFromStore(String state) {

		ArrayList<MyStoreInfo> infos = new ArrayList<MyStoreInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Same column list as selectAll and hasStoreData; "state" is listed twice, and
		// getColumnIndex below looks it up by name, so either copy gives the same value.
		String[] columns = { "Jid", "Title", "categroy", "state",
				"publish_time", "Comments", "Content", "Ups", "Downs",
				"himageUrl", "hicon", "UserId", "UserName", "width", "height",
				"Isgif", "BigPicUrl", "GifUrl", "state" };
		// Only rows whose state equals the argument exactly are returned; if none match, the list
		// comes back empty.
		Cursor cursor = db.query("mystore", columns, "state= ?",
				new String[] { state }, null, null, null);
		// 如果游标有指向，就往下移动一个,如果移动位置不是有效位置，就返回false
		Log.i("info", "cursor.getCount():" + cursor.getCount());
		while (cursor.moveToNext()) {

			// 先获取数据的列名指定的数据数据编号为几

			String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
			String Title = cursor.getString(cursor.getColumnIndex("Title"));
			String Publish_time = cursor.getString(cursor
					.getColumnIndex("publish_time"));
			String Comments = cursor.getString(cursor
					.getColumnIndex("Comments"));
			String Content = cursor.getString(cursor.getColumnIndex("Content"));
			String Ups = cursor.getString(cursor.getColumnIndex("Ups"));
			String Downs = cursor.getString(cursor.getColumnIndex("Downs"));
			String Hicon = cursor.getString(cursor.getColumnIndex("hicon"));
			String HimageUrl = cursor.getString(cursor
					.getColumnIndex("himageUrl"));
			String UserId = cursor.getString(cursor.getColumnIndex("UserId"));
			String UserName = cursor.getString(cursor
					.getColumnIndex("UserName"));
			String categroy = cursor.getString(cursor
					.getColumnIndex("categroy"));
			String width = cursor.getString(cursor.getColumnIndex("width"));
			String height = cursor.getString(cursor.getColumnIndex("height"));
			String BigPicUrl = cursor.getString(cursor
					.getColumnIndex("BigPicUrl"));
			String GifUrl = cursor.getString(cursor.getColumnIndex("GifUrl"));
			// Isgif is read as an int and converted back to a boolean, the reverse of what
			// AddInfoToStore stores.
			boolean Isgif = Utils
					.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));
			// Named state1 because state is already the method's parameter.
			String state1 = cursor.getString(cursor
					.getColumnIndex("state"));
			
			
			MyStoreInfo info = new MyStoreInfo();
			info.setState(state1);
			info.setCommcnt(Comments);
			info.setCategroy(categroy);
			info.setContent(Content);
			info.setDowncount(Downs);
			info.setGifurl(GifUrl);
			info.setHeight(height);
			info.setHimg(HimageUrl);

			info.setHicon(Hicon);
			info.setImgurl(BigPicUrl);
			info.setIsgif(Isgif);

			info.setJid(Jid);
			info.setTime(Publish_time);
			info.setUname(UserName);
			info.setUpcount(Ups);
			info.setWidth(width);
			
			info.setUid(UserId);
			

			infos.add(info);

		}
		// 释放游标是必须的
		cursor.close();
		// The database is closed only after the cursor that reads from it.
		db.close();

		return infos;

	}

	@Override
	public ArrayList<MyStoreInfo> selectAll() {

		ArrayList<MyStoreInfo> infos = new ArrayList<MyStoreInfo>();
		String[] columns = { "Jid", "Title", "categroy", "state",
				"publish_time", "Comments", "Content", "Ups", "Downs",
				"himageUrl", "hicon", "UserId", "UserName", "width", "height",
				"Isgif", "BigPicUrl", "GifUrl", "state" };
		SQLiteDatabase db = helper.getReadableDatabase();
		// No selection, so every row is returned whatever its state.
		Cursor cursor = db.query("mystore", columns, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
			String Title = cursor.getString(cursor.getColumnIndex("Title"));
			String Publish_time = cursor.getString(cursor
					.getColumnIndex("publish_time"));
			String Comments = cursor.getString(cursor
					.getColumnIndex("Comments"));
			String Content = cursor.getString(cursor.getColumnIndex("Content"));
			String Ups = cursor.getString(cursor.getColumnIndex("Ups"));
			String Downs = cursor.getString(cursor.getColumnIndex("Downs"));
			String Hicon = cursor.getString(cursor.getColumnIndex("hicon"));
			String HimageUrl = cursor.getString(cursor
					.getColumnIndex("himageUrl"));
			String UserId = cursor.getString(cursor.getColumnIndex("UserId"));
			String UserName = cursor.getString(cursor
					.getColumnIndex("UserName"));
			String categroy = cursor.getString(cursor
					.getColumnIndex("categroy"));
			String width = cursor.getString(cursor.getColumnIndex("width"));
			String height = cursor.getString(cursor.getColumnIndex("height"));
			String BigPicUrl = cursor.getString(cursor
					.getColumnIndex("BigPicUrl"));
			String GifUrl = cursor.getString(cursor.getColumnIndex("GifUrl"));
			boolean Isgif = Utils
					.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));
			String state =  cursor.getString(cursor
					.getColumnIndex("state"));
			MyStoreInfo info = new MyStoreInfo();
			info.setState(state);
			info.setCommcnt(Comments);
			info.setCategroy(categroy);
			info.setContent(Content);
			info.setDowncount(Downs);
			info.setGifurl(GifUrl);
			info.setHeight(height);
			info.setHimg(HimageUrl);
			info.setHicon(Hicon);
			info.setImgurl(BigPicUrl);
			info.setIsgif(Isgif);
			info.setJid(Jid);
			info.setTime(Publish_time);
			info.setUname(UserName);
			info.setUpcount(Ups);
			info.setWidth(width);
			info.setUid(UserId);
			infos.add(info);

		}
		// 释放游标是必须的
		cursor.close();
		db.close();

		return infos;

	}

	@Override
	public boolean hasStoreData() {
		ArrayList<MyStoreInfo> infos = new ArrayList<MyStoreInfo>();
		String[] columns = { "Jid", "Title", "categroy", "state",
				"publish_time", "Comments", "Content", "Ups", "Downs",
				"himageUrl", "hicon", "UserId", "UserName", "width", "height",
				"Isgif", "BigPicUrl", "GifUrl", "state" };
		// This database comes from DBUtils rather than from helper, but is closed here the same
		// way.
		SQLiteDatabase db = DBUtils.getReadableDatabase(context);
		Cursor cursor = db.query("mystore", columns,null,
				null, null,null, null);

		// Each row is still mapped to a MyStoreInfo, but only the number of objects added decides
		// the result.
		while (cursor.moveToNext()) {
			String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
			String Title = cursor.getString(cursor.getColumnIndex("Title"));
			String Publish_time = cursor.getString(cursor
					.getColumnIndex("publish_time"));
			String Comments = cursor.getString(cursor
					.getColumnIndex("Comments"));
			String Content = cursor.getString(cursor.getColumnIndex("Content"));
			String Ups = cursor.getString(cursor.getColumnIndex("Ups"));
			String Downs = cursor.getString(cursor.getColumnIndex("Downs"));
			String Hicon = cursor.getString(cursor.getColumnIndex("hicon"));
			String HimageUrl = cursor.getString(cursor
					.getColumnIndex("himageUrl"));
			String UserId = cursor.getString(cursor.getColumnIndex("UserId"));
			String UserName = cursor.getString(cursor
					.getColumnIndex("UserName"));
			String categroy = cursor.getString(cursor
					.getColumnIndex("categroy"));
			String width = cursor.getString(cursor.getColumnIndex("width"));
			String height = cursor.getString(cursor.getColumnIndex("height"));
			String BigPicUrl = cursor.getString(cursor
					.getColumnIndex("BigPicUrl"));
			String GifUrl = cursor.getString(cursor.getColumnIndex("GifUrl"));
			boolean Isgif = Utils
					.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));
			String state =  cursor.getString(cursor
					.getColumnIndex("state"));
			MyStoreInfo info = new MyStoreInfo();
			info.setState(state);
			info.setCommcnt(Comments);
			info.setCategroy(categroy);
			info.setContent(Content);
			info.setDowncount(Downs);
			info.setGifurl(GifUrl);
			info.setHeight(height);
			info.setHimg(HimageUrl);
			info.setHicon(Hicon);
			info.setImgurl(BigPicUrl);
			info.setIsgif(Isgif);
			info.setJid(Jid);
			info.setTime(Publish_time);
			info.setUname(UserName);
			info.setUpcount(Ups);
			info.setWidth(width);
			info.setUid(UserId);
			infos.add(info);

		}
		// 释放游标是必须的
		cursor.close();
		db.close();

		// True when the table holds at least one row of any state, false when it is empty.
		return infos.size() == 0 ? false : true;
	}

}
