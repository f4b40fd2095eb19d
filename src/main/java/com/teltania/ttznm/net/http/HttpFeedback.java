/*
 * Posts the feedback text and contact, with the uid and token the caller passes, to the login
 * server.
 */
package com.teltania.ttznm.net.http;

/** 意见反馈 */
public class HttpFeedback {

	public static String get_feedback_in(int uid, String token, String content, String contact) {
		return HttpLogin.send(HttpConfig.LOGIN_ADDR + "/feedback/submit", "uid", uid, "token", token,
				"content", content, "contact", contact);
	}
}
