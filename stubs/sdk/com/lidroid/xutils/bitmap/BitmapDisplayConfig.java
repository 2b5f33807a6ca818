// Stand-in for xUtils' BitmapDisplayConfig.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * Stand-in for xUtils' BitmapDisplayConfig: the settings one display() request was started with
 * (a snapshot of the BitmapUtils defaults at that moment). The app only passes it along.
 */
public class BitmapDisplayConfig {
	public final Bitmap.Config bitmapConfig;
	/** Drawable resource shown while loading; 0 = none. */
	public final int loadingImage;
	public final Animation loadAnimation;

	public BitmapDisplayConfig(Bitmap.Config bitmapConfig, int loadingImage, Animation loadAnimation) {
		this.bitmapConfig = bitmapConfig;
		this.loadingImage = loadingImage;
		this.loadAnimation = loadAnimation;
	}
}
