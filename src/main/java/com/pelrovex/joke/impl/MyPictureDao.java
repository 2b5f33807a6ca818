/*
 * Caches picture posts in the local SQLite table "picture", one row per pair of Jid and Type,
 * where Type holds the category number as text. Writes go through DBUtils with the stored Context.
 * Most reads open the database from the MyDbHelper and map each row, column by column, into a
 * PictureInfo. Paged reads order rows by the table's _id ascending: getFirstinfos returns the
 * first ten of a category, getInfos the next ten after a given Jid, and getFirstLiuLanInfos enough
 * whole pages to cover a count already shown. Vote counters can be updated per Jid, and rows
 * deleted per category or all at once.
 */
package com.pelrovex.joke.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelrovex.joke.Interface.PictureInterface;
import com.pelrovex.joke.db.DBUtils;
import com.pelrovex.joke.db.MyDbHelper;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

public class MyPictureDao implements PictureInterface {


    /**
     * Handed to every DBUtils call; the writes and the duplicate check in StoreInfo go through it
     * rather than through helper.
     */
    private Context context;
    /**
     * Opens the database for the queries this class runs itself; each method asks it for a fresh
     * handle.
     */
    MyDbHelper helper;

    /**
     * Each DAO instance builds its own MyDbHelper from the given Context, so two DAOs on one
     * Context hold separate helpers.
     */
    public MyPictureDao(Context context) {
        this.context = context;
        helper = new MyDbHelper(context);
    }

    /**
     * Removes every row of the picture table, across all categories, by passing a null where
     * clause and null arguments to DBUtils.delete.
     */
    @Override
    public void DeleteAllInfos() {
        helper.getWritableDatabase();
        DBUtils.delete(context, "picture", null, null);


    }

    /**
     * Inserts info only when no row with the same Jid and Type exists, so storing a post twice in
     * one category does nothing. The same Jid under another category gets a row of its own.
     */
    @Override
    public void StoreInfo(PictureInfo info) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Type"};
        String queryjid = "Jid=? and Type=? ";
        // getCat() supplies the Type argument in the same text form that is written below with
        // String.valueOf, so the lookup and the stored value match.
        String[] args = {info.getJid(), info.getCat()};
        Cursor cursor = DBUtils.query(context, "picture", columns, queryjid, args, null, null, null);
        // Zero matches means the post is new; any count above zero skips the insert entirely.
        if (cursor.getCount() == 0) {
            // The boolean gif flag is stored as an integer via Utils.ChangToInt, and every reader
            // turns it back with Utils.ChangToBoolean.
            int IsGif = Utils.ChangToInt(info.isIsgif());
            // Title is not among the values written here, although the readers request that
            // column.
            ContentValues values = new ContentValues();
            values.put("Jid", info.getJid());
            values.put("publish_time", info.getTime());
            values.put("Comments", info.getCommcnt());
            values.put("Content", info.getContent());
            values.put("Ups", info.getUpcount());
            values.put("Downs", info.getDowncount());
            values.put("Type", String.valueOf(info.getCat()));
            values.put("himageUrl", info.getHimg());
            values.put("hicon", info.getHicon());
            values.put("UserId", info.getUid());
            values.put("UserName", info.getUname());
            values.put("width", info.getWidth());
            values.put("height", info.getHeight());
            values.put("GifUrl", info.getGifurl());
            values.put("BigPicUrl", info.getImgurl());
            values.put("Isgif", IsGif);

            DBUtils.insert(context, "picture", null, values);

        }
        // The cursor is closed whether or not a row was inserted, and the handle from helper is
        // closed last.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        db.close();

    }

    /**
     * Returns every row of category cat in whatever order SQLite yields, since no ORDER BY or
     * limit is given, or an empty list when the category has no rows. Each result takes its
     * category from the cat argument, not from the stored Type column.
     */
    @Override
    public ArrayList<PictureInfo> getAllInfos(int cat) {
        ArrayList<PictureInfo> infos = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title", "publish_time", "Comments", "Content", "Ups"
                , "Downs", "himageUrl", "UserId", "UserName", "Isgif", "BigPicUrl", "hicon", "GifUrl", "width", "height"
                , "Type"};


        String queryType = "Type=?";
        // cat is passed as its decimal string, the same form StoreInfo writes into Type.
        String[] args = {String.valueOf(cat)};

        // Queries directly on the handle from helper instead of through DBUtils.
        Cursor cursor = db.query("picture", columns, queryType, args, null, null, null);
        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
            // Isgif is read back as an int and converted to boolean, reversing the conversion done
            // on insert.
            boolean isgif = Utils.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));
            cursor.getInt(cursor.getColumnIndex("Type"));
            cursor.getString(cursor.getColumnIndex("Title"));
            String Publish_time = cursor.getString(cursor.getColumnIndex("publish_time"));
            String Comments = cursor.getString(cursor.getColumnIndex("Comments"));
            String Content = cursor.getString(cursor.getColumnIndex("Content"));
            String Ups = cursor.getString(cursor.getColumnIndex("Ups"));
            String Downs = cursor.getString(cursor.getColumnIndex("Downs"));
            String HimageUrl = cursor.getString(cursor.getColumnIndex("himageUrl"));
            String UserId = cursor.getString(cursor.getColumnIndex("UserId"));
            String UserName = cursor.getString(cursor.getColumnIndex("UserName"));
            String gifurl = cursor.getString(cursor.getColumnIndex("GifUrl"));
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String imgurl = cursor.getString(cursor.getColumnIndex("BigPicUrl"));
            String Hicon = cursor.getString(cursor.getColumnIndex("hicon"));
            PictureInfo info = new PictureInfo();
            info.setCat(String.valueOf(cat));
            info.setJid(Jid);
            info.setUid(UserId);
            info.setUname(UserName);
            info.setHimg(HimageUrl);
            info.setHicon(Hicon);
            info.setContent(Content);
            info.setIsgif(isgif);
            info.setGifurl(gifurl);
            info.setWidth(width);
            info.setHeight(height);
            info.setImgurl(imgurl);
            info.setCommcnt(Comments);
            info.setUpcount(Ups);
            info.setDowncount(Downs);
            info.setTime(Publish_time);
            infos.add(info);
        }
        cursor.close();
        return infos;
    }

    /**
     * Keyset paging: finds the _id of the row holding lastjid in category cat, then returns up to
     * ten rows of that category with a larger _id, in ascending _id order. For example, if lastjid
     * sits at _id 30, the result is the next ten rows of that category after 30, and rows of other
     * categories in between are skipped. An empty list means nothing was stored after that item.
     */
    @Override
    public ArrayList<PictureInfo> getInfos(int cat, int lastjid) {
        ArrayList<PictureInfo> infos = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title", "publish_time", "Comments", "Content", "Ups"
                , "Downs", "himageUrl", "hicon", "UserId", "UserName", "Type", "width", "height", "Isgif", "BigPicUrl", "GifUrl"};

        String queryJid = "Type=? and Jid=?";
        String[] args = {String.valueOf(cat), String.valueOf(lastjid)};

        // find the row id of the last loaded item, then page from there
        int Id = 0;
        Cursor cursor1 = db.query("picture", new String[]{"_id"}, queryJid, args, null, null, null);
        // If several rows match, the loop keeps the last one's _id. If none match, Id stays 0 and
        // the page starts from the lowest _id above zero, which is the start of the category
        // whenever every _id is positive.
        while (cursor1.moveToNext()) {
            Id = cursor1.getInt(cursor1.getColumnIndex("_id"));
        }
        if (!cursor1.isClosed()) {
            cursor1.close();
        }
        Log.i("info", "_id:" + Id);

        String queryid = "Type=? and _id>?";
        String[] argsid = {String.valueOf(cat), String.valueOf(Id)};

        // Orders by _id. The limit "0,10" means offset 0 and at most ten rows.
        Cursor cursor = db.query("picture", columns, queryid, argsid, null, null, "_id", "0,10");

        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
            cursor.getInt(cursor.getColumnIndex("Type"));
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
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String BigPicUrl = cursor.getString(cursor.getColumnIndex("BigPicUrl"));
            String GifUrl = cursor.getString(cursor.getColumnIndex("GifUrl"));
            boolean Isgif = Utils.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));

            PictureInfo info = new PictureInfo();
            // The category comes from the argument; every returned row matched it in the where
            // clause.
            info.setCat(String.valueOf(cat));
            info.setJid(Jid);
            info.setUid(UserId);
            info.setUname(UserName);
            info.setHimg(HimageUrl);
            info.setHicon(Hicon);
            info.setContent(Content);
            info.setIsgif(Isgif);
            info.setGifurl(GifUrl);
            info.setWidth(width);
            info.setHeight(height);
            info.setImgurl(BigPicUrl);
            info.setCommcnt(Comments);
            info.setUpcount(Ups);
            info.setDowncount(Downs);
            info.setTime(Publish_time);
            infos.add(info);
        }
        cursor.close();
        db.close();
        return infos;
    }

    /**
     * Returns the first ten rows of a category by ascending _id, the page that getInfos continues
     * from, or fewer if the category holds fewer rows. Here the category is read back from the
     * Type column.
     */
    @Override
    public ArrayList<PictureInfo> getFirstinfos(int cat) {
        ArrayList<PictureInfo> infos = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title", "publish_time", "Comments", "Content", "Ups"
                , "Downs", "himageUrl", "hicon", "UserId", "UserName", "Type", "width", "height", "Isgif", "BigPicUrl", "GifUrl"};

        String queryType = "Type=?";
        String[] args = {String.valueOf(cat)};

        Cursor cursor = db.query("picture", columns, queryType, args, null, null, "_id", String.valueOf(10));

        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
            // Type is read as an int and turned back into a string for setCat, so a stored "3"
            // comes back as "3".
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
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
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String BigPicUrl = cursor.getString(cursor.getColumnIndex("BigPicUrl"));
            String GifUrl = cursor.getString(cursor.getColumnIndex("GifUrl"));
            boolean Isgif = Utils.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));
            PictureInfo info = new PictureInfo();
            info.setCat(String.valueOf(Type));
            info.setCommcnt(Comments);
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
            Log.i("info", "info" + info.getImgurl());
            infos.add(info);

        }
        cursor.close();
        db.close();
        return infos;
    }

    /**
     * Overwrites the Ups column on every row with this Jid, across all categories, because the
     * where clause does not include Type. When the Jid is absent no row changes and nothing is
     * inserted.
     */
    @Override
    public void UpdateInfoUps(int jid, int Ups) {
        ContentValues values = new ContentValues();
        values.put("Ups", Ups);
        String where = "Jid=?";
        DBUtils.update(context, "picture", values, where, new String[]{String.valueOf(jid)});

    }

    /**
     * Works like UpdateInfoUps but for the Downs column: every row with the Jid is updated,
     * whatever its Type.
     */
    @Override
    public void UpdateInfoDowns(int jid, int Downs) {
        ContentValues values = new ContentValues();
        values.put("Downs", Downs);
        String where = "Jid=?";
        DBUtils.update(context, "picture", values, where, new String[]{String.valueOf(jid)});


    }

    /**
     * Removes only the rows whose Type equals cat as text; other categories stay cached.
     */
    @Override
    public void DeleteInfosByCat(int cat) {
        String where = "Type=?";
        DBUtils.delete(context, "picture", where, new String[]{String.valueOf(cat)});


    }

    /**
     * Returns the first PagerNums*10 rows of the category by ascending _id: enough whole pages of
     * ten to include the totals items already viewed, so a restored list ends on a page boundary.
     */
    @Override
    public ArrayList<PictureInfo> getFirstLiuLanInfos(int cat, int totals) {

        // round the already viewed count up to whole pages of 10
        int PagerNums = 0;
        // Worked cases: totals 7 gives 1 page and a limit of 10; totals 23 gives 23/10+1 = 3 pages
        // and a limit of 30; totals 20 gives exactly 2 pages and a limit of 20. Zero or negative
        // totals also take this first branch, so at least one page is requested.
        if (totals < 10) {
            PagerNums = 1;
        } else if ((totals % 10) != 0) {
            PagerNums = (totals / 10) + 1;
        } else {
            PagerNums = totals / 10;
        }
        ArrayList<PictureInfo> infos = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title", "publish_time", "Comments", "Content", "Ups"
                , "Downs", "himageUrl", "hicon", "UserId", "UserName", "Type", "width", "height", "Isgif", "BigPicUrl", "GifUrl"};

        String queryType = "Type=?";
        String[] args = {String.valueOf(cat)};

        // The limit is the page count times ten, passed as a plain row count with no offset.
        Cursor cursor = db.query("picture", columns, queryType, args, null, null, "_id", String.valueOf(PagerNums * 10));

        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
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
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String BigPicUrl = cursor.getString(cursor.getColumnIndex("BigPicUrl"));
            String GifUrl = cursor.getString(cursor.getColumnIndex("GifUrl"));
            boolean Isgif = Utils.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));
            PictureInfo info = new PictureInfo();
            info.setCat(String.valueOf(Type));
            info.setCommcnt(Comments);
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
            Log.i("info", "info" + info.getImgurl());
            infos.add(info);

        }
        cursor.close();
        db.close();
        return infos;
    }

    /**
     * Looks a post up by Jid alone and maps only the first matching row. When the same Jid is
     * stored under several categories, which one is returned depends on SQLite's row order.
     * Returns null when no row matches, so callers have to handle null.
     */
    @Override
    public PictureInfo getinfo(int jid) {
        PictureInfo info = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title", "publish_time", "Comments", "Content", "Ups"
                , "Downs", "himageUrl", "hicon", "UserId", "UserName", "Type", "width", "height", "Isgif", "BigPicUrl", "GifUrl"};

        String queryJid = "Jid=?";
        String[] args = {String.valueOf(jid)};

        Cursor cursor = db.query("picture", columns, queryJid, args, null, null, null, null);
        Log.i("info", "Count:" + cursor.getCount());
        // moveToFirst returns false on an empty cursor, which leaves info null.
        if (cursor.moveToFirst()) {
            String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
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
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String BigPicUrl = cursor.getString(cursor.getColumnIndex("BigPicUrl"));
            String GifUrl = cursor.getString(cursor.getColumnIndex("GifUrl"));
            boolean Isgif = Utils.ChangToBoolean(cursor.getInt(cursor.getColumnIndex("Isgif")));
            // info is created only inside this branch, so a non-null result always reflects a
            // stored row.
            info = new PictureInfo();
            info.setCat(String.valueOf(Type));
            info.setCommcnt(Comments);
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


        }
        cursor.close();
        db.close();
        return info;
    }
}
