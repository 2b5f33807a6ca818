/*
 * Keeps app settings and per-item joke flags in static fields and maps, and writes each change
 * through to PreferenceUtils under string keys. Each setter first updates the in-memory copy and
 * then persists the same value. Each getter returns the in-memory value when one is present and
 * otherwise reads storage. Scalar getters keep what they read in their field, but map getters do
 * not put a storage result back into their map. Per-joke keys have the form prefix/jid/suffix,
 * where a PartTextInfo gives the prefix "text" and a PictureInfo gives "pic", so a setter and its
 * getter must build the same string.
 */
package com.pelrovex.joke.utils;

import android.content.Context;

import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.entity.MyStoreInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;

import java.util.HashMap;

public class PreferenceTools {

	/**
	 * In each scalar field, null means "not loaded yet": the first getter call reads storage, and
	 * later calls return the field without reading storage again.
	 */
	private static Integer FontSizeLevel = null;
	private static Integer HeaderLoadMethods = null;
	private static Integer ScreenWidth = null;
	private static Integer ScreenHeight = null;
	private static Integer PID = null;
	private static Integer PLATFORM = null;
	private static String ExamineJid = null;
	private static String ExamineModule = null;
	private static String NotificationBarInterval = null;
	private static String NewJokeInterval = null;
	private static String LoginSign = null;
	private static String LoginUid = null;
	private static String LoginUname = null;
	private static String LoginSex = null;
	private static String Loginhimg = null;
	private static String CIP = null;
	private static Boolean HasQQLogined = null;
	private static Boolean IsFirstLauncher = null;
	private static Boolean HasTenctLogined = null;
	private static Boolean IsLiulanOpen = null;
	private static Boolean IsTuiSongOpen = null;
	private static Boolean IsKnow = null;
	private static Boolean IsFirstLogin = null;
	private static Boolean IsOpenAlarmManager = null;
	private static HashMap<String, Boolean> DiscussStateMaps = new HashMap<String, Boolean>();
	private static HashMap<String, Integer> liulanmaps = new HashMap<String, Integer>();
	/**
	 * These maps hold values keyed by the same composite strings used in storage. On a miss the
	 * getter falls back to storage but does not store the result here, so each later miss reads
	 * storage again.
	 */
	private static HashMap<String, Integer> JokePraisesMaps = new HashMap<String, Integer>();
	private static HashMap<String, Integer> JokeStepsMaps = new HashMap<String, Integer>();
	/**
	 * This map also holds discuss praise flags. Their "discuss/..." prefix keeps them from
	 * clashing with "text/..." and "pic/..." joke keys.
	 */
	private static HashMap<String, Boolean> JokePraiseStateMaps = new HashMap<String, Boolean>();
	private static HashMap<String, Boolean> JokeStepStateMaps = new HashMap<String, Boolean>();
	private static HashMap<String, Boolean> JokeStoreMaps = new HashMap<String, Boolean>();
	private static HashMap<String, Integer> JokeFirstItemJidMaps = new HashMap<String, Integer>();
	private static HashMap<String, Boolean> RecOrHotHasNewsMaps = new HashMap<String, Boolean>();
	private static HashMap<String, Boolean> JokeCurrentTabLauncherMaps = new HashMap<String, Boolean>();
	private static HashMap<String, Integer> NewsMaps = new HashMap<String, Integer>();

	/**
	 * These strings are the stored preference names. Renaming one leaves any value already saved
	 * under the old name unreachable.
	 */
	private class KEY {
		private static final String PID_KEY = "pid";
		private static final String CURRENT_PLATFORM_KEY = "current_platform";
		private static final String FONT_SIZE_KEY = "size_level";
		private static final String LOAD_HEADER_IMAGE_KEY = "loadheader";
		private static final String QQ_HAS_LOGINED_KEY = "qq_has_logined";
		private static final String FIRST_LAUNCHER = "first_launcher";
		private static final String TECTWEIBO_HAS_LOGINED_KEY = "tectweibo_has_logined";
		private static final String LIULAN_KEY = "liulan";
		private static final String TUISONG_KEY = "tuisong";
		private static final String LOGINGED_UID_KEY = "uid";
		private static final String LOGINGED_SIGN_KEY = "sign";
		private static final String LOGINGED_HIMG_KEY = "himg";
		private static final String LOGINGED_UNAME_KEY = "uname";
		private static final String SCREEN_WIDTH_KEY = "screen_width";
		private static final String SCREEN_HEIGHT_KEY = "screen_height";
		private static final String LOGINGED_SEX_KEY = "sex";
		private static final String NATIVE_DEVICE_ID_KEY = "native_device_id";
		private static final String NOTIFICATION_BAR_TIME_INTERVAL_KEY = "notification_bar_interval_time";
		private static final String NEW_JOKE_TIME_INTERVaL_KEY = "new_joke_interval_time";
		private static final String ALERT_DIALOG_SHOW_ISKNOW = "isKnow";
		private static final String ALARM_MANAGER_STATE_KEY = "AlarmManager";
		private static final String EXAMINE_JID_KEY = "examine_jid";
		private static final String EXAMINE_MODULE_KEY = "examine_module";
		private static final String IS_FIRST_LOGIN = "is_first_login";
	}

	/**
	 * The parameter is a boxed Boolean. Passing null clears the cached field, so the next
	 * getAlarmManagerState call reads storage again.
	 */
	public static void SetAlarmManerState(Context context, Boolean value) {
		IsOpenAlarmManager = value;
		PreferenceUtils.setBoolean(context, KEY.ALARM_MANAGER_STATE_KEY, value);
	}

	public static boolean getAlarmManagerState(Context context) {
		// If nothing was ever stored, this falls back to false, so the alarm is treated as off.
		if (IsOpenAlarmManager == null) {
			IsOpenAlarmManager = PreferenceUtils.getBoolean(context,
					KEY.ALARM_MANAGER_STATE_KEY, false);
		}
		return IsOpenAlarmManager.booleanValue();
	}

	public static void SetExamineJid(Context context, String value) {
		ExamineJid = value;
		PreferenceUtils.setString(context, KEY.EXAMINE_JID_KEY, value);
	}

	public static String getExamineJid(Context context) {
		if (ExamineJid == null) {
			ExamineJid = PreferenceUtils.getString(context, KEY.EXAMINE_JID_KEY,
					"");
		}
		return ExamineJid;
	}

	public static void SetExamineModule(Context context, String value) {
		ExamineModule = value;
		PreferenceUtils.setString(context, KEY.EXAMINE_MODULE_KEY, value);

	}

	public static String getExamineModule(Context context) {
		if (ExamineModule == null) {
			ExamineModule = PreferenceUtils.getString(context,
					KEY.EXAMINE_MODULE_KEY, "");
		}
		return ExamineModule;
	}

	public static void SetIsFirstLoginState(Context context, boolean value) {
		IsFirstLogin = value;
		PreferenceUtils.setBoolean(context, KEY.IS_FIRST_LOGIN, value);
	}

	public static boolean getIsFirstLoginState(Context context) {
		// The default is true, so a user counts as logging in for the first time until
		// SetIsFirstLoginState(false) is stored.
		if (IsFirstLogin == null) {
			IsFirstLogin = PreferenceUtils.getBoolean(context,
					KEY.IS_FIRST_LOGIN, true);
		}
		return IsFirstLogin.booleanValue();
	}

	public static void SetQQLoginedState(Context context, boolean value) {
		HasQQLogined = value;
		PreferenceUtils.setBoolean(context, KEY.QQ_HAS_LOGINED_KEY, value);
	}

	public static boolean getQQLoginedState(Context context) {
		if (HasQQLogined == null) {
			HasQQLogined = PreferenceUtils.getBoolean(context,
					KEY.QQ_HAS_LOGINED_KEY, false);
		}
		return HasQQLogined.booleanValue();
	}

	public static void SetFirstLauncherState(Context context, boolean value) {
		IsFirstLauncher = value;
		PreferenceUtils.setBoolean(context, KEY.FIRST_LAUNCHER, value);
	}

	public static boolean getFirstLauncherState(Context context) {
		if (IsFirstLauncher == null) {
			// The default is false, which differs from getIsFirstLoginState above; a missing value
			// reads as "not first launch".
			IsFirstLauncher = PreferenceUtils.getBoolean(context,
					KEY.FIRST_LAUNCHER, false);
		}
		return IsFirstLauncher.booleanValue();
	}

	public static void SetTectWeiBoLoginedState(Context context, boolean value) {
		HasTenctLogined = value;
		PreferenceUtils
				.setBoolean(context, KEY.TECTWEIBO_HAS_LOGINED_KEY, value);
	}

	public static boolean getTectWeiboLoginedState(Context context) {
		if (HasTenctLogined == null) {
			HasTenctLogined = PreferenceUtils.getBoolean(context,
					KEY.TECTWEIBO_HAS_LOGINED_KEY, false);
		}
		return HasTenctLogined.booleanValue();
	}

	public static void SetNativeDeviceCip(Context context, String value) {
		CIP = value;
		PreferenceUtils.setString(context, KEY.NATIVE_DEVICE_ID_KEY, value);
	}

	public static String getNativeDeviceCip(Context context) {
		if (CIP == null) {
			CIP = PreferenceUtils.getString(context,
					KEY.NATIVE_DEVICE_ID_KEY, "");
		}
		return CIP;
	}

	public static void SetCurrentPlatform(Context context, int value) {
		PLATFORM = value;
		PreferenceUtils.setInt(context, KEY.CURRENT_PLATFORM_KEY, value);
	}

	public static int getCurrentPlatform(Context context) {
		if (PLATFORM == null) {
			// Only the two-argument getInt is used here, so the fallback for a missing key is
			// whatever PreferenceUtils.getInt gives.
			PLATFORM = PreferenceUtils.getInt(context,
					KEY.CURRENT_PLATFORM_KEY);
		}
		return PLATFORM;
	}

	public static void SetNottificationPid(Context context, int value) {
		PID = value;
		PreferenceUtils.setInt(context, KEY.PID_KEY, value);
	}

	public static int getNottificationPid(Context context) {
		if (PID == null) {
			PID = PreferenceUtils.getInt(context, KEY.PID_KEY);
		}
		return PID;
	}

	public static void SetFontSizeLevel(Context context, int value) {
		FontSizeLevel = value;
		PreferenceUtils.setInt(context, KEY.FONT_SIZE_KEY, value);
	}

	public static int getFontSizeLevel(Context context) {
		if (FontSizeLevel == null) {
			FontSizeLevel = PreferenceUtils
					.getInt(context, KEY.FONT_SIZE_KEY);
		}
		// The cached Integer is auto-unboxed into the int return value.
		return FontSizeLevel;
	}

	public static void SetIsKnow(Context context, boolean value) {
		IsKnow = value;
		PreferenceUtils.setBoolean(context, KEY.ALERT_DIALOG_SHOW_ISKNOW,
				value);
	}

	public static boolean getIsKnowState(Context context) {
		if (IsKnow == null) {
			IsKnow = PreferenceUtils.getBoolean(context,
					KEY.ALERT_DIALOG_SHOW_ISKNOW, false);
		}
		return IsKnow.booleanValue();
	}

	// 加载图像的方法
	public static void SetLoadHeaderMethods(Context context, int value) {
		HeaderLoadMethods = value;
		PreferenceUtils.setInt(context, KEY.LOAD_HEADER_IMAGE_KEY, value);
	}

	public static int getLoadHeaderMethods(Context context) {
		if (HeaderLoadMethods == null) {
			HeaderLoadMethods = PreferenceUtils.getInt(context,
					KEY.LOAD_HEADER_IMAGE_KEY);
		}
		return HeaderLoadMethods;
	}

	// 浏览记录是否开启
	public static void SetLinLanOpenState(Context context, boolean value) {
		IsLiulanOpen = value;
		PreferenceUtils.setBoolean(context, KEY.LIULAN_KEY, value);
	}

	public static boolean getLiulanOpenState(Context context) {
		if (IsLiulanOpen == null) {
			// The default is true, so browsing history is on unless it has been turned off.
			IsLiulanOpen = PreferenceUtils
					.getBoolean(context, KEY.LIULAN_KEY, true);
		}
		return IsLiulanOpen.booleanValue();
	}

	// 推送开关是否开启
	public static void SetTuiSongOpenState(Context context, boolean value) {
		IsTuiSongOpen = value;
		PreferenceUtils.setBoolean(context, KEY.TUISONG_KEY, value);
	}

	public static boolean getTuiSongOpenState(Context context) {
		if (IsTuiSongOpen == null) {
			// The default is true, so push is on until the user turns it off.
			IsTuiSongOpen = PreferenceUtils
					.getBoolean(context, KEY.TUISONG_KEY, true);
		}
		return IsTuiSongOpen.booleanValue();
	}

	// 通知栏时间间隔(两次通知之间的时间间隔)
	public static void SetNotificationBarTimeInterval(Context context,
			String value) {
		NotificationBarInterval = value;
		PreferenceUtils.setString(context,
				KEY.NOTIFICATION_BAR_TIME_INTERVAL_KEY, value);
	}

	public static String getNotificationBarTimeInterval(Context context) {
		if (NotificationBarInterval == null) {
			// The interval is kept as a String. The default String.valueOf(8 * 60) gives "480",
			// and callers must parse it.
			NotificationBarInterval = PreferenceUtils.getString(context,
					KEY.NOTIFICATION_BAR_TIME_INTERVAL_KEY,
					String.valueOf(8 * 60));
		}
		return NotificationBarInterval;
	}

	// 检查新段子的时间间隔
	public static void SetNewJokeTimeInterval(Context context, String value) {
		NewJokeInterval = value;
		PreferenceUtils.setString(context,
				KEY.NEW_JOKE_TIME_INTERVaL_KEY, value);
	}

	public static String getNewJokeTimeInterval(Context context) {
		if (NewJokeInterval == null) {
			// When nothing is stored, the default is the string "20".
			NewJokeInterval = PreferenceUtils.getString(context,
					KEY.NEW_JOKE_TIME_INTERVaL_KEY, String.valueOf(20));
		}
		return NewJokeInterval;
	}

	// 屏幕宽度和高度
	public static void SetScreenWidth(Context context, int value) {
		ScreenWidth = value;
		PreferenceUtils.setInt(context, KEY.SCREEN_WIDTH_KEY, value);
	}

	public static int getScreenWidth(Context context) {
		if (ScreenWidth == null) {
			// Until SetScreenWidth has been called once, this reads the PreferenceUtils default.
			ScreenWidth = PreferenceUtils.getInt(context, KEY.SCREEN_WIDTH_KEY);
		}
		return ScreenWidth;
	}

	public static void SetScreenHeight(Context context, int value) {
		ScreenHeight = value;
		PreferenceUtils.setInt(context, KEY.SCREEN_HEIGHT_KEY, value);
	}

	public static int getScreenHeight(Context context) {
		if (ScreenHeight == null) {
			ScreenHeight = PreferenceUtils.getInt(context,
					KEY.SCREEN_HEIGHT_KEY);
		}
		return ScreenHeight;
	}

	public static void SetDuanZiState(Context context, int jid, int act) {

		String key = null;
		// An act of 1 marks praise and an act of 2 marks a step down; any other value does
		// nothing. For jid 42, act 1 writes true under "text/42/Up". That is the same key
		// getJokePraiseState builds for a PartTextInfo whose getJid gives 42.
		switch (act) {
		case 1:
			key = "text" + "/" + jid + "/" + "Up";
			JokePraiseStateMaps.put(key, true);
			PreferenceUtils.setBoolean(context, key, true);
			break;
		case 2:
			key = "text" + "/" + jid + "/" + "Down";
			JokeStepStateMaps.put(key, true);
			PreferenceUtils.setBoolean(context, key, true);
			break;
		// This method can only set flags to true; SetJokePraiseState and SetJokeStepState are the
		// ones that can store false.
		default:
			break;
		}
	}

	public static void SetPicState(Context context, int jid, int act) {
		String key = null;
		switch (act) {
		case 1:
			// This matches SetDuanZiState with the "pic" prefix, so it lines up with the
			// PictureInfo keys below.
			key = "pic" + "/" + jid + "/" + "Up";
			JokePraiseStateMaps.put(key, true);
			PreferenceUtils.setBoolean(context, key, true);
			break;
		case 2:
			key = "pic" + "/" + jid + "/" + "Down";
			JokeStepStateMaps.put(key, true);
			PreferenceUtils.setBoolean(context, key, true);
			break;
		default:
			break;
		}
	}

	public static void SetDiscussState(Context context, String cid) {
		// For cid "9" the key is "discuss/9/Up". getDiscussState must build the identical string.
		String key = "discuss" + "/" + cid + "/" + "Up";
		JokePraiseStateMaps.put(key, true);
		PreferenceUtils.setBoolean(context, key, true);
	}

	public static boolean getDiscussState(Context context, String cid) {
		String key = "discuss" + "/" + cid + "/" + "Up";
		Boolean state = JokePraiseStateMaps.get(key);
		if (state == null) {
			// On a miss this uses the two-argument getBoolean, so the fallback comes from
			// PreferenceUtils and the result is not cached.
			state = PreferenceUtils.getBoolean(context, key);
		}
		return state;
	}

	public static void SetJokePraiseState(Context context,
			JokeBaseInfo jokeBaseInfo, boolean value) {
		String key = null;
		// The subtype selects the prefix. Any other JokeBaseInfo type leaves key null, and that
		// null key is still passed to the map and to storage below.
		if (jokeBaseInfo instanceof PartTextInfo) {
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Up";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Up";
		}

		JokePraiseStateMaps.put(key, value);
		PreferenceUtils.setBoolean(context, key, value);
	}

	public static boolean getJokePraiseState(Context context,
			JokeBaseInfo jokeBaseInfo) {
		String key = null;
		if (jokeBaseInfo instanceof PartTextInfo) {
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Up";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Up";
		}
		// The in-memory value wins over storage, so a flag set during this run is seen even before
		// any storage read.
		Boolean state = JokePraiseStateMaps.get(key);
		if (state == null) {
			state = PreferenceUtils.getBoolean(context, key);
		}
		return state;
	}

	public static void setJokePraises(Context context,
			JokeBaseInfo jokeBaseInfo) {
		String key = null;
		// The stored count is the server count plus one. An upcount of "7" stores 8. A null or
		// non-numeric upcount makes Integer.parseInt throw NumberFormatException before anything
		// is written.
		int value = Integer.parseInt(jokeBaseInfo.getUpcount()) + 1;
		if (jokeBaseInfo instanceof PartTextInfo) {
			// The suffix "Ups" (count) is kept apart from "Up" (flag), so the praise count and the
			// praise flag for one jid never share a key.
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Ups";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Ups";
		}

		JokePraisesMaps.put(key, value);
		PreferenceUtils.setInt(context, key, value);
	}

	public static int getJokePraises(Context context, JokeBaseInfo jokeBaseInfo) {
		String key = null;
		if (jokeBaseInfo instanceof PartTextInfo) {
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Ups";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Ups";
		}
		Integer value = JokePraisesMaps.get(key);
		if (value == null) {
			value = PreferenceUtils.getInt(context, key);
		}
		return value;
	}

	public static void SetJokeSteps(Context context, JokeBaseInfo jokeBaseInfo) {
		String key = null;
		// This works like setJokePraises but for steps down: a downcount of "3" stores 4 under
		// ".../Steps", apart from the ".../Down" flag.
		int value = Integer.parseInt(jokeBaseInfo.getDowncount()) + 1;
		if (jokeBaseInfo instanceof PartTextInfo) {
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Steps";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Steps";
		}

		JokeStepsMaps.put(key, value);
		PreferenceUtils.setInt(context, key, value);
	}

	public static int getJokeSteps(Context context, JokeBaseInfo jokeBaseInfo) {
		String key = null;
		if (jokeBaseInfo instanceof PartTextInfo) {
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Steps";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Steps";
		}
		// If nothing is cached or stored, this returns the PreferenceUtils.getInt default, not the
		// server count.
		Integer value = JokeStepsMaps.get(key);
		if (value == null) {
			value = PreferenceUtils.getInt(context, key);
		}
		return value;
	}

	public static void SetJokeStepState(Context context,
			JokeBaseInfo jokeBaseInfo, boolean value) {
		String key = null;
		if (jokeBaseInfo instanceof PartTextInfo) {
			// "Down" is the same suffix SetDuanZiState and SetPicState use for act 2, so both
			// kinds of setter share one flag.
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Down";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Down";
		}

		JokeStepStateMaps.put(key, value);
		PreferenceUtils.setBoolean(context, key, value);
	}

	public static boolean getJokeStepState(Context context,
			JokeBaseInfo jokeBaseInfo) {
		String key = null;
		if (jokeBaseInfo instanceof PartTextInfo) {
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Down";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Down";
		}
		Boolean state = JokeStepStateMaps.get(key);
		if (state == null) {
			state = PreferenceUtils.getBoolean(context, key);
		}
		return state;
	}

	/**
	 * cat "1" maps to the "text" key and any other value maps to "pic". cat must not be null. The
	 * stored flag and its cached value are both set to false.
	 */
	public static void deleteJokeStoreState(Context context, String cat,
			String jid) {
		String key;
		if (cat.equals("1")) {
			key = "text" + "/" + jid + "/" + "Store";
		} else {
			key = "pic" + "/" + jid + "/" + "Store";
		}
		// This stores false instead of removing the entry, so later reads hit the cached false and
		// do not go to storage.
		JokeStoreMaps.put(key, false);
		PreferenceUtils.setBoolean(context, key, false);
	}

	public static void SetJokeStoreState(Context context,
			JokeBaseInfo jokeBaseInfo, boolean value) {
		String key = null;
		if (jokeBaseInfo instanceof PartTextInfo) {
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Store";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Store";
		}

		JokeStoreMaps.put(key, value);
		PreferenceUtils.setBoolean(context, key, value);
	}

	public static void SetJokeStoreState(Context context,
			MyStoreInfo storeInfo, boolean value) {
		String key = null;
		// Category "1" maps to "text" and "2" maps to "pic", matching the JokeBaseInfo overload,
		// so getJokeStoreState sees changes made from a MyStoreInfo. Any other category leaves key
		// null.
		if (storeInfo.getCategroy().equals(String.valueOf(1))) {
			key = "text" + "/" + storeInfo.getJid() + "/" + "Store";
		} else if (storeInfo.getCategroy().equals(String.valueOf(2))) {
			key = "pic" + "/" + storeInfo.getJid() + "/" + "Store";
		}

		JokeStoreMaps.put(key, value);
		PreferenceUtils.setBoolean(context, key, value);
	}

	public static boolean getJokeStoreState(Context context,
			JokeBaseInfo jokeBaseInfo) {
		String key = null;
		if (jokeBaseInfo instanceof PartTextInfo) {
			key = "text" + "/" + jokeBaseInfo.getJid() + "/" + "Store";
		} else if (jokeBaseInfo instanceof PictureInfo) {
			key = "pic" + "/" + jokeBaseInfo.getJid() + "/" + "Store";
		}
		Boolean state = JokeStoreMaps.get(key);
		if (state == null) {
			state = PreferenceUtils.getBoolean(context, key);
		}
		return state;
	}

	// 登录信息
	public static void SetLoginedUid(Context context, String value) {
		LoginUid = value;
		PreferenceUtils.setString(context, KEY.LOGINGED_UID_KEY, value);
	}

	public static String getLoginedUid(Context context) {
		if (LoginUid == null) {
			// With no stored login, the uid comes back as "0" instead of null or an empty string.
			LoginUid = PreferenceUtils.getString(context,
					KEY.LOGINGED_UID_KEY, String.valueOf(0));
		}
		return LoginUid;
	}

	public static void SetLoginedSign(Context context, String value) {
		LoginSign = value;
		PreferenceUtils.setString(context, KEY.LOGINGED_SIGN_KEY, value);
	}

	public static String getLoginedSign(Context context) {
		if (LoginSign == null) {
			LoginSign = PreferenceUtils.getString(context,
					KEY.LOGINGED_SIGN_KEY, "");
		}
		return LoginSign;
	}

	public static void SetLoginedHimg(Context context, String value) {
		Loginhimg = value;
		PreferenceUtils.setString(context, KEY.LOGINGED_HIMG_KEY, value);
	}

	public static String getLoginedHimg(Context context) {
		if (Loginhimg == null) {
			Loginhimg = PreferenceUtils.getString(context,
					KEY.LOGINGED_HIMG_KEY, "");
		}
		return Loginhimg;
	}

	public static void SetLoginedUname(Context context, String value) {
		LoginUname = value;
		PreferenceUtils.setString(context, KEY.LOGINGED_UNAME_KEY, value);
	}

	public static String getLoginedUname(Context context) {
		if (LoginUname == null) {
			// With no stored login, this returns the placeholder name "未登录".
			LoginUname = PreferenceUtils.getString(context,
					KEY.LOGINGED_UNAME_KEY, "未登录");
		}
		return LoginUname;
	}

	public static void SetLoginedSex(Context context, String value) {
		LoginSex = value;
		PreferenceUtils.setString(context, KEY.LOGINGED_SEX_KEY, value);
	}

	public static String getloginedSex(Context context) {
		if (LoginSex == null) {
			LoginSex = PreferenceUtils
					.getString(context, KEY.LOGINGED_SEX_KEY, "");
		}
		return LoginSex;
	}

	public static void SetLiulanIndexPosition(Context context, int value,
			int module, int cat) {
		String key = null;
		// The module value appears both in the prefix and in the key. For example, module 2 and
		// cat 3 give "pic_liulan/2/3". A module other than 1 or 2 leaves key null.
		if (module == 1) {
			key = "text_liulan" + "/" + module + "/" + cat;
		} else if (module == 2) {
			key = "pic_liulan" + "/" + module + "/" + cat;
		}
		liulanmaps.put(key, value);
		PreferenceUtils.setInt(context, key, value);
	}

	public static int getLiulanIndexPosition(Context context, int module,
			int cat) {
		String key = null;
		if (module == 1) {
			key = "text_liulan" + "/" + module + "/" + cat;
		} else if (module == 2) {
			key = "pic_liulan" + "/" + module + "/" + cat;
		}
		Integer indexPositon = liulanmaps.get(key);
		if (indexPositon == null) {
			indexPositon = PreferenceUtils.getInt(context, key);
		}
		return indexPositon;
	}

	public static void SetJokeCurrentTabLauncherState(Context context,
			int module, int cat, Boolean value) {
		String key = null;
		if (module == 1) {
			key = "text_launcher_state" + "/" + module + "/" + cat;
		} else if (module == 2) {
			key = "pic_launcher_state" + "/" + module + "/" + cat;
		}
		// Unlike the other module-keyed setters, this one writes nothing for an unknown module. A
		// null value goes into the map, so the getter then falls through to storage.
		if (key != null) {
			JokeCurrentTabLauncherMaps.put(key, value);
			PreferenceUtils.setBoolean(context, key, value);
		}
	}

	public static boolean getJokeCurrentTabLauncherState(Context context,
			int module, int cat) {
		String key = null;
		if (module == 1) {
			key = "text_launcher_state" + "/" + module + "/" + cat;
		} else if (module == 2) {
			key = "pic_launcher_state" + "/" + module + "/" + cat;
		}
		Boolean state = JokeCurrentTabLauncherMaps.get(key);
		if (state == null) {
			// If nothing is stored, the default is true.
			state = PreferenceUtils.getBoolean(context, key, true);
		}
		return state;
	}

	public static void SetRectOrHotHasNewsState(Context context, int module,
			int cat, Boolean value) {
		String key = null;
		if (module == 1) {
			key = "text_rec_or_hot" + "/" + module + "/" + cat;
		} else if (module == 2) {
			key = "pic_rec_or_hot" + "/" + module + "/" + cat;
		}
		RecOrHotHasNewsMaps.put(key, value);
		PreferenceUtils.setBoolean(context, key, value);
	}

	public static boolean getRectOrHotHasNewsState(Context context, int module,
			int cat) {
		String key = null;
		if (module == 1) {
			key = "text_rec_or_hot" + "/" + module + "/" + cat;
		} else if (module == 2) {
			key = "pic_rec_or_hot" + "/" + module + "/" + cat;
		}
		Boolean state = RecOrHotHasNewsMaps.get(key);
		if (state == null) {
			// If nothing is stored, the default is false, so no new items are assumed.
			state = PreferenceUtils.getBoolean(context, key, false);
		}
		return state;
	}

	public static void SetNews(Context context, int module, int value) {
		String key = null;
		if (module == 1) {
			// This key has no cat part and ends in a slash, for example "text_has_news/1/", so
			// each module keeps a single count.
			key = "text_has_news" + "/" + module + "/";
		} else if (module == 2) {
			key = "pic_has_news" + "/" + module + "/";
		}
		NewsMaps.put(key, value);
		PreferenceUtils.setInt(context, key, value);
	}

	public static int getNews(Context context, int module) {
		String key = null;
		if (module == 1) {
			key = "text_has_news" + "/" + module + "/";
		} else if (module == 2) {
			key = "pic_has_news" + "/" + module + "/";
		}
		Integer counts = NewsMaps.get(key);
		if (counts == null) {
			counts = PreferenceUtils.getInt(context, key);
		}
		return counts;
	}

	public static void SetFirstItemJid(Context context, int module, int cat,
			int value) {
		String key = null;
		if (module == 1) {
			// For module 1 and cat 3 the key is "text/1/3". It shares the "text/" prefix with
			// per-joke keys but ends in a number instead of a word suffix.
			key = "text" + "/" + module + "/" + cat;
		} else if (module == 2) {
			key = "pic" + "/" + module + "/" + cat;
		}
		JokeFirstItemJidMaps.put(key, value);
		PreferenceUtils.setInt(context, key, value);
	}

	public static int getFirstItemJid(Context context, int module, int cat) {
		String key = null;
		if (module == 1) {
			key = "text" + "/" + module + "/" + cat;
		} else if (module == 2) {
			key = "pic" + "/" + module + "/" + cat;
		}
		Integer itemjid = JokeFirstItemJidMaps.get(key);
		if (itemjid == null) {
			itemjid = PreferenceUtils.getInt(context, key);
		}
		return itemjid;
	}
}
