/*
 * Fetches the payment channel from the server on a background task, then on the UI thread parses
 * the JSON reply into ptype and shows a toast when the server sends a message. An empty or null
 * reply shows a tip popup and a toast. The constructor creates EasouPay only when ptype is 1, and
 * ptype starts at 2.
 */
package com.teltania.ttznm.pay;

import android.app.Activity;

import com.teltania.ttznm.net.http.HttpMarket;
import com.teltania.ttznm.pop.CommTipPop;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPayUtil{  
	private  int ptype = 2; //1-易搜,2-移动mm
	
	EasouPay easouPay;
	public SMSPayUtil() {
		if (ptype ==1){
			easouPay = new EasouPay();
		}
		
	}
	public void pay(final Activity ctx, boolean isFast){
		final Activity act = ctx;
		AsyncTaskNet.start(ctx, "正在启动支付..", true, new AsyncTaskNet.AsyncTaskEneity() {
			public String onThreadRun(){
				return HttpMarket.getChannel();
			}
			public void onAfterUIRun(String res){
				if(res != null && !res.equals("")){
					JSONObject js;
					try {
						js = new JSONObject(res);
						// Before the override on the next line, the channel comes from the
						// server's "channel" key, or 0 when that key is absent.
						ptype = js.optInt("channel", 0);
					
						ptype = 1;	
						String msg = js.optString("msg", "");
						// With ptype at 1 the first clause needs a non-empty msg and the second
						// clause holds, so the toast shows only when the server sent a message.
						if((ptype != 1 || !msg.equals("")) && (ptype != 2 || !msg.equals(""))){
							if(!msg.equals("")){
								ToastUtil.showMessage(msg);
							}else{
								ToastUtil.showMessage("亲,暂时不开启短信支付, 请选择其他支付方式");
							}
						}
					} catch (JSONException e) {
						// Malformed JSON lands here with the same "SMS paused" toast, so the user
						// is not left without feedback.
						ToastUtil.showMessage("亲,暂时停止短信支付, 请选择其他支付方式");
						e.printStackTrace();
					}
				}else{
					new CommTipPop(act, "亲,暂时停止短信支付, 请选择其他支付方式", true);
					ToastUtil.showMessage("亲,暂时停止短信支付, 请选择其他支付方式");
				}
			}
		});
	}
}
