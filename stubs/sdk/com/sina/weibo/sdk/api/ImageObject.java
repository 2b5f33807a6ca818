// Stand-in for the Sina Weibo SDK: the picture of a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	public String title;
	public String description;
	/** The picture given to setImageObject (null when it could not be loaded). */
	public Bitmap bitmap;

	/**
	 * The real one stores it compressed.
	 */
	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
