package com.tortator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

/**
 * Network checks that tell the user when there is no connection.
 */
public class APNUtil {

	private static final String NO_NETWORK = "网络连接不可用，请检查网络设置";

	/**
	 * True when a network is connected; otherwise toasts and returns false.
	 */
	public static boolean tipNetWorkAvailable(Activity a) {
		if (isAvailable(a)) {
			return true;
		}
		Toast.makeText(a, NO_NETWORK, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * True when a network is connected; otherwise asks with two buttons (left, right) and returns
	 * false. Dismissing the prompt without a button runs r.
	 */
	public static boolean tipNetWorkAvailable(Activity a, final Runnable r, String leftText, String rightText,
			final View.OnClickListener left, final View.OnClickListener right) {
		if (isAvailable(a)) {
			return true;
		}
		new AlertDialog.Builder(a).setMessage(NO_NETWORK)
				.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						left.onClick(null);
					}
				}).setPositiveButton(rightText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						right.onClick(null);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						r.run();
					}
				}).show();
		return false;
	}

	private static boolean isAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
