package com.pelrovex.joke.base64;

import java.util.Base64;

/**
 * 上传图片用的 Base64，每 76 个字符换行。
 */
public class Base64CoderUpLoad {

	public static String encodeLines(byte[] in) {
		return Base64.getMimeEncoder().encodeToString(in);
	}
}
