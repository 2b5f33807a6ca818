/*
 * Turns a JSON object holding a "rows" array into a list of ProductInfo, one entry per row, taking
 * seven string fields from each row.
 */
package com.pelrovex.joke.jsonpaser;

import com.pelrovex.joke.entity.ProductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *商品的json 解析类
 */
public class ProductJsonParser {
	

	public static ArrayList<ProductInfo> parse (String json){
		
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		
	    // Any JSONException stops parsing. Invalid input gives an empty list, and a row missing a
	    // field keeps only the rows added before it.
	    try {
			JSONObject jsobject = new JSONObject(json);
			JSONArray jsArray = jsobject.getJSONArray("rows");
			
			for (int i=0; i< jsArray.length();i++){
			  String imageUrl =	jsArray.getJSONObject(i).getString("img");
				String itemUrl =	jsArray.getJSONObject(i).getString("url");
			  String title =	jsArray.getJSONObject(i).getString("title");
			  String price =	jsArray.getJSONObject(i).getString("price");
			  String dp =	jsArray.getJSONObject(i).getString("dp");
			  String disc =	jsArray.getJSONObject(i).getString("disc");
			  String pfstr =	jsArray.getJSONObject(i).getString("pf");
				// Only a pf string equal to "true", in any case, sets the flag: "TRUE" gives true,
				// while "yes" or "1" give false.
				boolean pf = "true".equalsIgnoreCase(pfstr);
      products.add(new ProductInfo(imageUrl,title,price,dp,disc,pf,itemUrl));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return products;
	}
}
