/*
 * Feeds hand-built enter-room replies to MillionEnterRoomParse for a freshly opened
 * MillionRoomActivity and checks the status, sprites and popups each phase or failure leaves
 * behind. The room is pointed at a local port that was just freed, so nothing answers it and only
 * the parsed reply moves the room. parse merges per-test keys into a default reply and then idles
 * the main looper, so posted UI work has run before any assert. Tests that reuse one room call
 * reset, idle, and set roomStatus to -1 first, so each reply starts from the same unset state.
 */
package com.garsanex.millionroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsanex.bwysz.uc.R;
import com.garsanex.entity.MillionEnterRoomParse;
import com.garsanex.millionroom.game.MillionManagerSurface;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;
import com.teltania.ttznm.net.socket.hall.HallSockerPro;
import com.tortator.GameApp;

import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONArray;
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

/** The enter reply's phases and failures, applied to a room whose server never answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MillionEnterRoomParseTest {
	private MillionRoomActivity room;
	private MillionManagerSurface mg;
	private ActivityController<MillionRoomActivity> ctl;

	@Before
	public void open() throws Exception {
		// A new hall socket object is put on the app before the room is built; nothing here opens
		// it.
		GameApp.instance().hallSoc = new HallSockerPro();
		int port;
		// Port 0 lets the system pick a free port; closing the server socket at once leaves a port
		// no one listens on.
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MillionRoomActivity.class);
		i.putExtra("ip", "127.0.0.1");
		i.putExtra("port", port);
		ctl = Robolectric.buildActivity(MillionRoomActivity.class, i).setup();
		room = ctl.get();
		mg = room.manager;
	}

	@After
	public void close() {
		// The room's socket is closed first, then the lifecycle is walked down to destroy.
		room.socket.close();
		ctl.pause().stop().destroy(); // its surface and drawing thread go
	}

	private void parse(int phase, int time, JSONObject... extra) throws Exception {
		// Default reply: code 0, the given phase and seconds, loop 5, minimum banker coins
		// 5000000, sys 1, no seated players, and area totals 100000, 0, 250000, 0 for the four
		// areas.
		JSONObject js = new JSONObject().put("code", 0).put("phase", phase).put("time", time).put("standnum", 3)
				.put("upnum", 1).put("loop", 5).put("mastercost", 10000000).put("minmastercost", 5000000)
				.put("pourtime", 30).put("sys", 1).put("sitplayers", new JSONArray())
				.put("areas", new JSONArray().put(100000).put(0).put(250000).put(0));
		// Each key of each extra object replaces or adds to the default, so a test changes only
		// code, sys, msg, master or sitplayers.
		for (JSONObject e : extra) {
			for (java.util.Iterator<String> k = e.keys(); k.hasNext();) {
				String key = k.next();
				js.put(key, e.get(key));
			}
		}
		// Constructing the parser applies the reply; its effect is read back from room and manager
		// state.
		new MillionEnterRoomParse(room, js.toString());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String popupText() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null when no popup has shown or the latest one is dismissed, else the text of its
		// msgUpdate view.
		return p == null || !p.isShowing() ? null
				: ((TextView) p.getContentView().findViewById(R.id.msgUpdate)).getText().toString();
	}

	@Test
	public void bettingDealsAFreshRoundOrResumesOne() throws Exception {
		parse(MillionEnterRoomParse.BETTING, 30);
		// Just after a BETTING reply with 30 s left, either the deal is still on screen or betting
		// has already opened.
		assertTrue(mg.dealMgr.visiable || room.roomStatus == room.BETTING);
		assertTrue("the deal opens betting", Idle.until(() -> room.roomStatus == room.BETTING, 10000));
		assertTrue(Idle.until(() -> mg.progressMgr.visiable, 2000));

		// Second case: after a reset, a BETTING reply with 20 s left resumes the round without a
		// deal, with cards already on the table and area 3 showing its 250000 as 25万.
		room.reset();
		shadowOf(Looper.getMainLooper()).idle();
		room.roomStatus = -1;
		parse(MillionEnterRoomParse.BETTING, 20);
		assertEquals(room.BETTING, room.roomStatus);
		assertFalse(mg.dealMgr.visiable);
		assertTrue(mg.tableCardMgr.tableCard[4].visiable);
		assertEquals(250000L, mg.tableMgr.area_bet_coins3.coins);
		assertEquals("25万", mg.tableMgr.area_bet_coins3.getText());
		assertTrue(mg.progressMgr.visiable);
		// 16 s of bar (20 s less the 4 s of dealing), then bets close
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
		assertEquals(room.WAIT_RESULT, room.roomStatus);
		assertTrue(mg.mask.visiable);
	}

	@Test
	public void lateBettingWaitResultAndDealWaitForTheResult() throws Exception {
		// Each pair is a phase and its seconds left; BETTING with only 4 s, WAIT_RESULT and
		// WAIT_DEAL_CARD all land in WAIT_RESULT with cards shown, the bet group and bar hidden,
		// and area 1 at 100000.
		for (int[] pt : new int[][] { { MillionEnterRoomParse.BETTING, 4 }, { MillionEnterRoomParse.WAIT_RESULT, 9 },
				{ MillionEnterRoomParse.WAIT_DEAL_CARD, 9 } }) {
			room.reset();
			shadowOf(Looper.getMainLooper()).idle();
			room.roomStatus = -1;
			parse(pt[0], pt[1]);
			assertEquals(room.WAIT_RESULT, room.roomStatus);
			assertTrue(mg.millionActionMgr.wait_result.visiable);
			assertFalse(mg.tableMgr.addGroup.visiable);
			assertTrue(mg.tableCardMgr.tableCard[0].visiable);
			assertEquals(100000L, mg.tableMgr.area_bet_coins1.coins);
			assertFalse(mg.progressMgr.visiable);
		}
	}

	@Test
	public void waitNextGameCountsDownThenDeals() throws Exception {
		// In WAIT_NEXT_GAME the reply's area totals are not applied, so area 1 stays 0; 9 s of
		// looper time passes the 8 s countdown, and a deal then opens betting.
		parse(MillionEnterRoomParse.WAIT_NEXT_GAME, 8);
		assertEquals(room.WAIT_NEXT_GAME, room.roomStatus);
		assertTrue(mg.millionActionMgr.wait_nextgame.visiable);
		assertEquals(0L, mg.tableMgr.area_bet_coins1.coins);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(mg.millionActionMgr.wait_nextgame.visiable);
		assertTrue(Idle.until(() -> room.roomStatus == room.BETTING, 10000));
	}

	@Test
	public void bankerAndSeatsComeFromTheReply() throws Exception {
		JSONObject master = new JSONObject().put("uid", 777).put("coins", 23000000).put("icon", "")
				.put("nickname", "庄").put("sex", 1).put("vip", 2);
		JSONArray sit = new JSONArray().put(new JSONObject().put("seatid", 5).put("nickname", "甲").put("icon", "")
				.put("coins", 120000).put("sex", 0).put("vip", 0).put("uid", 778));
		// sys 0 with a master object puts the banker at users[8], and the seated player's seatid 5
		// picks users[5]; money shows in 万, so 23000000 gives 2300万 and 120000 gives 12万.
		parse(MillionEnterRoomParse.WAIT_NEXT_GAME, 8, new JSONObject().put("sys", 0).put("master", master)
				.put("sitplayers", sit).put("applymaster", 1));
		assertEquals(777, mg.seatMgr.users[8].uid);
		assertEquals("2300万", mg.seatMgr.users[8].money.getText());
		assertEquals(778, mg.seatMgr.users[5].uid);
		assertEquals("12万", mg.seatMgr.users[5].money.getText());
		assertTrue(mg.seatMgr.isBanker);
		assertEquals(5, mg.seatMgr.loop);
		assertEquals(5000000, mg.seatMgr.minBankerCoin);
		// A master present with sys 0 is an accepted entry, so no popup shows.
		assertEquals(null, popupText());
	}

	@Test
	public void refusalsAndBrokenRepliesFailTheEntry() throws Exception {
		// A nonzero code shows the reply's msg and roomStatus stays -1.
		parse(MillionEnterRoomParse.BETTING, 20, new JSONObject().put("code", 4).put("msg", "房间已满"));
		assertEquals("房间已满", popupText());
		assertEquals(-1, room.roomStatus);

		// Code 0 but sys 0 with no master fails the entry in the same way, showing msg.
		parse(MillionEnterRoomParse.BETTING, 20, new JSONObject().put("sys", 0).put("msg", "无庄家"));
		assertEquals("无庄家", popupText());
		assertEquals(-1, room.roomStatus);
	}
}
