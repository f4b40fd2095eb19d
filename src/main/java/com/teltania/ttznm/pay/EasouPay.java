/*
 * Prepares an Easou SMS payment. pay records the activity and the purchase type, stamps an order
 * id from the boot clock, and encodes the uid, device union id, type and order id as a Base64 JSON
 * cpOrderID. It then fills the request map and shows a loading popup. The handler maps numeric
 * result codes to outcomes: 101 dismisses the popup and reports the order through
 * PayUtil.updateUser. Codes 102 and 104 to 111 dismiss it and show a toast plus a tip popup, and
 * 99 and 100 only log.
 */
package com.teltania.ttznm.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.PayLodingPop;
import com.tortator.util.Base64Coder;
import com.tortator.util.DeviceInfo;
import com.tortator.util.LogUtil;
import com.tortator.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EasouPay {

	private String key = "EASOU_KEY_PLACEHOLDER";
	private String cpid = "EASOU_CP_ID_PLACEHOLDER";
	private String appfeeid = "EASOU_APP_FEE_ID_PLACEHOLDER";
	private String appId = "EASOU_APP_ID_PLACEHOLDER";
	private String qn = "EASOU_QN_PLACEHOLDER";
	/**
	 * Parsed by the handler as the amount passed to PayUtil.updateUser, so "600" gives 600.
	 */
	private String feenum = "600";
	private String orderId;
	public static final String TAG = "easoupay";

	private Map<String, String> map;

	private static int initResult;

	private String cpOrderID = "12345678900";

	private PayLodingPop lodingPop;

	private Activity act;

	/**
	 * Starts at 1; pay sets 1 for fast purchases and 2 otherwise.
	 */
	private int buyType = 1;

	public void pay(Activity ctx,Boolean isFast) {
		act = ctx;
		
		if(isFast){
			buyType =1;
		}else{
			buyType = 2;
		}

		// Must be set before getCpOrderID, which copies orderId into the encoded JSON.
		orderId = SystemClock.elapsedRealtime() + "";
		LogUtil.d(TAG, "购买的种类： "+buyType);
		// Writes the cpOrderID field read just below; if encoding fails, the field keeps its
		// earlier value, initially "12345678900".
		getCpOrderID(buyType);
		LogUtil.d(TAG, "cpOrderID.length:" + cpOrderID.length());
		map = new HashMap<String, String>();
		map.put("cpid", cpid);
		map.put("key", key);
		map.put("appfeeid", appfeeid);
		map.put("feenum", feenum);
		map.put("cpOrderID", cpOrderID);
		map.put("appId", appId);
		map.put("qn", qn);

		// The popup stays up until a handled result code calls cancleLodingPop.
		lodingPop = new PayLodingPop(act);
		lodingPop.show();

	}

	// 计费结果消息处理
	private Handler handler = new Handler() {

		// These initialisers run when the EasouPay object is built, before any pay call, so they
		// hold orderId and buyType as they were then (null and 1).
		final String orderid = orderId;
		final int fast = buyType;
		// Throws NumberFormatException at construction if feenum is not a decimal integer.
		final int amount=Integer.parseInt(feenum);

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 99 and 100 only log and leave the loading popup showing.
			case 99:
				LogUtil.d(TAG, "付费结果", "付费数据准备完成");
				break;
			case 100:
				LogUtil.d(TAG, "初始化结果", "初始化成功");
				break;
			case 101:
				cancleLodingPop();
				System.out.println("客户端计费付费成功，可以下发道具，实际以服务端为准");
				LogUtil.d(TAG, "充值成功后的orderId："+orderId+"  cpOrderId:"+cpOrderID);
				// Uses the orderId and buyType fields set by the latest pay call, with the amount
				// parsed from feenum.
				PayUtil.updateUser(act, orderId, buyType, amount);
				break;
			case 102:
				LogUtil.d(TAG, "用户取消操作，计费失败");
				ToastUtil.showMessage("取消了短信支付!");
				cancleLodingPop();
				new CommTipPop(act, "取消了短信支付!",
						false).show();
				break;
			case 104:
				LogUtil.d(TAG, "调用间隔太短（调用间隔为10秒）");
				ToastUtil.showMessage("对不起,亲,您使用短信支付的间隔太短");
				cancleLodingPop();
				new CommTipPop(act, "对不起,亲,您使用短信支付的间隔太短",
						false).show();
				break;
			case 105:
				LogUtil.d(TAG, "付费结果,超过一天付费的值");
				ToastUtil.showMessage("对不起,亲,您现已超过一天付费的值");
				cancleLodingPop();
				new CommTipPop(act, "对不起,亲,您现已超过一天付费的值",
						false).show();
				break;
			case 106:
				LogUtil.d(TAG, "初始化结果没有sim卡，请检查");
				ToastUtil.showMessage("对不起,亲,没有检测到您的sim卡,请检查后再试");
				cancleLodingPop();
				new CommTipPop(act, "对不起,亲,没有检测到您的sim卡,请检查后再试",
						false).show();
				break;
			case 107:
				LogUtil.d(TAG, "初始化结果 网络连接失败，请检查");
				ToastUtil.showMessage("对不起,亲,检测到您的网络有问题,请检查后再试");
				cancleLodingPop();
				new CommTipPop(act, "对不起,亲,检测到您的网络有问题,请检查后再试", false)
						.show();
				break;
			case 108:
				LogUtil.d(TAG, "付费结果 下载付费协议失败，网络连接失败或参数不正确");
				ToastUtil.showMessage("对不起,亲,短信充值失败");
				cancleLodingPop();
				new CommTipPop(act, "对不起,亲,短信充值失败", false).show();
				break;
			case 109:
				LogUtil.d(TAG, "付费结果  解析数据失败");
				ToastUtil.showMessage("对不起,亲,短信充值失败");
				cancleLodingPop();
				new CommTipPop(act, "对不起,亲,短信充值失败", false).show();
				break;
			case 110:
				LogUtil.d(TAG, "付费结果   短信没有发出，用户拒绝或是安全软件拦截，下次请允许");
				ToastUtil.showMessage("对不起,亲,短信没有发出，用户拒绝或是安全软件拦截，请检查应用的权限");
				cancleLodingPop();
				new CommTipPop(act,
						"对不起,亲,短信没有发出，用户拒绝或是安全软件拦截，请检查应用的权限", false).show();
				break;
			case 111:
				LogUtil.d(TAG, "付费结果     没有获得结果，可能是阻止了短信发送");
				ToastUtil.showMessage("对不起,亲,短信没有发出,充值失败");
				cancleLodingPop();
				new CommTipPop(act, "对不起,充值失败,短信没有发出或者充值已经达到限额", false)
						.show();
				break;
			// Any other code is ignored, and the popup stays open.
			default:
				break;
			}
		}
	};

	private void init() {
	}

	/**
	 * On an exception cpOrderID is left unchanged and the error is only logged.
	 */
	private void getCpOrderID(int buyType) {

		JSONObject json = new JSONObject();
		try {
			json.put("uid", SelfInfo.instance().getUID());
			json.put("unionid", DeviceInfo.instance().unionid);
			json.put("buyType", buyType);
			LogUtil.d(TAG, "购买的种类buyType："+buyType);
			json.put("orderId", orderId);
			LogUtil.d(TAG, "充值成功前的orderId："+orderId);

			cpOrderID = Base64Coder.encodeString(json.toString().trim());

			LogUtil.d(TAG, "cpOrderID:" + cpOrderID);

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "初始化json失败！！");
		}

	}

	/**
	 * Does nothing before the first pay call, when lodingPop is still null. The reference is kept
	 * after dismiss, so later calls dismiss the same popup again.
	 */
	public void cancleLodingPop() {
		if (lodingPop != null) {
			LogUtil.d(TAG, "取消支付中的pop");
			lodingPop.dismiss();
		}
	}

}
