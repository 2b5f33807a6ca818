/*
 * Static helpers that call a remote content service and a shop service and turn the replies into
 * entity objects. Almost every method follows one path: collect parameters in a QueryString whose
 * toString gives the request URL, send it through HttpUtils.post or HttpUtils.get, Base64-decode
 * the reply with Base64Coder, and hand the decoded JSON to JokeJsonParser or ProductJsonParser.
 * Many calls read the stored uid and sign from PreferenceTools, so they rely on a login having
 * saved those values first, and free text is Base64-encoded before it is added. The class keeps no
 * state of its own. Every method makes a blocking request and, with one exception, passes failures
 * to the caller as exceptions.
 */
package com.pelrovex.joke.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.pelrovex.joke.base64.Base64Coder;
import com.pelrovex.joke.base64.Base64CoderUpLoad;
import com.pelrovex.joke.entity.BindLoginInfo;
import com.pelrovex.joke.entity.DiscussesInfo;
import com.pelrovex.joke.entity.ExamineInfo;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.JidInfo;
import com.pelrovex.joke.entity.MyDiscussInfo;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.MyZanCai;
import com.pelrovex.joke.entity.NewNotificationInfo;
import com.pelrovex.joke.entity.NickRespondInfo;
import com.pelrovex.joke.entity.NotificationBarInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.ProductInfo;
import com.pelrovex.joke.entity.Properties;
import com.pelrovex.joke.entity.TokenBean;
import com.pelrovex.joke.entity.UpLoadCallbackInfo;
import com.pelrovex.joke.entity.ZhuanFaResult;
import com.pelrovex.joke.jsonpaser.JokeJsonParser;
import com.pelrovex.joke.jsonpaser.ProductJsonParser;
import com.pelrovex.joke.utils.PicUtil;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Portal {

	//根据用户UID获取用户行为记录
    public static ArrayList<MyZanCai> getMyZanCai(Context context) throws Exception{
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/UserBehaviourList?");
		qs.add("vc", 20);
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("sign",  PreferenceTools.getLoginedSign(context));
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		Log.i("ZZZ", json);
		return JokeJsonParser.parseMyZanCai(json);
	}
    
	/**
	 * 关于用户头像上传时候的接口
	 */
	public static UpLoadCallbackInfo upLoadPhoto1(
			Context context) throws Exception {
		// Sends a multipart form rather than a query string. The file part named upload is read
		// from image.png at the root of external storage, so that file must be written before this
		// is called. vc, sign and uid travel as plain form fields.
		MultipartPostMethod push = new MultipartPostMethod("http://content.example/Users/HeadUpload?");
		// 添加图片文件
		FilePart fp = new FilePart("upload", new File(Environment
				.getExternalStorageDirectory() + "/image.png"));
		Log.i("PPP", Environment.getExternalStorageDirectory() + "/image.png");
		String sign = PreferenceTools.getLoginedSign(context);
		String uid = PreferenceTools.getLoginedUid(context);
		fp.setContentType("image/*");
		push.addPart(fp);
		push.addParameter("vc", "20");
		push.addParameter("sign", sign);
		push.addParameter("uid", uid);
		HttpClient httpClient = new HttpClient();
		// executeMethod blocks until the server answers, and only then is the body read. It is
		// decoded and parsed by praseUpLoadRet, the same parser upLoadPhoto uses, so both upload
		// paths return the same kind of result.
		httpClient.executeMethod(push);
		String jsonReponse = push.getResponseBodyAsString();
		System.out.println(jsonReponse + "========================");
		jsonReponse = Base64Coder.decodeBASE64(jsonReponse);
		return JokeJsonParser.praseUpLoadRet(jsonReponse);
	}
	/**
	 * 关于审核接口
	 * @throws Exception
	 */
	public static GoodBad sendExamine(Context context, String module, String rtype) throws Exception {
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/ReviewJoke?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("module", module);
		qs.add("rtype", rtype);
		String jsonResponse = HttpUtils.post(qs.toString());
		jsonResponse = Base64Coder.decodeBASE64(jsonResponse);
		return JokeJsonParser.examineResponse(jsonResponse);
	}
	/**
	 * 关于审核列表
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<ExamineInfo> examineList(Context context) throws Exception {
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/ReviewList?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.examineList(json);
	}
	/**
	 * 关于审核分页列表
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<ExamineInfo> examineList(Context context, String jid, String module) throws Exception {
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/ReviewList?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("vc", 20);
		qs.add("jid", jid);
		qs.add("module", module);
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.examineList(json);
	}
	/**
	 * 关于用户头像上传
	 */
	public static UpLoadCallbackInfo upLoadPhoto(Context context, Bitmap bitmap) throws Exception{
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Users/HeadUpload?");
		qs.add("vc", 20);
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality 60 on the 0–100 scale trades image detail for a smaller payload. The bytes
		// are then Base64-encoded by Base64CoderUpLoad.encodeLines, not by Base64Coder.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		byte[] datas = baos.toByteArray();
		String file = Base64CoderUpLoad.encodeLines(datas);
		
		// A new DefaultHttpClient is created for each call and shut down once the reply has been
		// read.
		org.apache.http.client.HttpClient client = new DefaultHttpClient();
		List <NameValuePair> obj_parameter = new ArrayList<NameValuePair>();
		obj_parameter.add(new BasicNameValuePair("file", file));
		HttpPost postMethod = new HttpPost(qs.toString());
		UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(obj_parameter, "UTF-8");
		postMethod.addHeader("Accept", "text/javascript, text/html, application/xml, text/xml");
		postMethod.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
		postMethod.addHeader("Accept-Encoding", "gzip,deflate,sdch");
		postMethod.addHeader("Connection", "Keep-Alive");
		postMethod.addHeader("Cache-Control", "no-cache");
		// This Content-Type matches the UrlEncodedFormEntity set just below.
		postMethod.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		postMethod.setEntity(formEntity);
		HttpResponse response = client.execute(postMethod);// 执行POST方法

		// Reads the reply line by line and joins the lines with no separator. For example, the
		// lines "ab" and "cd" become "abcd", which is then Base64-decoded as a single string.
		InputStreamReader in = new InputStreamReader(response.getEntity()
				.getContent());
		BufferedReader buffer = new BufferedReader(in);
		String inStr = "";
		String s = "";
		while ((s = buffer.readLine()) != null) {
			inStr += s;
		}
		in.close();

		// Shutdown comes only after the body has been read to the end, because closing the
		// connection manager first would cut off the stream being read.
		client.getConnectionManager().shutdown();
		String json = Base64Coder.decodeBASE64(inStr);
		return JokeJsonParser.praseUpLoadRet(json);
	}

	/**
	 * 发送文字本身
	 */
	public static GoodBad SendText(Context context, String contents) throws Exception{
		// contents is Base64-encoded before it goes into the query, so text of any kind travels as
		// plain Base64 characters. The same AddJokes endpoint also serves SendPic, publishPic and
		// publishTxt.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/AddJokes?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("contents", Base64Coder.encodeBASE64(contents));
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseGoodBad(json);
	}
	/**
	 * 发送图片本身
	 */
	public static GoodBad SendPic(Context context, String content) throws Exception{
		// Same multipart layout as upLoadPhoto1, with the same requirement that image.png already
		// exist in external storage. It adds the Base64-encoded caption as contents and parses the
		// reply with parseGoodBad.
		MultipartPostMethod push = new MultipartPostMethod("http://content.example/ImgJokes/AddJokes?");
		// 添加图片文件
		FilePart fp = new FilePart("upload", new File(Environment
				.getExternalStorageDirectory() + "/image.png"));
		
		String sign = PreferenceTools.getLoginedSign(context);
		String uid = PreferenceTools.getLoginedUid(context);
		fp.setContentType("image/*");
		push.addPart(fp);
		push.addParameter("vc", "20");
		push.addParameter("sign", sign);
		push.addParameter("uid", uid);
		push.addParameter("contents", Base64Coder.encodeBASE64(content));
		HttpClient httpClient = new HttpClient();
		httpClient.executeMethod(push);
		String jsonReponse = push.getResponseBodyAsString();
		jsonReponse = Base64Coder.decodeBASE64(jsonReponse);
		return JokeJsonParser.parseGoodBad(jsonReponse);
	}
	
	public static String getSinaUser(final Context context, final String url,
			final String uid, final String access_token)
			throws Exception {
		// The URL is built by plain concatenation with no QueryString and no escaping. For
		// example, url "u", uid "7" and access_token "t" give "u?uid=7&access_token=t".
		String qs = url + "?uid=" + uid + "&access_token=" + access_token;
		// Unlike every other method here, the reply is returned as is, with no Base64 decoding and
		// no parsing. The context argument is not used.
		return HttpUtils.get(qs);
	}
	
	public static ArrayList<PictureInfo> refreshPicList(final Context context, int cat, int uid) throws Exception{
		// uid comes from the caller as an int rather than from PreferenceTools, and no sign is
		// sent, so this works without a stored login.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/DataRefresh?");
		qs.add("cat", cat);
		qs.add("uid", uid);
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parsePicList(json);
	}
	
	//加载更多图片列表
	public static ArrayList<PictureInfo> loadMorePicList(final Context context, int jid, int cat, int uid) throws Exception{
		// Same parameters as refreshPicList plus jid, sent to DataLoad instead of DataRefresh, so
		// the server can return items that follow the given jid.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/DataLoad?");
		qs.add("jid", jid);
		qs.add("cat", cat);
		qs.add("uid", uid);
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parsePicList(json);
	}
	
	public static GoodBad addDiss(final Context context, String jid, String module, String content) throws Exception{
		// Posts a comment. The text is Base64-encoded, and module and jid identify the item being
		// commented on.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Comments/AddComment?");
		qs.add("vc", 20);
		qs.add("jid", jid);
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("module", module);
		qs.add("content", Base64Coder.encodeBASE64(content));
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseGoodBad(json);
	}
	
	public static GoodBad getAddDiscuss(final Context context, String jid,
			String content, String commuserid, String module) throws Exception{
		// Same AddComment request as addDiss, with commuserid added as well.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Comments/AddComment?");
		qs.add("vc", 20);
		qs.add("module", module);
		qs.add("jid", jid);
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("content", Base64Coder.encodeBASE64(content));
		qs.add("commuserid", commuserid);
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		
		return JokeJsonParser.parseGoodBad(json);
	}
	
	//	点赞或踩段子或图片
	public static GoodBad praiseDuanOrPic(final Context context, int jid, int module, int op) throws Exception{
		// The caller's op value decides the operation and is passed through unchanged. Only the
		// stored uid is sent, with no sign.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/AddOperation?");
		qs.add("vc", 20);
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("module", module);
		qs.add("op", op);
		qs.add("jid", jid);
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseGoodBad(json);
	}
	
	//	删除收藏
	public static GoodBad DeleteStoreDatas(final Context context, int jid, int module) throws Exception{
		// Takes the same parameters as StoreData but goes to the CollectedDel endpoint, so the two
		// calls differ only in their URL.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/CollectedDel?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("jid", jid);
		qs.add("module", module);
		qs.add("vc", 20);
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		
		return JokeJsonParser.parseGoodBad(json);
	}
	
	//	收藏
	public static GoodBad StoreData(final Context context, int jid, int module) throws Exception{
		// Mirror of DeleteStoreDatas: the same sign, uid, jid, module and vc, sent to Collected.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/Collected?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("jid", jid);
		qs.add("module", module);
		qs.add("vc", 20);
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseGoodBad(json);
	}
	
	//	获取收藏信息
	public static ArrayList<MyStoreInfo> GetMyStoreinfos(final Context context) throws Exception{
		// Needs only the stored login and vc, and parses the reply with parseStore into
		// MyStoreInfo items.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/MyCollection?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("vc", 20);
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseStore(json);
	}
	
	//	我的发布
	public static ArrayList<MyStoreInfo> GetMyPosts(final Context context, String LastTime) throws Exception{
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/MyJokes?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("vc", 20);
		// ct is added only for a non-null, non-empty LastTime. Both null and "" leave it out,
		// which gives the request without a time bound.
		if (LastTime != null && LastTime.length() > 0) {
			qs.add("ct", LastTime);
		}
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		// Posts are parsed into MyStoreInfo objects, the same type the collection list uses, but
		// through parseMyPostSources.
		return JokeJsonParser.parseMyPostSources(json);
	}
	
	//	点赞评论
	public static GoodBad praiseDisscuss(final Context context, int uid, int jid, int module, int cid) throws Exception{
		// Uses GET rather than POST, fixes op to 1 and takes uid from the argument instead of from
		// preferences. cid picks the comment within the item given by jid and module.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/AddOperation?");
		qs.add("vc", 20);
		qs.add("uid", uid);
		qs.add("module", module);
		qs.add("op", 1);
		qs.add("jid", jid);
		qs.add("cid", cid);
		
		String json = HttpUtils.get(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseGoodBad(json);
	}
	//	获取评论列表
	public static ArrayList<DiscussesInfo> getDiscuss(final Context context, int pi, int jid, int module) throws Exception{
		QueryString qs = new QueryString();
		// The path ends at Comments/ with no action name. pi is the page index passed in by the
		// caller.
		qs.setUrl("http://content.example/Comments/?");
		qs.add("vc", 20);
		qs.add("module", module);
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("jid", jid);
		qs.add("pi", pi);
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseDiscuss(json);
	}
	/**
	 * 刷新最新的段子列表
	 * 
	 * @param context
	 * @param cat
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<PartTextInfo> refreshJokes(
			final Context context,int cat, int uid) throws Exception {
		// Uses GET. The reply is decoded into result and parsed with parseJoke.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Jokes/DataRefresh?");
		qs.add("vc", 20);
		qs.add("cat", cat);
		qs.add("uid", uid);
		String json = HttpUtils.get(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseJoke(result);
	}
	
	public static ArrayList<PartTextInfo> refreshJokes(Handler handler,
			final Context context, int cat, int uid) throws Exception {
		// Builds the same request as the overload without a Handler. The handler argument is never
		// used.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Jokes/DataRefresh?");
		qs.add("vc", 20);
		qs.add("cat", cat);
		qs.add("uid", uid);
		String json = HttpUtils.get(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseJoke(result);
	}

	/**
	 * 加载更多段子
	 * 
	 * @param context
	 * @param cat
	 * @param uid
	 * @param jid
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<PartTextInfo> moreJokes(final Context context,
			int cat, int uid, int jid) throws Exception {
		QueryString qs = new QueryString();
		// Same as refreshJokes but sent to DataLoad with jid added, so the server can return items
		// that follow that jid.
		qs.setUrl("http://content.example/Jokes/DataLoad?");
		qs.add("vc", 20);
		qs.add("cat", cat);
		qs.add("uid", uid);
		qs.add("jid", jid);
		String json = HttpUtils.get(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseJoke(result);
	}

	/**
	 * 获取分页的产品信息列表
	 * 
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<ProductInfo> getProducts(final Context context,
			int pageIndex, int pageSize) throws Exception {
		QueryString qs = new QueryString();
		// Targets the shop host instead of the content host and parses with ProductJsonParser. pi
		// is the page index and ps the page size.
		qs.setUrl("http://shop.example/Mall/Items?");
		qs.add("vc", 20);
		qs.add("pi", pageIndex);
		qs.add("ps", pageSize);

		String json = HttpUtils.get(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return ProductJsonParser.parse(result);
	}

	public static NickRespondInfo getChangNickInfo(final Context context,
			String uid, String uname, String sign, String sex) throws Exception {
		// uid and sign come from the arguments rather than from PreferenceTools. Only uname is
		// Base64-encoded, while sex is sent as given.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Users/ChangeName?");
		qs.add("vc", 20);
		qs.add("uid", uid);
		qs.add("sign", sign);
		qs.add("sex", sex);
		qs.add("uname", Base64Coder.encodeBASE64(uname));
		String json = HttpUtils.post(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseChangeName(result);
	}

	/**
	 * 获取我的评论
	 * 
	 * @param context
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<MyDiscussInfo> GetMyDiscuss(final Context context,
			int cid) throws Exception {
		// cid is passed straight through to MyComments along with the stored login.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Users/MyComments?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("cid", cid);
		qs.add("vc", 20);

		String json = HttpUtils.post(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.parseMyDiscuss(result);
	}

	/**
	 * 获取段子提醒，出错时返回null
	 * 
	 * @param jidinfo
	 * @return
	 */
	public static NewNotificationInfo GetTextPicNotifyInfo(JidInfo jidinfo) {
		// This is the only method that catches its own failures. Any exception from encoding, the
		// request or parsing is logged and turned into a null return, so callers must check for
		// null.
		try {
			// The JidInfo is turned into JSON text first and then Base64-encoded, and it is sent
			// as the single data parameter.
			String data = Utils.ChangToJsonText(jidinfo);
			String strBase64 = Base64Coder.encodeBASE64(data);
			QueryString qs = new QueryString();
			qs.setUrl("http://content.example/Push/Remind?");
			qs.add("vc", 20);
			qs.add("data", strBase64);
			String json = HttpUtils.post(qs.toString());
			String result = Base64Coder.decodeBASE64(json);
			return JokeJsonParser.ParseNotification(result);
		} catch (Exception e) {
			Log.i("info", "Exception:"+e.getMessage());
			return null;
		}
	}
	//通知栏接口
	public static com.pelrovex.joke.entity.NotificationBarInfo GetNotificationBarInfo() throws Exception{
		// Needs no user parameters, only vc.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Push/?");
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.ParseNotificationBarInfo(result);
	}
	public static PartTextInfo GetDetailTextInfo(int jid) throws Exception{
		// Looks up a text item by jid. The path uses lowercase jokes, unlike the other text
		// endpoints.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/jokes/Info?");
		qs.add("jid", jid);
		qs.add("vc", 20);
		String json=HttpUtils.post(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.ParseDetailTextInfo(result);
	}
	public static PictureInfo GetDetailPicInfo(int jid) throws Exception{
		// The picture counterpart of GetDetailTextInfo: same parameters, sent to ImgJokes/Info and
		// parsed by ParseDetailPicInfo.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/Info?");
		qs.add("jid", jid);
		qs.add("vc", 20);
		String json=HttpUtils.post(qs.toString());
		String result = Base64Coder.decodeBASE64(json);
		return JokeJsonParser.ParseDetailPicInfo(result);
	}
	
	public static GoodBad publishPic(Context context, String contents, Bitmap bm) throws Exception{
		// The bitmap is turned into a string by PicUtil.bitmaptoString and sent in the query as
		// imgstr, whereas SendPic sends a file part.
		String string = PicUtil.bitmaptoString(bm);
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/AddJokes?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("vc", 20);
		qs.add("contents", Base64Coder.encodeBASE64(contents));
		qs.add("imgstr", string);
		String json = HttpUtils.post(qs.toString());
		return JokeJsonParser.parseGoodBad(Base64Coder.decodeBASE64(json));
	}
	
	public static GoodBad publishTxt(Context context, String contents) throws Exception{
		// Sends the same parameters as SendText to the same endpoint and parses the reply the same
		// way.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/ImgJokes/AddJokes?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("vc", 20);
		qs.add("contents", Base64Coder.encodeBASE64(contents));
		String json = HttpUtils.post(qs.toString());
		return JokeJsonParser.parseGoodBad(Base64Coder.decodeBASE64(json));
	}
	
	public static com.pelrovex.joke.entity.BindLoginInfo loginFirst(Context context,
			String accesstoken,String openid,String expired, int pf) throws Exception{
		// Sends the third-party token with accesstoken and openid Base64-encoded, and with expired
		// and pf as given. No uid or sign is added, so it works before any login is stored.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Users/UserBind?");
		qs.add("accesstoken", Base64Coder.encodeBASE64(accesstoken));
		qs.add("openid", Base64Coder.encodeBASE64(openid));
		qs.add("expired", expired);
		qs.add("pf", pf+"");
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		return JokeJsonParser.bindLoginInfo(Base64Coder.decodeBASE64(json));
	}
	public static com.pelrovex.joke.entity.BindLoginInfo loginSecond(Context context,
			String accesstoken,String openid,String expired, int pf) throws Exception{
		// Same request as loginFirst plus the stored sign and uid, so it needs a login saved
		// beforehand. Both versions parse with bindLoginInfo.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Users/UserBind?");
		qs.add("accesstoken", Base64Coder.encodeBASE64(accesstoken));
		qs.add("openid", Base64Coder.encodeBASE64(openid));
		qs.add("expired", expired);
		qs.add("pf", pf+"");
		qs.add("vc", 20);
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		String json = HttpUtils.post(qs.toString());
		return JokeJsonParser.bindLoginInfo(Base64Coder.decodeBASE64(json));
	}
	
	public static GoodBad cancelLogin(Context context,
			String platform) throws Exception{
		// platform is sent unchanged as pf, and the reply is parsed with unBind rather than
		// parseGoodBad.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Users/UnBind?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("pf", platform);
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		return JokeJsonParser.unBind(Base64Coder.decodeBASE64(json));
	}

	public static Properties getProperties(Context context) throws Exception{
		// Needs no user parameters, only vc. The reply is parsed into a Properties object.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/Push/Config?");
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		return JokeJsonParser.ParseProperties(Base64Coder.decodeBASE64(json));
	}
	
	public static ZhuanFaResult getZhuanfaResult(Context context, String jid,
			String module, String pf) throws Exception{
		// jid, module and pf are sent as given along with the stored login.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/RepostJoke?");
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("pf", pf);
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		qs.add("module", module);
		qs.add("jid", jid);
		qs.add("vc", 20);
		String json = HttpUtils.post(qs.toString());
		return JokeJsonParser.ParseZhuanfaResult(Base64Coder.decodeBASE64(json));
	}
	
	public static GoodBad shareShare(Context context, TokenBean tokenBean, int pf, String contents, 
			String imgurl, int module, int jid) throws Exception{
		// tokenBean must not be null, because its getters are called directly. Access token,
		// openid, contents and imgurl are Base64-encoded, while expired, pf, module and jid are
		// sent as given.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/ShareJoke?");
		qs.add("vc", 20);
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		
		// cip is read from PreferenceTools along with the login values.
		qs.add("cip", PreferenceTools.getNativeDeviceCip(context));
		qs.add("accesstoken", Base64Coder.encodeBASE64(tokenBean.getAccess_token()));
		qs.add("expired", tokenBean.getExpires_in());
		qs.add("openid", Base64Coder.encodeBASE64(tokenBean.getOpenid()));
		qs.add("pf", pf);
		
		 qs.add("module", module);
		 qs.add("jid", jid);
		 qs.add("contents", Base64Coder.encodeBASE64(contents));
		 qs.add("imgurl", Base64Coder.encodeBASE64(imgurl));
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		
		return JokeJsonParser.parseGoodBad(json);
	}
	public static GoodBad shareShare(Context context, int pf, int module, int jid) throws Exception{
		// Same ShareJoke request without the token, text or image fields. The decoded reply is
		// logged under ZZZ before parsing.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserBehaviour/ShareJoke?");
		qs.add("vc", 20);
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("uid", PreferenceTools.getLoginedUid(context));
		
		qs.add("cip", PreferenceTools.getNativeDeviceCip(context));
		qs.add("pf", pf);
		
		 qs.add("module", module);
		 qs.add("jid", jid);
		
		String json = HttpUtils.post(qs.toString());
		json = Base64Coder.decodeBASE64(json);
		Log.i("ZZZ", json);
		return JokeJsonParser.parseGoodBad(json);
	}
	/**
	 * 将本地记录添加到服务器
	 * @param context
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static GoodBad AddNativeRecords(Context context, String json) throws Exception{
		// The caller's JSON is Base64-encoded and sent as dl together with the stored login.
		QueryString qs = new QueryString();
		qs.setUrl("http://content.example/UserCollection/SynchronousCollection?");
		qs.add("uid", PreferenceTools.getLoginedUid(context));	
		qs.add("sign", PreferenceTools.getLoginedSign(context));
		qs.add("vc", 20);
		qs.add("dl", Base64Coder.encodeBASE64(json));
		String recordsInfoString = HttpUtils.post(qs.toString());
		// Both the raw reply and the decoded reply are logged under the tag info before parsing.
		Log.i("info", "Json: "+ recordsInfoString);
		String result = Base64Coder.decodeBASE64(recordsInfoString);
		Log.i("info", "\u89e3\u7801\u540eJson: "+result);
		return JokeJsonParser.parseGoodBad(result);
	}
}
