/*
 * Builds one DeviceInfo lazily from the app context, reading the Android ID into unionid and the
 * telephony device ID into imei; each read that throws is skipped.
 */
package com.tortator.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tortator.GameApp;

/**
 * Identity of this device, sent with sign-up and orders.
 */
public class DeviceInfo {

	private static DeviceInfo instance;

	public String unionid;
	public String imei;

	public static synchronized DeviceInfo instance() {
		if (instance == null) {
			instance = new DeviceInfo(GameApp.instance());
		}
		return instance;
	}

	private DeviceInfo(Context ctx) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (RuntimeException e) {
			// none
		}
		unionid = androidId == null ? "" : androidId;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (RuntimeException e) {
			// no permission or no phone
		}
		// imei falls back to unionid, so neither field is null, though both can be the empty
		// string.
		if (imei == null) {
			imei = unionid;
		}
	}
}
