/*
 * Loads joke text entries for a category, reading the local database first and going to the
 * network through Portal only when a page is empty. Fetched pages are stored through CacheUtils. A
 * refresh replaces the category's cached rows when online and reads the first cached page when
 * offline.
 */
package com.pelrovex.joke.loader;

import android.content.Context;

import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.impl.MyPartTextDao;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.CacheUtils;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

public class LoadTextData {
	
	public static ArrayList<PartTextInfo> LoadMore(Context context, int cat ,int uid ,int lastjid ){
		
		//首先从db里取信息
		ArrayList<PartTextInfo> infos =loadTextFromDb(context, cat, lastjid);
		
       // A null database result is returned as it is. An empty page is fetched only when online,
       // so offline it stays an empty list, unlike the picture loader, which returns null.
       if (infos != null ){
		 if ((infos.size() == 0) && ( Utils.hasNetwork(context) ) )   {
		  //说明本地没有 要从网络获取
			 try {
		    	  //说明当前有网络
		    	ArrayList<PartTextInfo> infos2 = Portal.moreJokes(context, cat, uid, lastjid);
		    	//获取到信息之后 将这些信息先插入到本地
		    	CacheUtils.StoreParttextInfosToDb(context, infos2);
			 	}catch (Exception e) {
			 		// A failed fetch or store returns null instead of rereading the database.
			 		return null;
				}
		    	//再从数据库里取信息
		    	infos  = loadTextFromDb(context, cat, lastjid);
		 }
       }
		return infos;
	}
	
	//刷新
  public static ArrayList<PartTextInfo> RefreshText(Context context, int cat, int uid) {
		
		ArrayList<PartTextInfo> infos = null;
		
		if (Utils.hasNetwork(context)){
			try {
				//清空数据库的数据
		      CacheUtils.ClearCurrentTabDbTextInfos(context, cat);	      
		    	infos = Portal.refreshJokes(context, cat, uid);	    	
		    	//获取到信息之后 将这些信息先插入到本地
		    	CacheUtils.StoreParttextInfosToDb(context, infos);	           
			} catch (Exception e) {
				// Errors are only printed. If clearing or fetching threw, null is returned; if
				// only storing threw, the fetched list is returned.
				e.printStackTrace();
			}
	    	
	     }else{	    	
	    	 //没有网络 从数据库里取信息
	    	infos = loadFirstTextFromDb(context, cat);		    	 
	     }
		
		return infos;
	}
	
	//从数据库 开始加载
	public static ArrayList<PartTextInfo> loadFirstTextFromDb(Context context, int cat){
		MyPartTextDao dao = new MyPartTextDao(context);
		
		return dao.getFirstinfos(cat);
	}
	
	public static ArrayList<PartTextInfo> loadTextFromDb(Context context, int cat, int lastjid){
		MyPartTextDao dao = new MyPartTextDao(context);
		
		return dao.getInfos(cat, lastjid);
	}
	
	//网络获取信息 加载更多时  加载
	public static ArrayList<PartTextInfo> LoadTextFromNet(Context context, int cat, int uid, int lastjid){
		ArrayList<PartTextInfo> text_infos = null;
		
		try {
			// Unlike LoadMore, this fetch does not store its result in the database; a failure
			// shows a toast and returns null.
			text_infos = Portal.moreJokes(context, cat, uid, lastjid);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(false, context, "当前网络异常");
		}
		return text_infos;
	}
	
}
