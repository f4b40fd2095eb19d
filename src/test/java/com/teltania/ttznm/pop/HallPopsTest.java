/*
 * Robolectric tests that drive the game hall's popup windows, and the screens they start, against
 * a StandInServer that Servers.up() returns for each test. up() logs a fresh account in over HTTP
 * and builds ActMain. The tests then click views, type into fields and wait with Idle.until for
 * texts, toasts, server account fields or started intents. pop() is the latest PopupWindow the
 * application shadow recorded, and view() falls back to the form field when a tip opened over a
 * form lacks the id. Text checks go through texts(), which flattens the visible views, list rows
 * included, into one '|'-separated string.
 */
package com.teltania.ttznm.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.net.socket.hall.HallSockerPro;
import com.teltania.ttznm.recode.SystemMsgRecode;
import com.teltania.ttznm.task.TaskSystemActivity;
import com.teltania.ttznm.updateGame.UpdateGameBaseAct;
import com.tortator.GameApp;
import com.tortator.net.http.HttpSender;
import com.tortator.net.socket.coder.DataPacket;
import com.tortator.util.SharedPreferenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts.Account;
import standin.StandInServer;

/** The hall's and the settings' pops, opened as the hall opens them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HallPopsTest {
	/**
	 * Tests read and change its accounts, feedback list, room ports and IM port directly, both to
	 * set up state and to check what requests did.
	 */
	private StandInServer server;
	/**
	 * The logged-in player's account on the server; tests set its coins, gems and free draws and
	 * read them back after requests.
	 */
	private Account me;
	private ActMain hall;
	/**
	 * A test sets this before a tip can open over a form, so view() still finds the form's fields
	 * once the tip is the latest pop; null means no fallback.
	 */
	private PopupWindow form;

	/** Lets the requests a test started end in it (their replies would change the next test's player). */
	@After
	public void down() {
		Idle.settle(10000);
	}

	@Before
	public void up() throws Exception {
		server = Servers.up();
		// putIfAbsent keeps any port the server already has; the entertainment test compares the
		// million port in the started intent against this map.
		server.roomPorts.putIfAbsent("card", 18701);
		server.roomPorts.putIfAbsent("million", 18702);
		SharedPreferenceUtil.saveNoFrist();
		// Tests count from these 5000 coins: a 4000 deposit leaves 1000, the daily reward of 2000
		// gives 7000, selling 3000 leaves 2000, and 100000 bought coins give 105000.
		me = player(5000);
		// The saved last login and the server use the same password, and SelfInfo is filled from a
		// real HTTP login before ActMain is built, so the hall starts with this player's token and
		// coins.
		SharedPreferenceUtil.saveLastLogin(me.account, "secret1");
		assertTrue(SelfInfo.instance().parse(HttpLogin.login("", me.account, "secret1", false), false));
		hall = Robolectric.buildActivity(ActMain.class).setup().get();
	}

	private Account player(int coins) {
		// The name takes nanoTime modulo 100000000, so accounts made in one run are unlikely to
		// share a name; false makes a normal account, and the guest test passes true and then
		// checks isFast.
		Account a = server.accounts.create("pops" + System.nanoTime() % 100000000, "secret1", false);
		a.coin = coins;
		// dayReward starts at 0; the daily reward test sets it to 2000 on both the server and the
		// client before it shows the pop.
		a.dayReward = 0;
		return a;
	}

	private static PopupWindow pop() {
		// This can be a pop that has been dismissed, which is why showing() also checks
		// isShowing(), and it is null before any pop has opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The view in the latest pop, or else in the form a tip opened over. */
	private View view(int id) {
		View v = pop().getContentView().findViewById(id);
		// Example: when an error tip covers the password form, change_oldpsd is missing from the
		// tip, so the lookup goes to form.
		return v != null || form == null ? v : form.getContentView().findViewById(id);
	}

	private void click(int id) {
		// performClick returns true only when a listener ran, so a view with no handler fails
		// here; idling the main looper then lets posted work and new pops appear.
		assertTrue(view(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private static boolean showing(String text) {
		return pop() != null && pop().isShowing() && texts(pop().getContentView()).contains(text);
	}

	private static void shows(String text) {
		// The flattened text is the failure message, so a failed check shows what was on screen.
		assertTrue(texts(pop().getContentView()), showing(text));
	}

	private static boolean waitFor(String text) {
		// Used for pops that a server reply opens, so it polls for up to 5 seconds.
		return Idle.until(() -> showing(text), 5000);
	}

	private static boolean toast(String text) {
		return Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000);
	}

	/** Clicks a hall button and waits for the pop it opens. */
	private PopupWindow open(int id) {
		PopupWindow before = pop();
		assertTrue(hall.findViewById(id).performClick());
		// The check compares identity with the pop from before the click, so a pop that was
		// already showing cannot satisfy the wait.
		assertTrue(Idle.until(() -> pop() != before && pop().isShowing(), 3000));
		return pop();
	}

	private Intent started() {
		// The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
		// consumes the intent, so the poll that finds it must store it. The result is null when
		// nothing starts within 5 seconds.
		Intent[] i = new Intent[1];
		Idle.until(() -> (i[0] = shadowOf(hall).getNextStartedActivity()) != null, 5000);
		return i[0];
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// A hidden or gone view adds nothing, and neither do its children, so the texts of tabs
		// that are not shown are absent.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// Every TextView, buttons and edit fields included, adds its text and then '|', so two
			// views reading A and B give "A|B|".
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof AbsListView) {
			// The children of a list are only the rows already laid out, so every row is built
			// from the adapter with no convertView, which reaches rows that are not on screen.
			Adapter a = ((AbsListView) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				sb.append(texts(a.getView(i, null, (ViewGroup) v)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void tipPopClosesOnItsBackdropOnlyWhenCancellable() {
		// A null view is passed because the handler is called directly; this tip is cancellable,
		// so a click on its backdrop closes it.
		hall.hallGameBigreward(null);
		PopupWindow tip = pop();
		shows("大奖赛暂未开放");
		click(R.id.pop_bg);
		assertFalse(tip.isShowing());

		boolean[] ran = new boolean[1];
		// This tip is built with false and a callback; the backdrop click is not asserted, the tip
		// stays and the callback stays unrun until sure is clicked.
		new CommTipPop(hall, "房间已关闭", false, () -> ran[0] = true).show();
		view(R.id.pop_bg).performClick();
		shows("房间已关闭");
		assertFalse(ran[0]);
		click(R.id.sure);
		assertFalse(pop().isShowing());
		assertTrue(ran[0]);
	}

	@Test
	public void tooFewCoinsRefusesTheRoomAndOffersARecharge() {
		// Only the client's copy is lowered; the server account keeps its 5000, and the failed
		// payment leaves the client at 50.
		SelfInfo.instance().coin = 50;
		hall.hallJDElementary(null);
		shows("不能进入初级场");
		click(R.id.notice_cancel);
		assertFalse(pop().isShowing());
		// Cancelling starts no activity.
		assertNull(shadowOf(hall).getNextStartedActivity());

		hall.hallJDMiddle(null);
		PopupWindow offer = pop();
		click(R.id.sure);
		assertFalse(offer.isShowing());
		// the pay stand-in answers unpaid: no coins
		assertTrue(toast("支付失败，请稍后再试！"));
		assertEquals(50, SelfInfo.instance().coin);
	}

	@Test
	public void settingsKeepTheVolumesAndCheckTheNewPassword() {
		open(R.id.hall_set);
		SeekBar music = (SeekBar) view(R.id.play_setting_music_seekbar);
		// setProgress alone does not end a drag, so onStopTrackingTouch is called as a finished
		// drag would call it; a new PlaySettingPop then reads 30 back.
		music.setProgress(30);
		shadowOf(music).getOnSeekBarChangeListener().onStopTrackingTouch(music);
		pop().dismiss();
		new PlaySettingPop(hall).show();
		assertEquals(30, ((SeekBar) view(R.id.play_setting_music_seekbar)).getProgress());

		click(R.id.play_setting_btn_protect);
		shows("原密码");
		// The password form is kept so its fields stay reachable under the error tips that open
		// over it.
		form = pop();
		// The checks come in this order: an empty old password and mismatched new passwords are
		// refused with toasts, with no request; a wrong old password reaches the server, which
		// leaves the account unchanged; the right one changes both the server password and the
		// saved last password.
		type(R.id.change_oldpsd, "");
		click(R.id.changepsd_btn);
		assertTrue(toast("请输入原密码"));
		type(R.id.change_oldpsd, "wrong1");
		type(R.id.changepsd_psd1, "newpass1");
		type(R.id.changepsd_psd2, "newpass2");
		click(R.id.changepsd_btn);
		assertTrue(toast("密码确认错误"));
		type(R.id.changepsd_psd2, "newpass1");
		click(R.id.changepsd_btn);
		assertTrue(waitFor("原密码错误"));
		assertEquals("secret1", me.password);
		click(R.id.sure);
		type(R.id.change_oldpsd, "secret1");
		click(R.id.changepsd_btn);
		assertTrue(waitFor("修改密码成功！"));
		assertEquals("newpass1", me.password);
		assertEquals("newpass1", SharedPreferenceUtil.getLastPsd());
	}

	@Test
	public void aGuestBindsTheAccountAndTheTaskIsDone() throws Exception {
		Account guest = server.accounts.create("g" + System.nanoTime() % 100000000, "secret1", true);
		// Logging the guest in replaces SelfInfo, so the protect button now opens the bind form
		// instead of the password form.
		assertTrue(SelfInfo.instance().parse(HttpLogin.login("", guest.account, "secret1", true), true));
		open(R.id.hall_set);
		click(R.id.play_setting_btn_protect);
		form = pop();
		// The 8 digits after 139 run from 10000000 up to 99999998; for uid 42 this gives
		// "13910000042".
		String phone = "139" + (10000000 + guest.uid % 89999999);
		type(R.id.account_security_phone, phone);
		click(R.id.btn_verifycode);
		// Waits until the server has recorded a code for this phone.
		assertTrue(Idle.until(() -> server.accounts.lastCode(phone) != null, 3000));
		type(R.id.verrifycode, "000000");
		type(R.id.account_security_password, "bindpw1");
		type(R.id.account_security_password2, "bindpw1");
		click(R.id.account_security_btn);
		assertTrue(waitFor("验证码错误"));
		assertTrue(guest.isFast);
		type(R.id.verrifycode, server.accounts.lastCode(phone));
		click(R.id.account_security_btn);
		assertTrue(waitFor("绑定成功"));
		// Binding marks task 4 done and turns the guest into a normal account named by the phone
		// number.
		assertEquals(TaskSystemActivity.DONE, ActMain.getTaskBean(4).status);
		assertFalse(guest.isFast);
		assertEquals(phone, guest.account);
	}

	@Test
	public void feedbackNeedsItsFieldsAndSwitchingAccountsGoesToLogin() {
		// The feedback tab lives in the settings pop, which is kept as form so its fields are
		// found under the tips.
		form = open(R.id.hall_set);
		((RadioButton) view(R.id.hallset_feedback)).setChecked(true);
		click(R.id.user_feedback_sure);
		assertTrue(waitFor("请输入反馈内容..."));
		click(R.id.sure);
		type(R.id.user_edit_con, "牌发得太慢");
		type(R.id.user_call, "12345");
		click(R.id.user_feedback_sure);
		assertTrue(waitFor("反馈成功"));
		// The server's latest recorded feedback carries the typed content.
		assertEquals("牌发得太慢", server.http.feedback.get(server.http.feedback.size() - 1).optString("content"));

		form.dismiss();
		open(R.id.hall_set);
		click(R.id.play_setting_btn_switch);
		// Switching account starts ActNewLogin and finishes the hall.
		Intent login = shadowOf(hall).getNextStartedActivity();
		assertEquals(ActNewLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(hall.isFinishing());
	}

	@Test
	public void messagePopShowsTheNoticesAndMyMessages() {
		// The message is put in before the pop opens; the default tab shows it, and after
		// switching tabs texts() skips it because its panel is hidden.
		SystemMsgRecode.Put("张三想加你为好友");
		open(R.id.hall_msg);
		assertTrue(waitFor("张三想加你为好友"));
		((RadioButton) view(R.id.sys_notice)).setChecked(true);
		assertTrue(waitFor("欢迎来到游戏大厅"));
		assertFalse(showing("张三想加你为好友"));
	}

	@Test
	public void dailyRewardWithCaptchaAndLuckyDraw() {
		// The server and the client get the same values, so the pop and the server agree on the
		// reward and the draw.
		me.dayReward = SelfInfo.instance().dayReward = 2000;
		me.free = SelfInfo.instance().free = 1;
		new com.teltania.ttznm.pop.hall.DayLoginRewardPop(hall).show();
		assertTrue(showing("第1天") && showing("2000金币"));

		// the claim asks for the stand-in's captcha: the pop refuses another typed code, the stand-in a code
		// it didn't send (sending a new one), and the code sent claims
		click(R.id.reward_receive);
		assertTrue(Idle.until(() -> view(R.id.verify_text) != null, 5000));
		assertNotNull(((android.widget.ImageView) view(R.id.verify_img)).getDrawable());
		type(R.id.verify_text, "1");
		click(R.id.verify_submit);
		assertTrue(toast("亲，你输入的验证码错误，请重新输入！"));
		SelfInfo.instance().code = "1";
		com.teltania.ttznm.pop.hall.DayLoginRewardPop.dayReward();
		assertTrue(toast("亲，你的验证码输入错误！"));
		assertEquals(5000, me.coin);
		type(R.id.verify_text, "" + me.dayCode);
		click(R.id.verify_submit);
		// 5000 + 2000 = 7000 once the code the server sent (me.dayCode) is submitted.
		assertTrue(Idle.until(() -> SelfInfo.instance().condays == 1, 5000));
		assertEquals(7000, me.coin);

		new com.teltania.ttznm.pop.hall.DayLoginRewardPop(hall).show();
		shows("已领取");
		// The count is read before the click, since the draw spends one free draw on the server.
		int free = me.free;
		click(R.id.reward_luck_draw);
		assertTrue(Idle.until(() -> me.free == free - 1, 5000));
		Idle.settle(5000); // the draw's reply starts the wheel before the clock moves on
		// Moving the looper clock 3500 ms runs the wheel's delayed steps; the prize text is looked
		// for in all windows because another pop may be the latest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// the hall's message pop may open over the prize tip as the clock moves on
		assertTrue(Idle.until(() -> windows().contains("恭喜您获得"), 5000));
	}

	@Test
	public void dailyRewardsFailedRequestsAreSurvivedAndTheDrawTriedAgain() {
		me.free = SelfInfo.instance().free = 1;
		new com.teltania.ttznm.pop.hall.DayLoginRewardPop(hall).show();
		// The draw button is found before the captcha pop opens over the daily pop, so it is still
		// reachable once pop() changes.
		View draw = view(R.id.reward_luck_draw);
		new com.teltania.ttznm.pop.hall.VerifyCodePop(hall, null, "1").show();
		HttpConfig.TASK_ADDR = "http://127.0.0.1:9"; // no server there
		click(R.id.verify_img); // a new captcha
		Idle.settle(5000);
		// With the address unreachable, the draw shows the connection-lost tip; once the address
		// is restored the same button works, so the failed request left it usable.
		assertTrue(draw.performClick());
		assertTrue(waitFor("与服务器的连接中断"));
		HttpConfig.TASK_ADDR = server.http.base();
		assertTrue(draw.performClick());
		assertTrue(Idle.until(() -> me.free == 0, 5000));
	}

	@Test
	public void anActivityWithAShortTitleGetsItsTab() {
		com.teltania.ttznm.pop.hall.SysMsgPop msgs = new com.teltania.ttznm.pop.hall.SysMsgPop(hall);
		assertFalse(msgs.setTimeActData("[{\"title\":\"签到\"}]"));
		assertEquals("签到", msgs.act1.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void closingTheDailyPopShowsTheActivitiesWithTheTenYuanOffer() {
		new com.teltania.ttznm.pop.hall.DayLoginRewardPop(hall).show();
		click(R.id.close);
		// the activities tab opens (the hall's notice pops come over it)
		assertTrue(Idle.until(() -> windows().contains("|十元特惠礼包|"), 5000));
		assertTrue(windows(), windows().contains("|每日登录|") && windows().contains("金币100000"));
		// Keeps the last window whose pop_msg_act panel is visible; if none is, panel stays null.
		View panel = null;
		for (View w : windowViews()) {
			View act = w.findViewById(R.id.pop_msg_act);
			panel = act != null && act.getVisibility() == View.VISIBLE ? act : panel;
		}
		// the whole text and the buttons show, for the offer and for the daily one
		for (int[] tab : new int[][] { { R.id.act_2, R.id.pop_msg_online }, { R.id.act_1, R.id.pop_msg_now } }) {
			((RadioButton) panel.findViewById(tab[0])).setChecked(true);
			// Each tab is checked after 100 ms of clock; the text must show at least its laid-out
			// height and the button its full height, so neither is clipped.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			TextView text = (TextView) panel.findViewById(R.id.pop_msg_4);
			Rect shown = new Rect();
			assertTrue(text.getGlobalVisibleRect(shown) && shown.height() >= text.getLayout().getHeight());
			View button = panel.findViewById(tab[1]);
			assertTrue(button.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.height() == button.getHeight());
		}
		assertTrue(panel.findViewById(R.id.pop_msg_now).performClick());
		// The "now" button opens the recharge center.
		assertNotNull(pop().getContentView().findViewById(R.id.recharge_center_close));
		new com.teltania.ttznm.pop.room.FastBuyGoldPop(hall, true).show();
		shows("十元特惠礼包|100000|10|");
	}

	/** The texts of every window open. */
	private String windows() {
		StringBuilder sb = new StringBuilder();
		for (View w : windowViews()) {
			sb.append(texts(w));
		}
		return sb.toString();
	}

	/** Every window open. */
	private java.util.List<View> windowViews() {
		// The shadow lists the root view of every window added, popups and dialogs included.
		return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
				.extract(hall.getWindowManager())).getViews();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dailyRewardsDrawButtonHasAWordAndItsTipShowsWhole() {
		new com.teltania.ttznm.pop.hall.DayLoginRewardPop(hall).show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The parent of the draw button yields exactly one visible text, so the button carries the
		// word and nothing else shows beside it.
		assertEquals("|抽奖|", texts((View) view(R.id.reward_luck_draw).getParent()));
		TextView tip = (TextView) view(R.id.luck_msg);
		assertEquals("每日登录可获得免费抽奖机会", tip.getText().toString());
		Rect shown = new Rect();
		assertTrue(tip.getGlobalVisibleRect(shown));
		// The tip shows its full width and at least its laid-out height.
		assertEquals(tip.getWidth(), shown.width());
		assertTrue(tip.getLayout().getHeight() <= shown.height());
	}

	@Test
	public void selfInfoSwitchesTabsSavesWhatOthersSeeAndKeepsCoinsInThePurse() {
		// The server gives two of prop "4"; the tool grid then lists one entry for it.
		me.props.put("4", 2);
		form = open(R.id.icon);
		((RadioButton) view(R.id.userporperty)).setChecked(true);
		assertEquals(View.GONE, view(R.id.userinforel).getVisibility());
		android.widget.GridView tools = (android.widget.GridView) view(R.id.gift_tool);
		assertTrue(Idle.until(() -> tools.getAdapter().getCount() == 1, 5000));
		((RadioButton) view(R.id.userin)).setChecked(true);
		assertEquals(View.GONE, tools.getVisibility());
		// What is saved here is checked again below in another player's info pop.
		type(R.id.edit_qianming, "天天开心");
		type(R.id.edit_contact, "QQ 12345");
		type(R.id.edit_addr, "北京");
		click(R.id.edit_submit);
		assertTrue(waitFor("保存成功"));
		click(R.id.sure);

		click(R.id.mypurse);
		form = pop();
		assertTrue(waitFor("5000"));
		// 6000 is more than the 5000 on hand and is refused; 4000 leaves 1000 on hand and in the
		// hall's money label; taking 3000 back leaves 1000 in the safe and 4000 on hand.
		type(R.id.purse_deposit_edit, "6000");
		click(R.id.purse_deposit);
		assertTrue(waitFor("身上的金币不够"));
		click(R.id.pursemsg_sure);
		type(R.id.purse_deposit_edit, "4000");
		click(R.id.purse_deposit);
		assertTrue(Idle.until(() -> SelfInfo.instance().coin == 1000, 5000));
		assertEquals("1000", ((TextView) hall.findViewById(R.id.money)).getText().toString());
		type(R.id.purse_takeout_edit, "3000");
		click(R.id.purse_takeout);
		assertTrue(Idle.until(() -> me.safe == 1000 && me.coin == 4000, 5000));
		click(R.id.purse_help);
		shows("保险箱帮助");

		// another player's info pop, as the rank and friend lists open it, shows what was saved
		com.teltania.ttznm.pop.base.MillionUserInfoPop other = new com.teltania.ttznm.pop.base.MillionUserInfoPop(hall);
		// Given only the uid, the pop loads the saved profile from the server.
		other.setRankUser("", me.name, me.uid, 0, 0, 0, 1);
		other.show();
		assertTrue(waitFor("天天开心"));
		shows("QQ 12345|");
		shows("北京|");
	}

	@Test
	public void vipNeedsEnoughGems() {
		open(R.id.market);
		// With no gems the first VIP is refused; with 100 gems it costs 10, leaving 90 on both
		// sides and VIP level 1.
		click(R.id.vip_buy1);
		assertTrue(waitFor("对不起,您的钻石不够"));
		click(R.id.sure);
		me.gem = SelfInfo.instance().zuan = 100;
		open(R.id.market);
		click(R.id.vip_buy1);
		assertTrue(Idle.until(() -> SelfInfo.instance().zuan == 90, 5000));
		assertEquals(90, me.gem);
		assertEquals(1, me.vip);
	}

	@Test
	public void broadcastPopListsTheBroadcastsAndNeedsAHorn() {
		// Entries put in GameApp's broadcast list show when the pop opens.
		GameApp.instance().broads.add("李四: 大家好");
		open(R.id.broad_lay);
		shows("李四: 大家好");
		type(R.id.broad_edit, "你好");
		click(R.id.send_bt);
		assertTrue(toast("您当前没有喇叭卡,请前往商城购买"));
		// Tool 4 is the horn card; it is added only on the client, and an empty message is refused
		// before anything is sent.
		SelfInfo.instance().addToolNum(4, 1);
		type(R.id.broad_edit, "");
		click(R.id.send_bt);
		assertTrue(toast("请输入广播内容"));
		assertEquals(1, SelfInfo.instance().getToolNum(4)); // nothing sent, the horn card kept
		type(R.id.broad_edit, "你好");
		click(R.id.send_bt);
		assertTrue(toast("发送广播成功"));
		assertEquals(0, SelfInfo.instance().getToolNum(4));
	}

	@Test
	public void marketOpensOnEachSiteAndSellsForGems() {
		open(R.id.market);
		click(R.id.pop_vip_buy_gems);
		assertTrue(((RadioButton) view(R.id.radio_3)).isChecked());
		shows("60钻石");
		pop().dismiss();
		// Each pair is a market site index and the tab it must check; sites 4 and 5 both open
		// radio_5.
		int[][] sites = {{0, R.id.radio_1}, {3, R.id.radio_3}, {4, R.id.radio_5}, {5, R.id.radio_5}};
		for (int[] s : sites) {
			hall.toMarket(s[0]);
			assertTrue(((RadioButton) view(s[1])).isChecked());
			pop().dismiss();
		}
		hall.findViewById(R.id.money_buy).performClick();
		shows("100000金币");
		form = pop();
		// The buy view of the first item is kept, so it can be clicked again after the refusal
		// tip.
		View buy = ((android.widget.GridView) view(R.id.item_gridView)).getAdapter().getView(0, null, null).findViewById(R.id.buy_lay);
		buy.performClick();
		assertTrue(waitFor("对不起,您的钻石不够"));
		click(R.id.sure);
		me.gem = SelfInfo.instance().zuan = 10;
		// 10 gems buy 100000 coins: 0 gems left and 5000 + 100000 = 105000 coins.
		buy.performClick();
		assertTrue(waitFor("购买成功"));
		assertEquals(0, me.gem);
		assertEquals(105000, me.coin);
		assertEquals(105000, SelfInfo.instance().coin);
	}

	@Test
	public void friendsAreAddedListedAndShowTheirInfo() {
		Account friend = player(8000);
		PopupWindow friends = open(R.id.hall_friend);
		assertTrue(waitFor("您还没有好友"));
		click(R.id.add_fri);
		form = pop();
		type(R.id.uid_edit, "" + me.uid);
		click(R.id.friend_sure);
		// Adding one's own uid is refused.
		assertTrue(waitFor("不能加自己为好友"));
		click(R.id.sure);
		type(R.id.uid_edit, "" + friend.uid);
		click(R.id.friend_sure);
		assertTrue(waitFor("好友请求已发送"));
		click(R.id.sure);
		hall.showFriendPop();
		// showFriendPop is called again to refresh the list before the friend's name is awaited.
		assertTrue(Idle.until(() -> texts(friends.getContentView()).contains(friend.name), 5000));
		android.widget.ListView list = (android.widget.ListView) friends.getContentView().findViewById(R.id.friend_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.info).performClick();
		assertTrue(waitFor("玩家UID:" + friend.uid));
	}

	/** A new player who is my friend (as FriendsAddPop makes one). */
	private Account befriend() throws Exception {
		Account friend = player(8000);
		// Posts straight to /friend/add with the player's token, without going through the
		// add-friend pop.
		HttpSender.post(HttpConfig.LOGIN_ADDR + "/friend/add", null, new JSONObject().put("uid", me.uid)
				.put("token", SelfInfo.instance().token).put("target", friend.uid).toString());
		return friend;
	}

	/** The friend's row in the hall's friends pop. */
	private View friendRow(Account friend) {
		open(R.id.hall_friend);
		assertTrue(waitFor(friend.name));
		android.widget.ListView list = (android.widget.ListView) view(R.id.friend_list);
		// Row 0 is the friend's row, since each new player starts with no friends.
		return list.getAdapter().getView(0, null, list);
	}

	private static void send(Socket s, int cmd, JSONObject body) throws IOException {
		// HallSockerPro.packet frames the command and the JSON body; the bytes go raw to the
		// server's IM port.
		s.getOutputStream().write(HallSockerPro.packet(cmd, body.toString()).getBytes());
	}

	@Test
	public void aFriendsLineLightsTheBadgeAndIsReadAndAnswered() throws Exception {
		Account friend = befriend();
		try (Socket s = new Socket(StandInServer.HOST, server.im.port())) {
			// With the timeout, DataPacket.read fails after 5 seconds instead of hanging when
			// nothing comes.
			s.setSoTimeout(5000);
			InputStream in = s.getInputStream();
			send(s, HallSockerPro.CMD_LOGIN, new JSONObject().put("uid", friend.uid).put("token", server.accounts.login(friend)));
			assertEquals(HallSockerPro.CMD_LOGIN, DataPacket.read(in).getCmd());
			// The hall's own socket must be usable before the friend sends, or the line could not
			// reach it.
			assertTrue(Idle.until(() -> GameApp.instance().hallSoc.canUse(), 5000));
			send(s, HallSockerPro.CMD_FRIEND_MSG, new JSONObject().put("to", me.uid).put("msg", "晚上一起玩"));
			// The server answers the sender with result 0; the hall's unread badge then shows 1.
			assertEquals(0, new JSONObject(DataPacket.read(in).readStringContent()).getInt("result"));
			assertTrue(Idle.until(() -> "1".equals(hall.msg_read.getText().toString()), 5000));

			View row = friendRow(friend);
			assertEquals("1", ((TextView) row.findViewById(R.id.friends_msg_num)).getText().toString());
			assertTrue(row.findViewById(R.id.advisory_friend).performClick());
			shows("晚上一起玩");
			// Opening the chat shows the line and clears the hall's badge.
			assertEquals("", hall.msg_read.getText().toString());

			type(R.id.fri_msg_edit, "好的");
			click(R.id.fri_msg_send);
			shows("好的");
			// The reply is pushed to the friend's socket as CMD_FRIEND_MSG_PUSH.
			DataPacket line = DataPacket.read(in);
			assertEquals(HallSockerPro.CMD_FRIEND_MSG_PUSH, line.getCmd());
			assertEquals("好的", new JSONObject(line.readStringContent()).getString("msg"));
		}
	}

	@Test
	public void anEmptyLineIsRefusedAndAnOfflineFriendIsToldOf() throws Exception {
		// This friend never connects to IM, so the server answers that they are offline, while the
		// line still shows in the chat.
		Account friend = befriend();
		assertTrue(friendRow(friend).findViewById(R.id.advisory_friend).performClick());
		click(R.id.fri_msg_send);
		assertTrue(toast("请输入聊天内容"));
		type(R.id.fri_msg_edit, "在吗");
		click(R.id.fri_msg_send);
		assertTrue(toast("对方不在线"));
		shows("在吗");
		// my own line is no unread message
		assertEquals("", hall.msg_read.getText().toString());
	}

	@Test
	public void rankListShowsTheRichestAndIsCachedForTenMinutes() {
		// A player with 900000000 coins is awaited in the rich list.
		Account rich = player(900000000);
		open(R.id.hall_zmoney);
		assertTrue(waitFor(rich.name));
		assertFalse(com.teltania.ttznm.pop.hall.RankPop.shouldFetch(0));
	}

	@Test
	public void tradingMarketSellsAndBuysGoldForGems() throws Exception {
		open(R.id.hall_transaction);
		click(R.id.sell_btn_gold);
		// 9000 coins are more than the 5000 on hand and are refused; selling 3000 for 3 gems
		// leaves 2000.
		type(R.id.select_golds, "9000");
		type(R.id.zuan, "3");
		click(R.id.sure);
		assertTrue(waitFor("对不起,您的金币不够"));
		click(R.id.sure);
		open(R.id.hall_transaction);
		click(R.id.sell_btn_gold);
		type(R.id.select_golds, "3000");
		type(R.id.zuan, "3");
		click(R.id.sure);
		assertTrue(Idle.until(() -> SelfInfo.instance().coin == 2000, 5000));
		assertEquals(2000, me.coin);

		Account seller = player(50000);
		// The offer goes straight into the server's offer list: another player's 40000 coins for 4
		// gems.
		standin.HallPops.offers.add(new JSONObject().put("id", 999).put("uid", seller.uid)
				.put("seller", seller.name).put("coins", 40000).put("gems", 4));
		me.gem = SelfInfo.instance().zuan = 4;
		open(R.id.hall_transaction);
		assertTrue(waitFor(seller.name));
		android.widget.GridView list = (android.widget.GridView) view(R.id.item_gridView);
		// The grid holds both offers in an order the test does not fix, so mine is the index of
		// the row with my name and 1 - mine the other.
		int mine = texts(list.getAdapter().getView(0, null, list)).contains(me.name) ? 0 : 1;
		list.getAdapter().getView(mine, null, list).findViewById(R.id.trading_gold_btn).performClick();
		assertTrue(waitFor("不能买自己出售的金币"));
		click(R.id.sure);
		list.getAdapter().getView(1 - mine, null, list).findViewById(R.id.trading_gold_btn).performClick();
		// Buying the seller's offer gives 2000 + 40000 = 42000 coins and moves all 4 gems to the
		// seller.
		assertTrue(Idle.until(() -> SelfInfo.instance().coin == 42000, 5000));
		assertEquals(42000, me.coin);
		assertEquals(0, me.gem);
		assertEquals(4, seller.gem);
	}

	@Test
	public void privateRoomIsRentedForGemsAndEnteredWithItsPassword() {
		hall.hallGamePriv(null);
		click(R.id.prifield_creroom);
		type(R.id.priroom_name, "好友局");
		type(R.id.priroom_pwd, "8888");
		click(R.id.sure);
		assertTrue(waitFor("对不起,您的钻石不够"));
		click(R.id.sure);
		// Only the server account gets 10 gems, and renting the room spends all of them.
		me.gem = 10;
		hall.hallGamePriv(null);
		click(R.id.prifield_creroom);
		type(R.id.priroom_name, "好友局");
		type(R.id.priroom_pwd, "8888");
		click(R.id.sure);
		Intent room = started();
		assertEquals(ActGameLand.class.getName(), room.getComponent().getClassName());
		// The room starts as ActGameLand with roomType 31 and a positive room id.
		assertEquals(31, room.getIntExtra("roomType", 0));
		int roomid = room.getIntExtra("roomid", 0);
		assertTrue(roomid > 0);
		assertEquals(0, me.gem);

		hall.hallGamePriv(null);
		assertTrue(waitFor("有密码"));
		android.widget.ListView list = (android.widget.ListView) view(R.id.priroomlist);
		// The list's first row is the new room; a wrong password opens a tip, and the right one
		// enters the same room id.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		type(R.id.intputpwd_edit, "1111");
		click(R.id.sure_pwd);
		assertTrue(waitFor("房间密码错误"));
		click(R.id.sure);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		type(R.id.intputpwd_edit, "8888");
		click(R.id.sure_pwd);
		assertEquals(roomid, started().getIntExtra("roomid", 0));
	}

	@Test
	public void entertainmentCityOpensTheDiceGameAndTheMillionRoom() {
		hall.hallGameYlc(null);
		click(R.id.hallgame_dice);
		assertEquals(ActBaseDic.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
		hall.hallGameYlc(null);
		click(R.id.yule);
		Intent million = started();
		assertEquals(com.garsanex.millionroom.MillionRoomActivity.class.getName(), million.getComponent().getClassName());
		// The million room gets the port registered in up().
		assertEquals((int) server.roomPorts.get("million"), million.getIntExtra("port", 0));
	}

	@Test
	public void taskScreenShowsTheBoundAccountTaskDone() {
		// Called before the click on hall_rank starts TaskSystemActivity.
		TaskSystemActivity.setSystem4();
		assertTrue(hall.findViewById(R.id.hall_rank).performClick());
		Intent task = shadowOf(hall).getNextStartedActivity();
		TaskSystemActivity act = (TaskSystemActivity) Robolectric.buildActivity(TaskSystemActivity.class, task).setup().get();
		android.widget.ListView list = (android.widget.ListView) act.findViewById(R.id.task_system_listview);
		// Row 3 is the bind-account task shown done; row 0 still offers to be done.
		assertEquals("绑定帐号", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.task_item_name)).getText());
		assertEquals("已完成", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.task_btn_one)).getText());
		assertEquals("去完成", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.task_btn_one)).getText());
		act.findViewById(R.id.task_tabs_text).performClick();
		android.widget.ListView day = (android.widget.ListView) act.findViewById(R.id.task_day_listview);
		View first = day.getAdapter().getView(0, null, day);
		assertEquals("每日登录", ((TextView) first.findViewById(R.id.task_item_name)).getText());
		// The daily login task's button finishes the task screen.
		first.findViewById(R.id.task_btn_one).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void updateScreenShowsTheNewVersionAndLaterGoesBack() {
		PlaySettingPop set = new PlaySettingPop(hall);
		// The update pop starts UpdateGameBaseAct; its "later" button finishes the screen and
		// starts nothing.
		set.updateGame("http://127.0.0.1:1/new.apk", "新版本2.0", "修复了一些问题", 1, 1);
		Intent i = shadowOf(hall).getNextStartedActivity();
		UpdateGameBaseAct up = Robolectric.buildActivity(UpdateGameBaseAct.class, i).setup().get();
		assertEquals("新版本2.0", ((TextView) up.findViewById(R.id.update_game_title)).getText());
		assertEquals("修复了一些问题", ((TextView) up.findViewById(R.id.update_game_content)).getText());
		up.findViewById(R.id.update_game_btn_later).performClick();
		assertTrue(up.isFinishing());
		assertNull(shadowOf(up).getNextStartedActivity());

		// from the loading screen (no "i"), a forced update has no "later"
		i.removeExtra("i");
		i.putExtra("type", 2);
		UpdateGameBaseAct forced = Robolectric.buildActivity(UpdateGameBaseAct.class, i).setup().get();
		assertEquals(View.GONE, forced.findViewById(R.id.update_game_btn_later).getVisibility());
		forced.findViewById(R.id.update_game_btn_instantly_qiangzhi).performClick();
		// The download goes to a closed local port, so the progress text reports failure.
		assertTrue(Idle.until(() -> ((TextView) forced.findViewById(R.id.update_game_pb_txt)).getText().toString().contains("下载失败"), 5000));
	}
}
