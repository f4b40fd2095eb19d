package com.teltania.ttznm.db;

/**
 * One stored task row (see TaskSqlDao).
 */
public class TaskBean {

	public int id;
	public int type;// 0 系统任务, 1 每日任务
	public int progress;
	public int status;
}
