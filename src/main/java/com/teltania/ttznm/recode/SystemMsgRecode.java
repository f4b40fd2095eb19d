/*
 * Stores received system messages in a private SharedPreferences file, keyed by the local time of
 * storing. The file is opened on first use and kept on GameApp. Put stores a message and flags the
 * hall's message icon to animate; Get returns every stored pair.
 */
package com.teltania.ttznm.recode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.garsanex.bwysz.ActBaseHall;
import com.tortator.GameApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * @description 我的消息记录: 键为时间 "MM-dd HH:mm:ss", 值为消息; 记录一条就让大厅的消息图标闪烁
 */
public class SystemMsgRecode {

	private static SharedPreferences store() {
		GameApp app = GameApp.instance();
		if (app.system_msg == null) {
			app.system_msg = app.getSharedPreferences("system_msg", Context.MODE_PRIVATE);
		}
		return app.system_msg;
	}

	@SuppressLint("SimpleDateFormat")
	public static void Put(String msg) {
		// The key has second precision and no year, so a second Put with the same key replaces the
		// earlier message.
		String time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
		// commit writes synchronously, so the message is stored before the icon flag is set.
		store().edit().putString(time, msg).commit();
		ActBaseHall.isMsgAnim = true;
	}

	public static Map<String, ?> Get() {
		// getAll gives no ordering; only the time in each key carries order.
		return store().getAll();
	}
}
