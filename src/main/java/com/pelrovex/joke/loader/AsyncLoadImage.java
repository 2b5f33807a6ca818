/*
 * loadDrawable checks the soft cache first and answers at once on the calling thread; on a miss it
 * downloads on a new thread and posts the result back, where it is cached and passed on.
 */
package com.pelrovex.joke.loader;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.pelrovex.joke.utils.PicUtil;

/**
 * Loads head images off the main thread and keeps them softly in memory. The callback runs on the
 * main thread, and only when an image was loaded.
 */
public class AsyncLoadImage {

	public interface ImageCallback {
		void imageLoad(Drawable image, String imageUrl);
	}

	/**
	 * Soft references let the collector drop images under memory pressure; a cleared entry counts
	 * as a miss and is fetched again.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		if (ref != null && ref.get() != null) {
			callback.imageLoad(ref.get(), imageUrl);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = PicUtil.getDrawableFormUrl(imageUrl);
				// A failed download ends quietly: nothing is cached and the callback never runs,
				// so the caller keeps whatever it showed before.
				if (drawable == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						// Written on the main thread, the same thread the callback uses.
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						callback.imageLoad(drawable, imageUrl);
					}
				});
			}
		}.start();
	}
}
