/*
 * Saves, deletes and scales bitmaps on storage. Both save methods go through save(), which creates
 * missing parent directories, writes at quality 100, and prints failures instead of throwing them.
 */
package com.pelrovex.joke.utils;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.os.Environment;

public class PhotoTools {

	/** Writes the picture to <external storage>/image.png, the file Portal.SendPic uploads. */
	public static void saveMyBitmap(Bitmap bitmap) {
		save(bitmap, new File(Environment.getExternalStorageDirectory(), "image.png"), Bitmap.CompressFormat.PNG);
	}

	/** Saves a JPEG copy as dir/name. */
	public static void savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
		save(bitmap, new File(dir, name), Bitmap.CompressFormat.JPEG);
	}

	public static void deletePhotoAtPathAndName(String dir, String fileName) {
		File file = new File(dir, fileName);
		// isFile() skips a missing path or a directory, so a second delete does nothing.
		if (file.isFile()) {
			file.delete();
		}
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// The aspect ratio is not kept, and true asks for filtered scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// Quality has no effect on lossless PNG; for JPEG, 100 is the highest quality.
			bitmap.compress(format, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
