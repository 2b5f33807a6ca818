package com.pelrovex.joke.base64;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 与服务器通信用的 Base64：UTF-8 文本与标准 Base64 互转。解码时忽略换行等非编码字符。
 */
public class Base64Coder {

	public static String encodeBASE64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeBASE64(String s) {
		return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
	}
}
