// Stand-in for xUtils' BitmapLoadCallBack.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Stand-in for xUtils' BitmapLoadCallBack. All methods are called on the main thread. When a
 * callback is given, it shows the bitmap itself in onLoadCompleted; BitmapUtils only shows the
 * loading image.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	/** Download progress; total is -1 when the server sends no length. */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from);

	/** The stand-in has no failure image, so failedDrawable is null. */
	public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
