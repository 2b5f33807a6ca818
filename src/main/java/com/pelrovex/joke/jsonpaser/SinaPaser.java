/*
 * Reads name, profile_image_url, gender and id from a user JSON response into a ShareUserInfo,
 * passing id as the fourth argument; any parse failure or missing key returns null.
 */
package com.pelrovex.joke.jsonpaser;

import com.pelrovex.joke.entity.ShareUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaPaser {

	public static ShareUserInfo getSinaInfo(String response){
		
		ShareUserInfo sui = null;
  	try {
			JSONObject obj = new JSONObject(response);
			String nickname = obj.getString("name");
			String head = obj.getString("profile_image_url");
			String gender = obj.getString("gender");
			String uaccount = obj.getString("id");
			
			sui = new ShareUserInfo(nickname, head, gender,uaccount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sui;
	}
}
