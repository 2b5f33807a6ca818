/*
 * Converts a bitmap to Base64 text and downloads an image into a Drawable.
 */
package com.pelrovex.joke.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PicUtil {

	/**
	 * 图片转为 Base64 文本（PNG）。
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		// NO_WRAP leaves out line breaks, so the whole image comes out as one line of text.
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 下载网络图片，失败时返回 null。需在子线程调用。
	 */
	public static Drawable getDrawableFormUrl(String url) {
		try {
			// openStream blocks, hence the worker-thread rule. A bad url, a network error or a
			// failed decode all end in null or an exception that is caught.
			InputStream in = new URL(url).openStream();
			Drawable drawable = Drawable.createFromStream(in, null);
			in.close();
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
