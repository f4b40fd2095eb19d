/*
 * Shows two task lists, system and daily, switched by a tab, and records completion of system
 * tasks from elsewhere in the app. mark takes the TaskBean from ActMain's cache, else from the
 * database, writes it to the task table with CONFLICT_REPLACE and updates ActMain.tasks. Each list
 * takes its texts from resource arrays and looks up the stored bean for each row's id. A row shows
 * either a disabled done button or a go button, and go, like back, finishes the activity.
 */
package com.teltania.ttznm.task;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltania.ttznm.db.TaskBean;
import com.teltania.ttznm.db.TaskSqlDao;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import java.util.Map;

/**
 * @description 任务: 系统任务 (type 0) 与每日任务 (type 1), 进度存在 TaskSqlDao 的 task 表
 */
public class TaskSystemActivity extends Activity implements View.OnClickListener {

	/** status: 0 未完成, 1 已完成 */
	public static final int DONE = 1;

	/**
	 * Holds one page at a time; showTasks clears it before adding the chosen page.
	 */
	private FrameLayout pager;
	private TextView task_text;
	/**
	 * The tab currently shown, which onClick reads to switch to the other.
	 */
	private int type;

	/** 系统任务4: 绑定或注册了帐号 */
	public static void setSystem4() {
		mark(4, 0, 1);
	}

	/** 系统任务10: 充值 (price 元) */
	public static void setSystem10(double price) {
		// The price is cut to whole units before it is added to progress; for example, 29.9 adds
		// 29.
		mark(10, 0, (int) price);
	}

	/**
	 * Looks in ActMain's cache first, then in the stored rows, and creates a new bean only when
	 * neither has the id. Any exception is printed and swallowed.
	 */
	private static void mark(int id, int type, int add) {
		try {
			TaskBean t = ActMain.getTaskBean(id);
			Map<Integer, TaskBean> stored = TaskSqlDao.instance().getTaskBeans();
			if (t == null) {
				t = stored.get(id);
			}
			if (t == null) {
				t = new TaskBean();
				t.id = id;
				t.type = type;
			}
			// Progress adds up across calls, but status becomes DONE on the first call, whatever
			// the amount.
			t.progress += add;
			t.status = DONE;
			ContentValues v = new ContentValues();
			v.put("id", t.id);
			v.put("type", t.type);
			v.put("progress", t.progress);
			v.put("status", t.status);
			// With CONFLICT_REPLACE, a row that clashes with this one on a unique constraint is
			// deleted before the insert.
			TaskSqlDao.instance().getWritableDatabase().insertWithOnConflict("task", null, v,
					SQLiteDatabase.CONFLICT_REPLACE);
			// The cache is updated only when ActMain has built it; the database row is written
			// either way.
			if (ActMain.tasks != null) {
				ActMain.tasks.put(id, t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		GameApp.instance().currentAct = this;
		pager = (FrameLayout) findViewById(R.id.pager);
		task_text = (TextView) findViewById(R.id.task_text);
		findViewById(R.id.task_back).setOnClickListener(this);
		findViewById(R.id.task_tabs_text).setOnClickListener(this);
		// Opens on the system tab.
		showTasks(0);
	}

	/** type 0 系统任务, 1 每日任务 */
	private void showTasks(final int type) {
		this.type = type;
		pager.removeAllViews();
		View page = LayoutInflater.from(this).inflate(
				type == 0 ? R.layout.activity_task_system : R.layout.activity_task_everyday, pager, false);
		pager.addView(page);
		task_text.setText(type == 0 ? "系统任务" : "每日任务");
		// The three arrays are indexed by row position, so each tab's arrays must match in length;
		// getCount uses only names.
		final String[] names = getResources().getStringArray(type == 0 ? R.array.taskSysNames : R.array.taskDayName);
		final String[] details = getResources().getStringArray(type == 0 ? R.array.taskSysDetailed : R.array.taskDayDetailed);
		final String[] gos = getResources().getStringArray(type == 0 ? R.array.taskSysGo : R.array.taskDayGo);
		// Read once per tab switch, so the rows reflect the database at that moment.
		final Map<Integer, TaskBean> stored = TaskSqlDao.instance().getTaskBeans();
		ListView list = (ListView) page.findViewById(type == 0 ? R.id.task_system_listview : R.id.task_day_listview);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				return names[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(TaskSystemActivity.this).inflate(R.layout.activity_task_item, null);
				}
				((TextView) convertView.findViewById(R.id.task_item_name)).setText(names[position]);
				((TextView) convertView.findViewById(R.id.task_item_detailed)).setText(details[position]);
				Button go = (Button) convertView.findViewById(R.id.task_btn_one);
				// 系统任务 id 从 1 起, 每日任务从 101 起
				TaskBean t = stored.get((type == 0 ? 1 : 101) + position);
				// A row is done when its bean exists with status at least DONE; for example,
				// position 2 on the daily tab looks up id 103.
				if (t != null && t.status >= DONE) {
					go.setText("已完成");
					go.setBackgroundResource(R.drawable.task_btn_yilingqu);
					// Rows are recycled, so each branch sets text, background and enabled state
					// again.
					go.setEnabled(false);
				} else {
					go.setText(gos[position]);
					go.setBackgroundResource(R.drawable.task_btn_weilingqu);
					go.setEnabled(true);
					go.setOnClickListener(TaskSystemActivity.this);
				}
				return convertView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.task_tabs_text) {
			// Switches between 0 and 1 and rebuilds the page.
			showTasks(type == 0 ? 1 : 0);
		} else {
			// 返回和"去完成"都回到大厅
			finish();
		}
	}
}
