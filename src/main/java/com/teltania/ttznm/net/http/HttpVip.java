/*
 * Posts a VIP purchase of type vtype with the stored session.
 */
package com.teltania.ttznm.net.http;

/** VIP购买 */
public class HttpVip {

	public static String buyVip(int vtype) {
		return HttpLogin.sendAsUser(HttpConfig.MARKET_ADDR + "/vip/buy", "vtype", vtype);
	}
}
