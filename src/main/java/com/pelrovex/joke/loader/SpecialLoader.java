/*
 * DisplayImage records which URL each view last requested, serves a memory-cache hit at once, and
 * otherwise clears the view and loads through the file cache on a new thread. A final check on the
 * main thread drops results that arrive for a view that has since been reused.
 */
package com.pelrovex.joke.loader;

import java.util.Map;
import java.util.WeakHashMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * Shows the shop's product pictures: memory cache, then the file cache, then the network. A
 * recycled ImageView gets only the picture of the URL it was last asked to show.
 */
public class SpecialLoader extends ImageLoader {

	/**
	 * LruCache counts entries because sizeOf is not overridden, so it keeps the 30 most recently
	 * used bitmaps whatever their size.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(30);

	/**
	 * Weak keys let views that are gone be collected along with their entries.
	 */
	private final Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public SpecialLoader(Context context) {
		super(context);
	}

	public void DisplayImage(final String url, Activity activity, final ImageView imageView) {
		// Recorded before the cache check, so the newest request for a view always wins.
		imageViews.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Clears the old picture of a recycled view while the new one loads.
		imageView.setImageBitmap(null);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						memoryCache.put(url, bitmap);
						// Example: a view is asked for A and then B; if A finishes last the map
						// holds B, so A is cached but not shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}
}
