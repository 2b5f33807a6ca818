// Stand-in for xUtils' BitmapLoadFrom.
package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for xUtils' BitmapLoadFrom: where a delivered bitmap came from. This replacement keeps
 * no disk cache, so a bitmap comes from the memory cache or from its URI.
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
