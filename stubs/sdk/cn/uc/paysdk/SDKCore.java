/*
 * Stand-in for the UC pay SDK core (the SDK can't be had here). No money can be taken here, so
 * every payment answers unpaid: a pay result (type 101) with ORDER_STATUS "01".
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

public class SDKCore {

	public static void registerEnvironment(Application app) {
	}

	public static void pay(Activity act, Intent data, SDKCallbackListener l) throws Exception {
		JSONObject result = new JSONObject();
		result.put("CP_ORDER_ID", data.getStringExtra("cp_order_id"));
		result.put("TRADE_ID", "");
		result.put("PAY_MONEY", data.getStringExtra("order_amount"));
		result.put("ORDER_STATUS", "01");
		result.put("ORDER_FINISH_TIME", "");
		l.onSuccessful(0, new Response(101, result.toString()));
	}
}
