/*
 * Loads picture entries for a category, preferring the local database and falling back to the
 * network through Portal, with fetched lists stored through CacheUtils. lastjid is handed to both
 * the DAO and Portal to pick the next page. A refresh replaces the category's cached rows with a
 * fresh network list when online, and reads the first cached page when offline.
 */
package com.pelrovex.joke.loader;

import android.content.Context;

import com.pelrovex.joke.R;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.impl.MyPictureDao;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.CacheUtils;
import com.pelrovex.joke.utils.Utils;

import java.util.ArrayList;

public class LoadPicData {
	
	
	public static ArrayList<PictureInfo> LoadMore(Context context, int cat ,int uid ,int lastjid ){
		
		//首先从db里取信息
		ArrayList<PictureInfo> infos =loadPicFromDb(context, cat, lastjid);
		
		// Only an empty database page triggers a network fetch, after which the page is read back
		// from the database rather than returned straight from the network. When nothing is cached
		// and there is no network, the result is null rather than an empty list.
		if (infos.size() == 0 ){
		  //说明本地没有 要从网络获取
	    if (Utils.hasNetwork(context)){
	    	  //说明当前有网络
	    	ArrayList<PictureInfo> infos2 = LoadPicFromNet(context, cat, uid, lastjid);
	    	//获取到信息之后 将这些信息先插入到本地
	    	if (infos2 != null) CacheUtils.StorePicInfosToDb(context, infos2);
	    	//再从数据库里取信息
	    	infos  = loadPicFromDb(context, cat, lastjid);
	     }else{
		  infos = null;							//如果本地 没有数据 并且 网络不通 数据为null
	     }
	 }
	 return infos;
	}
	
	//刷新
public static ArrayList<PictureInfo> RefreshText(Context context, int cat, int uid) {
		
		ArrayList<PictureInfo> infos = null;
		
		try{
	     if (Utils.hasNetwork(context)){
	    	//清空数据库的数据
	      CacheUtils.ClearCurrentTabDbPicInfos(context, cat);
	      
	    	// The category's cached rows are cleared before the fetch, so if the fetch throws,
	    	// this category is left with nothing cached and null is returned after the toast.
	    	infos = Portal.refreshPicList(context, cat, uid);
	    	
	    	//获取到信息之后 将这些信息先插入到本地
	    	CacheUtils.StorePicInfosToDb(context, infos);
	     }else{	    	
	    	 //没有网络 从数据库里取信息
	    	infos = loadFirstPicFromDb(context, cat);		    	 
	     }
		}catch (Exception e) {
			Utils.toast(false, context, context.getResources().getString(R.string.NetException));
		}
		return infos;
	}
	
	//从数据库 开始加载
	public static ArrayList<PictureInfo> loadFirstPicFromDb(Context context, int cat){
		MyPictureDao dao = new MyPictureDao(context);
		
		return dao.getFirstinfos(cat);
	}
	
	public static ArrayList<PictureInfo> loadPicFromDb(Context context, int cat, int lastjid){
		MyPictureDao dao = new MyPictureDao(context);
		
		return dao.getInfos(cat, lastjid);
	}
	
	//网络获取信息 加载更多时  加载
	public static ArrayList<PictureInfo> LoadPicFromNet(Context context, int cat, int uid, int lastjid){
		ArrayList<PictureInfo> infos = null;
		try{
			// On failure a toast is shown and null is returned; LoadMore then still rereads the
			// database.
			infos = Portal.loadMorePicList(context, lastjid, cat, uid);

			//获取到信息之后 将这些信息先插入到本地
			CacheUtils.StorePicInfosToDb(context, infos);
		}catch (Exception e) {
			Utils.toast(false, context, context.getResources().getString(R.string.NetException));
		}
		return infos;
	}
	
}
