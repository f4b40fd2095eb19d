/*
 * Assembles the parameter map for an Easou payment request on a background thread. The trade id is
 * a JSON record of the user id, the device union id, the purchase type and a timestamp order id,
 * Base64-encoded. The static orderId and cpOrderID are shared by every instance. pay refreshes
 * orderId on the calling thread before starting the worker that reads it through getCpOrderID.
 */
package com.teltania.ttznm.pay;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.tortator.util.Base64Coder;
import com.tortator.util.DeviceInfo;
import com.tortator.util.LogUtil;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class EasouOtherPay {
	private String key = "EASOU_KEY_PLACEHOLDER";
	private String partnerId = "EASOU_CP_ID_PLACEHOLDER";
	private String appFeeId = "";
	private String appId = "EASOU_APP_ID_PLACEHOLDER";
	private String qn = "EASOU_QN_PLACEHOLDER";
	private String notifyUrl;
	private String returnUrl;

	private HashMap<String, String> map;

	public static final String TAG = "easou";

	private static String cpOrderID = "12345678900";

	/**
	 * Read once when the class loads, so it keeps the uid from that moment.
	 */
	static String userid = SelfInfo.instance().getUID() + "";
	static Random ne = new Random();
	/**
	 * nextInt(99) gives a value from 0 to 98, fixed when the class loads.
	 */
	static int x = ne.nextInt(99);

	/**
	 * Milliseconds since boot, as text; each pay call replaces it.
	 */
	private static String orderId = SystemClock.elapsedRealtime() + "";
	
	Activity act;

	public EasouOtherPay(Activity act) {
		this.act = act;
		// Notify and return URLs both point at the same server path on HttpConfig.IP.
		notifyUrl = "http://" + HttpConfig.IP + "/payment/epay/notify";
		returnUrl = "http://" + HttpConfig.IP + "/payment/epay/notify";
	}

	/**
	 * 
	 * @param tradeName
	 *            商品名称
	 * @param money
	 *            金额
	 */

	public void pay(final String tradeName, final String money,
			final boolean isFast) {
		// Set before the worker starts, so that worker's getCpOrderID encodes this call's
		// timestamp, unless another pay call overwrites it first.
		orderId = SystemClock.elapsedRealtime() + "";
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "进行支付。。。。。");
				map = new HashMap<String, String>();
				map.put("partnerId", partnerId);
				map.put("key", key);
				map.put("appFeeId", appFeeId);
				map.put("money", money);
				// isFast true gives buyType 1; false gives 2.
				int buyType = 1;
				if (isFast) {
					buyType = 1;
				} else {
					buyType = 2;
				}
				String tradeId = getCpOrderID(buyType);
				map.put("tradeId", tradeId);
				map.put("appId", appId);
				map.put("qn", qn);
				map.put("notifyUrl", notifyUrl);
				map.put("returnUrl", returnUrl);
				map.put("tradeName", tradeName);

			}
		}).start();

	}

	/**
	 * On success this also overwrites the shared static cpOrderID; if building the JSON throws, it
	 * returns null and leaves cpOrderID as it was.
	 */
	public static String getCpOrderID(int buyType) {

		String orderID = null;
		JSONObject json = new JSONObject();
		try {
			json.put("uid", SelfInfo.instance().getUID());
			json.put("unionid", DeviceInfo.instance().unionid);
			String unionid = DeviceInfo.instance().unionid;
			String deviceid = DeviceInfo.instance().unionid;

			json.put("buyType", buyType);
			LogUtil.d(TAG, "购买的种类buyType："+buyType);

			json.put("orderId", orderId);
			LogUtil.d(TAG, "充值成功前的orderId："+orderId);

			LogUtil.d(TAG, "cpOrderID:" + cpOrderID);

			// 订单信息经 Base64 编码后作为 cpOrderID
			orderID = Base64Coder.encodeString(json.toString().trim());
			cpOrderID = orderID;

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "初始化json失败！！");
		}
		return orderID;

	}

}
