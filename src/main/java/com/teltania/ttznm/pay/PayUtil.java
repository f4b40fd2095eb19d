/*
 * Handles in-game purchases on the client. The wapPay overloads hand an order to WapActivity and
 * wait for its result, while createOrder first gets an order id from the server through getOrder
 * and then calls startPay. The updateUser and updateUsercoin variants confirm a finished payment
 * with the server on a worker thread. They then apply the returned coins, gems, tickets, vip,
 * score and props to the SelfInfo singleton and refresh the activity showing the balance. The
 * static orderId keeps the latest wapPay id, and req_num counts confirmation retries across
 * recursive updateUser calls.
 */
package com.teltania.ttznm.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.widget.Self;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.http.HttpMarket;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.task.TaskSystemActivity;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.tortator.util.Base64Coder;
import com.tortator.util.DeviceInfo;
import com.tortator.util.LogUtil;
import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.WapActivity;

import org.json.JSONObject;

public class PayUtil {
	/**
	 * Shared retry counter for the confirmation paths that re-query when the server reports
	 * success but adds no coins or gems. It is reset to 0 once items arrive or after the third
	 * query, so every confirmation running at once shares one count.
	 */
	public static int req_num = 0;
	/**
	 * Overwritten by each wapPay call, so it only holds the id of the most recent WAP order.
	 */
	public static String orderId = "";

	public static void toMMsPay(Activity act) {
	}

	/**
	 * Reads this app's versionCode from the PackageManager, falling back to 0 when the package
	 * lookup throws NameNotFoundException.
	 */
	public static int getAppVersion(Context context) {
		int versionCode = 0;
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 使用wap支付快充
	public static void wapPay(Activity ctx, int price, String body, String ptype, int buyType) {
		// Buyer, goods, money, ptype and order id go in as plain extras. The uid, device unionid,
		// imei and buyType are packed into a JSON object and sent Base64-encoded as the single
		// "param" extra.
		int uid = SelfInfo.instance().getUID();
		// The order id is the milliseconds since boot, as text, stored in the static field as well
		// as sent in the intent.
		orderId = SystemClock.elapsedRealtime()+"";
		Intent i = new Intent();
		i.setClass(ctx, WapActivity.class);
		i.putExtra("gameid", "0001");//区分游戏
		i.putExtra("buyer", "" + uid);//用户唯一标识
		i.putExtra("goods", body);//游戏道具名称
		i.putExtra("version", getAppVersion(ctx));//游戏版本号
		// With an int price the amount is sent without decimals, e.g. 6 becomes "6", whereas the
		// double overload sends "6.0".
		i.putExtra("money", price+"");//道具金额(实际交易金额)
		i.putExtra("ptype", ptype);//支付方式
		i.putExtra("orderid", orderId);//订单号
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("unionid", DeviceInfo.instance().unionid);
			json.put("imei", DeviceInfo.instance().imei);
			json.put("buyType", buyType);
			LogUtil.e("info ", json.toString());
			// If building the JSON throws, the catch leaves "param" unset but the activity is
			// still started below.
			i.putExtra("param", Base64Coder.encodeString(json.toString()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		int resultcode = 4;
		// Request code 4 is what ctx's onActivityResult receives when WapActivity finishes.
		ctx.startActivityForResult(i, resultcode);
	}


	// 使用wap支付快充
	public static void wapPay(Activity ctx, double price, String body, String ptype, int buyType) {
		// Same intent as the int overload, except money is formatted from a double, e.g. 6.0
		// becomes "6.0". The different order of putExtra calls does not change the intent.
		int uid = SelfInfo.instance().getUID();
		orderId = SystemClock.elapsedRealtime()+"";
		Intent i = new Intent();
		i.setClass(ctx, WapActivity.class);
		i.putExtra("gameid", "0001");//区分游戏
		i.putExtra("buyer", "" + uid);//用户唯一标识
		i.putExtra("goods", body);//游戏道具名称
		i.putExtra("money", price+"");//道具金额(实际交易金额)
		i.putExtra("ptype", ptype);//支付方式
		i.putExtra("version", getAppVersion(ctx));//游戏版本号
		i.putExtra("orderid", orderId);//订单号
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("unionid", DeviceInfo.instance().unionid);
			json.put("imei", DeviceInfo.instance().imei);
			json.put("buyType", buyType);
			LogUtil.e("info ", json.toString());
			i.putExtra("param", Base64Coder.encodeString(json.toString()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		int resultcode = 4;
		ctx.startActivityForResult(i, resultcode);
	}

	public static void toQuickPay(Activity act, int money) {
	}
	/**
	 * Confirms an order through requst_add_coin on a worker thread, then applies the reply on the
	 * UI callback. A reply without props aborts before any balance changes, and there is no retry
	 * when nothing was added.
	 */
	public static void updateUser(final Activity ctx, final String orderID, final int fast, final int realAmount) {
		// 验证订单
		AsyncTaskNet.start(ctx, "正在检查支付结果, 请稍候...", true, new AsyncTaskNet.AsyncTaskEneity() {

			@Override
			public String onThreadRun() {
				try {
					// Short pause before asking the server, so the confirmation request starts 400
					// ms after the call.
					Thread.sleep(400);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String res = HttpMarket.requst_add_coin(orderID, fast, realAmount);
				return res;
			}

			@Override
			public void onAfterUIRun(String res) {
				try {
					JSONObject jres = new JSONObject(res);
					System.out.println(jres.toString());
					// A missing "result" defaults to 1 and is treated as failure. A reply that is
					// not JSON throws and is swallowed by the catch, so no popup appears.
					int ResCode = jres.optInt("result", 1);
					String info = "充值失败或更新金币数据.\n请尝试重新登陆刷新.";
					if (ResCode == 0) {// 数据更新成功
						int add_coins = jres.optInt("add_coins", 0); // 接收金币
						int add_gems = jres.optInt("add_gems", 0);// 接收钻石
						int add_accus = jres.optInt("add_accus", 0);// 接收奖券
						int accu = jres.optInt("accu", -1);// 奖券余额
						int gems = jres.optInt("gems", -1);// 钻石余额
						int coins = jres.optInt("coins", -1);// 金币余额
						int vip = jres.optInt("vip", -1);
						// optInt truncates, so a price of 6.5 in the reply becomes 6 here and then
						// 6.0 as a double.
						double price = jres.optInt("price", 0);
						int score = jres.optInt("score", 0);
						if (score > 0) {
							SelfInfo.instance().score = score;
						}
						// getJSONObject throws when "props" is absent, which jumps to the catch
						// before the coin, gem and ticket increments below.
						SelfInfo.instance().tools = jres.getJSONObject("props");
						if (vip > 0) {
							SelfInfo.instance().vip = vip;
						}
						TaskSystemActivity.setSystem10(price);
						// Balances are increased by the add_ deltas; the coins, gems and accu
						// totals read above are not applied.
						SelfInfo.instance().coin += add_coins; // 设置金币
						SelfInfo.instance().zuan += add_gems;// 设置钻石
						SelfInfo.instance().accu +=add_accus;// 设置奖券
						// Refresh depends on the screen. ActMain is refreshed through its static
						// instance. ActGameLand updates the player's seat and sends the coin delta
						// over its socket. ActBaseDic receives the delta. Any other context is
						// cast to ActMain.
						if (ctx != null && ctx instanceof ActMain) {
							ActMain main = (ActMain) ctx;
							ActMain.instance.updateUMoney();
						} else if (ctx != null && ctx instanceof ActGameLand) {
							Self myself = ((ActGameLand) ctx).manager.seats.getSelf();// 更新自己头像信息
							myself.setUserMoney(SelfInfo.instance().coin);
							((ActGameLand) ctx).socket.sendUpdateMoney(add_coins);
						} else if (ctx != null && ctx instanceof ActBaseDic) {
							((ActBaseDic) ctx).updateUMoney(add_coins);
						} else {
							((ActMain) ctx).updateUMoney();
						}

						// The success popup appears only when coins or gems were added; a reply
						// that adds only tickets shows nothing.
						if (add_coins > 0 || add_gems > 0) {
							info = "恭喜您,购买成功.如果未及时更新.请尝试重新登陆刷新";
							// A server-supplied "info" text replaces the default message.
							info = jres.optString("info", info);
							new CommTipPop(ctx, info, true).show();
						}
					} else {
						// The failure popup is skipped when ctx is null or the activity is
						// finishing, since a popup needs a live window.
						if (ctx != null && !ctx.isFinishing()) {
							info = jres.optString("info", info);
							new CommTipPop(ctx, info, true).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Confirms an order through RechargeUpdate after a 500 ms pause. When the server reports
	 * success with no coins or gems, it re-calls itself up to the shared req_num limit.
	 */
	public static void updateUser(final Activity ctx, final String orderID) {
		// 验证订单
		AsyncTaskNet.start(ctx, "正在检查支付结果, 请稍候...", true, new AsyncTaskNet.AsyncTaskEneity() {

			@Override
			public String onThreadRun() {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String res = HttpMarket.RechargeUpdate(orderID);
				return res;
			}

			@Override
			public void onAfterUIRun(String res) {
				try {
					LogUtil.d("easoupay", "购买成功后的返回值-res:" + res);
					JSONObject jres = new JSONObject(res);
					System.out.println(jres.toString());
					int ResCode = jres.optInt("result", 1);
					String info = "更新金币数据失败或充值失败.\n请尝试重新登陆刷新.";
					if (ResCode == 0) {// 数据更新成功
						int add_coins = 0; // 接收金币
						// Each field is read only when the key exists, so absent keys leave the
						// value at 0. vip and score fall to -1 only when present but not numeric.
						if (jres.opt("add_coins") != null) {
							add_coins = jres.optInt("add_coins", 0); // 接收金币
						}
						int add_gems = 0;// 接收钻石
						if (jres.opt("add_gems") != null) {
							add_gems = jres.optInt("add_gems", 0);// 接收钻石
						}
						int add_accus = 0;// 接收奖券
						if (jres.opt("add_accus") != null) {
							add_accus = jres.optInt("add_accus", 0);// 接收奖券
						}

						int vip = 0;
						if (jres.opt("vip") != null) {
							vip = jres.optInt("vip", -1);
						}

						int score = 0;
						if (jres.opt("score") != null) {
							score = jres.optInt("score", -1);
						}
						// Only a positive score or vip replaces the stored value, so 0 or -1 leave
						// SelfInfo unchanged.
						if (score > 0) {
							SelfInfo.instance().score = score;
						}
						double price = jres.optInt("price", 0);
						if (vip > 0) {
							SelfInfo.instance().vip = vip;
						}
						// Unlike the other confirmation paths, this one does not touch props or
						// call setSystem10.
						SelfInfo.instance().coin += add_coins; // 设置金币
						SelfInfo.instance().zuan += add_gems;// 设置钻石
						SelfInfo.instance().accu +=add_accus;// 设置奖券

						if (ctx != null && ctx instanceof ActMain) {
							ActMain main = (ActMain) ctx;
							ActMain.instance.updateUMoney();
						} else if (ctx != null && ctx instanceof ActGameLand) {
							Self myself = ((ActGameLand) ctx).manager.seats.getSelf();// 更新自己头像信息
							myself.setUserMoney(SelfInfo.instance().coin);
							((ActGameLand) ctx).socket.sendUpdateMoney(add_coins);
						} else if (ctx != null && ctx instanceof ActBaseDic) {
							((ActBaseDic) ctx).updateUMoney(add_coins);
						} else {
							((ActMain) ctx).updateUMoney();
						}

						// 如果没有返回增加的值，则再次请求（最多3次）
						if (add_coins > 0 || add_gems > 0) {
							System.out.println("查询了：" + req_num);
							LogUtil.d("easoupay", "查询了：" + req_num);
							// Items arrived, so the shared counter starts again for the next
							// purchase.
							req_num = 0;
							info = "亲,购买金币成功.如果未更新金币.请尝试重新登陆刷新";
							info = jres.optString("info", info);
							new CommTipPop(ctx, info, true).show();
						} else {
							// Example with an empty reply each time: req_num goes 1, re-query; 2,
							// re-query; 3, reset to 0 and stop. That gives at most three queries
							// per chain.
							req_num++;
							if (req_num < 3) {
								// The 2 s pause blocks the thread running onAfterUIRun before the
								// next query is started.
								Thread.sleep(2000);
								updateUser(ctx, orderID);
							} else {
								req_num = 0;
							}
						}
					} else {
						if (ctx != null && !ctx.isFinishing()) {
							info = jres.optString("info", info);
							new CommTipPop(ctx, info, true).show();

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// create a order
	/**
	 * 生成订单
	 */
	public static void createOrder(final Activity ctx, final double price, final String body, final String ptype,
			final int buyType) {

		// Order creation runs getOrder on the worker thread and handles its reply on the UI
		// callback.
		AsyncTaskNet.start(ctx, null, true, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				String res = null;
				try {
					res = getOrder(price, body, ptype, buyType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			public void onAfterUIRun(String res) {
				try {
					// res is null when getOrder threw or the POST returned nothing.
					if (res == null) {
						Toast.makeText(ctx, "服务器异常, 下单失败", Toast.LENGTH_LONG).show();
						return;
					}
					JSONObject jres = new JSONObject(res);
					// get order id
					int ResCode = jres.optInt("result", 1);
					String Order = jres.optString("orderid", "");
					boolean resFlag = false;
					if (ResCode == 0)
						resFlag = true;
					boolean orderFlag = false;
					if (!Order.equals(""))
						orderFlag = true;

					// Payment starts only when the result is 0 and the order id is non-empty; both
					// flags are computed beforehand, so the non-short-circuit & gives the same
					// outcome as &&.
					if (resFlag & orderFlag) {
						PayUtil.startPay(ctx, Order);
					} else {
						Toast.makeText(ctx, "服务器异常, 下单失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the same buyer, goods, money and ptype fields as wapPay but as a JSON body, with
	 * ptype repeated inside the Base64 param. It POSTs the body to WEB_ADDR plus
	 * "/payment/get_order" and returns the raw reply, or null if anything throws.
	 */
	public static String getOrder(double price, String body, String ptype, int buyType) {
		String res = null;
		try {
			int uid = SelfInfo.instance().getUID();
			JSONObject jobj = new JSONObject();
			jobj.put("gameid", "0001");
			jobj.put("buyer", "" + uid);
			jobj.put("goods", body);
			jobj.put("money", price+"");
			jobj.put("ptype", ptype);
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("unionid", DeviceInfo.instance().unionid);
			json.put("imei", DeviceInfo.instance().imei);
			json.put("buyType", buyType);
			json.put("ptype", ptype);
			LogUtil.e("info ", json.toString());
			jobj.put("param", Base64Coder.encodeString(json.toString()));

			String http_addr = HttpConfig.WEB_ADDR + "/payment/get_order";
			res = HttpSender.post(http_addr, null, jobj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Only shows a toast containing the order id returned by createOrder.
	 */
	protected static void startPay(Activity ctx, String order) {
		Toast.makeText(ctx, "启动支付" + order, Toast.LENGTH_LONG).show();
	}

	/**
	 * Confirms an order in two server steps: first requst_DB_add_coin with the cporderid, then
	 * RechargeUpdate with orderID, whose reply is the one parsed. Both branches of the " success"
	 * check make the same RechargeUpdate call.
	 */
	public static void updateUser(final Activity ctx, final String orderID, final boolean isfast, final String cporderid) {
		// 验证订单
		AsyncTaskNet.start(ctx, "正在检查支付结果, 请稍候...", true, new AsyncTaskNet.AsyncTaskEneity() {

			@Override
			public String onThreadRun() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String res = "";
				String dres = "";
				dres = HttpMarket.requst_DB_add_coin(cporderid); 
				if (dres.equals(" success")) {
					res = HttpMarket.RechargeUpdate(orderID);
					Log.i("DB", res);
				} else {
					res = HttpMarket.RechargeUpdate(orderID);
					Log.i("DB", res);
				}
				return res;
			}

			@Override
			public void onAfterUIRun(String res) {
				try {
					LogUtil.d("easoupay", "购买成功后的返回值-res:" + res);
					JSONObject jres = new JSONObject(res);
					System.out.println(jres.toString());
					int ResCode = jres.optInt("result", 1);
					String info = "更新金币数据失败或充值失败.\n请尝试重新登陆刷新.";
					if (ResCode == 0) {// 数据更新成功
						int add_coins = jres.optInt("add_coins", 0); // 接收金币
						int add_gems = jres.optInt("add_gems", 0);// 接收钻石
						int add_accus = jres.optInt("add_accus", 0);// 接收奖券
						int accu = jres.optInt("accu", -1);// 奖券余额
						int gems = jres.optInt("gems", -1);// 钻石余额
						int coins = jres.optInt("coins", -1);// 金币余额
						int vip = jres.optInt("vip", -1);
						int score = jres.optInt("score", 0);
						if (score > 0) {
							SelfInfo.instance().score = score;
						}
						// A reply without "props" throws here, so no balances or popups are
						// applied.
						SelfInfo.instance().tools = jres.getJSONObject("props");
						double price = jres.optInt("price", 0);
						if (vip > 0) {
							SelfInfo.instance().vip = vip;
						}
						// The truncated price, e.g. 6 for 6.5, is passed to the task system.
						TaskSystemActivity.setSystem10(price);
						SelfInfo.instance().coin += add_coins; // 设置金币
						SelfInfo.instance().zuan += add_gems;// 设置钻石
						SelfInfo.instance().accu +=add_accus;// 设置奖券

						// The log lines call getJSONObject("props") again, which already succeeded
						// above, so they cannot throw for that key.
						LogUtil.d("easoupay", "购买成功，更新玩家金币钻石成功: add_coins:" + add_coins + " add_gems:" + add_gems
								+ " add_accus:" + add_accus + " accu：" + accu + " gems:" + gems + " coins:" + coins
								+ " vip:" + vip + " score:" + score + " tools:" + jres.getJSONObject("props"));

						System.out.println("购买成功，更新玩家金币钻石成功" + "-vip:" + vip + " score:" + score + " tools:"
								+ jres.getJSONObject("props") + " add_coins:" + add_coins + " add_gems:" + add_gems
								+ " add_accus:" + add_accus + " accu：" + accu + " gems:" + gems + " coins:" + coins);

						if (ctx != null && ctx instanceof ActMain) {
							ActMain main = (ActMain) ctx;
							ActMain.instance.updateUMoney();
						} else if (ctx != null && ctx instanceof ActGameLand) {
							Self myself = ((ActGameLand) ctx).manager.seats.getSelf();// 更新自己头像信息
							myself.setUserMoney(SelfInfo.instance().coin);
							((ActGameLand) ctx).socket.sendUpdateMoney(add_coins);
						} else if (ctx != null && ctx instanceof ActBaseDic) {
							((ActBaseDic) ctx).updateUMoney(add_coins);
						} else {
							((ActMain) ctx).updateUMoney();
						}

						// 如果没有返回增加的值，则再次请求（最多3次）
						if (add_coins > 0 || add_gems > 0) {
							System.out.println("查询了：" + req_num);
							LogUtil.d("easoupay", "查询了：" + req_num);
							req_num = 0;
							info = "亲,购买金币成功.如果未更新金币.请尝试重新登陆刷新";
							info = jres.optString("info", info);
							new CommTipPop(ctx, info, true).show();
						} else {
							// Retries go to the two-argument updateUser, so later attempts skip
							// requst_DB_add_coin, props and setSystem10. They wait 1 s here plus
							// that method's 500 ms.
							req_num++;
							if (req_num < 3) {
								Thread.sleep(1000);
								updateUser(ctx, orderID);
							} else {
								req_num = 0;
							}
						}

					} else {
						if (ctx != null && !ctx.isFinishing()) {
							info = jres.optString("info", info);
							new CommTipPop(ctx, info, true).show();

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}




	/**
	 * Performs the same two server steps as the cporderid variant of updateUser after a 400 ms
	 * pause. It then handles the reply like the first updateUser, with no retry when nothing was
	 * added.
	 */
	public static void updateUsercoin(final Activity ctx, final String orderID, final int fast, final int realAmount, final String cporderid) {
		// 验证订单
		AsyncTaskNet.start(ctx, "正在检查支付结果, 请稍候...", true, new AsyncTaskNet.AsyncTaskEneity() {

			@Override
			public String onThreadRun() {
				try {
					Thread.sleep(400);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 String res = "";
				 String dres = "";
				dres = HttpMarket.requst_DB_add_coin(cporderid); 
				if (dres.equals(" success")) {
					res = HttpMarket.RechargeUpdate(orderID);
					Log.i("DB", res);
				} else {
					res = HttpMarket.RechargeUpdate(orderID);
					Log.i("DB", res);
				}
				return res;
			}

			@Override
			public void onAfterUIRun(String res) {
				try {
					JSONObject jres = new JSONObject(res);
					System.out.println(jres.toString());
					int ResCode = jres.optInt("result", 1);
					String info = "充值失败或更新金币数据.\n请尝试重新登陆刷新.";
					if (ResCode == 0) {// 数据更新成功
						int add_coins = jres.optInt("add_coins", 0); // 接收金币
						int add_gems = jres.optInt("add_gems", 0);// 接收钻石
						int add_accus = jres.optInt("add_accus", 0);// 接收奖券
						int accu = jres.optInt("accu", -1);// 奖券余额
						int gems = jres.optInt("gems", -1);// 钻石余额
						int coins = jres.optInt("coins", -1);// 金币余额
						int vip = jres.optInt("vip", -1);
						// Truncated by optInt before being passed to setSystem10 below.
						double price = jres.optInt("price", 0);
						int score = jres.optInt("score", 0);
						if (score > 0) {
							SelfInfo.instance().score = score;
						}
						SelfInfo.instance().tools = jres.getJSONObject("props");
						if (vip > 0) {
							SelfInfo.instance().vip = vip;
						}
						TaskSystemActivity.setSystem10(price);
						SelfInfo.instance().coin += add_coins; // 设置金币
						SelfInfo.instance().zuan += add_gems;// 设置钻石
						SelfInfo.instance().accu +=add_accus;// 设置奖券

						if (ctx != null && ctx instanceof ActMain) {
							ActMain main = (ActMain) ctx;
							ActMain.instance.updateUMoney();
						} else if (ctx != null && ctx instanceof ActGameLand) {
							Self myself = ((ActGameLand) ctx).manager.seats.getSelf();// 更新自己头像信息
							myself.setUserMoney(SelfInfo.instance().coin);
							((ActGameLand) ctx).socket.sendUpdateMoney(add_coins);
						} else if (ctx != null && ctx instanceof ActBaseDic) {
							((ActBaseDic) ctx).updateUMoney(add_coins);
						} else {
							((ActMain) ctx).updateUMoney();
						}

						// As with the first variant, a reply adding only tickets shows no popup.
						if (add_coins > 0 || add_gems > 0) {
							info = "恭喜您,购买成功.如果未及时更新.请尝试重新登陆刷新";
							info = jres.optString("info", info);
							new CommTipPop(ctx, info, true).show();
						}
					} else {
						// The failure popup is skipped when ctx is null or the activity is
						// finishing.
						if (ctx != null && !ctx.isFinishing()) {
							info = jres.optString("info", info);
							new CommTipPop(ctx, info, true).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



}
