/*
 * Checks ChatMsgDB's read and unread counts against rows written straight into its chatmsg table.
 * It also checks that the counts and setRead apply only to messages sent to the uid that SelfInfo
 * holds from the last login.
 */
package com.teltania.ttznm.chatMsg.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltania.ttznm.entity.SelfInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatMsgDBTest {

	/** Logs uid in, as a login reply does. */
	private static void login(int uid) {
		// A minimal success reply carrying a token and the uid is enough for parse to return true
		// and record the player.
		assertTrue(SelfInfo.instance().parse("{\"result\":0,\"token\":\"t\",\"uid\":" + uid + "}", false));
	}

	@Test
	public void countsAndMarksOnlyTheLoggedInPlayersMessagesByTheirReadFlag() {
		login(10);
		ChatMsgDB db = new ChatMsgDB(RuntimeEnvironment.getApplication());
		SQLiteDatabase w = db.getWritableDatabase();
		// the last one went to another account on this phone
		int[][] lines = { { 20, 10 }, { 21, 10 }, { 22, 10 }, { 21, 11 } };
		for (int i = 0; i < lines.length; i++) {
			ContentValues v = new ContentValues();
			v.put("from_uid", lines[i][0]);
			v.put("to_uid", lines[i][1]);
			v.put("content", "你好" + i);
			v.put("time", 1000L + i);
			w.insert("chatmsg", null, v);
		}
		ContentValues read = new ContentValues();
		read.put("isread", 1);
		w.update("chatmsg", read, "from_uid = ?", new String[] { "22" });
		// The three rows to uid 10 have no isread value, and only the row from 22 is then marked
		// read, giving 2 unread and 1 read. The row to uid 11 counts in neither.
		assertEquals(2, db.getIsReadCount(0));
		assertEquals(1, db.getIsReadCount(1));
		// Sender 21 has a row to uid 10 and a row to uid 11, and only the row to the logged-in uid
		// 10 is counted.
		assertEquals(1, db.getUnreadCount(21));
		db.setRead(21);
		db.close();
		// the messages outlive the connection (the game closes it on exit)
		assertEquals(1, new ChatMsgDB(RuntimeEnvironment.getApplication()).getIsReadCount(0));
		// After the switch to uid 11, its row from 21 is still unread, which shows that
		// setRead(21) changed only the rows for uid 10.
		login(11);
		assertEquals(1, db.getIsReadCount(0));
		assertEquals(1, db.getUnreadCount(21));
	}
}
