/*
 * Builds a ShareUserInfo from QQ user JSON, given either as a parsed object, as a raw response
 * string, or as a weibo response whose fields sit under "data". It also reads the "msg" field of a
 * reply. Each method prints the stack trace and returns null when the JSON is invalid or a key is
 * missing.
 */
package com.pelrovex.joke.jsonpaser;

import com.pelrovex.joke.entity.ShareUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QQPaser {
	public static ShareUserInfo QQOBJ(JSONObject obj){
		ShareUserInfo sui = null;
		
		// A null object skips parsing and returns null.
		if (obj != null){
			try {
				String nickname = obj.getString("nickname");
				String head = obj.getString("figureurl_2");
				String gender = obj.getString("gender");
				
			  sui = new ShareUserInfo(nickname, head, gender,"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return sui;
	}
	
	public static ShareUserInfo  QQJSON(String response){
		
     ShareUserInfo sui = null;       		
		try {
			JSONObject jsObject = new JSONObject(response);
      String nickname = jsObject.getString("nickname");
      String head = jsObject.getString("figureurl_2");
      String gender = jsObject.getString("gender");
      
      sui = new ShareUserInfo(nickname, head, gender,"");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sui;
	}

	public static ShareUserInfo parseQQWeiboUser(String response){
     ShareUserInfo sui = null;  
		try {
			JSONObject jsobj = new JSONObject(response);
			// Here the user fields are nested in a "data" object and use the keys nick, head and
			// sex instead of nickname, figureurl_2 and gender.
			JSONObject obj = jsobj.getJSONObject("data");
			String nickname = obj.getString("nick");
      String head = obj.getString("head");
      String sex = obj.getString("sex");
      
      sui = new ShareUserInfo(nickname, head, sex,"");
		
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sui;
	}
	
   /**
    * Returns the "msg" string, or null when the JSON is invalid or has no msg key.
    */
   public static String result(String json){
	   String msg = null;
	   try {
		JSONObject jsObj = new JSONObject(json);
		msg = jsObj.getString("msg");
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	 return msg;
	   
   }
}
