package com.teltania.ttznm.net.http;

/** 用户资料 */
public class HttpUser {

	/** Another player's details (target uid), asked with one's own session. */
	public static String getUserPartInfo(int uid) {
		return HttpLogin.sendAsUser(HttpConfig.WALLET_ADDR + "/user/part_info", "target", uid);
	}
}
