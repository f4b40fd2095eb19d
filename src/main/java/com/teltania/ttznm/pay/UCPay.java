/*
 * Wraps the UC game SDK for payment. init registers a result listener and an init listener, then
 * starts the SDK, whose init callback sets CAN_PAY. startPay checks CAN_PAY, asks the game server
 * for an order on a background task, builds the SDK Intent with getData and hands it to ucPay.
 * ucPay refreshes the user on success. getCustomParam builds the Base64 context string that goes
 * with each order.
 */
package com.teltania.ttznm.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpPay;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.Base64Coder;
import com.tortator.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * uc支付
 */
public class UCPay {
	
	/**
	 * Set only by the init callback registered in init. startPay refuses to run while it is false,
	 * so init must come first.
	 */
	public static Boolean CAN_PAY = false;
	
	public static void init(Activity act){
		
		// For callback id 1 and response type 101, the listener marks the response with message
		// "00" and reads the order fields. A missing key throws JSONException, which is only
		// printed. Type 100 does nothing.
		UCGameSdk.defaultSdk().setCallback(1, new SDKCallbackListener() {
			public void onErrorResponse(SDKError sdkError) {
				
			}
			public void onSuccessful(int callbackId, Response response) {
				switch (response.getType()) {
					case 101 :
						response.setMessage("00");
						try {
							JSONObject data = new JSONObject(response.getData());
							// “支付成功”或者“支付失败”
							String CP_ORDER_ID = data.getString("CP_ORDER_ID");
							String TRADE_ID = data.getString("TRADE_ID");
							String PAY_MONEY = data.getString("PAY_MONEY");
							String ORDER_STATUS = data.getString("ORDER_STATUS");
							String ORDER_FINISH_TIME = data.getString("ORDER_FINISH_TIME");
							}catch (JSONException e) {
								e.printStackTrace();
							}
						
						break;
					case 100 :
						break;
				}
			}
		});
		// 设置初始化结果回调
		UCGameSdk.defaultSdk().setCallback(0, new UCCallbackListener() {
			// Status 0 enables payment; any other status disables it, so a later failed init turns
			// payment back off.
			public void callback(int statusCode, Object obj) {
				switch (statusCode) {
					case 0:
						CAN_PAY = true;
						break;
					default:
						CAN_PAY = false;
						break;
				}
				Log.i("UCPAY", obj.toString());
			}
		});

		// Both callbacks are set before init is called, so the init result reaches the CAN_PAY
		// listener.
		Bundle payInitData = new Bundle();
		payInitData.putString("app_key","YOUR_UC_APP_KEY");
		UCGameSdk.defaultSdk().init(act, payInitData);
	}
	
	/**
	 * The order request runs off the UI thread. It sends the Base64 custom param, the player token
	 * and the amount, and the reply is handled on the UI thread.
	 */
	public static void startPay(final Activity act, final int buyType, final int amount, final String productName) {
		if (!CAN_PAY) {
			Toast.makeText(act, "支付初始化失败，请重新进入游戏后再支付！", Toast.LENGTH_LONG).show();
			return;
		}
		AsyncTaskNet.start(act, "正在请求支付，请稍后...", true, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				String attachInfo = getCustomParam(buyType);
				return HttpPay.getOrder(attachInfo,SelfInfo.instance().token, amount);
			}

			@Override
			public void onAfterUIRun(String res) {
				// A null reply, a result other than 0, an empty order, or malformed JSON all end
				// with the same failure toast.
				if (res == null) {
					Toast.makeText(act, "请求支付失败，请稍后再试！", Toast.LENGTH_LONG).show();
				} else {
					try {
						JSONObject json = new JSONObject(res);
						int result = json.optInt("result", -1);
						String order = json.optString("order", "");
						// For example, a reply of {"result":0,"order":"X9"} with amount 600 builds
						// an Intent with order_amount "600" and cp_order_id "X9" and starts the
						// SDK payment.
						if (result == 0 && !order.equals("")) {
							Intent data = getData(act, amount + "", productName, buyType, order);
							ucPay(act, data);
						} else {
							Toast.makeText(act, "请求支付失败，请稍后再试！", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Toast.makeText(act, "请求支付失败，请稍后再试！", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Only response type 101 is acted on. An ORDER_STATUS of "00" refreshes the user and "01"
	 * shows a failure toast, while other statuses and any parse exception are ignored. Both
	 * actions go through runOnUiThread, so they run on the UI thread whatever thread calls back.
	 */
	public static void ucPay(final Activity act, Intent data) {
		try {
			SDKCore.pay(act, data, new SDKCallbackListener() {
				public void onSuccessful(int arg0, Response response) {
					if (response.getType() == 101) {
						// 获取支付结果
						response.setMessage("00");
						try {
							String dataStr = response.getData();
							if (dataStr != null) {
								String orderStatus = new JSONObject(response.getData()).getString("ORDER_STATUS");
								if (orderStatus.equals("00")) {
									// 支付成功
									act.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											PayUtil.updateUser(act, "");
										}
									});
								} else if (orderStatus.equals("01")) {
									// 支付失败
									act.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(act, "支付失败，请稍后再试！", Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}catch (Exception e){
						}
					}
				}

				@Override
				public void onErrorResponse(SDKError arg0) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the SDK exit flow; the caller's listener receives the result.
	 */
	public static void ucPayExit(Activity act, UCCallbackListener listener){
		UCGameSdk.defaultSdk().exit(act, listener); //调用UC 退出接口
	}

	/**
	 * Builds {"uid":…,"unionid":…,"buyType":n} and Base64-encodes its text. If any step throws, it
	 * returns null.
	 */
	public static String getCustomParam(int buyType){
		String customParam = null;
		JSONObject json = new JSONObject();
		//  添加Uid 为订单的附带的自定义参数 添加自定义参数时 以如下形式进行添加
		try {
			json.put("uid", SelfInfo.instance().getUID());
			json.put("unionid", DeviceInfo.instance().unionid);
			json.put("buyType", buyType);
			customParam = Base64Coder.encodeString(json.toString().trim());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return customParam;
	}
	 
	 /**
	 * @Desc   获取应用程序名称
	 */
	public static String getApplicationName(Activity act) {
		// Reads the app label from the package manager through this package's ApplicationInfo,
		// which is looked up with flags 0.
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = act.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(act.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName =(String)packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
 
 
	/**
	 * The amount arrives already turned into a string. attach_info is rebuilt with getCustomParam
	 * from the same buyType used for the server order request.
	 */
	public static Intent getData(Activity act, String amount, String productName, int buyType, String cpOrderId) {
		String attachInfo = getCustomParam(buyType);
		String cpAppName = getApplicationName(act);
		Intent data = new Intent();
		data.putExtra("app_name", cpAppName);
		data.putExtra("order_amount", amount);
		data.putExtra("product_name", productName);
		// 订单上下文，云端通知的时候原样返回，cp可用此字段校验合法性
		data.putExtra("attach_info", attachInfo);
		// 游戏CP订单号，保证订单号唯一不重复
		data.putExtra("cp_order_id", cpOrderId);
		return data;
	}
}
