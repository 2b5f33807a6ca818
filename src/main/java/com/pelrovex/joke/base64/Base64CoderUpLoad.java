/*
 * Encodes raw upload bytes as line-wrapped Base64.
 */
package com.pelrovex.joke.base64;

import android.util.Base64;

/**
 * 上传图片用的 Base64，每 76 个字符换行。
 */
public class Base64CoderUpLoad {

	public static String encodeLines(byte[] in) {
		// DEFAULT also ends the output with a newline.
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
