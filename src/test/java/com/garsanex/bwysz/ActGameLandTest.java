package com.garsanex.bwysz;

import static com.garsanex.bwysz.CardRoom.acc;
import static com.garsanex.bwysz.CardRoom.click;
import static com.garsanex.bwysz.CardRoom.get;
import static com.garsanex.bwysz.CardRoom.myTurn;
import static com.garsanex.bwysz.CardRoom.open;
import static com.garsanex.bwysz.CardRoom.pixel;
import static com.garsanex.bwysz.CardRoom.pop;
import static com.garsanex.bwysz.CardRoom.server;
import static com.garsanex.bwysz.CardRoom.tap;
import static com.garsanex.bwysz.CardRoom.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;
import com.teltania.ttznm.entity.GameResult;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.ManagerSurface;
import com.teltania.ttznm.game.widget.Card;
import com.teltania.ttznm.game.widget.Self;
import com.teltania.ttznm.game.widget.TextSprite;
import com.teltania.ttznm.game.widget.User;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.socket.lottery.LotterySockerPro;
import com.teltania.ttznm.pop.room.CardChangePop;
import com.teltania.ttznm.pop.room.FriendAdd;
import com.teltania.ttznm.pop.room.ResultPop;
import com.tortator.GameApp;
import com.tortator.net.http.HttpSender;
import com.tortator.surface.scene.Sprite;
import com.tortator.surface.scene.SurfaceDrawable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.time.LocalTime;

import standin.CardRoomServer;

/** The three-card room, each action from its button or the server's reply, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActGameLandTest {

	@After
	public void closeRoom() throws Exception {
		CardRoom.close();
	}

	private static int cardValue(User u, int i) {
		return (int) get0(((Card[]) get0(u.cards, "list"))[i], "card_value");
	}

	private static PopupWindow resultPop(ActGameLand r) {
		Object p = get0(r, "resultPop");
		return p == null ? null : (PopupWindow) get0(p, "pop");
	}

	/** Seated with the stand-in players around (own seat rotated to slot 4), the table read. */
	@Test
	public void entersSeatedAndReadsTheTable() throws Exception {
		CardRoom.login(50000);
		ActGameLand r = open(2);
		ManagerSurface m = r.manager;
		assertEquals(2, m.seats.getSelfSid());
		assertEquals("我自己", m.seats.getSelf().name);
		assertEquals(4, m.seats.getUserByServerId(2).uIndex);
		User bot = m.seats.getUserByServerId(0);
		assertTrue(bot.uid > 0 && bot.visiable && bot.uIndex == 2);
		assertFalse(m.seats.getUserByServerId(1).visiable);
		assertEquals(500, r.bpour);
		assertEquals("中级场", get(get(m.table, "roomName"), "text"));
		assertEquals("底注: 500", get(get(m.table, "base"), "text"));
		CardRoom.acc.props.put("4", 1);
		GameApp.instance().hallSoc.sendBroadcast("张三: 大家好");
		until(() -> "张三: 大家好".equals(get0(get0(m.table, "hornText"), "text")), 6000);
		until(() -> ((String) get0(get0(m.table, "timePaint"), "text")).matches("\\d\\d:\\d\\d"), 6000);
		r.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		Idle.until(() -> false, 200);
		assertEquals(0xd32f2f, pixel(r, 73 + 18, 8 + 9));
	}

	private static Object get0(Object o, String f) {
		try {
			return get(o, f);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Ready, the deal, own turn with its buttons, look, add, follow. */
	@Test
	public void readyDealLookAddFollow() throws Exception {
		CardRoom.login(50000);
		CardRoomServer.nextCards = new int[] { 2, 19, 36, 0x0e, 0x1e, 0x2e, 3, 20, 37 };
		ActGameLand r = open(1);
		ManagerSurface m = r.manager;
		Self self = m.seats.getSelf();
		Sprite ready = (Sprite) get(m.actions, "ready");
		assertTrue(ready.visiable && ready.touchable);
		tap(r, ready);
		until(() -> r.isPlaying() && self.inGame, 8000);
		assertEquals(49900, acc.coin);
		assertEquals("总注: 300", get(get(m.table, "total"), "text"));
		myTurn(r);
		assertTrue(self.cards.visiable);
		assertEquals(-1, cardValue(self, 0));
		assertTrue(m.actions.atnLook.touchable);
		assertFalse(m.actions.atnCmp.touchable);
		assertTrue(m.actions.atnAdd.touchable);
		tap(r, m.actions.atnLook);
		until(() -> cardValue(self, 0) > 0, 6000);
		assertEquals(0x0e, cardValue(self, 0));
		assertTrue(self.cards.isLook());
		// the table shows the face where the back was
		android.graphics.Bitmap face = SurfaceDrawable.BitmapPool.instance().getBitmapAsset(Card.getCardAsset(0x0e));
		assertEquals(face.getPixel(20, 27) & 0xFFFFFF, pixel(r, 336 + 20, 253 + 27));
		tap(r, m.actions.atnAdd);
		Sprite chip = (Sprite) get(m.actions, "add3");
		assertTrue(((Sprite) get(m.actions, "addGroup")).visiable);
		tap(r, chip);
		until(() -> r.currMoney == 500, 6000);
		assertEquals(48900, acc.coin);
		assertEquals("当前: 500", get(get(m.table, "now"), "text"));
		myTurn(r);
		tap(r, m.actions.atnFollow);
		until(() -> acc.coin == 47900, 6000);
		assertFalse(self.inAction);
	}

	/** Compare from the compare turn, the loser marked, the result pop, then auto-ready. */
	@Test
	public void compareThenResultAndAutoReady() throws Exception {
		CardRoom.login(50000);
		// bot 0: low, self: three aces, bot 3: a pair
		CardRoomServer.nextCards = new int[] { 2, 19, 36, 0x0e, 0x1e, 0x2e, 5, 21, 40 };
		ActGameLand r = open(1);
		ManagerSurface m = r.manager;
		tap(r, (Sprite) get(m.actions, "ready"));
		myTurn(r);
		tap(r, m.actions.atnFollow);
		// the reader sets inAction just before it sets the buttons
		until(() -> m.table.getCurrTurn() == 2 && m.seats.getSelf().inAction && m.actions.atnCmp.touchable, 10000);
		tap(r, m.actions.atnCmp);
		User bot0 = m.seats.getUserByServerId(0), bot3 = m.seats.getUserByServerId(3);
		Sprite mark = (Sprite) get(bot3, "cmpMark");
		assertTrue(mark.visiable && ((Sprite) get(bot0, "cmpMark")).visiable);
		tap(r, mark);
		until(() -> bot3.cards.state == 2, 8000);
		// the hand is marked lost when the cards go back; the loser is out when the overlay hides
		until(() -> !bot3.canAction, 3000);
		// bot 0 then compares with self and loses: the hand is over
		until(() -> resultPop(r) != null && resultPop(r).isShowing(), 15000);
		assertTrue(acc.coin > 50000);
		// the horn comes after the result on the socket thread
		until(() -> ((String) get0(get0(m.table, "hornText"), "text")).contains("我自己"), 3000);
		assertTrue(r.getAutoReady() > 0);
		Idle.until(() -> false, 100);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		until(() -> r.isPlaying(), 8000);
	}

	/** A compare whose player is gone (null) is skipped, the overlay stays hidden. */
	@Test
	public void compareWithAPlayerGoneIsSkipped() throws Exception {
		CardRoom.login(50000);
		ManagerSurface m = open(1).manager;
		User bot0 = m.seats.getUserByServerId(0);
		m.cmp.startCompare(0, null, bot0, null);
		m.cmp.startCompare(0, bot0, null, null);
		assertFalse(m.cmp.visiable);
	}

	/** All-in against the last player; give up in the next hand. */
	@Test
	public void allInThenGiveUp() throws Exception {
		CardRoom.login(50000);
		CardRoomServer.bots = 1;
		CardRoomServer.nextCards = new int[] { 2, 19, 36, 0x0e, 0x1e, 0x2e };
		ActGameLand r = open(1);
		ManagerSurface m = r.manager;
		CardRoomServer.bots = 2;
		tap(r, (Sprite) get(m.actions, "ready"));
		myTurn(r);
		assertTrue(m.actions.atnAllin.touchable);
		tap(r, m.actions.atnAllin);
		until(() -> !r.isPlaying() && acc.coin > 50000, 10000);
		until(() -> resultPop(r) != null && resultPop(r).isShowing(), 8000);
		resultPop(r).getContentView().findViewById(R.id.ready).performClick();
		until(() -> r.isPlaying(), 8000);
		myTurn(r);
		long before = acc.coin;
		tap(r, m.actions.atnGiveUp);
		until(() -> !m.seats.getSelf().canAction, 6000);
		until(() -> !r.isPlaying(), 8000);
		assertEquals(before, acc.coin);
	}

	/** Auto play follows on its own when the turn comes. */
	@Test
	public void autoPlayFollows() throws Exception {
		CardRoom.login(50000);
		ActGameLand r = open(1);
		ManagerSurface m = r.manager;
		tap(r, (Sprite) get(m.actions, "ready"));
		tap(r, m.table.robot);
		assertTrue(m.table.robot.isAuto());
		until(() -> acc.coin == 49800, 15000);
	}

	/** The change-card tool in the 千王 room. */
	@Test
	public void changeCardTool() throws Exception {
		CardRoom.login(50000);
		SelfInfo.instance().tools = new JSONObject().put("1", 2);
		CardRoomServer.nextCards = new int[] { 2, 19, 36, 0x0e, 0x1e, 0x2d, 3, 20, 37 };
		ActGameLand r = open(11);
		ManagerSurface m = r.manager;
		assertTrue(m.table.tool_change.visiable);
		tap(r, (Sprite) get(m.actions, "ready"));
		myTurn(r);
		tap(r, m.table.tool_change);
		until(() -> pop() != null && pop().isShowing() && pop().getContentView().findViewById(R.id.card_3) != null, 6000);
		assertEquals(1, SelfInfo.instance().getToolNum(1));
		click(R.id.card_3);
		until(() -> cardValue(m.seats.getSelf(), 2) > 0, 6000);
		assertNotEquals(0x2d, cardValue(m.seats.getSelf(), 2));
	}

	/** The chat pop sends, the room shows the bubble; a friend request is answered. Back in the hall it waits in the messages, and the bar shows the broadcast heard in the room. */
	@Test
	public void chatAndFriendRequest() throws Exception {
		CardRoom.login(50000);
		ActivityController<ActMain> hall = Robolectric.buildActivity(ActMain.class).setup();
		ActGameLand r = open(1);
		hall.pause().stop();
		CardRoom.acc.props.put("4", 1);
		GameApp.instance().hallSoc.sendBroadcast("张三: 大家好");
		ManagerSurface m = r.manager;
		tap(r, (Sprite) get(m.table, "chat"));
		View chat = ((PopupWindow) get(r.chatMsgPop, "pop")).getContentView();
		assertTrue(((PopupWindow) get(r.chatMsgPop, "pop")).isShowing());
		((EditText) chat.findViewById(R.id.chat_msg_edit)).setText("你好");
		chat.findViewById(R.id.chat_send_bt).performClick();
		Object bubble = ((Object[]) get(m.chatMgr, "chats"))[4];
		until(() -> "你好".equals(get0(bubble, "text")) && ((Sprite) bubble).visiable, 6000);
		// a hand later a stand-in player asks to be friends
		tap(r, (Sprite) get(m.actions, "ready"));
		myTurn(r);
		tap(r, m.actions.atnGiveUp);
		until(() -> pop() != null && pop().getContentView().findViewById(R.id.notice_rbutton) != null, 10000);
		click(R.id.notice_rbutton);
		until(() -> !CardRoomServer.running.friendReplies.isEmpty(), 6000);
		assertTrue(CardRoomServer.running.friendReplies.get(0).endsWith(":1"));
		// the pop built with a text and a close callback
		boolean[] closed = { false };
		new FriendAdd(r, "好友请求已过期", () -> closed[0] = true).show();
		assertTrue(AppFlow.popupText().contains("好友请求已过期"));
		click(R.id.msg_close);
		assertTrue(closed[0]);
		// back in the hall the message icon blinks; its pop opens on my messages and stops it
		ActMain h = hall.restart().resume().get();
		assertEquals("张三: 大家好", ((TextView) h.findViewById(R.id.broad_text)).getText().toString());
		assertTrue(((AnimationDrawable) h.hall_msg.getBackground()).isRunning());
		h.hall_msg.performClick();
		View msgs = pop().getContentView();
		assertTrue(((RadioButton) msgs.findViewById(R.id.sys_mymsg)).isChecked());
		assertEquals(View.VISIBLE, msgs.findViewById(R.id.mymsglist).getVisibility());
		assertFalse(h.hall_msg.getBackground() instanceof AnimationDrawable);
	}

	/** The shop; not enough coins opens the recharge; pawning and the chest tell the room the new coins. */
	@Test
	public void coinsShortPawnAndChest() throws Exception {
		CardRoom.login(50000);
		acc.gifts.put("4", 1);
		SelfInfo.instance().parse(new JSONObject().put("result", 0).put("uid", acc.uid).put("token", acc.token)
				.put("nickname", acc.name).put("coins", acc.coin).put("gifts", new JSONObject().put("4", 1)).toString(), false);
		ActGameLand r = open(1);
		ManagerSurface m = r.manager;
		tap(r, m.table.diandangBtn);
		click(R.id.shop_jiezhi_add);
		click(R.id.shop_jiezhi_diandang);
		until(() -> acc.coin > 50000 && (long) get0(m.seats.getSelf(), "coins") == acc.coin, 8000);
		Object chest = get(m.table, "chest");
		java.lang.reflect.Field t = chest.getClass().getDeclaredField("time");
		t.setAccessible(true);
		// past the longest countdown; set again until seen, as the draw thread's time += may write over it
		until(() -> {
			try {
				t.set(chest, 3600f);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			return ((com.teltania.ttznm.game.widget.table.Chest) chest).canReward();
		}, 6000);
		long before = acc.coin;
		tap(r, (Sprite) chest);
		until(() -> acc.coin > before && (long) get0(m.seats.getSelf(), "coins") == acc.coin, 8000);
		tap(r, (Sprite) get(m.table, "shop"));
		until(() -> pop() != null && pop().getContentView().findViewById(R.id.fast_six_btn) != null, 6000);
		pop().dismiss();
		tap(r, (Sprite) get(m.actions, "ready"));
		myTurn(r);
		acc.coin = 10;
		tap(r, m.actions.atnFollow);
		assertTrue(AppFlow.popupText(), Idle.until(() -> pop() != null
				&& pop().getContentView().findViewById(R.id.recharge_center_close) != null, 8000));
	}

	/** The room list opens by itself on the first visit; the lottery pop comes back after a stop. */
	@Test
	public void roomListAndLottery() throws Exception {
		CardRoom.login(50000);
		(GameApp.instance().lotterySoc = new LotterySockerPro()).open();
		until(() -> GameApp.instance().lotteryInfo != null, 6000);
		ActGameLand r = open(1);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> pop() != null && pop().getContentView().findViewById(R.id.room_setting) != null, 6000);
		click(R.id.room_setting);
		assertTrue(r.rplaySettingPop != null);
		r.rplaySettingPop.dismiss();
		tap(r, r.manager.table.lotteryBtn);
		assertTrue(r.lotteryPop != null && pop().isShowing());
		// the time to the next draw, from the lottery channel, counts down on the table and in the pop
		String before = (String) get(get(r.manager.table, "lotteryTime"), "text");
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String after = (String) get(get(r.manager.table, "lotteryTime"), "text");
		assertEquals(LocalTime.parse("00:" + before).toSecondOfDay() - 3, LocalTime.parse("00:" + after).toSecondOfDay());
		assertEquals(after, ((TextView) pop().getContentView().findViewById(R.id.lottery_time)).getText().toString());
		r.onStop();
		assertTrue(r.reopenLottery);
		r.onRestart();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(pop().isShowing() && pop().getContentView().findViewById(R.id.lottery_close) != null);
	}

	/** Change table from the back menu; Back leaves for the hall. */
	@Test
	public void changeTableAndLeave() throws Exception {
		CardRoom.login(50000);
		ActGameLand r = open(1);
		int table = CardRoomServer.running.seatOf(acc.uid)[0];
		tap(r, (Sprite) get(r.manager.table, "back"));
		click(R.id.back_to_change);
		until(() -> seat()[0] != table && r.manager.seats.getSelf().uid == acc.uid, 8000);
		r.onBackPressed();
		click(R.id.sure);
		until(() -> seat() == null, 6000);
		assertTrue(r.isFinishing());
	}

	private static int[] seat() {
		try {
			return CardRoomServer.running.seatOf(acc.uid);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The private room, rented for an hour at base 1000, seats at its own table with
	 * them, shows its time left and refuses a table change; outside match rooms the shop and chest show.
	 */
	@Test
	public void privateAndMatchRoomRules() throws Exception {
		CardRoom.login(50000);
		acc.gem = 10;
		int roomid = new JSONObject(HttpSender.post(HttpConfig.LOGIN_ADDR + "/priroom/create", null, new JSONObject()
				.put("uid", acc.uid).put("token", acc.token).put("name", "好友局").put("pwd", "").put("bpour", 1000)
				.put("hours", 1).toString())).getInt("roomid");
		ActGameLand r = open(31, roomid);
		assertEquals("私人场", get(get(r.manager.table, "roomName"), "text"));
		assertEquals("底注: 1000", get(get(r.manager.table, "base"), "text"));
		until(() -> String.valueOf(get0(get0(r.manager.table, "ptime"), "text")).startsWith("00:59:"), 6000);
		int table = seat()[0];
		assertEquals(roomid, table);
		tap(r, (Sprite) get(r.manager.table, "back"));
		click(R.id.back_to_change);
		assertTrue(AppFlow.popupText().contains("私人"));
		assertEquals(table, seat()[0]);
		assertFalse(r.isMatch());
		assertTrue(((Sprite) get(r.manager.table, "shop")).visiable && ((Sprite) get(r.manager.table, "chest")).visiable);
		// entered again from the list: the same room's table and base bet
		CardRoom.close();
		ActGameLand again = open(31, roomid);
		assertEquals(roomid, seat()[0]);
		assertEquals(1000, again.bpour);
	}

	/** A drop shows the indicator and the room is entered again; logging out closes the room. */
	@Test
	public void reconnectAndLogout() throws Exception {
		CardRoom.login(50000);
		ActGameLand r = open(1);
		Object disc = r.manager.table.disconnect;
		CardRoomServer.running.cut(acc.uid);
		until(() -> (Boolean) get0(disc, "isauto"), 6000);
		// the client shows its old seat before the stand-in has seated it again
		until(() -> !(Boolean) get0(disc, "isauto") && r.manager.seats.getSelf().uid == acc.uid && seat() != null, 8000);
		assertEquals(2, seat()[1]);
		new com.teltania.ttznm.pop.PlaySettingPop(r).show();
		click(R.id.play_setting_btn_switch);
		until(() -> !r.socket.canUse(), 6000);
	}

	/** After a hand, the result pop closed with 返回 leaves Ready on the table, and it works. */
	@Test
	public void readyAfterResultBack() throws Exception {
		CardRoom.login(50000);
		CardRoomServer.bots = 1;
		ActGameLand r = open(1);
		CardRoomServer.bots = 2;
		Sprite ready = (Sprite) get(r.manager.actions, "ready");
		tap(r, ready);
		myTurn(r);
		tap(r, r.manager.actions.atnGiveUp);
		until(() -> resultPop(r) != null && resultPop(r).isShowing(), 8000);
		resultPop(r).getContentView().findViewById(R.id.back).performClick();
		// a result that also lists a player no longer seated (seat -1) still shows
		GameResult.UserGameResult gone = new GameResult.UserGameResult();
		gone.serverSid = -1;
		GameResult result = new GameResult();
		result.getResultList().add(gone);
		r.showResultPop(result);
		assertTrue(resultPop(r).isShowing());
		resultPop(r).getContentView().findViewById(R.id.back).performClick();
		assertTrue(ready.visiable && ready.touchable);
		tap(r, ready);
		until(() -> r.isPlaying(), 8000);
	}

	/** The shop with gems: coins for gems in the room reach the seat, through the room server. */
	@Test
	public void gemsForCoins() throws Exception {
		CardRoom.login(50000);
		acc.gem = 10;
		SelfInfo.instance().zuan = 10;
		ActGameLand r = open(1);
		tap(r, (Sprite) get(r.manager.table, "shop"));
		until(() -> pop() != null && pop().getContentView().findViewById(R.id.room_zuanbuygold_btn1) != null, 6000);
		click(R.id.room_zuanbuygold_btn1);
		until(() -> acc.coin == 70000 && (long) get0(r.manager.seats.getSelf(), "coins") == 70000, 8000);
		assertEquals(8, acc.gem);
	}

	/** The table's bounds: a text's line, else its image. */
	private static RectF bounds(Object o) throws Exception {
		float x = CardRoom.field(Sprite.class, o, "sX"), y = CardRoom.field(Sprite.class, o, "sY");
		if (o instanceof TextSprite) {
			Paint p = new Paint();
			p.setTextSize((int) get(o, "size"));
			p.setFakeBoldText((boolean) get(o, "isBold"));
			return new RectF(x, y, x + p.measureText((String) get(o, "text")), y + (int) get(o, "size"));
		}
		Bitmap b = ((Sprite) o).getBitmap();
		return new RectF(x, y, x + b.getWidth(), y + b.getHeight());
	}

	/** A readable table: its texts and controls apart, the hand's mark beside the cards, every face unlike the back. */
	@Test
	public void readableTable() throws Exception {
		CardRoom.login(50000);
		ActGameLand r = open(11);
		ManagerSurface m = r.manager;
		tap(r, (Sprite) get(m.actions, "ready"));
		myTurn(r);
		tap(r, m.actions.atnLook);
		Object[] parts = { get(m.table, "total"), get(m.table, "now"), get(m.table, "base"), get(m.table, "min"),
				get(m.table, "max"), get(m.table, "roomName"), m.table.tool_change, m.table.tool_jinbi, m.table.tool_fanbei,
				get(m.seats.getSelf(), "iconSprite"), m.table.robot, get(m.table, "chat") };
		for (int i = 0; i < parts.length; i++) {
			for (int j = i + 1; j < parts.length; j++) {
				assertFalse(i + " over " + j, RectF.intersects(bounds(parts[i]), bounds(parts[j])));
			}
		}
		// 已看牌 (yellow) left of the own hand, which starts at x 336
		pixel(r, 0, 0);
		Bitmap shot = Shadow.<ShadowBitmapSurfaceView>extract(r.findViewById(R.id.surface)).bitmapHolder().snapshot();
		int yellow = 0;
		for (int x = 250; x < 336; x++) {
			for (int y = 280; y < 310; y++) {
				float[] p = CardRoom.screen(r, x, y);
				int c = shot.getPixel((int) p[0], (int) p[1]);
				yellow += Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 80 ? 1 : 0;
			}
		}
		assertTrue(yellow > 10);
		int back = SurfaceDrawable.BitmapPool.instance().getBitmapAsset("room/card/card_back.png").getPixel(20, 27);
		for (int v = 2; v < 63; v++) {
			if ((v & 15) >= 2 && (v & 15) <= 14) {
				int c = SurfaceDrawable.BitmapPool.instance().getBitmapAsset(Card.getCardAsset(v)).getPixel(20, 27);
				assertTrue("card " + v, Math.abs(Color.red(c) - Color.red(back)) + Math.abs(Color.green(c) - Color.green(back))
						+ Math.abs(Color.blue(c) - Color.blue(back)) > 120);
			}
		}
	}

	/** The rules of the action bar on a turn (ActionsMgr.inAction, SeatMgr.canAllin) and of the raise chips. */
	@Test
	public void actionRules() throws Exception {
		CardRoom.login(50000);
		ActGameLand r = open(1);
		ManagerSurface m = r.manager;
		User bot0 = m.seats.getUserByServerId(0), bot3 = m.seats.getUserByServerId(3);
		bot0.canAction = bot3.canAction = true;
		// two others in the hand, at the top bet, in the look round, before the compare turn
		r.currMoney = r.tpour;
		r.can_look_round = 1;
		m.table.setTurn(1);
		m.actions.inAction();
		assertFalse(m.actions.atnAllin.touchable || m.actions.atnAdd.touchable || m.actions.atnLook.touchable
				|| m.actions.atnCmp.touchable);
		assertTrue(m.actions.atnFollow.touchable && m.actions.atnGiveUp.touchable);
		// one other left, below the top bet, past the look round, at the compare turn
		bot0.canAction = false;
		r.currMoney = 500;
		m.table.setTurn(2);
		m.actions.inAction();
		assertTrue(m.actions.atnAllin.touchable && m.actions.atnAdd.touchable && m.actions.atnLook.touchable
				&& m.actions.atnCmp.touchable);
		// looked already; a room without all-in
		m.seats.getSelf().cards.setCardState(1);
		r.canAllIn = 0;
		m.actions.inAction();
		assertFalse(m.actions.atnLook.touchable || m.actions.atnAllin.touchable);
		// the raise chips: base, three steps under the top bet, the top bet; those not above the current bet are off
		m.seats.getSelf().canAction = true;
		m.actions.setDealEnd(true);
		tap(r, m.actions.atnAdd);
		int[] want = { 100, 100, 500, 1000, 5000 };
		for (int i = 0; i < 5; i++) {
			Sprite chip = (Sprite) get(m.actions, "add" + (i + 1));
			assertEquals("room/chips/chip_" + want[i] + ".png", chip.getAsset());
			assertEquals(want[i] > 500, chip.touchable);
		}
	}
}
