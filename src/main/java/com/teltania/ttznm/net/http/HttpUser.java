package com.teltania.ttznm.net.http;

/** 用户资料 */
public class HttpUser {

	/** Another player's details (target uid), asked with one's own session. */
	public static String getUserPartInfo(int uid) {
		return HttpLogin.sendAsUser(HttpConfig.WALLET_ADDR + "/user/part_info", "target", uid);
	}

	/** Stores one's own signature, contact and address; replies {result, msg}. */
	public static String saveUserInfo(String remark, String phone, String address) {
		return HttpLogin.sendAsUser(HttpConfig.WALLET_ADDR + "/user/save_info", "remark", remark, "phone", phone,
				"address", address);
	}

	/** 保险箱: op "info", "deposit" or "takeout" these coins; replies {result, coins (in hand), safe, msg}. */
	public static String purse(String op, int coins) {
		return HttpLogin.sendAsUser(HttpConfig.WALLET_ADDR + "/purse/" + op, "coins", coins);
	}
}
