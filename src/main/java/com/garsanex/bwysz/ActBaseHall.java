/*
 * Builds the hall screen shared by the concrete hall activities. onCreate binds the top bar and a
 * three-page pager, makes this activity the click listener for every id in CLICK_IDS, shows the
 * avatar, and opens the hall and lottery sockets when needed. The static helpers enter rooms in
 * two steps: a background request to the room-address endpoint, then either a game activity
 * started with the returned ip and port, or a tip. The lucky wheel spins to the server's prize
 * and, when the spin ends, refreshes the hall through the subclass's updateUMoney and, if flagged,
 * updateUserInfo.
 */
package com.garsanex.bwysz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltania.ttznm.chatMsg.db.ChatMsgDB;
import com.teltania.ttznm.db.TaskBean;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.entity.UserExtendInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.http.HttpLucky;
import com.teltania.ttznm.net.http.HttpUser;
import com.teltania.ttznm.net.socket.hall.HallSockerPro;
import com.teltania.ttznm.net.socket.lottery.LotterySockerPro;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.ExchangeHelpPop;
import com.teltania.ttznm.pop.SelfInfoPop;
import com.teltania.ttznm.task.TaskSystemActivity;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.tortator.util.FileUtils;
import com.tortator.util.ToastUtil;
import com.tortator.widget.WebTextView;
import com.garsanex.bwdyj.newlogin.LoginViewPagerAdapter;
import com.garsanex.millionroom.MillionRoomActivity;
import com.garsanex.bwysz.uc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大厅基类: 大厅界面(三页场次), 顶部信息, 按钮, 进入房间和大厅的连接
 */
public abstract class ActBaseHall extends Activity implements View.OnClickListener {

	public static Map<Integer, TaskBean> tasks;
	/** 有新的个人消息 */
	public static boolean isMsgAnim = false;

	public int screnWidth, screnHight;
	public boolean IsAnim = true;
	/** 当前页: 0 娱乐场, 1 经典场, 2 大奖赛 */
	public int vp_position;
	public ViewPager viewPager;
	public View hall_vp_left, hall_vp_right;
	public View hall_rank;
	public View hall_lightleft, hall_lightright;
	/** 充值按钮(闪烁) */
	public View hall_pay;
	public ImageView hall_msg;
	public TextView msg_read;
	public TextView name, money, gem;
	public ImageView vip;
	public WebTextView icon;
	public SelfInfoPop selfPop;

	private TextView online;

	/**
	 * Every id listed here must exist in app_main, because onCreate calls setOnClickListener on
	 * each lookup without a null check.
	 */
	private static final int[] CLICK_IDS = { R.id.icon, R.id.money, R.id.gem,
			R.id.broad_lay, R.id.broad_text, R.id.hall_msg, R.id.hall_moneytree,
			R.id.hall_convert, R.id.hall_bbs, R.id.hall_zmoney, R.id.hall_pay,
			R.id.money_buy, R.id.money_pay, R.id.hall_friend,
			R.id.hall_transaction, R.id.market, R.id.hall_rank, R.id.hall_set,
			R.id.rapid_rel };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main);

		viewPager = (ViewPager) findViewById(R.id.hall_viewPager);
		hall_vp_left = findViewById(R.id.hall_vp_left);
		hall_vp_right = findViewById(R.id.hall_vp_right);
		hall_rank = findViewById(R.id.hall_rank);
		hall_lightleft = findViewById(R.id.hall_lightleft);
		hall_lightright = findViewById(R.id.hall_lightright);
		hall_pay = findViewById(R.id.hall_pay);
		hall_msg = (ImageView) findViewById(R.id.hall_msg);
		msg_read = (TextView) findViewById(R.id.msg_read);
		name = (TextView) findViewById(R.id.name);
		money = (TextView) findViewById(R.id.money);
		gem = (TextView) findViewById(R.id.gem);
		vip = (ImageView) findViewById(R.id.u_vip);
		icon = (WebTextView) findViewById(R.id.icon);
		online = (TextView) findViewById(R.id.online);

		// Comes after the lookups because its page listener uses viewPager, hall_vp_left and
		// hall_vp_right.
		initPages();
		for (int id : CLICK_IDS) {
			findViewById(id).setOnClickListener(this);
		}

		SelfInfo self = SelfInfo.instance();
		// An icon of four characters or fewer counts as none, the same threshold setUIcon uses. In
		// that case sex 0 picks the male default and any other value picks the female one.
		if (self.icon != null && self.icon.length() > 4) {
			setUIcon(icon, self.icon);
		} else if (self.sex == 0) {
			icon.setBackgroundResource(R.drawable.user_icon_default_m);
		} else {
			icon.setBackgroundResource(R.drawable.user_icon_default_w);
		}

		GameApp app = GameApp.instance();
		// Created once and kept in GameApp, so later halls reuse the same database object.
		if (app.chatMsgDB == null) {
			app.chatMsgDB = new ChatMsgDB(this);
		}
		// 第一次进大厅, 或上一个玩家已退出大厅(切换帐号): 两个连接都以现在的玩家登录, 上一个玩家离开开奖频道
		if (app.hallSoc == null || !app.hallSoc.isReconnect) {
			app.hallSoc = new HallSockerPro();
			app.hallSoc.open();
			if (app.lotterySoc != null) {
				// The previous lottery socket leaves its channel before the new one replaces it in
				// GameApp.
				app.lotterySoc.exitLottery();
			}
			app.lotterySoc = new LotterySockerPro();
			app.lotterySoc.open();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<String> broads = GameApp.instance().broads;
		// Locks the shared list itself, so any writer that also locks it cannot change the list
		// between the size check and the get.
		synchronized (broads) {
			if (broads.size() > 0) {
				HallSockerPro.showBroad(this, broads.get(broads.size() - 1));
			}
		}
	}

	/** 三页: 娱乐场, 经典场(开始页), 大奖赛 */
	private void initPages() {
		LayoutInflater inflater = getLayoutInflater();
		View yl = inflater.inflate(R.layout.hall_yl_game, null);
		View jd = inflater.inflate(R.layout.hall_jd_game, null);
		View dj = inflater.inflate(R.layout.hall_dj_game, null);
		List<View> pages = new ArrayList<View>();
		pages.add(yl);
		pages.add(jd);
		pages.add(dj);
		viewPager.setAdapter(new LoginViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				vp_position = position;
				// The arrows hide at the ends: page 0 hides the left arrow and page 2 hides the
				// right one.
				hall_vp_left.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
				hall_vp_right.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
			}
		});
		viewPager.setCurrentItem(1, false);
		// Also set directly, so it reads 1 whether or not the listener fires for the initial
		// setCurrentItem.
		vp_position = 1;

		jd.findViewById(R.id.jdgoto_yl).setOnClickListener(new PageClick(0));
		jd.findViewById(R.id.jdgoto_bs).setOnClickListener(new PageClick(2));
		yl.findViewById(R.id.ylgoto_jd).setOnClickListener(new PageClick(1));
		dj.findViewById(R.id.djgoto_jd).setOnClickListener(new PageClick(1));
	}

	/**
	 * Buttons inside the pages switch pages with an animated scroll; the page listener then
	 * updates vp_position and the arrows.
	 */
	private class PageClick implements View.OnClickListener {
		private final int page;

		PageClick(int page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(page, true);
		}
	}

	public abstract void exit();

	public abstract void updateUMoney();

	public abstract void updateUIcon(Drawable icon);

	/** 在线人数: 没有数据来源, 留空 */
	public void getOnLine() {
		online.setText("");
	}

	/** 重新读取自己的资料(金币, 钻石, vip, 奖券)并刷新顶部 */
	public void updateUserInfo() {
		// The fetch runs off the UI thread. On success, coin, gem, vip and accu are copied into
		// SelfInfo and the subclass redraws through updateUMoney. A null reply, or a parse error
		// thrown before the copy, leaves SelfInfo unchanged.
		AsyncTaskNet.start(this, null, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return HttpUser.getUserPartInfo(SelfInfo.instance().getUID());
			}

			@Override
			public void onAfterUIRun(String res) {
				if (res == null) {
					return;
				}
				try {
					UserExtendInfo info = new UserExtendInfo();
					info.parse(res, SelfInfo.instance().getUID());
					SelfInfo.instance().coin = info.getCoin();
					SelfInfo.instance().zuan = info.getGem();
					SelfInfo.instance().vip = info.getVip();
					SelfInfo.instance().accu = info.accu;
					updateUMoney();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 裁剪头像 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 square scaled to 96 by 96 pixels, returned as a bitmap in
		// the result extras under "data". The caller's onActivityResult must match request code 3
		// before it passes the result to setPicToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/** 显示裁剪后的头像 */
	public void setPicToView(Intent data) {
		Bundle extras = data.getExtras();
		// Missing extras or a missing bitmap leave the avatar unchanged; only a bitmap is handed
		// to the subclass.
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {
				updateUIcon(new BitmapDrawable(getResources(), photo));
			}
		}
	}

	public static void setUIcon(WebTextView icon, String url) {
		try {
			if (url != null && url.length() > 4) {
				String cacheFile = FileUtils.getIconPath(url);
				// The full address is iconPre followed by the stored value, cached at a file path
				// derived from that value; any exception is printed and the icon is left as it
				// was.
				icon.setImageUrl(HttpConfig.iconPre + url, new File(cacheFile));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 进入经典场 */
	public static void toRoom(final Activity ctx, final int roomType) {
		AsyncTaskNet.start(ctx, R.string.tip_room_enter, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return roomAddress("card", roomType);
			}

			@Override
			public void onAfterUIRun(String res) {
				// The two-argument overload taking an Activity parses the reply on the UI thread
				// and has already shown a tip when it returns null.
				JSONObject addr = roomAddress(ctx, res);
				if (addr != null) {
					Intent i = new Intent(ctx, ActGameLand.class);
					i.putExtra("ip", addr.optString("ip"));
					i.putExtra("port", addr.optInt("port"));
					i.putExtra("roomType", roomType);
					ctx.startActivity(i);
				}
			}
		});
	}

	/** 进入万人场 */
	public static void toMillionRoom(final Activity ctx) {
		AsyncTaskNet.start(ctx, R.string.tip_room_enter, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return roomAddress("million", 81);
			}

			@Override
			public void onAfterUIRun(String res) {
				JSONObject addr = roomAddress(ctx, res);
				if (addr != null) {
					Intent i = new Intent(ctx, MillionRoomActivity.class);
					i.putExtra("ip", addr.optString("ip"));
					i.putExtra("port", addr.optInt("port"));
					// Unlike toRoom, this also passes the player's uid and token to the next
					// activity as extras.
					i.putExtra("uid", SelfInfo.instance().getUID());
					i.putExtra("token", SelfInfo.instance().token);
					ctx.startActivity(i);
				}
			}
		});
	}

	/** 向服务器询问房间地址 */
	private static String roomAddress(String type, int roomType) {
		try {
			JSONObject req = new JSONObject();
			req.put("uid", SelfInfo.instance().getUID());
			req.put("token", SelfInfo.instance().token);
			req.put("type", type);
			req.put("roomType", roomType);
			return HttpSender.post(HttpConfig.LOGIN_ADDR + "/room/address", null, req.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	/** 房间地址应答: 成功返回地址, 否则提示并返回null */
	private static JSONObject roomAddress(Activity ctx, String res) {
		String msg = "房间暂时无法进入,请稍后再试.";
		if (res != null) {
			try {
				JSONObject addr = new JSONObject(res);
				// A default of -1 makes a missing result a failure. The server's msg replaces the
				// default text when present, while unparsable JSON keeps the default text.
				if (addr.optInt("result", -1) == 0) {
					return addr;
				}
				msg = addr.optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Every failure path ends here, so callers only need to check for null.
		new CommTipPop(ctx, msg, true).show();
		return null;
	}

	/** 任务 */
	public static void toTask(Activity ctx) {
		ctx.startActivity(new Intent(ctx, TaskSystemActivity.class));
	}

	/** 摇钱树 */
	public static void tomoneyTree(Activity ctx) {
		new CommTipPop(ctx, "摇钱树暂未开放,请关注系统通知.", true).show();
	}

	/** 兑换 */
	public static void toExchange(Activity ctx) {
		new ExchangeHelpPop(ctx, true).show();
	}

	/** 幸运转盘 */
	public static void toLucky(final Activity ctx) {
		final Dialog wheelDialog = new Dialog(ctx, android.R.style.Theme_NoTitleBar_Fullscreen);
		wheelDialog.setContentView(R.layout.lucky_wheel);
		final ImageView wheel = (ImageView) wheelDialog.findViewById(R.id.wheelId);
		final TextView times = (TextView) wheelDialog.findViewById(R.id.lucky_time);
		SelfInfo self = SelfInfo.instance();
		((TextView) wheelDialog.findViewById(R.id.l_name)).setText(self.name);
		((TextView) wheelDialog.findViewById(R.id.l_vip)).setText("VIP" + self.vip);
		times.setText("剩余：" + self.free + "次");
		wheelDialog.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wheelDialog.dismiss();
			}
		});
		wheel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a spin is still animating, a click gives a toast instead of sending a
				// second request. After a spin, the animation stays attached, but hasEnded is
				// true, so the next click goes through.
				if (wheel.getAnimation() != null && !wheel.getAnimation().hasEnded()) {
					ToastUtil.showMessage("正在抽奖中,请稍后再试噢！");
				} else {
					luckyDraw(ctx, wheel, times);
				}
			}
		});
		wheelDialog.show();
	}

	/** 抽奖, 应答的处理同每日奖励的转盘 */
	private static void luckyDraw(final Activity ctx, final ImageView wheel, final TextView times) {
		AsyncTaskNet.start(ctx, null, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return HttpLucky.get_lucky_result(SelfInfo.instance().getUID(), SelfInfo.instance().token);
			}

			@Override
			public void onAfterUIRun(String res) {
				if (res == null) {
					new CommTipPop(ctx, "与服务器的连接中断，请稍后再试！", true).show();
					return;
				}
				try {
					JSONObject luckinfo = new JSONObject(res);
					// Only a non-zero result is treated as a failure; an absent result reads as 0.
					if (luckinfo.optInt("result", 0) != 0) {
						new CommTipPop(ctx, "抽奖失败,请稍后再试！！！", true).show();
						return;
					}
					// bid counts from 1, while place counts from 0.
					int place = luckinfo.optInt("bid", 0) - 1;
					// SelfInfo takes the server's totals before the animation starts; the hall
					// only shows them when the spin ends.
					SelfInfo.instance().free = luckinfo.optInt("free", 0);
					SelfInfo.instance().coin = luckinfo.optInt("coin", 0);
					JSONObject props = luckinfo.optJSONObject("props");
					if (props != null) {
						SelfInfo.instance().tools = props;
					}
					final int update = luckinfo.optInt("update", 0);
					final String msg = luckinfo.optString("msg", "精彩稍后就来......");
					// 旋转3圈后停在中奖位置(16格, 每格22.5度)
					float place_angle = place >= 1 && place <= 16 ? (16 - place) * 22.5f : 0;
					// Example: bid 5 gives place 4, so the angle is (16 - 4) * 22.5 = 270 and the
					// total rotation is 1350 degrees. A place outside 1..16, such as bid 1 giving
					// 0, adds nothing, and the wheel stops after exactly three turns.
					RotateAnimation animation = new RotateAnimation(0, 1080 + place_angle,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					// Fill-after holds the wheel at its prize angle; each new spin starts again
					// from 0 degrees.
					animation.setFillAfter(true);
					animation.setDuration(3000);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							new CommTipPop(ctx, msg, false).show();
							times.setText("剩余：" + SelfInfo.instance().free + "次");
							// Only a hall can refresh its top bar; from any other activity the
							// prize tip and the remaining spins still show, but nothing else
							// updates.
							if (ctx instanceof ActBaseHall) {
								((ActBaseHall) ctx).updateUMoney();
								if (update == 1) {
									((ActBaseHall) ctx).updateUserInfo();
								}
							}
						}
					});
					wheel.startAnimation(animation);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
