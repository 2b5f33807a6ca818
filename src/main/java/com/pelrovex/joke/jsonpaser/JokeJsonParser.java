/*
 * Turns server JSON strings into entity objects and, for login binding data, writes the parsed
 * account fields into per-platform preference stores. Most list parsers read the top-level "rows"
 * array, read each row's fields by key, decode text fields such as content and uname with
 * Base64Coder.decodeBASE64, and build one entity per row. Error handling differs by method: some
 * declare throws and let any failure reach the caller, while others catch it, print or log it, and
 * return either the rows built before the failure or null. On the login path, praseNewBLS and
 * praseBLS decode an array of entries and pass each one to keepBls or TokenFromBls. Those methods
 * pick a store by the entry's pf string and then call a Session login method.
 */
package com.pelrovex.joke.jsonpaser;

import android.content.Context;
import android.util.Log;

import com.pelrovex.joke.base64.Base64Coder;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.entity.BindLoginInfo;
import com.pelrovex.joke.entity.Bls;
import com.pelrovex.joke.entity.DiscussesInfo;
import com.pelrovex.joke.entity.ExamineInfo;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.MyDiscussInfo;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.MyZanCai;
import com.pelrovex.joke.entity.NewBls;
import com.pelrovex.joke.entity.NewNotificationInfo;
import com.pelrovex.joke.entity.NickRespondInfo;
import com.pelrovex.joke.entity.NotificationBarInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.Properties;
import com.pelrovex.joke.entity.UpLoadCallbackInfo;
import com.pelrovex.joke.entity.UserInfo;
import com.pelrovex.joke.entity.ZhuanFaResult;
import com.pelrovex.joke.utils.AccessTokenKeeper;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.QQPreferenceUtils;
import com.pelrovex.joke.utils.QQWBPreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state inside this class; the only
 * shared state is in the preference helpers and Session used by the login methods.
 */
public class JokeJsonParser {

	/**
	 * Parses the review list with no catch, so any malformed string, missing "rows" key, missing
	 * row field or decoding failure reaches the caller and the partly built list is discarded.
	 */
	public static ArrayList<ExamineInfo> examineList(String jsonString)
			throws Exception {
		ArrayList<ExamineInfo> list = new ArrayList<ExamineInfo>();
		JSONObject jsObject = new JSONObject(jsonString);
		JSONArray jsArray = jsObject.getJSONArray("rows");
		for (int i = 0; i < jsArray.length(); i++) {
			String module = jsArray.getJSONObject(i).getString("module");
			String id = jsArray.getJSONObject(i).getString("id");
			String title = jsArray.getJSONObject(i).getString("title");
			String content_tmp = jsArray.getJSONObject(i).getString("content");
			// Only content is decoded here; title, the URLs and the image sizes are kept as the
			// raw strings.
			String content = Base64Coder.decodeBASE64(content_tmp);
			// Only a case-insensitive "true" gives true; "1", "yes" or an empty value all give
			// false rather than an error.
			boolean isgif = "true".equalsIgnoreCase(jsArray.getJSONObject(i)
					.getString("isgif"));
			String imgurl = jsArray.getJSONObject(i).getString("imgurl");
			String gifurl = jsArray.getJSONObject(i).getString("gifurl");
			String imgw = jsArray.getJSONObject(i).getString("imgw");
			String imgh = jsArray.getJSONObject(i).getString("imgh");
			ExamineInfo examineInfo = new ExamineInfo(module, id, title, content,
					isgif, imgurl, gifurl, imgw, imgh);
			list.add(examineInfo);
		}
		return list;

	}

	// 解析点击列表返回的json数据
	public static ArrayList<PartTextInfo> parseJoke(String jsonString) {
		PartTextInfo jokeInfo;
		ArrayList<PartTextInfo> jokes = new ArrayList<PartTextInfo>();
		// Any failure ends the loop but keeps the rows already added, so if the third row lacks
		// "downcnt" the method returns the first two and the caller cannot tell the list was cut
		// short.
		try {
			JSONObject jsObject = new JSONObject(jsonString);
			// Logs the whole parsed response at info level before any row is read.
			Log.i("info", "jsObject:" + jsObject.toString());
			JSONArray jsArray = jsObject.getJSONArray("rows");
			for (int i = 0; i < jsArray.length(); i++) {
				String himg = jsArray.getJSONObject(i).getString("himg");
				String hicon = jsArray.getJSONObject(i).getString("hicon");
				String Title = jsArray.getJSONObject(i).getString("title");
				String Time = jsArray.getJSONObject(i).getString("ct");
				String ComCount = jsArray.getJSONObject(i).getString("commcnt");
				String UpCount = jsArray.getJSONObject(i).getString("upcnt");
				String DownCount = jsArray.getJSONObject(i).getString(
						"downcnt");
				// content and uname are decoded, while title, ct and the three counts are stored
				// as sent.
				String deContent = Base64Coder.decodeBASE64(jsArray
						.getJSONObject(i).getString("content"));
				String deUserName = Base64Coder.decodeBASE64(jsArray
						.getJSONObject(i).getString("uname"));
				String UserId = jsArray.getJSONObject(i).getString("uid");
				String cat = jsArray.getJSONObject(i).getString("cat");
				String jid = jsArray.getJSONObject(i).getString("id");
				jokeInfo = new PartTextInfo();
				jokeInfo.setCat(cat);
				jokeInfo.setJid(jid);
				jokeInfo.setHimg(himg);
				jokeInfo.setHicon(hicon);
				jokeInfo.setTitle(Title);
				jokeInfo.setTime(Time);
				jokeInfo.setCommcnt(ComCount);
				jokeInfo.setUpcount(UpCount);
				jokeInfo.setDowncount(DownCount);
				jokeInfo.setContent(deContent);
				jokeInfo.setUid(UserId);
				jokeInfo.setUname(deUserName);
				jokes.add(jokeInfo);
			}
		} catch (Exception ex) {
			Log.i("info", "Exception:" + ex.getMessage());
		}

		return jokes;
	}

	public static NickRespondInfo ParseNickChang(String json) {
		JSONObject obj;
		// Reads only ret and retmsg and stays null if the string is not an object or either key is
		// missing, so callers must check for null.
		NickRespondInfo info = null;
		try {
			obj = new JSONObject(json);
			String ret = obj.getString("ret");
			String retmsg = obj.getString("retmsg");
			info = new NickRespondInfo(ret, retmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;

	}

	// 解析更多评论的json数据
	public static ArrayList<DiscussesInfo> parseDiscuss(String json) {
		ArrayList<DiscussesInfo> discusses = new ArrayList<DiscussesInfo>();
		DiscussesInfo discussInfo;
		// As in parseJoke, a failure part way through returns the rows parsed before it, and an
		// unparsable string returns an empty list.
		try {
			JSONObject jsObject = new JSONObject(json);
			JSONArray jsArray = jsObject.getJSONArray("rows");
			for (int i = 0; i < jsArray.length(); i++) {
				String usertId=jsArray.getJSONObject(i).getString("uid");
				String deUserName = Base64Coder.decodeBASE64(jsArray
						.getJSONObject(i).getString("uname"));
				String hicon = jsArray.getJSONObject(i).getString("hicon");
				String deContent = Base64Coder.decodeBASE64(jsArray
						.getJSONObject(i).getString("content"));
				String upCount = jsArray.getJSONObject(i).getString("upcnt");
				String time = jsArray.getJSONObject(i).getString("ct");
				String commuser = jsArray.getJSONObject(i).getString(
						"commuser");
				// module must be a decimal integer string; a value such as "2a" throws
				// NumberFormatException, which the catch below turns into a shortened list.
				int cat=Integer.parseInt(jsArray.getJSONObject(i).getString("module"));
				String jid=jsArray.getJSONObject(i).getString("jid");
				String cid=jsArray.getJSONObject(i).getString("id");
				String himg=jsArray.getJSONObject(i).getString("himg");
	
				discussInfo = new DiscussesInfo(usertId,deUserName, hicon,
						deContent, upCount, time, commuser,cat,jid,cid,himg);
				discusses.add(discussInfo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return discusses;
	}

	// 解析加踩的json数据
	public static GoodBad parseGoodBad(String json) {
		JSONObject jsObject;
		// Stays null on any failure; the caller gets no exception, only a null result.
		GoodBad goodBad = null;
		try {
			jsObject = new JSONObject(json);
			String ret = jsObject.getString("ret");
			String retmsg = jsObject.getString("retmsg");
			goodBad = new GoodBad(ret, retmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodBad;
	}

	// 解析个人信息
	public static UserInfo parseUserInfo(String json) {
		UserInfo userInfo = null;
		JSONObject jsObject;
		// Only uname is decoded; sex and sign are kept raw, and a missing key leaves the result
		// null.
		try {
			jsObject = new JSONObject(json);
			String uid = jsObject.getString("uid");
			String uname = jsObject.getString("uname");
			String deUname = Base64Coder.decodeBASE64(uname);
			String hicon = jsObject.getString("hicon");
			String sex = jsObject.getString("sex");
			String sign = jsObject.getString("sign");
			userInfo = new UserInfo(uid, deUname, hicon, sex, sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	// 解析图片列表的json数据
	public static ArrayList<PictureInfo> parsePicList(String json) {
		ArrayList<PictureInfo> picList = new ArrayList<PictureInfo>();
		JSONObject jsObject;
		PictureInfo picInfo;
		try {
			// A failure at any row keeps the earlier rows; a string that is not an object yields
			// an empty list.
			jsObject = new JSONObject(json);
			JSONArray jsArray = jsObject.getJSONArray("rows");
			for (int i = 0; i < jsArray.length(); i++) {
				String jid = jsArray.getJSONObject(i).getString("id");
				// cat is read as an int and turned back into a string at setCat, so a row whose
				// cat is not numeric ends the list there.
				int cat=jsArray.getJSONObject(i).getInt("cat");
				String uid=jsArray.getJSONObject(i).getString("uid");
				String deUname = Base64Coder.decodeBASE64(jsArray.getJSONObject(i)
						.getString("uname"));
				String  hicon=jsArray.getJSONObject(i).getString("hicon");
				String  himg=jsArray.getJSONObject(i).getString("himg");
				String content = jsArray.getJSONObject(i).getString("content");
				String deContent = Base64Coder.decodeBASE64(content);
				boolean isgif = "true".equalsIgnoreCase(jsArray.getJSONObject(i)
						.getString("isgif"));
				String imgurl = jsArray.getJSONObject(i).getString("imgurl");
				String gifurl = jsArray.getJSONObject(i).getString("gifurl");
				String imgw = jsArray.getJSONObject(i).getString("imgw");
	           String imgh = jsArray.getJSONObject(i).getString("imgh");
	           String commcnt= jsArray.getJSONObject(i).getString("commcnt");
	           String upcnt= jsArray.getJSONObject(i).getString("upcnt");
	           String downcnt= jsArray.getJSONObject(i).getString("downcnt");
	           String ct= jsArray.getJSONObject(i).getString("ct");
						picInfo = new PictureInfo();
				picInfo.setImgurl(imgurl);
				picInfo.setUid(uid);
				picInfo.setCat(String.valueOf(cat));
				picInfo.setCommcnt(commcnt);
				picInfo.setContent(deContent);
				picInfo.setDowncount(downcnt);
				picInfo.setUpcount(upcnt);
				picInfo.setGifurl(gifurl);
				picInfo.setHeight(imgh);
				picInfo.setWidth(imgw);
				picInfo.setHimg(himg);
				picInfo.setHicon(hicon);
				picInfo.setIsgif(isgif);
				picInfo.setJid(jid);
				picInfo.setTime(ct);
				picInfo.setUname(deUname);
				picList.add(picInfo);
				// Logs each row's image URL after the row is added.
				Log.i("info", "imageurl:" + picInfo.getImgurl());
				
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		return picList;
	}

	// 解析修改昵称的json数据
	public static NickRespondInfo parseChangeName(String json) {
		JSONObject jsObject;
		// Same ret/retmsg mapping as ParseNickChang, returning null on any failure.
		NickRespondInfo nickRespondInfo = null;
		try {
			jsObject = new JSONObject(json);
			String ret = jsObject.getString("ret");
			String retmsg = jsObject.getString("retmsg");
			nickRespondInfo = new NickRespondInfo(ret, retmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nickRespondInfo;

	}

	// 解析收藏列表的json数据
	public static ArrayList<MyStoreInfo> parseStore(String jsonString) {
		MyStoreInfo myStoreInfo;
		// The list is created before anything that can throw, so this method never returns null: a
		// bad string gives an empty list and a bad row keeps the rows before it.
		ArrayList<MyStoreInfo> infos = null;
		try {
			infos = new ArrayList<MyStoreInfo>();
			JSONObject obj = new JSONObject(jsonString);
			JSONArray array = obj.getJSONArray("rows");
			for (int i = 0; i < array.length(); i++) {
				myStoreInfo = new MyStoreInfo();
				JSONObject row = array.getJSONObject(i);
				String Jid = row.getString("id");
				String categroy = row.getString("module");
				// Every row gets the fixed state "2"; no state is read from the response.
				String state = String.valueOf(2);
				row.getString("title");
				String Publish_time = row.getString("ct");
				String Comments = row.getString("commcnt");
				String Content = Base64Coder.decodeBASE64(row
						.getString("content"));
				String Ups = row.getString("upcnt");
				String Downs = row.getString("downcnt");
				String HimageUrl = row.getString("himg");
				String Hicon = row.getString("hicon");
				String UserId = row.getString("uid");
				String UserName = Base64Coder.decodeBASE64(row
						.getString("uname"));
				String width = row.getString("imgw");
				String height = row.getString("imgh");
				String BigPicUrl = row.getString("imgurl");
				String GifUrl = row.getString("gifurl");
				// Boolean.valueOf ignores case, so "TRUE" gives true and any other text gives
				// false, the same result as the string comparison in examineList.
				boolean Isgif = Boolean.valueOf(row.getString("isgif"));
				myStoreInfo.setCategroy(categroy);
				myStoreInfo.setCommcnt(Comments);
				myStoreInfo.setContent(Content);
				myStoreInfo.setDowncount(Downs);
				myStoreInfo.setGifurl(GifUrl);
				myStoreInfo.setHeight(height);
				myStoreInfo.setHicon(Hicon);
				myStoreInfo.setHimg(HimageUrl);
				myStoreInfo.setImgurl(BigPicUrl);
				myStoreInfo.setIsgif(Isgif);
				myStoreInfo.setJid(Jid);
				myStoreInfo.setState(state);
				myStoreInfo.setTime(Publish_time);
				myStoreInfo.setUid(UserId);
				myStoreInfo.setUname(UserName);
				myStoreInfo.setUpcount(Ups);
				myStoreInfo.setWidth(width);
				infos.add(myStoreInfo);
			}

		} catch (Exception ex) {
			Log.i("info", "Exception:" + ex.getMessage());
		}
		return infos;

	}

	// 解析发布列表的json数据
	public static ArrayList<MyStoreInfo> parseMyPostSources(String jsonString) {
		MyStoreInfo myStoreInfo;
		ArrayList<MyStoreInfo> infos = null;
		try {
			// Same row mapping as parseStore, including the fixed state "2", the decoded content
			// and uname, and the never-null result; only the order of the reads differs.
			infos = new ArrayList<MyStoreInfo>();
			JSONObject obj = new JSONObject(jsonString);
			JSONArray array = obj.getJSONArray("rows");
			for (int i = 0; i < array.length(); i++) {
				myStoreInfo = new MyStoreInfo();
				JSONObject row = array.getJSONObject(i);
				String Jid = row.getString("id");
				String categroy = row.getString("module");
				String state = String.valueOf(2);
				row.getString("title");
				String Publish_time = row.getString("ct");
				String Comments = row.getString("commcnt");
				String Content = Base64Coder.decodeBASE64(row
						.getString("content"));
				String UserName=Base64Coder.decodeBASE64(row.getString("uname"));
				String Ups = row.getString("upcnt");
				String Downs = row.getString("downcnt");
				String HimageUrl = row.getString("himg");
				String Hicon = row.getString("hicon");
				String UserId = row.getString("uid");
				String width = row.getString("imgw");
				String height = row.getString("imgh");
				String BigPicUrl = row.getString("imgurl");
				String GifUrl = row.getString("gifurl");
				boolean Isgif = Boolean.valueOf(row.getString("isgif"));
				myStoreInfo.setCategroy(categroy);
				myStoreInfo.setCommcnt(Comments);
				myStoreInfo.setContent(Content);
				myStoreInfo.setDowncount(Downs);
				myStoreInfo.setGifurl(GifUrl);
				myStoreInfo.setHeight(height);
				myStoreInfo.setHicon(Hicon);
				myStoreInfo.setHimg(HimageUrl);
				myStoreInfo.setImgurl(BigPicUrl);
				myStoreInfo.setIsgif(Isgif);
				myStoreInfo.setJid(Jid);
				myStoreInfo.setState(state);
				myStoreInfo.setTime(Publish_time);
				myStoreInfo.setUid(UserId);
				myStoreInfo.setUname(UserName);
				myStoreInfo.setUpcount(Ups);
				myStoreInfo.setWidth(width);
				infos.add(myStoreInfo);
			}

		} catch (Exception ex) {
			Log.i("info", "Exception:" + ex.getMessage());
		}
		return infos;

	}

	/*
	 * 解析的我评论过的列表
	 */
	public static ArrayList<MyDiscussInfo> parseMyDiscuss(String jsonString)
			throws Exception {
		// Propagates any failure to the caller; jc and uc are decoded along with uname.
		ArrayList<MyDiscussInfo> infos = new ArrayList<MyDiscussInfo>();

		JSONObject jsObject = new JSONObject(jsonString);
		JSONArray jsArray = jsObject.getJSONArray("rows");
		for (int i = 0; i < jsArray.length(); i++) {
			String module = jsArray.getJSONObject(i).getString("module");
			String id = jsArray.getJSONObject(i).getString("id");
			String jid = jsArray.getJSONObject(i).getString("jid");
			String uid = jsArray.getJSONObject(i).getString("uid");
			String uname = Base64Coder.decodeBASE64(jsArray
					.getJSONObject(i).getString("uname"));
			String himg = jsArray.getJSONObject(i).getString("himg");
			String hicon = jsArray.getJSONObject(i).getString("hicon");
			String jcontent = Base64Coder.decodeBASE64(jsArray
					.getJSONObject(i).getString("jc"));
			String ucontent = Base64Coder.decodeBASE64(jsArray
					.getJSONObject(i).getString("uc"));
			String upcnt = jsArray.getJSONObject(i).getString("upcnt");
			String ct = jsArray.getJSONObject(i).getString("ct");
			MyDiscussInfo info = new MyDiscussInfo(module, id, jid, uid, uname,
					himg, hicon, jcontent, ucontent, upcnt, ct);
			infos.add(info);
		}

		return infos;

	}

	/* 解析绑定返回json */
	public static BindLoginInfo bindLoginInfo(String jsonString) throws Exception {
		// the response carries login tokens in "bls", so only its size is logged
		Log.i("LOGIN", "bindLoginInfo length=" + jsonString.length());
		JSONObject obj = new JSONObject(jsonString);
		String ret = obj.getString("ret");
		String retmsg = obj.getString("retmsg");
		String uid = obj.getString("uid");
		String himg = obj.getString("himg");
		String hicon = obj.getString("hicon");
		String sex = obj.getString("sex");
		// Only uname is decoded; bls is handed to BindLoginInfo as the raw string, and any missing
		// key throws to the caller.
		String uname = Base64Coder.decodeBASE64(obj.getString("uname"));
		String sign = obj.getString("sign");
		String bls = obj.getString("bls");
		return new BindLoginInfo(ret, retmsg, uid, himg, hicon, sex, uname, sign, bls);
	}

	/* 解析解绑返回json */
	public static GoodBad unBind(String jsonString) throws Exception {
		JSONObject jsObject;
		// Although the method declares throws Exception, every failure is caught here, so callers
		// get null rather than an exception.
		GoodBad goodBad = null;
		try {
			jsObject = new JSONObject(jsonString);
			String ret = jsObject.getString("ret");
			String retmsg = jsObject.getString("retmsg");
			goodBad = new GoodBad(ret, retmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodBad;
	}
	/* 解析通知栏信息 */
	 public static NewNotificationInfo ParseNotification(String str){
		JSONObject object;
		NewNotificationInfo info=null;
		try {
			object = new JSONObject(str);
			// Both "joke" and "img" objects must be present, each with "new" as an int and "hot"
			// and "rec" as booleans. Only JSONException is caught, and then null is returned.
			JSONObject objtext=object.getJSONObject("joke");
			JSONObject objpic=object.getJSONObject("img");
			int NewTexts=objtext.getInt("new");
			int NewPics=objpic.getInt("new");
			
			boolean HasHotTexts=objtext.getBoolean("hot");
			boolean HasHotPics=objpic.getBoolean("hot");
			
			boolean HasRecTexts=objtext.getBoolean("rec");
			boolean HasRecPics=objpic.getBoolean("rec");
			
			 info=new NewNotificationInfo(NewTexts, HasHotTexts, HasRecTexts, NewPics, HasHotPics, HasRecPics);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
		 
	 }
	 /*NotificationBar伴随时间描述的内容*/
	 public static NotificationBarInfo ParseNotificationBarInfo(String str) throws JSONException{
		 // Throws JSONException on any missing or mistyped key; pid, module and jid must be
		 // integers, and content is stored without decoding.
		 NotificationBarInfo info=new NotificationBarInfo();
		 JSONObject object=new JSONObject(str);
		 info.setPid(object.getInt("pid"));
		 info.setModule(object.getInt("module"));
		 info.setJid(object.getInt("jid"));
		 info.setContent(object.getString("content"));
		 info.setCt(object.getString("ct"));
		 
		 return info;
		 
	 }
	 /* 解析文字详情信息 */
	 public static PartTextInfo ParseDetailTextInfo(String str) throws Exception{
		// Besides content and uname, title is also decoded here, which parseJoke does not do; cat
		// is not read at all.
		PartTextInfo info=new PartTextInfo();
		JSONObject object=new JSONObject(str);
		info.setJid(object.getString("id"));
		info.setUid(object.getString("uid"));
		info.setUname(Base64Coder.decodeBASE64(object.getString("uname")));
		info.setHimg(object.getString("himg"));
		info.setHicon(object.getString("hicon"));
		info.setContent(Base64Coder.decodeBASE64(object.getString("content")));
		info.setCommcnt(object.getString("commcnt"));
		info.setUpcount(object.getString("upcnt"));
		info.setDowncount(object.getString("downcnt"));
		info.setTime(object.getString("ct"));
		info.setTitle(Base64Coder.decodeBASE64(object.getString("title")));
		return info;
		 
	 }
	 /* 解析图片详情信息 */
	 public static PictureInfo ParseDetailPicInfo(String str) throws Exception{
		PictureInfo info=new PictureInfo();
		JSONObject object=new JSONObject(str);
		info.setJid(object.getString("id"));
		info.setUid(object.getString("uid"));
		info.setUname(Base64Coder.decodeBASE64(object.getString("uname")));
		info.setHimg(object.getString("himg"));
		info.setHicon(object.getString("hicon"));
		info.setContent(Base64Coder.decodeBASE64(object.getString("content")));
		info.setCommcnt(object.getString("commcnt"));
		info.setUpcount(object.getString("upcnt"));
		info.setDowncount(object.getString("downcnt"));
		info.setTitle(Base64Coder.decodeBASE64(object.getString("title")));
		// getBoolean accepts a JSON boolean or the string "true" or "false" in any case and throws
		// otherwise, which is stricter than the string comparison in parsePicList.
		info.setIsgif(object.getBoolean("isgif"));
		info.setWidth(object.getString("imgw"));
		info.setHeight(object.getString("imgh"));
		info.setImgurl(object.getString("imgurl"));
		info.setGifurl(object.getString("gifurl"));
		info.setTime(object.getString("ct"));
		return info;
		 
	 }
	/* 解析配置信息 */
	public static Properties ParseProperties(String str) throws Exception {
		Properties properties = new Properties();
		JSONObject obj = new JSONObject(str);
		// pt must be numeric and is stored as its decimal string, so 30 becomes "30"; njt is
		// stored as sent.
		properties.setNotificationBarTime(String.valueOf(obj.getInt("pt")));
		properties.setNotificationCountsTime(obj.getString("njt"));
		return properties;
	}
	/* 解析图片上传结果 */
	public static UpLoadCallbackInfo praseUpLoadRet(String str) throws Exception{
		// All three keys are required, and a missing one throws to the caller.
		JSONObject object=new JSONObject(str);
	  String ret=	object.getString("ret");
	  String retmsg=	object.getString("retmsg");
	  String himg=	object.getString("himg");
	  return new UpLoadCallbackInfo(ret, retmsg, himg);
		
	}
	/**
	 * Decodes str, parses the result as a JSON array of login entries, and stores each entry
	 * through keepBls in array order.
	 */
	public static void praseNewBLS(Context context,String str) throws Exception{
		PreferenceTools.getCurrentPlatform(context);
		// The counter is reset to 0 once before the loop, so keepBls ends up counting the entries
		// it stores. Two entries with pf "1" and "3" leave it at 2, and an entry with any other pf
		// leaves it unchanged.
		PreferenceTools.SetCurrentPlatform(context, 0);
		JSONArray array=new JSONArray(Base64Coder.decodeBASE64(str));
		// the entries hold login tokens, so only their count is logged
		Log.i("ZZZ", "praseNewBLS=="+array.length());
		for(int i=0;i<array.length();i++){
		JSONObject obj = array.getJSONObject(i);
		// un, token and openid are decoded for each entry; ua, sex, himg and pf are kept raw, and
		// the "expired" value is passed on as dl.
		String un = Base64Coder.decodeBASE64(obj.getString("un"));
		String ua = obj.getString("ua");
		String sex = obj.getString("sex");
		String himg = obj.getString("himg");
		String pf = obj.getString("pf");
		String dl = obj.getString("expired");
		String token = Base64Coder.decodeBASE64(obj.getString("token"));
		String openid=Base64Coder.decodeBASE64(obj.getString("openid"));
		NewBls newBls=new NewBls(un, ua, sex, himg, pf, dl, token, openid);
        keepBls(context,newBls);		
		}
	}
	/**
	 * Routes one entry by its pf string to a preference store. Each branch writes the same seven
	 * values under that store's own key names, sets that store's logged-in flag, adds one to the
	 * PreferenceTools platform counter and calls a Session login method. A pf other than "1", "2"
	 * or "3" stores nothing.
	 */
	public static void keepBls(Context context,NewBls bls)throws Exception{
		if (bls.getPf().equals("1")) {
			QQWBPreferenceUtils.setString(context, "uname", bls.getUn());
			QQWBPreferenceUtils.setString(context, "ua", bls.getUa());
			QQWBPreferenceUtils.setString(context, "gender", bls.getSex());
			QQWBPreferenceUtils.setString(context, "headimg", bls.getHimg());
			QQWBPreferenceUtils.setString(context, "token", bls.getToken());
			QQWBPreferenceUtils.setString(context, "dl", bls.getDl());
			QQWBPreferenceUtils.setString(context, "openid", bls.getOpenid());
			PreferenceTools.SetTectWeiBoLoginedState(context, true);
			// The counter is read, incremented and written back, so a counter of 1 becomes 2; the
			// value is logged before and after the increment.
			int platforms=PreferenceTools.getCurrentPlatform(context);
			Log.i("ZZZ", ""+platforms);
			platforms++;
			PreferenceTools.SetCurrentPlatform(context, platforms);
			Log.i("ZZZ", ""+platforms);
			// Session is notified only after the fields, the flag and the counter have been
			// written.
			Session.getinstance().LoginQQWeiBo();
		} else if (bls.getPf().equals("3")) {
			QQPreferenceUtils.setString(context, "nickname", bls.getUn());
			QQPreferenceUtils.setString(context, "ua", bls.getUa());
			QQPreferenceUtils.setString(context, "gender", bls.getSex());
			QQPreferenceUtils.setString(context, "figureurl_qq_2", bls.getHimg());
			QQPreferenceUtils.setString(context, "token", bls.getToken());
			QQPreferenceUtils.setString(context, "dl", bls.getDl());
			QQPreferenceUtils.setString(context, "openid", bls.getOpenid());
			// This branch writes the counter before setting the logged-in flag; the first branch
			// sets the flag first.
			int platforms=PreferenceTools.getCurrentPlatform(context);
			Log.i("ZZZ", ""+platforms);
			platforms++;
			Log.i("ZZZ", ""+platforms);
			PreferenceTools.SetCurrentPlatform(context, platforms);
			PreferenceTools.SetQQLoginedState(context, true);
			Session.getinstance().LoginQQ();
		} else if (bls.getPf().equals("2")) {
			// AccessTokenKeeper uses its own key names, such as uaccount and head where the other
			// stores use ua and headimg, and its logged-in flag is the haslogin boolean set below.
			AccessTokenKeeper.setString(context, "uname", bls.getUn());
			AccessTokenKeeper.setString(context,"uaccount", bls.getUa());
			AccessTokenKeeper.setString(context,"gender", bls.getSex());
			AccessTokenKeeper.setString(context,"head", bls.getHimg());
			AccessTokenKeeper.setString(context,"token", bls.getToken());
			AccessTokenKeeper.setString(context,"dl", bls.getDl());
			AccessTokenKeeper.setString(context,"openid", bls.getOpenid());
			int platforms=PreferenceTools.getCurrentPlatform(context);
			Log.i("ZZZ", ""+platforms);
			platforms++;
			Log.i("ZZZ", ""+platforms);
			PreferenceTools.SetCurrentPlatform(context, platforms);
			AccessTokenKeeper.setBoolean(context, "haslogin", true);
			Session.getinstance().LoginSina();

		}
		
	}
	/**
	 * Stores one entry whose token holds a JSON object string. The branch chosen by pf parses that
	 * object, copies platform-specific keys from it, and saves tokenstr unchanged under
	 * token_json. Unlike keepBls it never changes the platform counter, and a pf other than "1",
	 * "2" or "3" stores nothing.
	 */
	public static void TokenFromBls(Context context, Bls bls, String tokenstr)
			throws Exception {

		if (bls.getPf().equals("1")) {
			QQWBPreferenceUtils.setString(context, "uname", bls.getUn());
			QQWBPreferenceUtils.setString(context, "token", bls.getUa());
			QQWBPreferenceUtils.setString(context, "gender", bls.getSex());
			QQWBPreferenceUtils.setString(context, "headimg", bls.getHimg());
			// The token string must be a JSON object with token, tokensecret, openid, openkey,
			// oauthconsumerkey and oauthconsumersecret; a parse failure or missing key throws
			// after the four fields above are already saved.
			JSONObject obj = new JSONObject(bls.getToken());
			QQWBPreferenceUtils.setString(context, "token",
					obj.getString("token"));
			QQWBPreferenceUtils.setString(context, "tokensecret",
					obj.getString("tokensecret"));
			QQWBPreferenceUtils.setString(context, "openid",
					obj.getString("openid"));
			QQWBPreferenceUtils.setString(context, "openkey",
					obj.getString("openkey"));
			QQWBPreferenceUtils.setString(context, "oauthconsumerkey",
					obj.getString("oauthconsumerkey"));
			QQWBPreferenceUtils.setString(context, "oauthconsumersecret",
					obj.getString("oauthconsumersecret"));
			QQWBPreferenceUtils.setString(context, "token_json", tokenstr);
			PreferenceTools.SetTectWeiBoLoginedState(context, true);
			Session.getinstance().LoginQQWeiBo();
		} else if (bls.getPf().equals("3")) {
			QQPreferenceUtils.setString(context, "nickname", bls.getUn());
			QQPreferenceUtils.setString(context, "openid", bls.getUa());
			QQPreferenceUtils.setString(context, "gender", bls.getSex());
			QQPreferenceUtils
					.setString(context, "figureurl_qq_2", bls.getHimg());
			JSONObject obj = new JSONObject(bls.getToken());
			QQPreferenceUtils.setString(context, "openid",
					obj.getString("openid"));
			// expires_in is read as a string and parsed to a long, so a non-numeric value throws
			// NumberFormatException after the earlier fields are saved.
			QQPreferenceUtils.setLong(context, "expires_in",
					Long.parseLong(obj.getString("expires_in")));
			QQPreferenceUtils.setString(context, "access_token", tokenstr);
			QQPreferenceUtils.setString(context, "token_json", tokenstr);
			PreferenceTools.SetQQLoginedState(context, true);
			Session.getinstance().LoginQQ();
		} else if (bls.getPf().equals("2")) {
			AccessTokenKeeper.setString(context, "uname", bls.getUn());
			AccessTokenKeeper.setString(context, "uaccount", bls.getUa());
			AccessTokenKeeper.setString(context, "gender", bls.getSex());
			AccessTokenKeeper.setString(context, "head", bls.getHimg());
			// Expects uid, access_token and expires_in in the token object; expires_in is stored
			// as a string here, while the branch above stores a long.
			JSONObject obj = new JSONObject(bls.getToken());
			AccessTokenKeeper.setString(context, "uid", obj.getString("uid"));
			AccessTokenKeeper.setString(context, "access_token",
					obj.getString("access_token"));
			AccessTokenKeeper.setString(context, "expires_in",
					obj.getString("expires_in"));
			AccessTokenKeeper.setString(context, "token_json", tokenstr);
			AccessTokenKeeper.setBoolean(context, "haslogin", true);
			Session.getinstance().LoginSina();

		}

	}
	/**
	 * Decodes str into an array of entries; only each entry's token is decoded, and that decoded
	 * token is passed both inside the Bls and as tokenstr.
	 */
	public static void praseBLS(Context context,String str)throws Exception{
		    JSONArray array=new JSONArray(Base64Coder.decodeBASE64(str));
		    // the entries hold login tokens, so only their count is logged
		    Log.i("ZZZ", "praseBLS=="+array.length());
		    for(int i=0;i<array.length();i++){
			JSONObject obj = array.getJSONObject(i);
			String un = obj.getString("un");
			String ua = obj.getString("ua");
			String sex = obj.getString("sex");
			String himg = obj.getString("himg");
			String pf = obj.getString("pf");
			String dl = obj.getString("expired");
			String token = Base64Coder.decodeBASE64(obj.getString("token"));
			Bls bls = new Bls(un, ua, sex, himg, pf, dl, token);
			PreferenceTools.getCurrentPlatform(context);
			// The counter is reset to 0 for every entry and TokenFromBls never raises it, so after
			// the loop it is 0 whatever the number of entries.
			PreferenceTools.SetCurrentPlatform(context, 0);
			JokeJsonParser.TokenFromBls(context, bls, token);
		    }
	}
	public static ZhuanFaResult ParseZhuanfaResult(String str){
		JSONObject jsObject;
		// Only desc is decoded; ret, retmsg, rurl and imgurl are kept raw, and any failure leaves
		// the result null.
		ZhuanFaResult result=null;
		try {
			jsObject = new JSONObject(str);
			String  ret=jsObject.getString("ret");
			String  retmsg=jsObject.getString("retmsg");
			String  rurl=jsObject.getString("rurl");
			String  desc64=jsObject.getString("desc");
			String desc=Base64Coder.decodeBASE64(desc64);
			String imgurl=jsObject.getString("imgurl");
			result=new ZhuanFaResult();
			result.setImgurl(imgurl);
			result.setDesc(desc);
			result.setRet(ret);
			result.setRetmsg(retmsg);
			result.setRurl(rurl);
		} catch (Exception e) {
		  e.printStackTrace();	
		}
		return result;
	}
	/*解析审核结果*/
	public static GoodBad examineResponse(String str){
		JSONObject jsObject;
		// Same ret/retmsg shape as parseGoodBad, returning null instead of throwing on any
		// failure.
		GoodBad  goodBad=null;
		try {
			jsObject = new JSONObject(str);
		    String ret=jsObject.getString("ret");
		    String retmsg=jsObject.getString("retmsg");
		    goodBad=new GoodBad(ret, retmsg);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return goodBad;
		
	}

	/*解析赞踩列表*/
	public static ArrayList<MyZanCai>  parseMyZanCai(String str) throws Exception{
		ArrayList<MyZanCai>infos=new ArrayList<MyZanCai>();
		JSONObject jsObject = new JSONObject(str);
		JSONArray jsArray = jsObject.getJSONArray("rows");
		for(int i=0;i<jsArray.length();i++){
			// jid, module and act are read as ints; any failure, such as a non-numeric value or a
			// missing key, propagates and discards the whole list.
			int jid=jsArray.getJSONObject(i).getInt("jid");
			int module=jsArray.getJSONObject(i).getInt("module");
			int act=jsArray.getJSONObject(i).getInt("act");
			MyZanCai info=new MyZanCai(jid, module, act);
			infos.add(info);
		}
		return infos;
	}
}
