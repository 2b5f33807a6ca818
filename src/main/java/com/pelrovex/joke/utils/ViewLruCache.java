package com.pelrovex.joke.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;

/**
 * 视图的LRU缓存单例
 */
public class ViewLruCache extends LruCache<String, View>{

	private Context context;
	private static LruCache<String, View> mInstance = null;
	
	
	private static ViewLruCache viewLruCache = null;
	private ViewLruCache(int cacheSize) {
		super(cacheSize);
	}
	
	public static ViewLruCache getInstance(Context context){

		//静态判断

		if(viewLruCache == null){
			// context is only read on the first call.
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// memoryClass is in MB; entries count one each (no sizeOf), so the cache keeps one row
			// view per MB: 64 gives 64 views.
			int cacheSize = manager.getMemoryClass();
			Log.i("ZZZ", "cacheSize=" + cacheSize);
			viewLruCache = new ViewLruCache(cacheSize);
		}
		

		//返回静态对象
		return viewLruCache;
	}
	
}
