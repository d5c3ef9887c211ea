/*
 * Static helpers over three private SharedPreferences files (user, skin and setup), plus SD card
 * state, screen metrics, and process exit. Every string read goes through get, which returns ""
 * for a missing key, and every string write goes through save. The update data is stored as JSON:
 * saveUpdateData writes it with JsonUtil, and getUpdateData reads it back and never returns null.
 */
package com.torvivex.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.torvivex.client.bean.UpdateBean;
import com.torvivex.client.config.AppConfig;

/**
 * 公共方法: settings kept in SharedPreferences, SD card, screen.
 */
public class CommonUtil {

	/**
	 * The user file holds the cookie, web charset, first-visit flag and update data. Skin and
	 * setup settings each have their own file, so the same key can exist in two files without
	 * clashing.
	 */
	private static final String PREFS_USER = "torvivex_user";
	private static final String PREFS_SKIN = "torvivex_skin";
	private static final String PREFS_SETUP = "torvivex_setup";

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String name, String key) {
		// A missing key gives "" instead of null, so callers compare with "" to find an unset
		// value.
		return prefs(context, name).getString(key, "");
	}

	private static void save(Context context, String name, String key,
			String value) {
		// commit writes synchronously before it returns, so a read straight after a save sees the
		// new value.
		prefs(context, name).edit().putString(key, value).commit();
	}

	/**
	 * 论坛会话, "" when none
	 */
	public static String getCookie(Context context) {
		return get(context, PREFS_USER, "cookie");
	}

	public static void saveCookie(Context context, String cookie) {
		save(context, PREFS_USER, "cookie", cookie);
	}

	public static String getWebcharset(Context context) {
		return get(context, PREFS_USER, "webcharset");
	}

	public static void saveWebcharset(Context context, String webcharset) {
		save(context, PREFS_USER, "webcharset", webcharset);
	}

	/**
	 * 是否第一次打开
	 */
	public static boolean isFirstVisit(Context context) {
		// Defaults to true, so a fresh install counts as a first visit until setFirstVisit stores
		// false.
		return prefs(context, PREFS_USER).getBoolean("first_visit", true);
	}

	public static void setFirstVisit(Context context) {
		prefs(context, PREFS_USER).edit().putBoolean("first_visit", false)
				.commit();
	}

	/**
	 * 皮肤设置, "" when unset
	 */
	public static String getSkinInfo(Context context, String key) {
		return get(context, PREFS_SKIN, key);
	}

	public static void saveSkinInfo(Context context, String key, String value) {
		save(context, PREFS_SKIN, key, value);
	}

	/**
	 * 设置信息, "" when unset
	 */
	public static String getSetUpInfo(Context context, String key) {
		return get(context, PREFS_SETUP, key);
	}

	public static void saveSetUpInfo(Context context, String key, String value) {
		save(context, PREFS_SETUP, key, value);
	}

	/**
	 * 帖子内容字体大小: "h", "l" or another value for the middle size
	 */
	public static String getDetailTxContentSize(Context context) {
		// Stored under the setup key "text_size", so it shares a file with every other setUp
		// setting.
		return getSetUpInfo(context, "text_size");
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 最新版本信息 (an empty bean when none was saved)
	 */
	public static UpdateBean getUpdateData(Context context) {
		// With nothing saved the stored text is "", and a null parse result is replaced by a new
		// bean, so callers such as downAPKFile can call getters without a null check.
		UpdateBean bean = (UpdateBean) JsonUtil.parseJson2Object(
				get(context, PREFS_USER, "update_data"), UpdateBean.class);
		return bean != null ? bean : new UpdateBean();
	}

	public static void saveUpdateData(Context context, UpdateBean bean) {
		save(context, PREFS_USER, "update_data", JsonUtil.parseObject2Json(bean));
	}

	/**
	 * 退出程序: closes the database and the update service, then ends the process.
	 */
	public static void exitOS(Context context) {
		// The database and the service are closed first because killProcess ends the process at
		// once and nothing after it runs.
		AppConfig.getInstance().closeDB();
		AppConfig.getInstance().closeService(context);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getWidthPx(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	/**
	 * 屏幕密度
	 */
	public static float getDensityRatio(Activity activity) {
		return getMetrics(activity).density;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the activity's default display, so the values are that display's
		// pixels and density.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
