package com.pelrovex.joke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//工具类
public class DBUtils {
	//数据库操作类
	private static SQLiteDatabase db=null;
	/**
	 * The constructor never stores its argument, and every method here is static and takes its own
	 * Context instead.
	 */
	private Context context;

	public DBUtils(Context context) {
		context = this.context;
	}

	/**
	 * 更新数据库
	 * 
	 * @param context
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public static int update(Context context, String table,
							 ContentValues values, String whereClause,
			String[] whereArgs) {
		//等待数据库锁
		waitForDBLock(context);
		//获取可读可写的数据库，更新数据
		return getWriteableDataBase(context).update(table, values, whereClause,whereArgs);
	}
	
	/**
	 * @param context
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	public static long insert(Context context, String table,
			String nullColumnHack, ContentValues values) {
		// Every public operation first waits until no other thread holds the database lock, then
		// runs on the single shared connection.
		waitForDBLock(context);
		return getWriteableDataBase(context).insert(table, nullColumnHack,
				values);
	}

	/**
	 * @param context
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public static int delete(Context context, String table,String whereClause,String[] whereArgs) {
		waitForDBLock(context);
		return getWriteableDataBase(context).delete(table, whereClause, whereArgs);
	}

	/**
	 * @param context
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public static Cursor query(Context context, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		waitForDBLock(context);
		return getReadableDatabase(context).query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	/**获取可写的db对象
	 * @param context
	 * @return
	 */
	private static synchronized SQLiteDatabase getWriteableDataBase(Context context) {
		// One static connection serves all callers. It is created on first use, and again after
		// ColoseDb or any other close.
		if (db == null || !db.isOpen()) {
			//创建可读可写的数据库
			MyDbHelper dbHelper = new MyDbHelper(context);
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	/**获取普通的db对象
	 * @param context
	 * @return
	 */
	public static synchronized SQLiteDatabase getReadableDatabase(Context context) {
		// An open connection is returned as is, so a readable request may get the writable handle
		// opened earlier.
		if (db == null || !db.isOpen()) {
			MyDbHelper dbHelper = new MyDbHelper(context);
			db = dbHelper.getReadableDatabase();
		}

		return db;
	}

	/** 等待数据库锁

	 * @param context
	 */
	private static void waitForDBLock(Context context) {
		//如果被其他线程锁定，那么等待
		while (getWriteableDataBase(context).isDbLockedByOtherThreads()) {
			try {
				// Polls every 100 ms with no time limit. An interrupt is printed and polling goes
				// on.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the shared connection, and the next operation opens a new one. A null or already
	 * closed db is left alone.
	 */
	public static void ColoseDb(Context context) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
