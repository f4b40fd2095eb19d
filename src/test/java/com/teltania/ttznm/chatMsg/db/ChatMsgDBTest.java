package com.teltania.ttznm.chatMsg.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatMsgDBTest {

	@Test
	public void countsStoredMessagesByTheirReadFlag() {
		ChatMsgDB db = new ChatMsgDB(RuntimeEnvironment.getApplication());
		SQLiteDatabase w = db.getWritableDatabase();
		for (int i = 0; i < 3; i++) {
			ContentValues v = new ContentValues();
			v.put("from_uid", 20 + i);
			v.put("to_uid", 10);
			v.put("content", "你好" + i);
			v.put("time", 1000L + i);
			w.insert("chatmsg", null, v);
		}
		ContentValues read = new ContentValues();
		read.put("isread", 1);
		w.update("chatmsg", read, "from_uid = ?", new String[] { "20" });
		assertEquals(2, db.getIsReadCount(0));
		assertEquals(1, db.getIsReadCount(1));
		db.close();
		// the messages outlive the connection (the game closes it on exit)
		assertEquals(2, new ChatMsgDB(RuntimeEnvironment.getApplication()).getIsReadCount(0));
	}
}
