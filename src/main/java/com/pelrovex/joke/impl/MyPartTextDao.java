/*
 * Stores joke text entries in a local SQLite table named "text" and reads them back as
 * PartTextInfo objects, with a row identified by the pair of Jid and Type, where Type is the
 * category. Inserts, deletes and updates go through DBUtils using the stored Context. Reads open a
 * readable database from the MyDbHelper built in the constructor and close it before returning.
 * Reads come in several shapes: a whole category, a first page of ten rows, the ten rows after a
 * given Jid, enough pages to cover a given total, and a single row by Jid. Paging orders by the
 * table's _id column, so _id order decides which rows land on which page.
 */
package com.pelrovex.joke.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelrovex.joke.Interface.PartTextInterface;
import com.pelrovex.joke.db.DBUtils;
import com.pelrovex.joke.db.MyDbHelper;
import com.pelrovex.joke.entity.PartTextInfo;

import java.util.ArrayList;

/**
 * Implements PartTextInterface over the "text" table. The five read methods that build entities
 * all request the same twelve columns and call the same setters, so a new column has to be added
 * to each column list and each mapping block.
 */
public class MyPartTextDao implements PartTextInterface {
    
    /**
     * Passed to every DBUtils call; those helpers take the context rather than a database handle.
     */
    Context context;
    /**
     * Used by the read methods and IsExistByJid, each of which opens a readable database and
     * closes it before returning.
     */
    MyDbHelper helper;
    
    /**
     * Builds one MyDbHelper per DAO instance from the given context.
     */
    public MyPartTextDao(Context context) {
        this.context = context;
        this.helper = new MyDbHelper(context);
    }
    
    @Override
    public void DeleteAllInfos() {
        // A null where clause and null args delete every row of the table, across all categories;
        // no ColoseDb call follows here.
        DBUtils.delete(this.context, "text", null, null);
    }
    
    @Override
    public void StoreInfo(PartTextInfo info) {
        // Looks up an existing row with the same Jid and Type first, so storing the same entry
        // twice inserts it only once.
        String[] columns = {"Jid", "Type"};
        String selection = "Jid=? and Type=? ";
        String[] selectionArgs = {info.getJid(), info.getCat()};
        Cursor cursor = DBUtils.query(this.context, "text", columns, selection, selectionArgs, null, null, null);
        // Inserts only on a zero count; if a match already exists, the new values are dropped and
        // the stored row is not refreshed.
        if (cursor.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("Jid", info.getJid());
            cv.put("Title", info.getUname());
            cv.put("publish_time", info.getTime());
            cv.put("Comments", info.getCommcnt());
            cv.put("Content", info.getContent());
            cv.put("Ups", info.getUpcount());
            cv.put("Downs", info.getDowncount());
            // Category is stored as text; the readers bind String.valueOf(cat) against it and read
            // it back with getInt.
            cv.put("Type", String.valueOf(info.getCat()));
            cv.put("himageUrl", info.getHimg());
            cv.put("hicon", info.getHicon());
            cv.put("UserId", info.getUid());
            cv.put("UserName", info.getUname());
            DBUtils.insert(this.context, "text", null, cv);
        }
        if (!cursor.isClosed())
            cursor.close();
        DBUtils.ColoseDb(this.context);
    }
    
    @Override
    public ArrayList<PartTextInfo> getAllInfos(int cat) {
        // Returns an empty list when the category has no rows. No order or limit is given, so
        // every row of the category comes back in whatever order SQLite returns.
        ArrayList<PartTextInfo> infos = new ArrayList<PartTextInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title",
                "publish_time", "Comments",
                "Content", "Ups",
                "Downs", "himageUrl",
                "hicon", "UserId", "UserName",
                "Type",};
        String selection = "Type=?";
        String[] selectionArgs = {String.valueOf(cat)};
        Cursor cursor = db.query("text", columns, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor
                    .getColumnIndex("Jid"));
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
            String Title = cursor.getString(cursor.getColumnIndex("Title"));
            String Publish_time = cursor.getString(cursor
                    .getColumnIndex("publish_time"));
            String Comments = cursor.getString(cursor
                    .getColumnIndex("Comments"));
            String Content = cursor.getString(cursor
                    .getColumnIndex("Content"));
            String Ups = cursor.getString(cursor
                    .getColumnIndex("Ups"));
            String Downs = cursor.getString(cursor
                    .getColumnIndex("Downs"));
            String Hicon = cursor.getString(cursor
                    .getColumnIndex("hicon"));
            String HimageUrl = cursor.getString(cursor
                    .getColumnIndex("himageUrl"));
            String UserId = cursor.getString(cursor
                    .getColumnIndex("UserId"));
            String UserName = cursor.getString(cursor
                    .getColumnIndex("UserName"));
            PartTextInfo info = new PartTextInfo();
            // Type is read as an int and turned back into a String for the entity, so a stored "3"
            // comes back as "3".
            info.setCat(String.valueOf(Type));
            info.setJid(Jid);
            info.setHimg(HimageUrl);
            info.setHicon(Hicon);
            info.setUname(Title);
            info.setTime(Publish_time);
            info.setCommcnt(Comments);
            info.setUpcount(Ups);
            info.setDowncount(Downs);
            info.setContent(Content);
            info.setUid(UserId);
            info.setUname(UserName);
            infos.add(info);
        }
        cursor.close();
        // Closes the database opened above; the next read opens it again through the helper.
        db.close();
        return infos;
    }
    
    @Override
    public boolean IsExistByJid(int cat, int jid) {
        // Matches on both Jid and Type, so the same jid stored only under another category reports
        // false.
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid"};
        String selection = "Jid=? and Type=?";
        String[] selectionArgs = {String.valueOf(jid), String.valueOf(cat)};
        Cursor cursor = db.query("text", columns, selection, selectionArgs, null, null, null);
        boolean exists = false;
        // Only the first matching row is examined. The string comparison repeats the query's
        // equality check: jid 42 is bound as "42" and matches a stored "42".
        if (cursor.moveToNext()) {
            String jiddb = cursor.getString(cursor
                    .getColumnIndex("Jid"));
            if (jiddb.equals(String.valueOf(jid))) {
                exists = true;
            }
        }
        cursor.close();
        db.close();
        return exists;
    }
    
    @Override
    public void DeleteInfosByCat(int cat) {
        // Removes only the rows of one category; other categories remain.
        String whereClause = "Type=?";
        String[] whereArgs = {String.valueOf(cat)};
        DBUtils.delete(this.context, "text", whereClause, whereArgs);
        // Followed by ColoseDb, as in StoreInfo; DeleteAllInfos and the two update methods skip
        // this step.
        DBUtils.ColoseDb(this.context);
    }
    
    @Override
    public ArrayList<PartTextInfo> getInfos(int cat, int lastjid) {
        ArrayList<PartTextInfo> infos = new ArrayList<PartTextInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title",
                "publish_time", "Comments",
                "Content", "Ups",
                "Downs", "himageUrl",
                "hicon", "UserId",
                "UserName", "Type",};
        String wheres = "Type=? and Jid=?";
        String[] selcetion = {String.valueOf(cat), String.valueOf(lastjid)};
        // 首先查出lastjid在数据库中的id
        Cursor cursor1 = db.query("text", new String[]{"_id"}, wheres, selcetion, null, null, null);
        // Stays 0 when lastjid is not found in this category, so the second query takes rows with
        // _id above 0, which starts the category from the beginning. If several rows match, the
        // loop keeps the last _id it reads.
        int Id = 0;
        while (cursor1.moveToNext()) {
            Id = cursor1.getInt(cursor1.getColumnIndex("_id"));
        }
        if (!cursor1.isClosed())
            cursor1.close();
        // Example: if lastjid's row has _id 57, the page is the first ten rows of the category
        // with _id of 58 or more, in _id order.
        String where = "Type=? and _id>?";
        String[] wheresArgs = {String.valueOf(cat), String.valueOf(Id)};
        // The limit "0,10" means offset 0 and a count of 10; the anchor row itself is excluded by
        // the strict greater-than.
        Cursor cursor = db.query("text", columns, where, wheresArgs, null, null, "_id", "0,10");
        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor.getColumnIndex("Jid"));
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
            String Title = cursor.getString(cursor.getColumnIndex("Title"));
            String Publish_time = cursor.getString(cursor
                    .getColumnIndex("publish_time"));
            String Comments = cursor.getString(cursor
                    .getColumnIndex("Comments"));
            String Content = cursor.getString(cursor
                    .getColumnIndex("Content"));
            String Ups = cursor.getString(cursor
                    .getColumnIndex("Ups"));
            String Downs = cursor.getString(cursor
                    .getColumnIndex("Downs"));
            String Hicon = cursor.getString(cursor
                    .getColumnIndex("hicon"));
            
            String HimageUrl = cursor.getString(cursor
                    .getColumnIndex("himageUrl"));
            String UserId = cursor.getString(cursor
                    .getColumnIndex("UserId"));
            String UserName = cursor.getString(cursor
                    .getColumnIndex("UserName"));
            PartTextInfo info = new PartTextInfo();
            info.setCat(String.valueOf(Type));
            info.setJid(Jid);
            info.setHimg(HimageUrl);
            info.setHicon(Hicon);
            info.setUname(Title);
            info.setTime(Publish_time);
            info.setCommcnt(Comments);
            info.setUpcount(Ups);
            info.setDowncount(Downs);
            info.setContent(Content);
            info.setUid(UserId);
            info.setUname(UserName);
            infos.add(info);
        }
        cursor.close();
        db.close();
        return infos;
    }
    
    @Override
    public ArrayList<PartTextInfo> getFirstinfos(int cat) {
        ArrayList<PartTextInfo> infos = new ArrayList<PartTextInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title",
                "publish_time", "Comments",
                "Content", "Ups",
                "Downs", "himageUrl",
                "hicon", "UserId",
                "UserName", "Type",};
        String selecion = "Type=?";
        String[] selecionArgs = {String.valueOf(cat)};
        
        // First page: the ten lowest-_id rows of the category, or fewer if the category holds
        // fewer rows.
        Cursor cursor = db.query("text", columns, selecion, selecionArgs, null, null, "_id", String.valueOf(10));
        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor
                    .getColumnIndex("Jid"));
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
            String Title = cursor.getString(cursor
                    .getColumnIndex("Title"));
            String Publish_time = cursor.getString(cursor
                    .getColumnIndex("publish_time"));
            String Comments = cursor.getString(cursor
                    .getColumnIndex("Comments"));
            String Content = cursor.getString(cursor
                    .getColumnIndex("Content"));
            String Ups = cursor.getString(cursor
                    .getColumnIndex("Ups"));
            String Downs = cursor.getString(cursor
                    .getColumnIndex("Downs"));
            String Hicon = cursor.getString(cursor
                    .getColumnIndex("hicon"));
            String HimageUrl = cursor.getString(cursor
                    .getColumnIndex("himageUrl"));
            String UserId = cursor.getString(cursor
                    .getColumnIndex("UserId"));
            String UserName = cursor.getString(cursor
                    .getColumnIndex("UserName"));
            PartTextInfo info = new PartTextInfo();
            info.setCat(String.valueOf(Type));
            info.setJid(Jid);
            info.setHimg(HimageUrl);
            info.setHicon(Hicon);
            info.setUname(Title);
            info.setTime(Publish_time);
            info.setCommcnt(Comments);
            info.setUpcount(Ups);
            info.setDowncount(Downs);
            info.setContent(Content);
            info.setUid(UserId);
            info.setUname(UserName);
            infos.add(info);
        }
        cursor.close();
        db.close();
        return infos;
    }
    
    @Override
    public void UpdateInfoUps(int jid, int Ups) {
        // Updates by Jid alone, so a jid stored under several categories gets the new count in
        // each of those rows. The count is put as an int value.
        ContentValues cv = new ContentValues();
        cv.put("Ups", Ups);
        String whereClause = "Jid=?";
        String[] whereArgs = {String.valueOf(jid)};
        DBUtils.update(this.context, "text", cv, whereClause, whereArgs);
    }
    
    @Override
    public void UpdateInfoDowns(int jid, int Downs) {
        // Same pattern as UpdateInfoUps, applied to the Downs column.
        ContentValues cv = new ContentValues();
        cv.put("Downs", Downs);
        String whereClause = "Jid=?";
        String[] whereArgs = {String.valueOf(jid)};
        DBUtils.update(this.context, "text", cv, whereClause, whereArgs);
    }
    
    @Override
    public PartTextInfo getinfo(int jid) {
        // Stays null when no row has this Jid; callers must handle a null result.
        PartTextInfo info = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title",
                "publish_time", "Comments",
                "Content", "Ups",
                "Downs", "himageUrl",
                "hicon", "UserId",
                "UserName", "Type",};
        String selection = "Jid=?";
        String[] selectionArgs = {String.valueOf(jid)};
        // Matches Jid only and ignores category. If more than one row matches, moveToFirst takes
        // the first row returned.
        Cursor cursor = db.query("text", columns, selection, selectionArgs, null, null, null, null);
        // Logs the number of matching rows under the tag "info".
        Log.i("info", "Count:" + cursor.getCount());
        if (cursor.moveToFirst()) {
            String Jid = cursor.getString(cursor
                    .getColumnIndex("Jid"));
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
            String Title = cursor.getString(cursor
                    .getColumnIndex("Title"));
            String Publish_time = cursor.getString(cursor
                    .getColumnIndex("publish_time"));
            String Comments = cursor.getString(cursor
                    .getColumnIndex("Comments"));
            String Content = cursor.getString(cursor
                    .getColumnIndex("Content"));
            String Ups = cursor.getString(cursor
                    .getColumnIndex("Ups"));
            String Downs = cursor.getString(cursor
                    .getColumnIndex("Downs"));
            String HimageUrl = cursor.getString(cursor
                    .getColumnIndex("himageUrl"));
            String Hicon = cursor.getString(cursor
                    .getColumnIndex("hicon"));
            String UserId = cursor.getString(cursor
                    .getColumnIndex("UserId"));
            String UserName = cursor.getString(cursor
                    .getColumnIndex("UserName"));
            info = new PartTextInfo();
            info.setCat(String.valueOf(Type));
            info.setJid(Jid);
            info.setHimg(HimageUrl);
            info.setHicon(Hicon);
            info.setUname(Title);
            info.setTime(Publish_time);
            info.setCommcnt(Comments);
            info.setUpcount(Ups);
            info.setDowncount(Downs);
            info.setContent(Content);
            info.setUid(UserId);
            info.setUname(UserName);
        }
        cursor.close();
        db.close();
        return info;
    }
    
    @Override
    public ArrayList<PartTextInfo> getFirstLiuLanInfos(int cat, int totals) {
        // Loads enough whole pages of ten rows to cover the totals count, all in one query.
        int pageSie = 10;
        int PagerNums;
        // 按每页10条计算需要加载的页数，不足一页按一页算
        if (totals < pageSie) {
            PagerNums = 1;
        } else if (totals % pageSie != 0) {
            PagerNums = totals / pageSie + 1;
        } else {
            PagerNums = totals / pageSie;
        }
        ArrayList<PartTextInfo> infos = new ArrayList<PartTextInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"Jid", "Title",
                "publish_time", "Comments",
                "Content", "Ups",
                "Downs", "himageUrl",
                "hicon", "UserId",
                "UserName", "Type",};
        String selecion = "Type=?";
        String[] selecionArgs = {String.valueOf(cat)};
        // The limit is pages times ten, taken from the lowest _id rows. The result holds at most
        // that many rows, and fewer when the category is smaller.
        Cursor cursor = db.query("text", columns, selecion, selecionArgs, null, null, "_id", String.valueOf(PagerNums * pageSie));
        while (cursor.moveToNext()) {
            String Jid = cursor.getString(cursor
                    .getColumnIndex("Jid"));
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
            String Title = cursor.getString(cursor
                    .getColumnIndex("Title"));
            String Publish_time = cursor.getString(cursor
                    .getColumnIndex("publish_time"));
            String Comments = cursor.getString(cursor
                    .getColumnIndex("Comments"));
            String Content = cursor.getString(cursor
                    .getColumnIndex("Content"));
            String Ups = cursor.getString(cursor
                    .getColumnIndex("Ups"));
            String Downs = cursor.getString(cursor
                    .getColumnIndex("Downs"));
            String Hicon = cursor.getString(cursor
                    .getColumnIndex("hicon"));
            String HimageUrl = cursor.getString(cursor
                    .getColumnIndex("himageUrl"));
            String UserId = cursor.getString(cursor
                    .getColumnIndex("UserId"));
            String UserName = cursor.getString(cursor
                    .getColumnIndex("UserName"));
            PartTextInfo info = new PartTextInfo();
            info.setCat(String.valueOf(Type));
            info.setJid(Jid);
            info.setHimg(HimageUrl);
            info.setHicon(Hicon);
            info.setUname(Title);
            info.setTime(Publish_time);
            info.setCommcnt(Comments);
            info.setUpcount(Ups);
            info.setDowncount(Downs);
            info.setContent(Content);
            info.setUid(UserId);
            info.setUname(UserName);
            infos.add(info);
        }
        cursor.close();
        db.close();
        return infos;
    }
}
