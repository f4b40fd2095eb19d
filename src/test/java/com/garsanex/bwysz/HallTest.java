/*
 * Robolectric tests that drive the hall screen (ActMain) against the server started by
 * Servers.up(), on a 1280x720 landscape screen. Each test logs a fresh account in over HTTP into
 * the shared SelfInfo, builds the hall activity, then clicks views and checks the hall's text, its
 * popups, the activities it starts and what the server records. Room-entry checks go through
 * room(), which clicks a pager button and waits until either an activity is started or a popup
 * shows. Because server replies can arrive late, down() idles after each test so they land in the
 * test that caused them.
 */
package com.garsanex.bwysz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.MillionRoomActivity;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.teltania.ttznm.coin.drop.DropCoin;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.pay.PayUtil;
import com.teltania.ttznm.task.TaskSystemActivity;
import com.tortator.GameApp;
import com.tortator.util.SharedPreferenceUtil;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Accounts.Account;
import standin.StandInServer;

/** The hall (ActMain on ActBaseHall) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HallTest {
	/**
	 * Server for the current test; the hall and login helpers read its accounts and room ports.
	 */
	private StandInServer server;
	/**
	 * Account logged in by the last call to login(); tests compare the screen and server state
	 * against it.
	 */
	private Account me;

	@Before
	public void up() {
		server = Servers.up();
		// a card and a million room the hall can point at, when the room servers aren't there
		server.roomPorts.putIfAbsent("card", 18701);
		server.roomPorts.putIfAbsent("million", 18702);
	}

	/** Lets the requests a test started end in it (their replies would change the next test's player). */
	@After
	public void down() {
		// Waits up to 10 seconds for pending work to finish.
		Idle.settle(10000);
	}

	/** Logs a new player with these coins in (not the first launch) and opens the hall. */
	private ActMain hall(int coins) throws Exception {
		// Marks the app as already launched; without it the hall runs the first-launch quick join
		// (see theFirstLaunchQuickJoinsARoom) and starts a room on its own.
		SharedPreferenceUtil.saveNoFrist();
		login(coins);
		return Robolectric.buildActivity(ActMain.class).setup().get();
	}

	private void login(int coins) throws Exception {
		// The nanoTime suffix keeps account names distinct between tests that share one server.
		me = server.accounts.create("hall" + System.nanoTime() % 100000000, "secret1", false);
		me.coin = coins;
		// No waiting daily reward, so the hall opens the notice rather than the reward popup a
		// second after it starts.
		me.dayReward = 0;
		// Logs in through the real HTTP call and fills SelfInfo from the reply; parse must return
		// true or every later step would run without a player.
		assertTrue(SelfInfo.instance().parse(HttpLogin.login("", me.account, "secret1", false), false));
	}

	private static PopupWindow latestPop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void dismissPop() {
		// Robolectric keeps returning the last shown popup even after it closes, so it is
		// dismissed only if still showing.
		PopupWindow p = latestPop();
		if (p != null && p.isShowing()) {
			p.dismiss();
		}
	}

	/** Clicks a hall page button and returns the room the hall then starts (null if none). */
	private static Intent room(ActMain hall, int page, int button) {
		hall.viewPager.setCurrentItem(page, false);
		// Closes any earlier popup first; otherwise the wait below would end at once on the old
		// popup and report no room.
		dismissPop();
		assertTrue(hall.viewPager.findViewById(button).performClick());
		// One-slot array so the lambda can hand the started intent back out.
		Intent[] i = new Intent[1];
		// Stops on whichever comes first: a started activity (the room) or a showing popup (a
		// refusal), in which case the slot stays null.
		Idle.until(() -> (i[0] = shadowOf(hall).getNextStartedActivity()) != null
				|| latestPop() != null && latestPop().isShowing(), 10000);
		return i[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void hallShowsThePlayerAndOpensTheHallConnections() throws Exception {
		ActMain hall = hall(1234567);
		assertEquals(me.name, text(hall, R.id.name));
		// 1234567 coins are shown in units of ten thousand: 1234567 / 10000 is 123.4567, displayed
		// as 123 with the unit.
		assertEquals("123万", text(hall, R.id.money));
		assertEquals("0", text(hall, R.id.gem));
		assertNotNull(hall.icon.getBackground());
		assertSame(hall, GameApp.instance().Hall);
		// The hall window must keep the screen on.
		assertTrue((hall.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertNotNull(ActBaseHall.tasks);
		assertNotNull(GameApp.instance().chatMsgDB);
		assertTrue(Idle.until(() -> GameApp.instance().hallSoc.canUse(), 10000));
		// The hall connections register the player on the server's lottery list and its where map.
		assertTrue(Idle.until(() -> server.im.lottery.contains(me.uid), 10000));
		// Reporting the location makes the server store "0:" for this uid.
		hall.updateUlocal();
		assertTrue(Idle.until(() -> "0:".equals(server.im.where.get(me.uid)), 10000));
	}

	@Test
	public void switchingAccountsLogsTheNextHallsConnectionsInAsTheNewPlayer() throws Exception {
		ActMain hall = hall(5000);
		Account first = me;
		// Waits until the first player's connections are registered, so the later check that they
		// are gone means something.
		assertTrue(Idle.until(() -> server.im.lottery.contains(first.uid) && server.im.where.containsKey(first.uid), 10000));
		hall.findViewById(R.id.hall_set).performClick();
		latestPop().getContentView().findViewById(R.id.play_setting_btn_switch).performClick();
		// The settings popup's switch button leads to the login screen.
		ActNewLogin login = AppFlow.follow(hall, ActNewLogin.class, 5000);
		Account second = server.accounts.create("hall" + System.nanoTime() % 100000000, "secret1", false);
		login.findViewById(R.id.bt_to_login).performClick();
		((EditText) login.findViewById(R.id.et_account)).setText(second.account);
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.bt_login).performClick();
		AppFlow.follow(login, ActMain.class, 15000);
		// The new hall's connections must belong to the second player only; the first uid must be
		// gone from both server lists.
		assertTrue(Idle.until(() -> server.im.lottery.contains(second.uid) && server.im.where.containsKey(second.uid)
				&& !server.im.lottery.contains(first.uid) && !server.im.where.containsKey(first.uid), 10000));
	}

	@Test
	public void aHornSentFromTheBroadcastBarComesBackToIt() throws Exception {
		ActMain hall = hall(5000);
		// The horn item (tool 4) is given on both sides, in SelfInfo and in the server's props for
		// the account, so the client lets the send go and the server accepts it.
		SelfInfo.instance().addToolNum(4, 1);
		me.props.put("4", 1);
		hall.findViewById(R.id.broad_text).performClick();
		((EditText) latestPop().getContentView().findViewById(R.id.broad_edit)).setText("大家好");
		latestPop().getContentView().findViewById(R.id.send_bt).performClick();
		// The broadcast bar shows the message as "name: text" once the server echoes it back.
		assertTrue(Idle.until(() -> (me.name + ": 大家好").equals(text(hall, R.id.broad_text)), 10000));
	}

	@Test
	public void arrowsAndPageButtonsMoveBetweenTheThreePages() throws Exception {
		ActMain hall = hall(5000);
		// The hall opens on the middle of the three pages, so both arrows show; the left one hides
		// on page 0 and the right one on page 2.
		assertEquals(1, hall.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, hall.hall_vp_left.getVisibility());
		hall.hall_vp_left.performClick();
		assertEquals(0, hall.viewPager.getCurrentItem());
		assertEquals(View.GONE, hall.hall_vp_left.getVisibility());
		hall.hall_vp_right.performClick();
		hall.hall_vp_right.performClick();
		assertEquals(2, hall.vp_position);
		assertEquals(2, hall.viewPager.getCurrentItem());
		assertEquals(View.GONE, hall.hall_vp_right.getVisibility());
		// In-page shortcut buttons move one page each and set vp_position the same way the arrows
		// do.
		hall.viewPager.findViewById(R.id.djgoto_jd).performClick();
		assertEquals(1, hall.vp_position);
		assertEquals(View.VISIBLE, hall.hall_vp_right.getVisibility());
		hall.viewPager.findViewById(R.id.jdgoto_yl).performClick();
		assertEquals(0, hall.vp_position);
		assertEquals(View.GONE, hall.hall_vp_left.getVisibility());
	}

	@Test
	public void roomButtonsFollowTheCoinBands() throws Exception {
		ActMain hall = hall(5000);
		SelfInfo self = SelfInfo.instance();
		// Coins below the elementary band: the button must show a refusal popup and start no room.
		self.coin = 50;
		assertNull(room(hall, 1, R.id.hall_jd_elementary));
		assertTrue(AppFlow.popupText().contains("不能进入初级场"));

		self.coin = 5000;
		// 5000 coins are within the elementary band (roomType 1) but below the middle one.
		Intent card = room(hall, 1, R.id.hall_jd_elementary);
		assertEquals(ActGameLand.class.getName(), card.getComponent().getClassName());
		assertEquals(1, card.getIntExtra("roomType", 0));
		assertEquals(StandInServer.HOST, card.getStringExtra("ip"));
		assertEquals((int) server.roomPorts.get("card"), card.getIntExtra("port", 0));
		assertNull(room(hall, 1, R.id.hall_jd_middle));
		assertTrue(AppFlow.popupText().contains("不能进入中级场"));
		// The button on page 0 starts a room with roomType 11 at the same coin count.
		assertEquals(11, room(hall, 0, R.id.hall_gameqw).getIntExtra("roomType", 0));

		// 200000 coins are too many for elementary (refused with an over-100k message), enough for
		// middle (roomType 2), below high and rich; the million room takes them and gets uid,
		// token and the million port in its intent.
		self.coin = 200000;
		assertNull(room(hall, 1, R.id.hall_jd_elementary));
		assertTrue(AppFlow.popupText().contains("大于10w"));
		assertEquals(2, room(hall, 1, R.id.hall_jd_middle).getIntExtra("roomType", 0));
		assertNull(room(hall, 1, R.id.hall_jd_hight));
		assertTrue(AppFlow.popupText().contains("不能进入高级场"));
		assertNull(room(hall, 2, R.id.game_rich));
		assertTrue(AppFlow.popupText().contains("不能进入富豪场"));
		Intent million = room(hall, 2, R.id.hall_gamepeople);
		assertEquals(MillionRoomActivity.class.getName(), million.getComponent().getClassName());
		assertEquals(me.uid, million.getIntExtra("uid", 0));
		assertEquals(me.token, million.getStringExtra("token"));
		assertEquals((int) server.roomPorts.get("million"), million.getIntExtra("port", 0));

		// 2000000 coins open high (roomType 3) and rich (roomType 4); the big-reward button
		// refuses regardless, with a not-yet-open message.
		self.coin = 2000000;
		assertEquals(3, room(hall, 1, R.id.hall_jd_hight).getIntExtra("roomType", 0));
		assertEquals(4, room(hall, 2, R.id.game_rich).getIntExtra("roomType", 0));
		assertNull(room(hall, 2, R.id.game_bigreward));
		assertTrue(AppFlow.popupText().contains("大奖赛暂未开放"));

		// a room that isn't up: the server's message, no room
		Integer port = server.roomPorts.remove("card");
		try {
			assertNull(room(hall, 1, R.id.hall_jd_hight));
			assertTrue(AppFlow.popupText(), AppFlow.popupText().contains("房间暂未开放"));
		} finally {
			server.roomPorts.put("card", port);
		}
	}

	@Test
	public void headerAndMenuButtonsOpenTheirScreens() throws Exception {
		ActMain hall = hall(600000);
		// Each of these views must open a popup when clicked.
		int[] pops = {R.id.icon, R.id.money, R.id.gem, R.id.broad_lay, R.id.broad_text, R.id.hall_msg,
				R.id.hall_bbs, R.id.hall_zmoney, R.id.hall_pay, R.id.money_buy, R.id.money_pay, R.id.hall_friend,
				R.id.hall_transaction, R.id.market, R.id.hall_set, R.id.hall_convert, R.id.hall_moneytree};
		View exchange = null;
		for (int id : pops) {
			// Dismissing first means a stale popup from the previous click cannot pass the
			// isShowing check for this one.
			dismissPop();
			assertTrue(hall.findViewById(id).performClick());
			// Runs the main looper so popups posted after the click are shown before the check.
			shadowOf(Looper.getMainLooper()).idle();
			// The resource entry name is the assertion message, naming the view whose popup did
			// not show.
			String name = hall.getResources().getResourceEntryName(id);
			assertTrue(name, latestPop() != null && latestPop().isShowing());
			if (id == R.id.hall_convert) {
				exchange = latestPop().getContentView().findViewById(R.id.pop_exchangehelp_close);
			}
		}
		assertNotNull(exchange);
		// The money tree is the last view clicked, so the latest popup is its not-open message.
		assertTrue(AppFlow.popupText().contains("摇钱树暂未开放"));

		hall.findViewById(R.id.hall_rank).performClick();
		assertEquals(TaskSystemActivity.class.getName(), AppFlow.started(hall, 1000).getComponent().getClassName());
		// quick start picks the band of the player's coins
		hall.findViewById(R.id.rapid_rel).performClick();
		// Quick start with 600000 coins starts roomType 3, the band this test expects for that
		// coin count.
		assertEquals(3, AppFlow.started(hall, 10000).getIntExtra("roomType", 0));
	}

	@Test
	public void theSubsidyComesAtAThousandCoinsOrFewer() throws Exception {
		ActMain rich = hall(1001);
		// Gives the richer hall half a second in which a subsidy request would have been made;
		// 1001 coins must get none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, me.subsidies);

		ActMain poor = hall(1000);
		// 1000 coins qualify: the server adds 2000, so SelfInfo reaches 3000 and the server counts
		// one subsidy.
		assertTrue(Idle.until(() -> SelfInfo.instance().coin == 3000, 10000));
		assertEquals("3000", text(poor, R.id.money));
		assertEquals(1, me.subsidies);
		assertTrue(latestPop().isShowing());
		// The first hall, still open, must not be closed by the second one.
		assertFalse(rich.isFinishing());
	}

	@Test
	public void aSecondAfterOpeningTheHallShowsTheNoticeOrTheDailyReward() throws Exception {
		ActMain hall = hall(5000);
		// The hall fetches its notice one second after it opens, so the clock is moved 1.1
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(Idle.until(() -> SharedPreferenceUtil.getSysMsg() != null, 10000));
		assertTrue(SharedPreferenceUtil.getSysMsg().contains("欢迎来到游戏大厅"));
		assertTrue(Idle.until(() -> latestPop() != null && latestPop().isShowing(), 10000));

		// a daily reward waiting opens in its place; claiming it drops coins over the hall
		me.dayReward = SelfInfo.instance().dayReward = 2000;
		// A second hall is built so its one-second timer runs with the reward now waiting.
		ActMain next = Robolectric.buildActivity(ActMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		View claim = latestPop().getContentView().findViewById(R.id.reward_receive);
		assertTrue(claim.performClick());
		// the stand-in asks for its captcha first
		assertTrue(Idle.until(() -> AppFlow.inWindows(next, R.id.verify_text) != null, 10000));
		((android.widget.EditText) AppFlow.inWindows(next, R.id.verify_text)).setText("" + me.dayCode);
		AppFlow.inWindows(next, R.id.verify_submit).performClick();
		Intent drop = AppFlow.started(next, 10000);
		assertEquals(DropCoin.class.getName(), drop.getComponent().getClassName());
		// 5000 starting coins plus the 2000 reward give 7000.
		assertEquals(7000, SelfInfo.instance().coin);
		Activity coins = AppFlow.open(drop);
		// The coin-drop screen closes itself within two seconds, leaving the hall open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(coins.isFinishing());
		assertFalse(hall.isFinishing());
	}

	@Test
	public void theFirstLaunchQuickJoinsARoom() throws Exception {
		// Logs in without saveNoFrist, so the first-launch flag is still set when the hall opens.
		login(5000);
		assertTrue(SharedPreferenceUtil.IsFrist());
		ActMain hall = Robolectric.buildActivity(ActMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// A second after opening, the hall starts the elementary room (roomType 1) and clears the
		// first-launch flag.
		Intent room = AppFlow.started(hall, 10000);
		assertEquals(ActGameLand.class.getName(), room.getComponent().getClassName());
		assertEquals(1, room.getIntExtra("roomType", 0));
		assertFalse(SharedPreferenceUtil.IsFrist());
	}

	@Test
	public void friendBadgeCountsUnreadMessagesAndTheMessageIconBlinks() throws Exception {
		ActMain hall = hall(5000);
		TextView badge = hall.msg_read;
		assertEquals("", badge.getText().toString());
		for (int i = 0; i < 3; i++) {
			ContentValues v = new ContentValues();
			v.put("from_uid", 7);
			v.put("to_uid", me.uid);
			v.put("content", "hi " + i);
			// Only the third row (i == 2) is read, so two of the three count as unread.
			v.put("isread", i == 2 ? 1 : 0);
			GameApp.instance().chatMsgDB.getWritableDatabase().insert("chatmsg", null, v);
		}
		// Recounts unread rows for this uid from the database: "2".
		hall.sethallFriendMsg();
		assertEquals("2", badge.getText().toString());
		// Adding 98 unread rows gives 100 unread, shown capped as "99+"; setFriendMsg(false)
		// clears the badge instead.
		for (int i = 0; i < 98; i++) {
			ContentValues v = new ContentValues();
			v.put("to_uid", me.uid);
			v.put("isread", 0);
			GameApp.instance().chatMsgDB.getWritableDatabase().insert("chatmsg", null, v);
		}
		hall.setFriendMsg(true);
		assertEquals("99+", badge.getText().toString());
		hall.setFriendMsg(false);
		assertEquals("", badge.getText().toString());

		// The flag is reset in finally because it is static and would leave later halls blinking.
		ActBaseHall.isMsgAnim = true;
		try {
			hall.msgAnim();
			assertTrue(((AnimationDrawable) hall.hall_msg.getBackground()).isRunning());
		} finally {
			ActBaseHall.isMsgAnim = false;
		}
		hall.msgAnim();
		// With the flag off msgAnim puts a non-animated background back.
		assertFalse(hall.hall_msg.getBackground() instanceof AnimationDrawable);
	}

	@Test
	public void aCroppedPictureBecomesTheAvatar() throws Exception {
		ActMain hall = hall(5000);
		Uri picked = Uri.parse("content://media/external/images/1");
		// Request code 1 is the picked picture; the hall answers by asking the system cropper for
		// it with request code 3.
		hall.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(hall).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(3, crop.requestCode);

		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in its "data" extra, and the hall sets it as the
		// avatar background.
		hall.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(photo, ((BitmapDrawable) hall.icon.getBackground()).getBitmap());
		// A cancelled crop with no data must leave the current avatar in place.
		hall.onActivityResult(3, Activity.RESULT_CANCELED, null);
		assertSame(photo, ((BitmapDrawable) hall.icon.getBackground()).getBitmap());
	}

	@Test
	public void theLuckyWheelDrawsAndAppliesTheServersResult() throws Exception {
		ActMain hall = hall(5000);
		// the notice the hall fetches a second after opening shows first, so it can't come over the wheel's tip
		// (idling plays the wheel's frames, moving the clock past that second, and the reply comes at any time)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(Idle.until(() -> AppFlow.popupText().contains("欢迎来到游戏大厅"), 10000));
		// One free draw on the server; toLucky opens the wheel dialog showing SelfInfo's remaining
		// count.
		me.free = 1;
		ActMain.toLucky(hall);
		android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(wheel.isShowing());
		assertEquals("剩余：" + SelfInfo.instance().free + "次", ((TextView) wheel.findViewById(R.id.lucky_time)).getText().toString());
		View disc = wheel.findViewById(R.id.wheelId);
		disc.performClick();
		// The wheel starts spinning once the server's draw result comes back.
		assertTrue(Idle.until(() -> disc.getAnimation() != null, 10000));
		// The result is applied at once: SelfInfo coins match the server account and the free
		// count drops to 0.
		assertEquals(me.coin, SelfInfo.instance().coin);
		assertEquals(0, SelfInfo.instance().free);
		Supplier<Boolean> shown = () -> AppFlow.popupText().contains("恭喜您获得");
		// Plays out the spin before the prize popup is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertTrue(Idle.until(shown::get, 10000));
		// The header money uses the same formatting as money2Thround for the new coin total.
		assertEquals(SelfInfo.money2Thround(me.coin), text(hall, R.id.money));
		assertEquals("剩余：0次", ((TextView) wheel.findViewById(R.id.lucky_time)).getText().toString());

		// With no draws left, a second spin gets a failure popup instead.
		disc.performClick();
		assertTrue(Idle.until(() -> AppFlow.popupText().contains("抽奖失败"), 10000));
		wheel.findViewById(R.id.backBtn).performClick();
		assertFalse(wheel.isShowing());
	}

	@Test
	public void backLeavesTheGameThroughTheExitCallback() throws Exception {
		ActMain hall = hall(5000);
		assertTrue(Idle.until(() -> server.im.lottery.contains(me.uid) && server.im.where.containsKey(me.uid), 10000));
		// exitStatus runs the back press and returns the exit status it leads to, 0 here.
		assertEquals(Integer.valueOf(0), AppFlow.exitStatus(hall::onBackPressed));
		assertNull(ActMain.instance);
		// Leaving must also remove the player from both server lists.
		assertTrue(Idle.until(() -> !server.im.where.containsKey(me.uid) && !server.im.lottery.contains(me.uid), 10000));
	}

	@Test
	@Config(qualifiers = "w640dp-h480dp-land-mdpi")
	public void smallScreensHaveNoHallLights() throws Exception {
		ActMain hall = hall(5000);
		// On the 640x480 qualifier the hall lights are hidden and focus starts no pay-button
		// animation, unlike webPayAnswersPaidOnlyForThePaidOrder on the large screen.
		assertEquals(View.GONE, hall.hall_lightleft.getVisibility());
		hall.onWindowFocusChanged(true);
		assertNull(hall.hall_pay.getAnimation());
	}

	@Test
	public void webPayAnswersPaidOnlyForThePaidOrder() throws Exception {
		ActMain hall = hall(5000);
		hall.onWindowFocusChanged(true);
		assertNotNull(hall.hall_lightleft.getAnimation());
		assertNotNull(hall.hall_pay.getAnimation());
		PayUtil.wapPay(hall, 6, "60000金币", "1", 2);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(hall).getNextStartedActivityForResult();
		// The web pay screen is started for a result with request code 4.
		assertEquals(4, started.requestCode);
		// Each run opens a new pay screen from the same intent, once answering unpaid and once
		// paid.
		for (String paid : new String[] {"0", "1"}) {
			WapActivity pay = (WapActivity) AppFlow.open(started.intent);
			WebView web = (WebView) pay.findViewById(R.id.web);
			String page = shadowOf(web).getLastLoadedUrl();
			// The pay page is loaded from the web address with the order id from PayUtil.orderId
			// as its orderid parameter.
			assertTrue(page, page.startsWith(HttpConfig.WEB_ADDR + "/payment/wap?"));
			assertEquals(PayUtil.orderId, Uri.parse(page).getQueryParameter("orderid"));
			// the stand-in's page takes no money: its one link hands the order back unpaid
			java.util.regex.Matcher back = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(
					new String(new java.net.URL(page).openStream().readAllBytes(), "UTF-8"));
			// Fetches the page over HTTP and takes the first href, the link back to the app.
			assertTrue(back.find());
			// The link carries paid=0; rewriting it to the loop's value lets one page test both
			// answers through the WebViewClient.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1).replace("paid=0", "paid=" + paid));
			assertTrue(pay.isFinishing());
			// A paid order finishes with result code 20; an unpaid one with RESULT_CANCELED.
			assertEquals(paid.equals("1") ? 20 : Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		}
	}
}
