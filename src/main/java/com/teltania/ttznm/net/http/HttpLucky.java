/*
 * Asks the task server for a lucky-wheel draw for the given session.
 */
package com.teltania.ttznm.net.http;

/** 幸运转盘 */
public class HttpLucky {

	public static String get_lucky_result(int uid, String token) {
		return HttpLogin.send(HttpConfig.TASK_ADDR + "/lucky/draw", "uid", uid, "token", token);
	}
}
