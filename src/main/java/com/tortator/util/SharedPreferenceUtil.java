/*
 * Keeps each setting under its own key in the private preferences file config, with one getter and
 * setter per setting. Defaults live in the getters, so a key never written reads as its default,
 * such as 100 for both volumes or true for psd_remember. Every write uses apply, which updates
 * what later reads see at once and saves to disk in the background. Numbers kept as text are
 * parsed by getLong.
 */
package com.tortator.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortator.GameApp;

/**
 * Settings and caches kept in the app's preferences file.
 */
public class SharedPreferenceUtil {

	private static final String FILE = "config";
	/** Volume seekbars run from 0 to 100. */
	private static final int MAX_VOLUME = 100;

	/**
	 * Looked up on each call through GameApp.instance(), so the application object must exist
	 * before any accessor runs.
	 */
	private static SharedPreferences sp() {
		return GameApp.instance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	private static String getString(String key, String def) {
		return sp().getString(key, def);
	}

	private static void putString(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	private static boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	private static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	private static int getInt(String key, int def) {
		return sp().getInt(key, def);
	}

	private static void putInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	/**
	 * A missing key reads as "-1", and text that is not a number, e.g. "abc", also yields -1.
	 */
	private static long getLong(String key) {
		try {
			return Long.parseLong(getString(key, "-1"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** First launch, until the hall has been reached once. */
	public static boolean IsFrist() {
		return getBoolean("first", true);
	}

	public static void saveNoFrist() {
		putBoolean("first", false);
	}

	/** True only the first time it is asked. */
	public static boolean IsFrist_Hall() {
		// The flag is cleared in the same call that reads it, so a second call returns false; the
		// caller must act on the first result.
		boolean first = getBoolean("first_hall", true);
		if (first) {
			putBoolean("first_hall", false);
		}
		return first;
	}

	public static boolean getAutoLogin() {
		return getBoolean("auto_login", false);
	}

	public static void setAutoLogin(boolean auto) {
		putBoolean("auto_login", auto);
	}

	public static boolean getPsdRemember() {
		return getBoolean("psd_remember", true);
	}

	public static void setPsdRemember(boolean remember) {
		putBoolean("psd_remember", remember);
	}

	public static String getFastAcc() {
		return getString("fast_acc", "");
	}

	public static String getFastPsd() {
		return getString("fast_psd", "");
	}

	public static void saveFastLogin(String acc, String psd) {
		// Account and password go in one edit, so both are applied together.
		sp().edit().putString("fast_acc", acc).putString("fast_psd", psd).apply();
	}

	public static String getLastAcc() {
		return getString("last_acc", "");
	}

	/** "" unless the password is to be remembered. */
	public static String getLastPsd() {
		// Switching remembering off hides a saved password here without removing last_psd.
		return getPsdRemember() ? getString("last_psd", "") : "";
	}

	public static void saveLastLogin(String acc, String psd) {
		// With remembering off, "" is written over any password saved before.
		sp().edit().putString("last_acc", acc).putString("last_psd", getPsdRemember() ? psd : "").apply();
	}

	/** Background music is on while its volume is above 0. */
	public static boolean getYinyueValue() {
		// For example a volume of 0 gives false and the default 100 gives true.
		return getYinyueYinLiangValue() > 0;
	}

	public static int getYinyueYinLiangValue() {
		return getInt("music_volume", MAX_VOLUME);
	}

	public static void saveYinyueYingLiangValue(int volume) {
		putInt("music_volume", volume);
	}

	public static int getYinXiaoYinLiangValue() {
		return getInt("sound_volume", MAX_VOLUME);
	}

	public static void saveYinxiaoYingLiangValue(int volume) {
		putInt("sound_volume", volume);
	}

	public static String getSysMsg() {
		// Defaults to null, so a notice never saved differs from an empty saved one.
		return getString("sys_msg", null);
	}

	public static void setSysMsg(String msg) {
		putString("sys_msg", msg);
	}

	/** Day of the year the notice was fetched, -1 when never. */
	public static long getSysMsgDay() {
		return getLong("sys_msg_day");
	}

	public static long getSysMsgHour() {
		return getLong("sys_msg_hour");
	}

	/**
	 * Day and hour are stored as text and read back through getLong, so a value that is no number
	 * reads as -1.
	 */
	public static void setSysMsgDay(String day) {
		putString("sys_msg_day", day);
	}

	public static void setSysMsgHour(String hour) {
		putString("sys_msg_hour", hour);
	}

	public static String getTimeAct() {
		// null when no activity text was saved.
		return getString("time_act", null);
	}

	public static void setTimeAct(String act) {
		putString("time_act", act);
	}

	public static void setTimeActDay(String day) {
		putString("time_act_day", day);
	}

	public static void setTimeActHour(String hour) {
		putString("time_act_hour", hour);
	}

	public static String getPeshareTotalRanking() {
		// null when no ranking text was saved.
		return getString("share_ranking", null);
	}

	public static void setPeshareTotalRanking(String ranking) {
		putString("share_ranking", ranking);
	}

	/** Version of the saved address list, -1 when unknown. */
	public static int getVersionAddress() {
		return getInt("addr_version", -1);
	}

	public static void setVersionAddr(int version) {
		putInt("addr_version", version);
	}

	public static void setLoginAddr(String addr) {
		putString("login_addr", addr);
	}

	public static String getLoginAddress() {
		// Each address getter returns "" when that address was never saved.
		return getString("login_addr", "");
	}

	public static void setTaskAddr(String addr) {
		putString("task_addr", addr);
	}

	public static String getTaskAddress() {
		return getString("task_addr", "");
	}

	public static void setWalletAddr(String addr) {
		putString("wallet_addr", addr);
	}

	public static String getWalletAddress() {
		return getString("wallet_addr", "");
	}

	public static void setMarketAddr(String addr) {
		putString("market_addr", addr);
	}

	public static String getMarketAddress() {
		return getString("market_addr", "");
	}

	public static void setImAddr(String addr) {
		putString("im_addr", addr);
	}

	public static String getImAddress() {
		return getString("im_addr", "");
	}

	public static void setPayAddr(String addr) {
		putString("pay_addr", addr);
	}

	public static String getPayAddress() {
		return getString("pay_addr", "");
	}

	public static void setMainAddr(String addr) {
		putString("main_addr", addr);
	}
}
