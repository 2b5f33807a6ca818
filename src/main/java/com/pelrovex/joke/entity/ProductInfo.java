/*
 * Immutable shop item filled once, with its prices kept as strings for display.
 */
package com.pelrovex.joke.entity;

/**
 * 特价商品：原价 price、现价 dp、折扣 disc，pf 为是否包邮。
 */
public class ProductInfo {
	private String imageUrl;
	private String title;
	private String price;
	private String dp;
	private String disc;
	private boolean pf;
	private String url;

	/**
	 * Argument order: image, title, the three price strings, the flag, then the page URL.
	 */
	public ProductInfo(String imageUrl, String title, String price, String dp,
			String disc, boolean pf, String url) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.price = price;
		this.dp = dp;
		this.disc = disc;
		this.pf = pf;
		this.url = url;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getTitle() {
		return title;
	}
	public String getPrice() {
		return price;
	}
	public String getDp() {
		return dp;
	}
	public String getDisc() {
		return disc;
	}
	/**
	 * Exposes pf under a readable name.
	 */
	public boolean isShippingFree() {
		return pf;
	}
	public String getUrl() {
		return url;
	}
}
