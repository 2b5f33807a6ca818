/*
 * Static helpers that each create a fresh DAO on every call and pass the work to it. They cover
 * the text and picture tables by category, the praise and store tables, and clearing image caches.
 * The store helpers also keep a per-joke preference flag in step with the table. getParameters
 * turns the stored rows into the comma-separated list used for server sync.
 */
package com.pelrovex.joke.utils;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.BitmapUtils;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.PraiseInfo;
import com.pelrovex.joke.impl.MyPartTextDao;
import com.pelrovex.joke.impl.MyPictureDao;
import com.pelrovex.joke.impl.MyPraiseDao;
import com.pelrovex.joke.impl.MyStoreDao;
import com.pelrovex.joke.loader.ImageLoader;

import java.util.ArrayList;

public class CacheUtils {

	/**
	 * Both strings go through Integer.valueOf, so a null or non-numeric Jid or Module throws
	 * NumberFormatException instead of returning false.
	 */
	public static boolean PriseIsExistsDb(Context context, String Jid,
			String Module) {
		MyPraiseDao dao = new MyPraiseDao(context);
		return dao.Isexists(Integer.valueOf(Jid), Integer.valueOf(Module));
	}

	// 从原生数据库获取文字信息
	public static ArrayList<PartTextInfo> GetPartTextInfos(Context context,
			int cat) {
		// 取得原生数据库的文字信息，
		MyPartTextDao textDao = new MyPartTextDao(context);
		return textDao.getAllInfos(cat);
	}

	// 从原生数据库获取文字信息
	public static ArrayList<PartTextInfo> GetFirstTextInfos(Context context,
			int cat) {
		// 取得原生数据库的文字信息，
		MyPartTextDao textDao = new MyPartTextDao(context);
		return textDao.getFirstinfos(cat);
	}

	// 从原生数据库获取图片信息
	public static ArrayList<PictureInfo> GetFirstPicInfos(Context context,
			int cat) {
		// 取得原生数据库的图片信息，
		MyPictureDao dao = new MyPictureDao(context);
		return dao.getFirstinfos(cat);
	}

	// 从原生数据库获取图片信息
	public static ArrayList<PictureInfo> GetPicInfos(Context context, int cat) {
		// 取得原生数据库的图片信息，
		MyPictureDao dao = new MyPictureDao(context);
		return dao.getAllInfos(cat);
	}

	// 清除文本和图片原生数据库信息
	public static void CleanNativeDb(Context context) {
		// Deletes every row from both tables, regardless of category; use the ByCat methods to
		// clear a single tab.
		MyPartTextDao textDao = new MyPartTextDao(context);
		MyPictureDao pictureDao = new MyPictureDao(context);
		textDao.DeleteAllInfos();
		pictureDao.DeleteAllInfos();
	}

	/**
	 * 清除内存和本地缓存
	 * 
	 * @param context
	 */
	public static void CleanAllCache(Context context) {
		 // This is the shared instance from BitmapHelp, so clearing it empties the image cache for
		 // every caller of that helper, both on disk and in memory.
		 BitmapUtils	bitmapUtils = BitmapHelp.getBitmapUtils(context);
		 bitmapUtils.clearCache();
		 bitmapUtils.clearDiskCache();
		 bitmapUtils.clearMemoryCache();
	}

	// 清除文本原生数据库信息
	public static void CleanNativeTextDataByCat(Context context, int cat) {
		MyPartTextDao textDao = new MyPartTextDao(context);
		textDao.DeleteInfosByCat(cat);
	}

	// /清除图片原生数据库信息
	public static void CleanNativePicDataByCat(Context context, int cat) {
		MyPictureDao Dao = new MyPictureDao(context);
		Dao.DeleteInfosByCat(cat);
	}

	// 清除SD数据
	public static void CleanNativeSd(Context context) {
		// A new ImageLoader is built here, and its cache is separate from the BitmapUtils cache
		// that CleanAllCache clears.
		ImageLoader loader = new ImageLoader(context);
		loader.clearCache();
	}

	// 将文本信息存到数据库
	public static void StoreParttextInfosToDb(Context context,
			ArrayList<PartTextInfo> infos) {
		MyPartTextDao textDao = new MyPartTextDao(context);
		// Rows are stored one at a time in list order; an empty list writes nothing and a null
		// list throws NullPointerException.
		for (int i = 0; i < infos.size(); i++) {
			textDao.StoreInfo(infos.get(i));
		}
	}

	// 清理当前tab文本数据库数据
	public static void ClearCurrentTabDbTextInfos(Context context, int cat) {
		MyPartTextDao textDao = new MyPartTextDao(context);
		textDao.DeleteInfosByCat(cat);
	}

	// 将图片信息存到数据库
	public static void StorePicInfosToDb(Context context,
			ArrayList<PictureInfo> infos) {
		MyPictureDao pictureDao = new MyPictureDao(context);
		for (int i = 0; i < infos.size(); i++) {
			pictureDao.StoreInfo(infos.get(i));
		}
	}

	// 清理当前tab图片数据库数据
	public static void ClearCurrentTabDbPicInfos(Context context, int cat) {
		MyPictureDao dao = new MyPictureDao(context);
		dao.DeleteInfosByCat(cat);
	}

	// 清理SD
	public static void CleanAllCahe(Context context) {
		CleanNativeSd(context);
	}

	// 取出数据库中的值
	public static ArrayList<PraiseInfo> getAllPraiseInfos(Context context,
			String Module) {
		MyPraiseDao mPraiseDao = new MyPraiseDao(context);
		return mPraiseDao.findAllInfo(Module);
	}

	// 插入数据
	public static void insertPraiseInfo(PraiseInfo praiseInfo, Context context) {
		MyPraiseDao mPraiseDao = new MyPraiseDao(context);
		mPraiseDao.insertInfo(praiseInfo);
	}

	// 清除赞表数据
	public static void CleanPraiseData(Context context) {
		MyPraiseDao mPraiseDao = new MyPraiseDao(context);
		mPraiseDao.DeleteAllInfos();
	}

	// 更新文本赞数
	public static void UpdateTextUps(Context context, int jid, int Ups) {
		MyPartTextDao dao = new MyPartTextDao(context);
		dao.UpdateInfoUps(jid, Ups);
	}

	// 更新文本踩数
	public static void UpdateTextDowns(Context context, int jid, int Downs) {
		MyPartTextDao dao = new MyPartTextDao(context);
		dao.UpdateInfoDowns(jid, Downs);
	}

	// 更新图片赞数
	public static void UpdatePicUps(Context context, int jid, int Ups) {
		MyPictureDao dao = new MyPictureDao(context);
		dao.UpdateInfoUps(jid, Ups);
	}

	// 更新图片踩数
	public static void UpdatePicDowns(Context context, int jid, int Downs) {
		MyPictureDao dao = new MyPictureDao(context);
		dao.UpdateInfoDowns(jid, Downs);
	}

	// 添加到数据库store
	public static void AddStoreinfosToDb(Context context,
			ArrayList<MyStoreInfo> infos) {
		MyStoreDao dao = new MyStoreDao(context);
		for (int i = 0; i < infos.size(); i++) {
			// Every item is stored with the same second argument, the string "1"; local rows are
			// kept and new ones are added.
			dao.AddInfoToStore(infos.get(i), String.valueOf(1));
		}
	}

	public static void AddStoreInfos(Context context,
			ArrayList<MyStoreInfo> infos) {
		MyStoreDao dao = new MyStoreDao(context);
		// 清除本机收藏，再写入传入的数据
		dao.DeleteInfoInStore();
		for (int i = 0; i < infos.size(); i++) {
			dao.AddInfoToStore(infos.get(i), String.valueOf(1));
			// The preference flag is set only for the items passed in; flags for jokes removed by
			// the delete above are not cleared here.
			PreferenceTools.SetJokeStoreState(context, infos.get(i), true);
		}

	}

	// 得到服务器收藏同步所需要的参数
	public static String getParameters(Context context) {
		// For rows (category 1, jid 5) and (category 2, jid 9) the result is "1_5,2_9"; with no
		// rows it is the empty string.
		StringBuffer sb = new StringBuffer();

		MyStoreDao dao = new MyStoreDao(context);
		ArrayList<MyStoreInfo> infos = dao.selectAll();
		for (int i = 0; i < infos.size(); i++) {
			// Only the first entry is written without a leading comma, so the list has no trailing
			// or doubled separators.
			if (i == 0) {
				sb.append(infos.get(i).getCategroy() + "_"
						+ infos.get(i).getJid());
			} else {
				sb.append("," + infos.get(i).getCategroy() + "_"
						+ infos.get(i).getJid());
			}
		}
		Log.i("info", "同步后台参数： " + sb.toString());
		return sb.toString();

	}

}
