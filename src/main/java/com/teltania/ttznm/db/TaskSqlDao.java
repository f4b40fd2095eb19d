/*
 * Keeps task progress in a local SQLite table, reached through one shared instance. getTaskBeans
 * reads every row into a map keyed by task id, and an empty table gives an empty map.
 */
package com.teltania.ttznm.db;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortator.GameApp;

/**
 * Local task progress: table task(id, type, progress, status), one row a task.
 */
public class TaskSqlDao extends SQLiteOpenHelper {

	private static TaskSqlDao instance;

	private TaskSqlDao(Context c) {
		super(c, "task.db", null, 1);
	}

	/**
	 * Synchronized so that two threads asking at once can't create two helpers. The helper is
	 * built on the application context from GameApp.
	 */
	public static synchronized TaskSqlDao instance() {
		if (instance == null) {
			instance = new TaskSqlDao(GameApp.instance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE task (id INTEGER PRIMARY KEY, type INTEGER DEFAULT 0, progress INTEGER DEFAULT 0, status INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Map<Integer, TaskBean> getTaskBeans() {
		Map<Integer, TaskBean> tasks = new HashMap<Integer, TaskBean>();
		Cursor c = getReadableDatabase().rawQuery("SELECT id, type, progress, status FROM task", null);
		try {
			while (c.moveToNext()) {
				TaskBean t = new TaskBean();
				t.id = c.getInt(0);
				t.type = c.getInt(1);
				t.progress = c.getInt(2);
				t.status = c.getInt(3);
				// id is the table's primary key, so each row gets its own map entry.
				tasks.put(t.id, t);
			}
		} finally {
			// The cursor is closed even if a read throws.
			c.close();
		}
		return tasks;
	}
}
