/*
 * Keeps one lazily created BitmapUtils for the whole process and returns it on every later call,
 * whatever context is passed. It keeps a disk cache under an "ImageCache" folder on external
 * storage, uses a memory cache sized from the device's memory class and runs a 20-thread pool.
 */
package com.pelrovex.joke.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {

	}

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			String diskCachePath = Environment.getExternalStorageDirectory() + File.separator
					+ "ImageCache";
			int memory = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// The memory class is in megabytes, so 1048576 converts it to bytes before dividing; a
			// class of 64 gives 67108864 / 15 = 4473924 bytes.
			int memoryCacheSize = 1048576 * memory / 15; // 1/15 of the memory class
			int diskCacheSize = 1048576 * 10;
			bitmapUtils = new BitmapUtils(appContext, diskCachePath,
					memoryCacheSize, diskCacheSize);
			bitmapUtils.configThreadPoolSize(20);
		}
		return bitmapUtils;
	}
}
