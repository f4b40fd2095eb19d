/*
 * Drives MillionRoomActivity end to end against the servers brought up by Servers.up and their
 * MillionRoomServer. Each test creates an account, logs it in over HTTP, opens the hall socket,
 * lets ActBaseHall.toMillionRoom start the room and builds the room from that intent. Taps go to
 * the room's onTouchEvent at fixed canvas points; popups and toasts are read through Robolectric
 * shadows, and other players are Peer objects speaking the room protocol on plain sockets. Tests
 * step the server's round on with mr.advance, and down closes peers, room and hall so no socket
 * outlives a test.
 */
package com.garsanex.millionroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.WebView;

import com.garsanex.bwysz.ActBaseHall;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.game.MillionManagerSurface;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.GifMgr;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.net.socket.hall.HallSockerPro;
import com.tortator.GameApp;
import com.tortator.net.socket.coder.DataPacket;
import com.tortator.surface.scene.Sprite;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts.Account;
import standin.MillionRoomServer;
import standin.StandInServer;

/** The million room as the hall opens it, against the stand-in's million room server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MillionRoomTest {
	private StandInServer server;
	private MillionRoomServer mr;
	private Account me;
	private MillionRoomActivity room;
	private ActivityController<MillionRoomActivity> ctl;
	private HallSockerPro hall;
	/**
	 * Filled by peer(); down closes each one's socket.
	 */
	private final List<Peer> peers = new ArrayList<>();

	@Before
	public void up() {
		server = Servers.up();
		mr = MillionRoomServer.running;
		// These settings are static on MillionRoomServer, so each test sets them again before it
		// starts.
		MillionRoomServer.pourtime = 30;
		MillionRoomServer.closeSec = 600;
		MillionRoomServer.waitSec = 600;
	}

	@After
	public void down() throws IOException {
		for (Peer p : peers) p.s.close();
		if (room != null) room.socket.close();
		// the room's socket tells the hall it left before the next test's hall comes up
		Idle.until(() -> me == null || !mr.inRoom(me.uid) && "0:".equals(server.im.where.get(me.uid)), 3000);
		if (ctl != null) ctl.pause().stop().destroy(); // its surface and drawing thread go
		if (hall != null) hall.close(); // no socket of this test lives on into later ones
	}

	/** A new player with these coins and VIP level logged in, the hall's socket up. */
	private void login(int coins, int vip) throws Exception {
		// nanoTime modulo 10^8 keeps each test's account name new in the shared account store;
		// coins and VIP are set on the server account before login.
		me = server.accounts.create("mr" + System.nanoTime() % 100000000, "secret1", false);
		me.coin = coins;
		me.vip = vip;
		// The login reply must parse into SelfInfo, else the test stops here.
		assertTrue(SelfInfo.instance().parse(HttpLogin.login("", me.account, "secret1", false), false));
		// Stored on GameApp, whose canUse the wait below polls, and in the field that down closes.
		GameApp.instance().hallSoc = hall = new HallSockerPro();
		hall.open();
		assertTrue(Idle.until(() -> GameApp.instance().hallSoc.canUse(), 5000));
	}

	/** Opens the room as the hall does: ActBaseHall.toMillionRoom asks the server for its address. */
	private MillionRoomActivity open() {
		// A bare activity is enough to call toMillionRoom on; the intent it starts is read from
		// its shadow.
		android.app.Activity hall = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ActBaseHall.toMillionRoom(hall);
		Intent[] i = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polled, since a lambda only
		// captures effectively final locals.
		assertTrue(Idle.until(() -> (i[0] = shadowOf(hall).getNextStartedActivity()) != null, 5000));
		assertEquals(MillionRoomActivity.class.getName(), i[0].getComponent().getClassName());
		// Built from the hall's intent, the room gets whatever extras toMillionRoom put there.
		ctl = Robolectric.buildActivity(MillionRoomActivity.class, i[0]).setup();
		room = ctl.get();
		return room;
	}

	/** Enters and waits for the deal to end and betting to open. */
	private MillionManagerSurface enter(int coins, int vip) throws Exception {
		login(coins, vip);
		open();
		// roomStatus 0 is betting; the deal before it can take seconds, hence the 10 s wait.
		assertTrue("betting opens after the deal", Idle.until(() -> room.roomStatus == 0, 10000));
		return room.manager;
	}

	/** Touches the room canvas at (x, y) (800x480 window: canvas units are pixels). */
	private void tap(float x, float y) {
		// Down and up share the down time t, the up 50 ms later; the looper is idled so the tap's
		// posted work has run.
		long t = SystemClock.uptimeMillis();
		room.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		room.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Centres of the four bet areas, tapped at y 255, and of the five chips, tapped at y 441, in
	 * canvas pixels.
	 */
	private static final float[] AREA_X = { 212, 347, 482, 617 };
	private static final float[] CHIP_X = { 205, 287, 382, 479, 569 };

	private void area(int i) {
		tap(AREA_X[i], 255);
	}

	private void chip(int i) {
		tap(CHIP_X[i], 441);
	}

	private void seat(int i) {
		// The tap lands at offset (34, 51) from the seat's RoomPos point.
		tap(com.teltania.ttznm.game.data.RoomPos.million_seat_x[i] + 34,
				com.teltania.ttznm.game.data.RoomPos.million_seat_y[i] + 51);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Depth-first text of every TextView in the tree, each followed by '|', so a popup's text is
	 * found whatever view holds it.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
		}
		return sb.toString();
	}

	private static boolean popupShows(String text) {
		PopupWindow p = popup();
		// An empty text matches any showing popup, which the exit check in rulePageAndLeaving
		// relies on.
		return p != null && p.isShowing() && texts(p.getContentView()).contains(text);
	}

	private static void click(int id) {
		// Fails at once if the latest popup lacks the id; idles after the click so its effects
		// have run.
		View v = popup().getContentView().findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean toast(String text) {
		// Only the latest toast is read, so tests reset ShadowToast before an action whose toast
		// has to be new.
		String t = ShadowToast.getTextOfLatestToast();
		return t != null && t.contains(text);
	}

	@Test
	public void entersDealsAndTellsTheHall() throws Exception {
		MillionManagerSurface mg = enter(2000000, 0);
		assertTrue(mr.inRoom(me.uid));
		for (int i = 0; i < 5; i++) {
			assertTrue(mg.tableCardMgr.tableCard[i].visiable);
		}
		assertTrue(mg.tableMgr.addGroup.visiable);
		assertEquals("百万大赢家", mg.seatMgr.users[8].nick.getText());
		assertEquals("an empty seat shows no money", "", mg.seatMgr.users[0].money.getText());
		assertTrue(Idle.until(() -> ("81:127.0.0.1:" + server.roomPorts.get("million")).equals(server.im.where.get(me.uid)), 5000));
		// a world broadcast runs in the horn marquee
		me.props.put("4", 1);
		hall.sendBroadcast("张三: 大家好");
		// paomadeng turns true once the broadcast reaches the room's horn text.
		assertTrue(Idle.until(() -> mg.tableMgr.hornText.paomadeng, 5000));
	}

	@Test
	public void refusalShowsTheServersMessageAndLeaves() throws Exception {
		// 50000 coins is below what the room server accepts, so the entry is refused and the
		// player never joins it.
		login(50000, 0);
		open();
		assertTrue(Idle.until(() -> popupShows("金币不足10万，不能进入百万大赢家！"), 5000));
		assertFalse(mr.inRoom(me.uid));
		click(R.id.sure);
		// The popup's sure button finishes the room.
		assertTrue(room.isFinishing());
	}

	@Test
	public void sitBetOnEachAreaWithTheChosenChipAndStand() throws Exception {
		MillionManagerSurface mg = enter(2000000, 0);
		// The seat is taken only once the server answers, so both the room's selfSeat and the
		// server's seatOf become 3.
		seat(3);
		assertTrue(Idle.until(() -> mg.seatMgr.users[3].uid == me.uid, 5000));
		assertEquals(3, mg.seatMgr.selfSeat);
		assertEquals(3, mr.seatOf(me.uid));

		chip(1); // 5万
		// One 5万 bet on each area: 2000000 - 4 × 50000 = 1800000, seen in SelfInfo, the seat and,
		// after the round trip, the server account.
		for (int a = 0; a < 4; a++) area(a);
		assertEquals(1800000, SelfInfo.instance().coin);
		assertEquals(1800000, mg.seatMgr.users[3].coin);
		assertEquals(50000L, mg.tableMgr.outMoneySprite4.coins);
		assertEquals("5万", mg.tableMgr.outMoneySprite1.getText());
		assertTrue(Idle.until(() -> me.coin == 1800000, 5000));

		Peer other = peer(2000000, 0);
		// The peer's 100000 on area index 2 raises that area's total to 150000, while the player's
		// own sprite there stays 50000.
		other.send(0x0652, new JSONObject().put("area", 2).put("coins", 100000));
		assertTrue(Idle.until(() -> mg.tableMgr.area_bet_coins3.coins == 150000L, 5000));
		assertEquals(50000L, mg.tableMgr.outMoneySprite3.coins);

		tap(664, 468); // 站起
		// Standing up clears seat 3 in the room and on the server.
		assertTrue(Idle.until(() -> mg.seatMgr.users[3].uid == 0 && mr.seatOf(me.uid) == -1, 5000));
		assertEquals(-1, mg.seatMgr.selfSeat);
	}

	@Test
	public void bettingLimitsTheRoomChecks() throws Exception {
		// With 1000000 coins, a tap before any chip is chosen only toasts, and the 50万 chip is
		// refused by the room before anything is spent.
		MillionManagerSurface mg = enter(1000000, 0);
		area(0);
		assertTrue(toast("请选择投注的筹码"));

		chip(3); // 50万: 4 x 50万 > 100万 - 50万
		area(0);
		assertTrue(toast("押注超限"));
		assertEquals(1000000, SelfInfo.instance().coin);

		me.coin = 100000; // spent elsewhere: the server refuses and the room gives the bet back
		chip(1);
		ShadowToast.reset();
		area(1);
		// The refusal comes from the server, so the toast can take a round trip to appear.
		assertTrue(Idle.until(() -> toast("押注超限"), 5000));
		assertEquals(1000000, SelfInfo.instance().coin);
		assertEquals(0L, mg.tableMgr.outMoneySprite2.coins);
		assertEquals("点击下注", mg.tableMgr.outMoneySprite2.getText());

		mr.advance(); // bets closed by the server while the room's bar still runs
		assertTrue(Idle.until(() -> !mg.tableMgr.addGroup.canBet, 5000));
		ShadowToast.reset();
		// Once canBet is off, the room refuses the tap itself and the area keeps 0.
		area(1);
		assertTrue(toast("本局已停止下注"));
		assertEquals(0L, mg.tableMgr.outMoneySprite2.coins);
	}

	@Test
	public void applyForTheBankListItTakeTheBankAndQuit() throws Exception {
		// 20000000 coins lets the player apply for the bank; the list starts empty and applying
		// makes isBanker true.
		MillionManagerSurface mg = enter(20000000, 0);
		tap(497, 55); // 上庄列表
		assertTrue(Idle.until(() -> popupShows("申请上庄"), 5000));
		assertEquals(0, ((ListView) popup().getContentView().findViewById(R.id.banker_list)).getAdapter().getCount());
		click(R.id.banker_sz_btn);
		assertTrue(Idle.until(() -> toast("申请上庄成功"), 5000));
		assertTrue(mg.seatMgr.isBanker);

		tap(497, 55);
		assertTrue(Idle.until(() -> popup().isShowing() && ((ListView) popup().getContentView()
				.findViewById(R.id.banker_list)).getAdapter().getCount() == 1, 5000));
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.banker_xz_btn).getVisibility());

		mr.advance(); // bets closed
		mr.advance(); // result
		// roomStatus 2 is the result phase.
		assertTrue(Idle.until(() -> room.roomStatus == 2, 5000));
		mr.advance(); // next round: the queue's first takes the bank
		// Seat 8 is the banker seat, in the room and on the server.
		assertTrue(Idle.until(() -> mg.seatMgr.users[8].uid == me.uid && mg.seatMgr.isBanking, 5000));
		assertEquals(8, mr.seatOf(me.uid));

		tap(497, 55);
		assertTrue(Idle.until(() -> popupShows("申请下庄"), 5000));
		click(R.id.banker_xz_btn);
		// Resigning toasts that the player leaves after this round and clears isBanker at once.
		assertTrue(Idle.until(() -> toast("本局结束后下庄") && !mg.seatMgr.isBanker, 5000));
	}

	@Test
	public void roundShowsCardsResultPopAndGold() throws Exception {
		// Hands for the next deal, set on the server before entering so the round's result is
		// fixed.
		MillionRoomServer.nextHands = new int[][] { { 2, 21, 41 }, { 14, 30, 46 }, { 3, 20, 40 }, { 5, 21, 37 },
				{ 6, 23, 40 } };
		MillionManagerSurface mg = enter(2000000, 0);
		chip(1);
		area(0);
		chip(0);
		area(1);
		// 2000000 - 50000 - 20000 = 1930000 on the server: chip 0 is 2万.
		assertTrue(Idle.until(() -> me.coin == 1930000, 5000));
		mr.advance();
		// Two steps: bets close, then the result.
		mr.advance();
		// area 1 豹子 beats the banker's 散牌 four times over, area 2 loses its 2万: +20万 - 2万
		assertTrue(Idle.until(() -> popupShows("+ 180000"), 5000));
		assertTrue(popupShows("散牌"));
		// 2000000 + 180000 = 2180000, both in SelfInfo and on the server account.
		assertEquals(2180000, SelfInfo.instance().coin);
		assertEquals(2180000, me.coin);
		assertEquals(2, room.roomStatus);
		// Result sprites carry their drawable id as the asset string.
		assertEquals(String.valueOf(R.drawable.million_win_result), mg.resultMgr.result1.getAsset());
		assertEquals(String.valueOf(R.drawable.million_lose_result), mg.resultMgr.result2.getAsset());
		assertEquals(String.valueOf(R.drawable.million_cardtype_5), mg.resultMgr.cardType1.getAsset());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotNull(popup().getContentView().findViewById(R.id.ImageView31));

		// the countdown to the next round ends: the table is cleared and dealt again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
		// After 600 s of looper time the countdown has run out and the table's bet sprites are
		// back to 0.
		assertEquals(0L, mg.tableMgr.outMoneySprite1.coins);
		assertTrue(Idle.until(() -> room.roomStatus == 0, 5000));
	}

	@Test
	public void chatTextPhrasesAndOthersLines() throws Exception {
		enter(2000000, 0);
		Peer other = peer(2000000, 0);
		// The chat button opens the chat pop; the typed line reaches the peer as 0x0663 with the
		// text and the player's uid.
		tap(745, 430); // 聊天
		assertTrue(Idle.until(() -> popup() != null && popup().getContentView().findViewById(R.id.chat_msg_edit) != null, 5000));
		((EditText) popup().getContentView().findViewById(R.id.chat_msg_edit)).setText("大家好");
		click(R.id.chat_send_bt);
		JSONObject got = other.await(0x0663);
		assertEquals("大家好", got.getString("msg"));
		assertEquals(me.uid, got.getInt("uid"));

		Thread.sleep(3000); // the pop's pause between two lines
		((RadioButton) popup().getContentView().findViewById(R.id.radio_comm)).setChecked(true);
		ListView phrases = (ListView) popup().getContentView().findViewById(R.id.chat_list);
		// A phrase goes out as type 2 with its index "1" as msg, not its text; the history still
		// shows the text.
		String phrase = (String) phrases.getAdapter().getItem(1);
		phrases.performItemClick(null, 1, 1);
		got = other.await(0x0663);
		assertEquals(2, got.getInt("type"));
		assertEquals("1", got.getString("msg"));

		other.send(0x0663, new JSONObject().put("type", 3).put("msg", "你好"));
		ListView history = (ListView) popup().getContentView().findViewById(R.id.chat_msg_list);
		// History holds three lines: the typed one, the phrase, then the peer's line under the
		// peer's name.
		assertTrue(Idle.until(() -> history.getAdapter().getCount() == 3, 5000));
		assertEquals(phrase, ((com.teltania.ttznm.pop.chat.RoomChatEntity) history.getAdapter().getItem(1)).getCroomutext());
		assertEquals(other.acc.name, ((com.teltania.ttznm.pop.chat.RoomChatEntity) history.getAdapter().getItem(2)).getCroomuname());

		// a gif plays at the sender's place, here the standing players' (9)
		other.send(0x0663, new JSONObject().put("type", 1).put("msg", "1003"));
		// The pixel at (16, 16) of GIFS[3] is matched against the surface snapshot at the same
		// offset from seat 9's position, showing the gif drawn there.
		int gif = Sprite.getBitmap(GifMgr.GIFS[3]).getPixel(16, 16);
		ShadowBitmapSurfaceView v = Shadow.extract(room.findViewById(R.id.surface));
		assertTrue(Idle.until(() -> {
			Bitmap b = v.bitmapHolder().snapshot();
			return b != null && b.getPixel(RoomPos.million_seat_x[9] + 16, RoomPos.million_seat_y[9] + 16) == gif;
		}, 5000));

		// the history emptied while shown: its list is told at once
		tap(745, 430);
		// Cleared while the pop shows, the list's count is 0 with no further idling.
		room.chatMsgPop.clearArray();
		assertEquals(0, history.getCount());
	}

	@Test
	public void kickAndFriendRequests() throws Exception {
		// The player has VIP 3, the peer VIP 0; the peer sits in seat 1 by sending 0x0658 with a
		// seatid.
		MillionManagerSurface mg = enter(2000000, 3);
		Peer other = peer(2000000, 0);
		other.send(0x0658, new JSONObject().put("seatid", 1));
		assertTrue(Idle.until(() -> mg.seatMgr.users[1].uid == other.acc.uid, 5000));

		seat(1);
		assertTrue(Idle.until(() -> popup() != null && popup().getContentView().findViewById(R.id.kick_user) != null, 5000));
		click(R.id.friends_add);
		// The friend request reaches the peer as 0x0665 with the player's uid; the peer's 0x0666
		// with res 1 brings a toast.
		assertEquals(me.uid, other.await(0x0665).getInt("uid"));
		other.send(0x0666, new JSONObject().put("uid", me.uid).put("res", 1));
		assertTrue(Idle.until(() -> toast("同意了你的好友请求"), 5000));

		// the pop that showed the seated player shows one from the rank list: it has no seat to kick
		seat(1);
		assertTrue(Idle.until(() -> popup().isShowing(), 5000));
		Account ranked = server.accounts.create("rk" + System.nanoTime() % 100000000, "x", false);
		// The pop now shows a user from the rank list, so kick shows the VIP popup and the peer
		// keeps seat 1.
		room.uInfoPop.setRankUser("", ranked.name, ranked.uid, 0, 0, 0, 1);
		click(R.id.kick_user);
		assertTrue(popupShows("VIP等级比别人高才能踢人哦"));
		click(R.id.sure);
		assertEquals(1, mr.seatOf(other.acc.uid));

		seat(1);
		assertTrue(Idle.until(() -> popup() != null && popup().isShowing()
				&& popup().getContentView().findViewById(R.id.kick_user) != null, 5000));
		click(R.id.kick_user);
		// Kicking the seated peer sends 0x0664 with its uid, and the seat empties in the room and
		// on the server.
		assertEquals(other.acc.uid, other.await(0x0664).getInt("uid"));
		assertTrue(Idle.until(() -> mg.seatMgr.users[1].uid == 0 && mr.seatOf(other.acc.uid) == -1, 5000));

		other.send(0x0665, new JSONObject().put("uid", me.uid));
		assertTrue(Idle.until(() -> popupShows("请求加你为好友"), 5000));
		click(R.id.notice_rbutton);
		// The peer's own request shows a popup whose right button answers with a 0x0666 whose msg
		// contains 同意.
		assertTrue(other.await(0x0666).getString("msg").contains("同意"));
	}

	@Test
	public void rulePageAndLeaving() throws Exception {
		MillionManagerSurface mg = enter(2000000, 0);
		tap(760, 30); // 帮助
		assertTrue(Idle.until(() -> popup() != null && popup().getContentView().findViewById(R.id.webView) != null, 5000));
		WebView web = (WebView) popup().getContentView().findViewById(R.id.webView);
		// Help loads the rule page from the app's assets.
		assertEquals("file:///android_asset/millionroomrule.html", shadowOf(web).getLastLoadedUrl());

		chip(0);
		area(0);
		tap(12, 17); // 返回: a bet keeps the player until the result
		assertTrue(Idle.until(() -> popupShows("你已经下注"), 5000));
		click(R.id.sure);

		mr.advance();
		mr.advance();
		assertTrue(Idle.until(() -> room.roomStatus == 2, 5000));
		// After the result the back key brings the exit pop, and its sure button finishes the room
		// and removes the player from room and hall location.
		room.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popupShows("")); // the exit pop
		click(R.id.sure);
		assertTrue(room.isFinishing());
		assertTrue(Idle.until(() -> !mr.inRoom(me.uid) && "0:".equals(server.im.where.get(me.uid)), 5000));
	}

	/** Another player in the room, on a plain socket. */
	private Peer peer(int coins, int vip) throws Exception {
		// Each peer is a new account; it enters by sending 0x0650 with its uid and a token from
		// accounts.login, and code 0 in the reply means entered.
		Peer p = new Peer(server.accounts.create("peer" + System.nanoTime() % 100000000, "x", false));
		peers.add(p);
		p.acc.coin = coins;
		p.acc.vip = vip;
		p.send(0x0650, new JSONObject().put("uid", p.acc.uid).put("token", server.accounts.login(p.acc)));
		assertEquals(0, p.await(0x0650).getInt("code"));
		return p;
	}

	private final class Peer {
		final Account acc;
		final Socket s;
		/**
		 * Filled by the reader thread, emptied by await.
		 */
		final LinkedBlockingQueue<DataPacket> in = new LinkedBlockingQueue<>();

		Peer(Account acc) throws IOException {
			this.acc = acc;
			s = new Socket(StandInServer.HOST, server.roomPorts.get("million"));
			// A daemon thread, so it never keeps the JVM alive; it queues packets until read gives
			// null or the socket closes.
			Thread t = new Thread(() -> {
				try (InputStream is = s.getInputStream()) {
					DataPacket dp;
					while ((dp = DataPacket.read(is)) != null) in.add(dp);
				} catch (IOException e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
		}

		void send(int cmd, JSONObject js) throws IOException {
			DataPacket dp = DataPacket.allocPacket();
			// One command per packet with the JSON as a string body; the byte 1 is passed to
			// writeBegin as the test always does.
			dp.writeBegin(cmd, (byte) 1);
			dp.writeStringContent(js.toString());
			dp.writeEnd();
			s.getOutputStream().write(dp.getBytes());
		}

		JSONObject await(int cmd) throws Exception {
			long end = System.currentTimeMillis() + 5000;
			DataPacket dp;
			StringBuilder seen = new StringBuilder();
			// Every poll waits only the time left of one 5 s deadline; packets of other commands
			// are dropped from the queue but their hex codes go into the error.
			while ((dp = in.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				if (dp.getCmd() == cmd) return new JSONObject(dp.readStringContent());
				seen.append(' ').append(Integer.toHexString(dp.getCmd()));
			}
			throw new AssertionError("no 0x" + Integer.toHexString(cmd) + ", got" + seen);
		}
	}
}
