/*
 * getBitmap serves a picture from the file cache or downloads it there first, and clearCache
 * empties the folder. Subclasses add memory caching and threading on top.
 */
package com.pelrovex.joke.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A file cache of downloaded pictures, one file per URL in the app's cache folder.
 */
public class ImageLoader {

	protected final File cacheDir;

	public ImageLoader(Context context) {
		// Created at construction so that later writes find the folder.
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/** The picture from the file cache, else downloaded into it; null when that fails. */
	protected Bitmap getBitmap(String url) {
		// Named by url.hashCode() in decimal, which can be negative, e.g. "-12345".
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
			}
			// decodeFile returns null for a file that is not an image, and such a file stays in
			// the cache.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Removes a partly written file so the next call downloads again instead of reading a
			// truncated picture.
			file.delete();
			return null;
		}
	}

	/** Deletes every cached picture. */
	public void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
