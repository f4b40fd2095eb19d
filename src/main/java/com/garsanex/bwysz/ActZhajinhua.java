/*
 * Loading screen that resolves the server addresses and the update decision before login opens.
 * onCreate starts a spinner and a looping dot animation, registers a receiver that finishes the
 * activity on the CLOSE_ACT_RECEIVER action, and calls checkAddressVersion. That method fetches an
 * address list through HttpLogin.addr_list(addressIndex), stores or restores the service URLs in
 * HttpConfig and preferences, then calls getVersion. A failed fetch goes through returnCheck,
 * which moves to the next address and tries again. getVersion asks the server for the newest
 * version, and updateOrNo then opens either UpdateGameBaseAct or, through toLogin, ActNewLogin.
 */
package com.garsanex.bwysz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.updateGame.UpdateGameBaseAct;
import com.excelliance.kxqp.sdk.GameSdk;
import com.excelliance.kxqp.sdk.IQueryUpdateCallback;
import com.myuu.activity.BaseCommond;
import com.brinetec.share.ShareUtil;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.AsyncTaskNet.AsyncTaskEneity;
import com.tortator.util.APNUtil;
import com.tortator.util.LogUtil;
import com.tortator.util.SharedPreferenceUtil;
import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

public class ActZhajinhua extends Activity {

	/**
	 * Started in findViews and restarted from its own onFinish, so it runs until onDestroy cancels
	 * it.
	 */
	public MyCount myCount;
	private ImageView img_loading, img_loading_logo, img_loading_gril;
	private TextView loadtext, tv_loading;
	private Animation loadingAnim;
	public CloseActReceiver closeReceiver;
	public static final String CLOSE_ACT_RECEIVER = "closeactreceiver";
	private int mTextSize;
	private int mDotsTextSize;

	/**
	 * Finishes this activity when a broadcast with the CLOSE_ACT_RECEIVER action arrives; onCreate
	 * registers it and onDestroy unregisters it.
	 */
	public class CloseActReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	/**
	 * Counts down 10 s in 1 s ticks and starts over at the end, so the dots change every second
	 * without stopping.
	 */
	public class MyCount extends CountDownTimer {

		int i = 0;
		int length;
		long millisInFuture;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			myCount.cancel();
			myCount.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The first tick takes case 0 (three dots); case 4 sets i to 0 and the i++ below makes
			// it 1, so later ticks repeat blank, one dot, two dots, three dots, and case 0 is not
			// reached again.
			switch (i) {
			case 0:
				loadtext.setText(". . .");
				break;

			case 1:
				loadtext.setText("     ");
				break;
			case 2:
				loadtext.setText(".    ");
				break;

			case 3:
				loadtext.setText(". .  ");
				break;

			case 4:
				loadtext.setText(". . .");
				i = 0;
				break;

			default:
				break;
			}
			i++;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		BaseCommond.getDeviceInfo(this);
		BaseCommond.getScreenScale(this);
		// The animation and myCount must exist before findViews, which starts both.
		this.loadingAnim = AnimationUtils.loadAnimation(this,
				R.anim.loading_rotate);
		myCount = new MyCount(10 * 1000, 1000);
		loadingAnim.setInterpolator(new LinearInterpolator());
		findViews();

		closeReceiver = new CloseActReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CLOSE_ACT_RECEIVER);
		registerReceiver(closeReceiver, filter);
		// The update callback ignores its result; checkAddressVersion below drives the rest of the
		// flow.
		GameSdk.queryUpdate(this, new IQueryUpdateCallback() {

			@Override
			public void onUpdateResult(int result) {

			}
		}, true);
		checkAddressVersion();

	}

	/**
	 * @Title: findViews
	 * @Description: 初始化控件
	 */
	private void findViews() {
		// Text sizes are scaled from 22 and 25 and applied as pixel sizes in setSpriteWHAndSize.
		mTextSize = EditTextFilter.getFontSizeByScal(22);
		mDotsTextSize = EditTextFilter.getFontSizeByScal(25);

		img_loading_logo = (ImageView) findViewById(R.id.img_loading_logo);
		img_loading_gril = (ImageView) findViewById(R.id.img_loading_gril);
		img_loading = (ImageView) findViewById(R.id.img_loading);

		loadtext = (TextView) findViewById(R.id.loadtext);
		tv_loading = (TextView) findViewById(R.id.tv_loading);

		setSpriteWHAndSize();

		img_loading.startAnimation(loadingAnim);
		myCount.start();
	}

	private void setSpriteWHAndSize() {
		loadtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDotsTextSize);
		tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		BaseCommond.setViewWH(img_loading_logo, 269, 135);
		BaseCommond.setViewWH(img_loading_gril, 525, 707);
		BaseCommond.setViewWH(img_loading, 86, 86);
		BaseCommond.setViewWH(loadtext, 40, 45);
	}

	/** 获取屏幕的尺寸 **/
	public boolean isBig() {
		// Divides the pixel diagonal by 160 times density to get inches; 1920x1200 at density 1.0
		// gives about 2264 px, or 14.15 in, so it returns true, while any size up to 7 returns
		// false.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		double diagonal = Math.sqrt(x + y);
		float dens = dm.density;
		double screenSize = diagonal / (160 * dens);
		if (screenSize > 7) {
			return true;
		} else {
			return false;
		}
	}

	private void toLogin() {
		// Fetches the invite ID off the UI thread and ignores it, then opens ActNewLogin; this
		// activity does not finish itself here.
		AsyncTaskNet.start(ActZhajinhua.this, null, false,
				new AsyncTaskEneity() {

					@Override
					public String onThreadRun() {
						return ShareUtil.getInviteID(ActZhajinhua.this);
					}

					@Override
					public void onAfterUIRun(String res) {
						Intent intent = new Intent(ActZhajinhua.this,
								ActNewLogin.class);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Index passed to HttpLogin.addr_list; returnCheck advances it and wraps to 0 at
	 * HttpConfig.ADDRESS.length, so with 3 addresses it goes 0, 1, 2, 0.
	 */
	private int addressIndex = 0;

	private void returnCheck() {
		// Storing -1 means the next valid positive version cannot match the saved one, so fresh
		// addresses are taken and saved; the 300 ms sleep blocks the calling thread.
		try {
			SharedPreferenceUtil.setVersionAddr(-1);
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// When tipNetWorkAvailable returns false, stops here and leaves the next step to what was
		// passed in: one listener ends the process, while the other listener and the Runnable call
		// checkAddressVersion with the same index.
		try {
			if (!APNUtil.tipNetWorkAvailable(this, new Runnable() {

				@Override
				public void run() {
					checkAddressVersion();
				}
			}, "退出", "重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.exit(0);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkAddressVersion();
				}
			})) {
				return;
			}
		} catch (Exception e1) {
			LogUtil.e("actzhajinhua", "检查网络连接出错。");
		}

		// Moves to the next address and retries, with no limit on attempts.
		addressIndex++;
		if (addressIndex >= HttpConfig.ADDRESS.length) {
			addressIndex = 0;
		}
		checkAddressVersion();
	}

	/**
	 * 获取服务端地址列表，保存或恢复各服务地址，然后检查客户端版本
	 */
	private void checkAddressVersion() {
		AsyncTaskNet.start(this, null, false, new AsyncTaskEneity() {

			@Override
			public String onThreadRun() {
				String res = null;
				try {
					res = HttpLogin.addr_list(addressIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@SuppressWarnings("static-access")
			@Override
			public void onAfterUIRun(String res) {
				if (res == null) {
					returnCheck();
				} else {
					try {
						JSONObject addrs = new JSONObject(res);
						int version = addrs.optInt("version", -1);
						// A missing or non-positive version counts as a failed fetch.
						if (version <= 0) {
							returnCheck();
						} else {
							// Only a version that differs from the saved one takes addresses from
							// the JSON, each with a default built from HttpConfig.IP; a matching
							// version restores every address from preferences.
							if (version != SharedPreferenceUtil
									.getVersionAddress()) {
								HttpConfig.LOGIN_ADDR = addrs.optString(
										"login", "http://" + HttpConfig.IP
												+ ":8888");
								HttpConfig.TASK_ADDR = addrs.optString("task",
										"http://" + HttpConfig.IP + ":8889");
								HttpConfig.WALLET_ADDR = addrs.optString(
										"wallet", "http://" + HttpConfig.IP
												+ ":7777");
								HttpConfig.MARKET_ADDR = addrs.optString(
										"shop", "http://" + HttpConfig.IP
												+ ":7777");
								HttpConfig.IM_ADDR = addrs.optString("im",
										HttpConfig.IP);
								HttpConfig.WEB_ADDR = addrs.optString("web",
										"http://" + HttpConfig.IP + ":8088");

								// 错误处理,防止某个地址获取失败
								if (HttpConfig.LOGIN_ADDR.equals("")
										|| HttpConfig.TASK_ADDR.equals("")
										|| HttpConfig.WALLET_ADDR.equals("")
										|| HttpConfig.MARKET_ADDR.equals("")
										|| HttpConfig.IM_ADDR.equals("")
										|| HttpConfig.WEB_ADDR.equals("")) {
									returnCheck();
									return;
								}

								// The version is saved only after all six addresses are non-empty,
								// so a partial list is retried instead of stored; MAIN_URL is
								// saved as it already is.
								SharedPreferenceUtil.setVersionAddr(version);
								// 把新地址保存
								SharedPreferenceUtil
										.setImAddr(HttpConfig.IM_ADDR);
								SharedPreferenceUtil
										.setLoginAddr(HttpConfig.LOGIN_ADDR);
								SharedPreferenceUtil
										.setMainAddr(HttpConfig.MAIN_URL);
								SharedPreferenceUtil
										.setMarketAddr(HttpConfig.MARKET_ADDR);
								SharedPreferenceUtil
										.setPayAddr(HttpConfig.WEB_ADDR);

								SharedPreferenceUtil
										.setTaskAddr(HttpConfig.TASK_ADDR);
								SharedPreferenceUtil
										.setWalletAddr(HttpConfig.WALLET_ADDR);
							} else {
								HttpConfig.LOGIN_ADDR = SharedPreferenceUtil
										.getLoginAddress();
								HttpConfig.TASK_ADDR = SharedPreferenceUtil
										.getTaskAddress();
								HttpConfig.WALLET_ADDR = SharedPreferenceUtil
										.getWalletAddress();
								HttpConfig.MARKET_ADDR = SharedPreferenceUtil
										.getMarketAddress();
								HttpConfig.IM_ADDR = SharedPreferenceUtil
										.getImAddress();
								HttpConfig.WEB_ADDR = SharedPreferenceUtil
										.getPayAddress();
							}
							// 头像地址跟着钱包地址
							HttpConfig.iconPre = HttpConfig.WALLET_ADDR + "/image/";
							// Runs on both paths, so getVersion starts with resolved addresses;
							// getAppVersion also fills the versionCode field that updateOrNo
							// compares against.
							getVersion(getAppVersion(ActZhajinhua.this));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Malformed JSON is handled like a failed fetch.
						returnCheck();
					}
				}
			}

		});
	}

	/**
	 * @Title: getVersion
	 * @Description: 检查服务端的版本和客户端的版本号
	 * @param versionCode 客户端版本号
	 */
	private void getVersion(final int versionCode) {

		AsyncTaskNet.start(this, null, false, new AsyncTaskEneity() {

			@Override
			public String onThreadRun() {
				return HttpLogin.getAppUpdteVersion(versionCode);
			}

			@Override
			public void onAfterUIRun(String res) {
				// 检查更新
				GameApp.update_is = false;
				updateOrNo(res);
			}

		});
	}

	/**
	 * 是否更新
	 */
	public void updateOrNo(String res) {
		// With a server version above versionCode, type 2 stores this activity in GameApp.actZjh
		// and opens the update screen, type 1 opens it directly, and type 3 opens it only while
		// update_is is set and otherwise logs in; any other type does neither. An equal or lower
		// version, or a reply that fails to parse, goes to login.
		try {
			JSONObject js = new JSONObject(res);
			int httpVersion = js.optInt("version", 0);
			if (versionCode < httpVersion) {
				String url = js.optString("url", null);
				String title = js.optString("title", null);
				String content = js.optString("content", null);
				int type = js.optInt("type", 1);
				if (type == 2) {
					GameApp.actZjh = this;
					updateGame(url, title, content, type);
				}
				if (type == 1) {
					updateGame(url, title, content, type);
				}
				if (type == 3 && GameApp.update_is) {
					updateGame(url, title, content, type);
				} else if (type == 3 && !GameApp.update_is) {
					toLogin();
				}
			} else {
				toLogin();
			}
		} catch (Exception e) {
			toLogin();
		}
	}

	/**
	 * 启动更新apk-----跳转至更新activity。
	 */
	public void updateGame(String url, String title, String content, int type) {
		// url, title and content may be null when the reply lacked them.
		Intent intent = new Intent(this, UpdateGameBaseAct.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * @Fields versionCode:当前安装apk版本的版本号
	 */
	public int versionCode;

	/**
	 * @Title: getAppVersion
	 * @Description: 获取版本
	 * @param context
	 * @return 版本号
	 */
	public int getAppVersion(Context context) {
		// Returns 0 and leaves versionCode unchanged when the package lookup fails.
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
			return versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from restarting the timer after the activity is gone.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}

		img_loading.clearAnimation();
		GameApp.update_is = true;
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		// Pairs the registration made in onCreate, so each created instance removes its own
		// receiver.
		unregisterReceiver(closeReceiver);
	}

}
