package com.teltania.ttznm.chatMsg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltania.ttznm.entity.SelfInfo;

import java.util.ArrayList;
import java.util.List;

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
	 * Number of messages to the logged-in player whose read flag equals isRead.
	 */
	public long getIsReadCount(int isRead) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "chatmsg", "isread = ? AND to_uid = ?",
				new String[] { String.valueOf(isRead), me() });
	}

	/** Stores a message; isRead 0 for one received and not read yet. */
	public void addMsg(int fromUid, int toUid, String content, int isRead) {
		ContentValues v = new ContentValues();
		v.put("from_uid", fromUid);
		v.put("to_uid", toUid);
		v.put("content", content);
		v.put("time", System.currentTimeMillis());
		v.put("isread", isRead);
		getWritableDatabase().insert("chatmsg", null, v);
	}

	/** Number of messages from fromUid to the logged-in player not read yet. */
	public long getUnreadCount(int fromUid) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "chatmsg", "isread = 0 AND from_uid = ? AND to_uid = ?",
				new String[] { String.valueOf(fromUid), me() });
	}

	/** Marks the messages from fromUid to the logged-in player read. */
	public void setRead(int fromUid) {
		ContentValues v = new ContentValues();
		v.put("isread", 1);
		getWritableDatabase().update("chatmsg", v, "from_uid = ? AND to_uid = ?", new String[] { String.valueOf(fromUid), me() });
	}

	/** The logged-in player's uid: a shared phone keeps every account's messages. */
	private static String me() {
		return String.valueOf(SelfInfo.instance().getUID());
	}

	/** The messages between uid and friend, oldest first: from_uid, content and time each. */
	public List<ContentValues> getMsgs(int uid, int friend) {
		String a = String.valueOf(uid), b = String.valueOf(friend);
		Cursor c = getReadableDatabase().query("chatmsg", new String[] { "from_uid", "content", "time" },
				"(from_uid = ? AND to_uid = ?) OR (from_uid = ? AND to_uid = ?)", new String[] { a, b, b, a },
				null, null, "id");
		List<ContentValues> msgs = new ArrayList<ContentValues>();
		try {
			while (c.moveToNext()) {
				ContentValues v = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, v);
				msgs.add(v);
			}
		} finally {
			c.close();
		}
		return msgs;
	}
}
