/*
 * The main hall screen of the card game: it shows the player's name, coins, gems and VIP badge,
 * sends each hall button to a room, a popup or the market, and runs the hall's light animations.
 * On creation it registers itself in GameApp and in the static instance field, then a delayed task
 * picks between a quick first-time room entry, the daily login reward and the system notice.
 * Background network calls through AsyncTaskNet fetch the bank subsidy, the system notice and the
 * timed activity; their results are written into the shared SelfInfo singleton and
 * SharedPreferenceUtil before the UI is refreshed. Leaving the game goes through UCPay.ucPayExit,
 * whose callback tears down the shared sockets, the chat database and the bitmap cache.
 */
package com.garsanex.bwysz;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

import com.teltania.ttznm.db.TaskBean;
import com.teltania.ttznm.db.TaskSqlDao;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.privateroom.PriRoomPop;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.http.HttpMarket;
import com.teltania.ttznm.pay.PayUtil;
import com.teltania.ttznm.pay.UCPay;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.GameRoomInPop;
import com.teltania.ttznm.pop.PlaySettingPop;
import com.teltania.ttznm.pop.Rule;
import com.teltania.ttznm.pop.SelfInfoPop;
import com.teltania.ttznm.pop.hall.BroadPop;
import com.teltania.ttznm.pop.hall.DayLoginRewardPop;
import com.teltania.ttznm.pop.hall.FriendsPop;
import com.teltania.ttznm.pop.hall.GameYLCPop;
import com.teltania.ttznm.pop.hall.MarketPop;
import com.teltania.ttznm.pop.hall.RankPop;
import com.teltania.ttznm.pop.hall.SysMsgPop;
import com.teltania.ttznm.pop.hall.TradingmarketPop;
import com.teltania.ttznm.pop.hall.VipBuyPop;
import com.teltania.ttznm.pop.room.FastBuyGoldPop;
import com.teltania.ttznm.sound.MusicMgr;
import com.teltania.ttznm.task.TaskSystemActivity;
import com.teltania.ttznm.utils.FastInRoom;
import com.teltania.ttznm.utils.GetVersionCode;
import com.teltania.ttznm.utils.UserUtil;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.tortator.surface.scene.SurfaceDrawable;
import com.tortator.util.APNUtil;
import com.tortator.util.LogUtil;
import com.tortator.util.SharedPreferenceUtil;
import com.garsanex.bwysz.uc.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 *
 */
public class ActMain extends ActBaseHall implements OnClickListener {
	private PlaySettingPop playSettingPop = null;
	/**
	 * Frame animation of the message button, set up in msgAnim only while isMsgAnim is true.
	 */
	private AnimationDrawable msgAnimDrawable;
	/**
	 * Loaded once by rechargeAnim and reused each time the window regains focus.
	 */
	private Animation hall_left, hall_right, rapid_Rotate, recharge_Alpha;
	/**
	 * Created lazily by toMarket and kept, so updateUMoney can push new balances into an open
	 * market popup.
	 */
	public MarketPop market;
	/**
	 * Created lazily by showFriendPop; sethallFriendMsg refreshes its adapter when it exists.
	 */
	public FriendsPop friendPop;
	/**
	 * Static handle to the live hall; exit sets it back to null before the process ends.
	 */
	public static ActMain instance;
	/**
	 * True until rechargeAnim has loaded its animations, so they are loaded only on the first
	 * call.
	 */
	boolean initAnim = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Task rows are read once here; getTaskBean returns null until this has run.
		tasks = TaskSqlDao.instance().getTaskBeans();

		screnWidth = getWindowManager().getDefaultDisplay().getWidth();
		screnHight = getWindowManager().getDefaultDisplay().getHeight();
		// Small screens lose the side lights and all hall animation: 800x480 fails the height
		// test, so IsAnim becomes false and stopAnim and onWindowFocusChanged skip their work.
		if (screnWidth < 800 || screnHight < 600) {
			IsAnim = false;
			hall_lightleft.setVisibility(View.GONE);
			hall_lightright.setVisibility(View.GONE);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		GameApp.instance().Hall = this;

		// Runs one second after creation: a first launch saves the not-first flag and enters a
		// room straight away, other launches call setSystem4 unless SelfInfo.isFast is set, and
		// then either the daily reward popup or the system notice is shown, never both.
		hall_rank.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (SharedPreferenceUtil.IsFrist()) {
					SharedPreferenceUtil.saveNoFrist();
					FastInRoom.fastInRoom();
				} else if (!SelfInfo.instance().isFast) {
					try {
						// Failures here are only logged, so the reward or notice below still
						// shows.
						TaskSystemActivity.setSystem4();
					} catch (Exception e) {
						LogUtil.e("actmain", "Actmain.hall_rank出错");
					}
				}
				if (SelfInfo.instance().dayReward > 0) {
					new DayLoginRewardPop(ActMain.this).show();
				} else {
					LogUtil.d("msgpop", "调用显示系统公告");
					getSysMsg();
				}
			}
		}, 1000);

		// The pager has three pages, 0 to 2; the left arrow steps back one page and hides itself
		// on page 0, while stepping to page 1 brings the right arrow back.
		hall_vp_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (vp_position) {
				case 1:
					hall_vp_left.setVisibility(View.GONE);
					viewPager.setCurrentItem(0, true);
					vp_position = 0;
					break;
				case 2:
					hall_vp_right.setVisibility(View.VISIBLE);
					viewPager.setCurrentItem(1, true);
					vp_position = 1;
					break;
				}
			}
		});
		// Mirror of the left arrow: it steps forward and hides itself on reaching page 2.
		hall_vp_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (vp_position) {
				case 0:
					hall_vp_left.setVisibility(View.VISIBLE);
					viewPager.setCurrentItem(1, true);
					vp_position = 1;
					break;
				case 1:
					hall_vp_right.setVisibility(View.GONE);
					viewPager.setCurrentItem(2, true);
					vp_position = 2;
					break;
				}
			}
		});

		// Prefills the ten-amount activity fields in SelfInfo without showing any popup.
		getTenActContent();

		UCPay.init(this);
		startService(new Intent(this, com.brinetec.share.FloatViewService.class));

	}

	public void msgAnim() {
		// Both branches look the view up again; the animated branch installs the frame animation
		// as the background and starts it, the other puts back the static icon.
		if (isMsgAnim) {
			hall_msg = (ImageView) findViewById(R.id.hall_msg);
			hall_msg.setBackgroundResource(R.anim.hall_msg_anim);
			msgAnimDrawable = (AnimationDrawable) hall_msg.getBackground();
			msgAnimDrawable.start();
		} else {
			hall_msg = (ImageView) findViewById(R.id.hall_msg);
			hall_msg.setBackgroundResource(R.drawable.hall_msg);
		}
	}

	/**
	 * Shows the unread chat count from the chat database: 1 to 99 is shown as the number, above 99
	 * as "99+", e.g. 150 becomes "99+". With isRead true and no unread messages the badge is left
	 * as it was; with isRead false it is cleared whatever the count.
	 */
	public void setFriendMsg(Boolean isRead) {
		long notread = GameApp.instance().chatMsgDB.getIsReadCount(0);
		if (isRead) {
			if (notread > 0 && notread < 100) {
				msg_read.setText(String.valueOf(notread));
				msg_read.setBackgroundResource(R.drawable.friends_msgbg);
			}
			else if(notread>99){
				msg_read.setText("99+");
				msg_read.setBackgroundResource(R.drawable.friends_msgbg);
			}
		} else {
			msg_read.setText("");
			msg_read.setBackgroundResource(R.drawable.login_trans);
		}
	}

	/**
	 * Same badge rule as setFriendMsg, but a count of zero also clears the badge, and the open
	 * friend list is told to redraw.
	 */
	public void sethallFriendMsg() {
		long notread = GameApp.instance().chatMsgDB.getIsReadCount(0);
		if (notread > 0 && notread < 100) {
			msg_read.setText(String.valueOf(notread));
			msg_read.setBackgroundResource(R.drawable.friends_msgbg);
		}
		else if(notread>99){
			msg_read.setText("99+");
			msg_read.setBackgroundResource(R.drawable.friends_msgbg);
		}
		else {
			msg_read.setText("");
			msg_read.setBackgroundResource(R.drawable.login_trans);
		}
		if (friendPop != null) {
			friendPop.friendadapter.notifyDataSetInvalidated();
		}
	}

	public void rechargeAnim() {
		try {

			// Animations are built once with a linear interpolator; rapid_Rotate is loaded here
			// but not started below.
			if (initAnim) {
				initAnim = false;
				LinearInterpolator lir = new LinearInterpolator();

				hall_left = AnimationUtils.loadAnimation(this,
						R.anim.hall_lightleft_animation);
				hall_left.setInterpolator(lir);
				hall_right = AnimationUtils.loadAnimation(this,
						R.anim.hall_lightright_animation);
				hall_right.setInterpolator(lir);

				rapid_Rotate = AnimationUtils.loadAnimation(this,
						R.anim.rotate_animation);
				rapid_Rotate.setInterpolator(lir);
				recharge_Alpha = AnimationUtils.loadAnimation(this,
						R.anim.hell_chongzhi);
				recharge_Alpha.setInterpolator(lir);

			}
			hall_lightleft.startAnimation(hall_left);
			hall_lightright.startAnimation(hall_right);
			hall_pay.startAnimation(recharge_Alpha);
		} catch (Exception e) {
			Log.d("actmain", "动画出错");

		}

	}

	public void stopAnim() {
		// Does nothing when IsAnim is false, matching rechargeAnim, which is then never called
		// from focus changes.
		if (IsAnim) {
			hall_pay.clearAnimation();
			hall_lightleft.clearAnimation();
			hall_lightright.clearAnimation();
		}
	}

	/**
	 * Refreshes everything shown from SelfInfo; called on resume and after the bank subsidy
	 * changes the coin balance.
	 */
	public void updateUMoney() {
		if (market != null) {
			market.updateMoney(SelfInfo.instance().coin,
					SelfInfo.instance().zuan);
		}
		name.setText(SelfInfo.instance().name);
		money.setText(SelfInfo.money2Thround(SelfInfo.instance().coin));
		gem.setText(SelfInfo.instance().zuan + "");
		UserUtil.setVip(vip);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs first so a session without a token is sent back to ActZhajinhua; the refresh calls
		// after it still run in this pass.
		onExceptionDo();
		if (SharedPreferenceUtil.getYinyueValue()) {
			MusicMgr.playHall();
		}
		GameApp.instance().currentAct = this;

		updateUMoney();

		// Each resume checks the subsidy again, so a player at 1000 coins or less is offered it
		// every time the hall comes back.
		getBankBuzhu();
		getOnLine();
		msgAnim();
		sethallFriendMsg();
	}

	public void updateUlocal() {
		// The update goes out only when the hall socket exists and reports it can be used.
		boolean canUse = GameApp.instance().hallSoc != null
				&& GameApp.instance().hallSoc.canUse();
		if (canUse) {
			GameApp.instance().hallSoc.updateLocal(0, "");
		}
	}

	public void updateUIcon(Drawable icon) {

		this.icon.setBackgroundDrawable(icon);
	}

	private void onExceptionDo() {
		// A null or empty token counts as a lost session: the hall socket is told the user left
		// and not to reconnect, cached bitmaps are freed, and the registered hall and this
		// activity are both finished.
		if (SelfInfo.instance().token == null
				|| SelfInfo.instance().token.equals("")) {
			if (GameApp.instance().hallSoc != null) {
				GameApp.instance().hallSoc.userExit();
				GameApp.instance().hallSoc.isReconnect = false;
			}

			SurfaceDrawable.BitmapPool.instance().freeAllCache();
			GameApp.instance().Hall.finish();
			Intent i = new Intent(this, ActZhajinhua.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hall music is stopped on pause and started again in onResume if the music setting is on.
		MusicMgr.clearHall();

	}

	public void hallJDMiddle(View v) {
		// The middle room needs at least 100000 coins; below that a recharge prompt is shown
		// instead of entering room 2.
		if (SelfInfo.instance().coin < 100000) {
			new GameRoomInPop(
					ActMain.this,
					"对不起,您当前财富值为" + SelfInfo.instance().coin
							+ "金币,不能进入中级场。是否立即充值.", true, 2, 10, 100).show();
		} else {
			toRoom(this, 2);
		}
	}

	public void hallJDElementary(View v) {
		// The elementary room accepts only 100 to 99999 coins: 50 coins gets the recharge prompt,
		// 5000 enters room 1, 100000 or more gets a tip refusing entry.
		if (SelfInfo.instance().coin < 100) {
			new GameRoomInPop(this, "对不起,您当前财富值为"
					+ SelfInfo.instance().coin + "金币,不能进入初级场。是否立即充值6元购买60,000金币.",
					true, 2, 6, 60).show();
		} else if (SelfInfo.instance().coin < 100000) {
			toRoom(this, 1);
		} else if (SelfInfo.instance().coin >= 100000) {
			new CommTipPop(this, "亲，您的金币数量大于10w不要欺负别人噢！", true).show();
		}
	}

	public void hallJDElhight(View v) {
		// The high room needs at least 500000 coins to enter room 3.
		if (SelfInfo.instance().coin < 500000) {
			new GameRoomInPop(this, "对不起,您当前财富值为"
					+ SelfInfo.instance().coin + "金币,不能进入高级场。是否立即充值.",
					true, 2, 10, 500).show();
		} else {
			toRoom(this, 3);
		}
	}

	public void hallGameYlc(View v) {
		new GameYLCPop(this).show();
	}

	public void hallGameQw(View v) {
		// Room 11 is entered with no coin check.
		toRoom(this, 11);
	}
	
	public void hallGamePriv(View v) {
		showPriRoomPop();
	}
	
	public void hallGameRich(View v) {
		// The rich room needs at least 1000000 coins to enter room 4.
		if (SelfInfo.instance().coin < 1000000) {
			new GameRoomInPop(
					ActMain.this,
					"对不起,您当前财富值为" + SelfInfo.instance().coin
							+ "金币,不能进入富豪场。是否立即充值100元购买1,000,000金币.",
					true, 2, 100, 1000).show();
		} else {
			toRoom(this, 4);
		}
	}

	public void hallGamePeople(View v) {
		// Uses the same 100000-coin limit as the middle room, but enters through toMillionRoom.
		if (SelfInfo.instance().coin < 100000) {
			new GameRoomInPop(
					ActMain.this,
					"对不起,您当前财富值为" + SelfInfo.instance().coin
							+ "金币,不能进入万人场。是否立即充值.", true, 2, 10, 100).show();
		} else {
			toMillionRoom(this);
		}
	}

	public void hallGameBigreward(View v) {
		new CommTipPop(this, "大奖赛暂未开放,请关注系统通知.", true).show();
	}

	@Override
	public void onClick(View v) {
		// Animations stop on every click, even when the network check below fails and the click
		// does nothing else.
		stopAnim();
		// Buttons act only while APNUtil.tipNetWorkAvailable returns true.
		if (APNUtil.tipNetWorkAvailable(this)) {
			int id = v.getId();
			switch (id) {
			case R.id.icon:
				selfPop = new SelfInfoPop(this);
				selfPop.showSelf();
				break;
			case R.id.money:
				// Site 0 makes toMarket use the plain show; money_buy below does the same, while
				// gem and money_pay open site 5 and hall_pay site 4.
				toMarket(0);
				break;
			case R.id.gem:
				toMarket(5);
				break;
			case R.id.broad_lay:
				new BroadPop(this).showAtLocation_(0, -10);
				break;
			case R.id.broad_text:
				new BroadPop(this).showAtLocation_(0, -10);

				break;
			case R.id.hall_msg:
				new SysMsgPop(this).show();
				break;
			case R.id.hall_moneytree:
				tomoneyTree(this);
				break;
			case R.id.hall_convert:
				toExchange(this);
				break;
			case R.id.hall_bbs:
				new Rule(this).show();
				break;
			case R.id.hall_zmoney:
				new RankPop(this).show();
				break;
			case R.id.hall_pay:
				toMarket(4);
				break;
			case R.id.money_buy:
				toMarket(0);
				break;
			case R.id.money_pay:
				toMarket(5);
				break;
			case R.id.hall_friend:
				showFriendPop();

				break;
			case R.id.hall_transaction:
				toTradingmarketPop();
				break;

			case R.id.market:
				new VipBuyPop(this).show();
				break;

			case R.id.hall_rank:
				toTask(this);
				break;
			case R.id.hall_set:
				// The settings popup is kept and reused, and dismissed in onDestroy.
				if (playSettingPop == null) {
					playSettingPop = new PlaySettingPop(this);
				}
				playSettingPop.show();
				break;
			case R.id.rapid_rel:
				FastInRoom.fastInRoom();
				break;
			default:
				break;
			}
		}
	}

	public void showSelfPic() {
		selfPop = new SelfInfoPop(this);
		selfPop.showSelf();
		selfPop.selectPic();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is a picture picked from the album, 2 is a camera shot saved as
		// icon.jpg in external storage, 3 is the cropped result, 4 is a payment that updates the
		// user only when resultCode is 20.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 1:
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		// 如果是调用相机拍照时
		case 2:
			try {
				File temp = new File(
						Environment.getExternalStorageDirectory() + "/icon.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// 取得裁剪后的图片
		case 3:
			// 裁剪时取消会返回空数据，需要判空
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 4:
			if (resultCode == 20)
				PayUtil.updateUser(this, PayUtil.orderId);
			break;
		}
		// The base class sees every result after the cases here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sites of 1 or more open that market page; 0 or negative opens the default page. Sharing the
	 * one MarketPop keeps updateUMoney pointed at the popup the player sees.
	 */
	public void toMarket(int site) {
		if (market == null) {
			market = new MarketPop(this);
		}

		if (site >= 1) {
			market.show(site);
		} else {
			market.show();
		}
	}

	public void toMarket() {
		if (market == null) {
			market = new MarketPop(this);
		}
		market.show();
	}

	public void toTradingmarketPop() {
		new TradingmarketPop(this).show();
	}

	/**
	 * Only players at 1000 coins or less ask for the subsidy. The server's addcoins, 0 if absent,
	 * is added to the local balance before the UI refresh, and the fast-buy popup is shown
	 * whenever a result parses, even if it adds 0.
	 */
	public void getBankBuzhu() {
		if (SelfInfo.instance().coin <= 1000) {
			AsyncTaskNet.start(this, null, true,
					new AsyncTaskNet.AsyncTaskEneity() {

						@Override
						public String onThreadRun() {
							return HttpMarket.bankBuzhu();

						}

						@Override
						public void onAfterUIRun(String result) {
							if (result != null) {
								try {
									JSONObject jobj = new JSONObject(result);
									int addcoins = jobj.optInt("addcoins", 0);
									SelfInfo.instance().coin += addcoins;
									updateUMoney();
									new FastBuyGoldPop(ActMain.this, true)
											.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

		}
	}

	public void checkCanReward() {
		if (tasks == null) {
		}

	}

	/**
	 * Returns null while the task rows are not loaded; otherwise the entry for taskId from tasks.
	 */
	public static TaskBean getTaskBean(int taskId) {
		if (tasks == null) {
			return null;
		}
		return tasks.get(taskId);
	}

	public FriendsPop showFriendPop() {
		if (friendPop == null) {
			friendPop = new FriendsPop(this);
		}
		friendPop.show();
		return friendPop;
	}

	public void showPriRoomPop() {
		new PriRoomPop(this).show();
	}

	@Override
	public void exit() {
		// Teardown runs only when the callback reports status 10; other codes leave the game
		// running. The order clears the static handle, closes the hall and lottery connections and
		// the chat database, frees bitmaps, and only then ends the process.
		UCPay.ucPayExit(this, new UCCallbackListener<String>() {

			@Override
			public void callback(int statuscode, String paramObject) {
				if (10 == statuscode) {
					instance = null;
					GameApp.instance().hallSoc.userExit();
					GameApp.instance().chatMsgDB.close();
					GameApp.instance().lotterySoc.exitLottery();
					SurfaceDrawable.BitmapPool.instance().freeAllCache();
					Toast.makeText(ActMain.this, "退出游戏", Toast.LENGTH_SHORT).show();
					System.exit(0);
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Animations restart each time the window gains focus, so they resume after popups or
		// other activities close.
		if (IsAnim) {
			if (hasFocus) {
				rechargeAnim();
			}
		}
	}

	/**
	 * Uses the cached notice when the day of year has not passed the saved day and fewer than five
	 * hours have passed since the saved hour: saved hour 10, now 13 on the same day gives 13 < 15,
	 * so the cached notice is shown if present; at 15 it is fetched again.
	 */
	public void getSysMsg() {
		Time t = new Time();
		t.setToNow();
		long hour = t.hour;
		long day = t.yearDay;
		long oldDay = SharedPreferenceUtil.getSysMsgDay();
		long oldHour = SharedPreferenceUtil.getSysMsgHour();
		if (day <= oldDay && hour < 5 + oldHour) {
			if (SharedPreferenceUtil.getSysMsg() != null) {
				new SysMsgPop(this).show();
			} else {
				getSysMsgContent();
			}
		} else {
			getSysMsgContent();
		}
	}

	public void getActContent() {
		getTimeActContent();
	}

	/**
	 * Posts uid, token and app version to the activity pull address on a worker thread; the JSON
	 * array it returns is parsed on the UI thread.
	 */
	private void getTimeActContent() {
		AsyncTaskNet.start(this, null, true,
				new AsyncTaskNet.AsyncTaskEneity() {
					@Override
					public String onThreadRun() {
						String notice = null;
						try {
							String addr = HttpConfig.LOGIN_ADDR
									+ "/activityex/pull";
							JSONObject req = new JSONObject();
							req.put("uid", SelfInfo.instance().getUID());
							req.put("token", SelfInfo.instance().token);
							req.put("vercode",GetVersionCode.getAppVersion(ActMain.this));
							notice = HttpSender.post(addr, null, req.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return notice;
					}

					@Override
					public void onAfterUIRun(String result) {
						if (result != null) {
							LogUtil.d("msg", "从网络上获取限时活动消息：" + result);
							// The raw reply is cached before parsing, so it is stored even when
							// parsing fails.
							SharedPreferenceUtil.setTimeAct(result);
							try {
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									double amount_ = jsonObject.optDouble(
											"amount", 0);
									// Only entries whose amount is exactly 10.0 fill the act_ten
									// fields; if several match, the last one wins.
									if (amount_ == 10.0) {

										String desc = jsonObject.optString(
												"title", "");
										String effect_time = jsonObject
												.optString("effect_time", null);
										String expire_time = jsonObject
												.optString("expire_time", null);

										// Both times lose their last nine characters before being
										// joined as "start~end".
										String startTime = effect_time
												.substring(0,
														effect_time.length() - 9);
										String endTime = expire_time
												.substring(0,
														expire_time.length() - 9);

										String give = jsonObject.optString(
												"give", "");
										JSONArray array = new JSONArray(give);
										// The first give entry sets the coin reward and the second
										// the gem reward, each with its first two characters
										// dropped; entries of two characters or fewer are skipped,
										// and the loop stops after the second.
										for (int j = 0; j < array.length(); j++) {
											String reward = array.optString(j);
											if ((j == 0) && (reward.length() > 2)) {
												SelfInfo.instance().act_ten_coins = array
														.optString(j)
														.substring(2);
											}
											if ((j == 1)
													&& (reward.length() > 2)) {

												SelfInfo.instance().act_ten_gems = array
														.optString(j)
														.substring(2);
												break;
											}

										}

										SelfInfo.instance().act_ten_title = desc;
										SelfInfo.instance().act_ten_time = startTime
												+ "~" + endTime;
									}

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// Reached after any parse failure too, so the activity time is saved
							// and popup mode 2 is shown whenever a reply came back.
							SysMsgPop.saveActTime();
							new SysMsgPop(ActMain.this, 2).show();
						}

					}
				});
	}

	/**
	 * Same request and parsing as getTimeActContent, but the reply is neither cached nor shown; it
	 * only fills the act_ten fields in SelfInfo during creation.
	 */
	private void getTenActContent() {
		AsyncTaskNet.start(this, null, true,
				new AsyncTaskNet.AsyncTaskEneity() {
					@Override
					public String onThreadRun() {
						String notice = null;
						try {
							String addr = HttpConfig.LOGIN_ADDR
									+ "/activityex/pull";
							JSONObject req = new JSONObject();
							req.put("uid", SelfInfo.instance().getUID());
							req.put("token", SelfInfo.instance().token);
							req.put("vercode",GetVersionCode.getAppVersion(ActMain.this));
							notice = HttpSender.post(addr, null, req.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return notice;
					}

					@Override
					public void onAfterUIRun(String result) {
						if (result != null) {
							try {
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									double amount_ = jsonObject.optDouble(
											"amount", 0);
									if (amount_ == 10.0) {

										String desc = jsonObject.optString(
												"title", "");
										String effect_time = jsonObject
												.optString("effect_time", null);
										String expire_time = jsonObject
												.optString("expire_time", null);

										String startTime = effect_time
												.substring(0,
														effect_time.length() - 9);
										String endTime = expire_time
												.substring(0,
														expire_time.length() - 9);

										String give = jsonObject.optString(
												"give", "");
										JSONArray array = new JSONArray(give);
										for (int j = 0; j < array.length(); j++) {
											String reward = array.optString(j);
											if ((j == 0) && (reward.length() > 2)) {

												SelfInfo.instance().act_ten_coins = array
														.optString(j)
														.substring(2);

											}
											if ((j == 1)
													&& (reward.length() > 2)) {

												SelfInfo.instance().act_ten_gems = array
														.optString(j)
														.substring(2);
												break;

											}

										}

										SelfInfo.instance().act_ten_title = desc;
										SelfInfo.instance().act_ten_time = startTime
												+ "~" + endTime;
									}

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

					}
				});
	}

	/**
	 * Fetches the notice on a worker thread, then caches it and its time, which getSysMsg compares
	 * against, before showing it.
	 */
	public void getSysMsgContent() {
		AsyncTaskNet.start(this, null, true,
				new AsyncTaskNet.AsyncTaskEneity() {
					@Override
					public String onThreadRun() {
						String notice = null;
						try {
							String addr = HttpConfig.LOGIN_ADDR
									+ "/notice/get_notice";
							JSONObject req = new JSONObject();
							req.put("uid", SelfInfo.instance().getUID());
							req.put("token", SelfInfo.instance().token);
							notice = HttpSender.post(addr, null, req.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return notice;
					}

					@Override
					public void onAfterUIRun(String result) {
						if (result != null) {
							SharedPreferenceUtil.setSysMsg(result);
							SysMsgPop.saveSysMsgTime();
							new SysMsgPop(ActMain.this).show();
						}

					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The settings popup is dismissed before the activity is destroyed so it does not stay
		// attached to the dead window.
		if (playSettingPop != null) {
			playSettingPop.dismiss();
			playSettingPop = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Back never simply closes the hall; it stops the animations and goes through the exit
		// flow, which ends the process only when the exit callback reports status 10.
		stopAnim();
		exit();
	}

}
