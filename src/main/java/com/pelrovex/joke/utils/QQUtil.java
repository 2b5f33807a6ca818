/*
 * Downloads a url and decodes it into a Bitmap. The finally closes the stream even when decoding
 * throws. A failed request, or data decodeStream cannot read, gives null.
 */
package com.pelrovex.joke.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class QQUtil {
	/** Downloads and decodes the picture at url; null when that fails. */
	public static Bitmap getbitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
