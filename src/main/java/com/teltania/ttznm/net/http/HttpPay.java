package com.teltania.ttznm.net.http;

import com.teltania.ttznm.entity.SelfInfo;

/** 支付下单 */
public class HttpPay {

	/** UC支付订单; the reply carries result and order, null on failure */
	public static String getOrder(String attachInfo, String token, int amount) {
		return HttpLogin.send(HttpConfig.WEB_ADDR + "/payment/uc/get_order", "uid",
				SelfInfo.instance().getUID(), "token", token, "attach_info", attachInfo, "amount",
				amount);
	}
}
