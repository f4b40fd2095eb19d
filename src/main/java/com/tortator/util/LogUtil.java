/*
 * Forwards to android.util.Log; String.valueOf turns a null message into the text "null" rather
 * than handing null to Log.
 */
package com.tortator.util;

import android.util.Log;

/**
 * Log shortcuts; the one-argument forms log under TAG.
 */
public class LogUtil {

	private static final String TAG = "zjh";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String title, String msg) {
		// Logs title and message joined, e.g. title "a" and msg "b" give "a: b".
		Log.d(tag, title + ": " + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
