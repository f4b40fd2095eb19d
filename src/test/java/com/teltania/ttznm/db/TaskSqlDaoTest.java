package com.teltania.ttznm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.garsanex.bwysz.ActMain;
import com.garsanex.testsupport.Servers;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpLogin;
import com.tortator.util.SharedPreferenceUtil;

import standin.Accounts.Account;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TaskSqlDaoTest {

	@Test
	public void theHallStartsWithTheStoredTasks() throws Exception {
		StandInServer server = Servers.up();
		// The name built from the clock keeps each run's account distinct on the server, which all
		// tests in the JVM share.
		Account me = server.accounts.create("task" + System.nanoTime() % 100000000, "secret1", false);
		me.dayReward = 0;
		assertTrue(SelfInfo.instance().parse(HttpLogin.login("", me.account, "secret1", false), false));
		// Marks this start as not the first, which, as NetLoginTest's loginScreen notes, would
		// otherwise sign in as a guest by itself.
		SharedPreferenceUtil.saveNoFrist();
		ContentValues v = new ContentValues();
		v.put("id", 107);
		v.put("type", 1);
		v.put("progress", 3);
		// CONFLICT_REPLACE overwrites any id 107 row already stored, so the hall reads exactly
		// type 1 and progress 3.
		TaskSqlDao.instance().getWritableDatabase().insertWithOnConflict("task", null, v,
				SQLiteDatabase.CONFLICT_REPLACE);

		Robolectric.buildActivity(ActMain.class).setup();
		TaskBean day = ActMain.getTaskBean(107);
		assertEquals(1, day.type);
		assertEquals(3, day.progress);
		// No status was written into the row, and the lookup is expected to give 0 for it.
		assertEquals(0, day.status);
	}
}
