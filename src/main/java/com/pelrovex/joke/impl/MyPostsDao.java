/*
 * Keeps the user's own saved posts in the SQLite table "mystore", one row per pair of Jid and
 * categroy, with a state text stored alongside. Adding checks for an existing pair before
 * inserting through DBUtils, deleting matches both keys, and reading returns the whole table
 * mapped into MyPostInfo objects. The writes and the duplicate check use the stored Context with
 * DBUtils, while the full read opens the database from MyDbHelper.
 */
package com.pelrovex.joke.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelrovex.joke.Interface.MyPostsInterface;
import com.pelrovex.joke.db.DBUtils;
import com.pelrovex.joke.db.MyDbHelper;
import com.pelrovex.joke.entity.MyPostInfo;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

public class MyPostsDao implements MyPostsInterface {

    /**
     * Passed to each DBUtils call on the mystore table.
     */
    Context context;
    /**
     * Source of the database handles that AddInfoToStore and GetInfosFromStore open and close.
     */
    MyDbHelper helper;

    public MyPostsDao(Context context) {
        this.context = context;
        helper = new MyDbHelper(context);

    }

    /**
     * Inserts info only if no row already has the same Jid and categroy. A repeat add leaves the
     * existing row unchanged, including its state. The gif flag is stored as an integer from
     * Utils.ChangToInt.
     */
    @Override
    public void AddInfoToStore(MyPostInfo info) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "categroy"};
        String wheres = "Jid=? and categroy=?";
        String[] args = {info.getJid(), info.getCategroy()};
        Cursor cursor = DBUtils.query(context, "mystore", columns, wheres, args, null, null, null);
        Log.i("info", "cursor.getCount():" + cursor.getCount());
        // A count of zero means the pair is new; any existing match skips the insert.
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            int IsGif = Utils.ChangToInt(info.isIsgif());
            values.put("Jid", info.getJid());
            values.put("categroy", info.getCategroy());
            values.put("state", info.getState());
            values.put("publish_time", info.getTime());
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
            values.put("Isgif", IsGif);

            DBUtils.insert(context, "mystore", null, values);

        }
        // The cursor is closed whether or not a row was inserted, and the helper's handle is
        // closed after it.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        db.close();
    }

    @Override
    public void DeleteInfoInStore() {

    }

    /**
     * Deletes the row matching both keys. The argument array follows the order of the
     * placeholders, category first and then jid, so the array and the where clause must stay
     * aligned.
     */
    @Override
    public void DeleteInfoByJid(String category, String jid) {
        DBUtils.delete(context, "mystore", "categroy=? and Jid=?", new String[]{category, jid});

    }

    /**
     * Returns every saved post across all categories, in no set order since the query has no ORDER
     * BY, or an empty list when nothing is saved. categroy and state are read back from their own
     * columns.
     */
    @Override
    public ArrayList<MyPostInfo> GetInfosFromStore() {
        ArrayList<MyPostInfo> infos = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title", "categroy", "state", "publish_time", "Comments", "Content", "Ups"
                , "Downs", "himageUrl", "hicon", "UserId", "UserName", "width", "height", "Isgif", "BigPicUrl", "GifUrl"};

        Cursor cursor = db.query("mystore", columns, null, null, null, null, null);
        Log.i("info", "cursor.getCount():" + cursor.getCount());
        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
            cursor.getString(cursor.getColumnIndex("Title"));
            String Publish_time = cursor.getString(cursor.getColumnIndex("publish_time"));
            String Comments = cursor.getString(cursor.getColumnIndex("Comments"));
            String Content = cursor.getString(cursor.getColumnIndex("Content"));
            String Ups = cursor.getString(cursor.getColumnIndex("Ups"));
            String Downs = cursor.getString(cursor.getColumnIndex("Downs"));
            String Hicon = cursor.getString(cursor.getColumnIndex("hicon"));
            String HimageUrl = cursor.getString(cursor.getColumnIndex("himageUrl"));
            String UserId = cursor.getString(cursor.getColumnIndex("UserId"));
            String UserName = cursor.getString(cursor.getColumnIndex("UserName"));
            String Categroy = cursor.getString(cursor.getColumnIndex("categroy"));
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String BigPicUrl = cursor.getString(cursor.getColumnIndex("BigPicUrl"));
            String GifUrl = cursor.getString(cursor.getColumnIndex("GifUrl"));
            // Isgif is restored from its stored integer with Utils.ChangToBoolean, reversing the
            // conversion made when the row was added.
            boolean Isgif = Utils.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            MyPostInfo info = new MyPostInfo();
            info.setState(state);
            info.setCommcnt(Comments);
            info.setCategroy(Categroy);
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
        cursor.close();
        db.close();


        return infos;
    }
}
