/*
 * Wraps the shop, bank, reward and payment endpoints on the market and task servers. Most calls
 * attach the stored uid and token through sendAsUser. requst_DB_add_coin and getChannel post
 * without a session.
 */
package com.teltania.ttznm.net.http;

import com.teltania.ttznm.entity.SelfInfo;

/**
 * 商城、银行、任务奖励、充值到账。Each call returns the reply body, null on failure.
 */
public class HttpMarket {

	/** 破产补助 */
	public static String bankBuzhu() {
		// Only the stored uid and token are posted.
		return HttpLogin.sendAsUser(HttpConfig.MARKET_ADDR + "/bank/subsidy");
	}

	/** 每日登录奖励; code is the captcha answer ("" if none) */
	public static String dayReward() {
		return HttpLogin.sendAsUser(HttpConfig.TASK_ADDR + "/reward/day_login", "code",
				SelfInfo.instance().code);
	}

	/** 典当礼物 */
	public static String shopDiandang(int giftId, int giftNumber) {
		return HttpLogin.sendAsUser(HttpConfig.MARKET_ADDR + "/shop/pawn", "gid", giftId, "num",
				giftNumber);
	}

	/** 在线宝箱 */
	public static String taskChest(int min) {
		return HttpLogin.sendAsUser(HttpConfig.TASK_ADDR + "/task/chest", "min", min);
	}

	/**
	 * The order id goes out as "orderid", and fast and realAmount go out as "fast" and "amount".
	 */
	public static String requst_add_coin(String orderId, int fast, int realAmount) {
		return HttpLogin.sendAsUser(HttpConfig.MARKET_ADDR + "/payment/add_coin", "orderid",
				orderId, "fast", fast, "amount", realAmount);
	}

	/** 充值到账查询 */
	public static String RechargeUpdate(String orderId) {
		return HttpLogin.sendAsUser(HttpConfig.MARKET_ADDR + "/payment/recharge_update", "orderid",
				orderId);
	}

	/** Never null: "" on failure. */
	public static String requst_DB_add_coin(String cporderid) {
		String res = HttpLogin.send(HttpConfig.MARKET_ADDR + "/payment/db_add_coin", "cporderid",
				cporderid);
		return res == null ? "" : res;
	}

	/** 短信支付通道 */
	public static String getChannel() {
		// With no pairs, the body is an empty JSON object.
		return HttpLogin.send(HttpConfig.MARKET_ADDR + "/payment/channel");
	}
}
