package com.teltania.ttznm.chatMsg.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 存取聊天信息: friends' private chat messages, table chatmsg(id, from_uid, to_uid, content, time,
 * isread); isread 0 = not read yet.
 */
public class ChatMsgDB extends SQLiteOpenHelper {

	public ChatMsgDB(Context c) {
		super(c, "chatmsg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE chatmsg (id INTEGER PRIMARY KEY AUTOINCREMENT, from_uid INTEGER, to_uid INTEGER, content TEXT, time INTEGER, isread INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Number of messages whose read flag equals isRead.
	 */
	public long getIsReadCount(int isRead) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "chatmsg", "isread = ?",
				new String[] { String.valueOf(isRead) });
	}
}
