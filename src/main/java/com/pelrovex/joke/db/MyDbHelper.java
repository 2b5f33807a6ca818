/*
 * Names the app's SQLite database file and schema version, and creates its tables the first time
 * the file is opened. Other code reads the public constants to address tables by name. onCreate
 * runs four CREATE TABLE statements: the text-joke table, the picture table, and two tables with
 * identical columns for the store and for the records of store operations. onUpgrade is empty, so
 * if VERSION is raised, SQLiteOpenHelper records the new version number without changing any
 * table.
 */
package com.pelrovex.joke.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDbHelper extends SQLiteOpenHelper {
    // 数据库名
    public static final String DatabaseName = "DailyJokes.db";
    // 数据库版本号
    public static final int VERSION = 1;
    // 图文笑话表
    public static final String PART_TEXT_TABLE = "text";
    // 图片表
    public static final String PICTURE_TABLE = "picture";
    //我的收藏
    public static final String MY_STORE = "mystore";
    //我的评论
    public static final String DiSCUSS_TABLE="discuss";
    //我的赞
    public static final String PRAISE_TABLE = "praise";
    //我操作过的收藏
    public static final String MySendedRecords_TABLE="records";

    /**
     * Passing null as the factory makes SQLiteOpenHelper use the default cursor. Opening happens
     * lazily, on the first getWritableDatabase or getReadableDatabase call, not here.
     */
    public MyDbHelper(Context context) {
        //放入名称  工厂类为空  版本号
        super(context, DatabaseName, null, VERSION);
    }

    /*
     * 首次创建数据库会调用的方法(进行建表操作)
     * 非首次操作，不会执行该方法
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file has no stored version yet, and
        // inside a transaction. If any execSQL below throws, none of the tables is kept, and the
        // next open tries again. The varchar(n) sizes give the columns TEXT affinity in SQLite and
        // are not enforced as length limits.
        Log.i("info", "onCreate(SQLiteDatabase db)");
        // 创建“图文笑话表”

        String sql01 = "create table if not exists " + PART_TEXT_TABLE + "(_id integer primary key autoincrement," +
                "Jid integer not null," +
                "Type integer not null," +
                "Title varchar(10)," +
                "Comments varchar(8)," +
                "publish_time varchar(8)," +
                "Content varchar(40)," +
                "Ups varchar(2)," +
                "Downs varchar(2)," +
                "himageUrl varchar(20)," +
                "hicon varchar(20)," +
                "UserId varchar(20)," +
                "UserName varchar(10))";

        // 创建“图片表”
        String sql02 = "create table if not exists " + PICTURE_TABLE + "(_id integer primary key autoincrement," +
                "Jid integer not null," +
                "UserName varchar(10)," +
                "UserId varchar(20)," +
                "Type integer not null," +
                "Title varchar(10)," +
                "Comments varchar(8)," +
                "publish_time varchar(8)," +
                "Content varchar(40)," +
                "Ups varchar(2)," +
                "Downs varchar(2)," +
                "himageUrl varchar(20)," +
                "hicon varchar(20)," +
                "width varchar(2)," +
                "height varchar(2)," +
                "BigPicUrl varchar(20)," +
                "GifUrl varchar(20)," +
                "Isgif integer not null)";
        // 创建“我的收藏”
        String sql03 = "create table if not exists " + MY_STORE + "(_id integer primary key autoincrement," +
                "Jid integer not null," +
                "UserName varchar(10)," +
                "UserId varchar(20)," +
                "Title varchar(10)," +
                "Comments varchar(8)," +
                "publish_time varchar(8)," +
                "Content varchar(40)," +
                "Ups varchar(2)," +
                "Downs varchar(2)," +
                "himageUrl varchar(20)," +
                "hicon varchar(20)," +
                "width varchar(2)," +
                "height varchar(2)," +
                "BigPicUrl varchar(20)," +
                "GifUrl varchar(20)," +
                "Isgif integer not null," +
                "categroy varchar(2)," +
                "state varchar(2))";

        // 创建“操作过的MyStore”
        String sql04 = "create table if not exists " + MySendedRecords_TABLE + "(_id integer primary key autoincrement," +
                "Jid integer not null," +
                "UserName varchar(10)," +
                "UserId varchar(20)," +
                "Title varchar(10)," +
                "Comments varchar(8)," +
                "publish_time varchar(8)," +
                "Content varchar(40)," +
                "Ups varchar(2)," +
                "Downs varchar(2)," +
                "himageUrl varchar(20)," +
                "hicon varchar(20)," +
                "width varchar(2)," +
                "height varchar(2)," +
                "BigPicUrl varchar(20)," +
                "GifUrl varchar(20)," +
                "Isgif integer not null," +
                "categroy varchar(2)," +
                "state varchar(2))";
        //执行
        db.execSQL(sql01);
        // The four statements use no foreign keys, so their order does not matter. "if not exists"
        // makes each statement a no-op if that table is already present.
        db.execSQL(sql02);
        db.execSQL(sql03);
        // The store table and the records table have the same column list, so rows can be copied
        // between them field for field.
        db.execSQL(sql04);
    }

    /*
     * 数据库更新 时间版本大于当前时调该方法
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
