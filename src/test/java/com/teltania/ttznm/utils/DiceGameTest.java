/*
 * Drives the dice room end to end under Robolectric. Each test logs a fresh account into the local
 * test server through DiceTesting, then opens ActBaseDic only once a betting round has begun. It
 * then acts on the DiceGameView with taps scaled from the 800x480 design. A second account can
 * join the same room over a raw socket (OtherPlayer) to bet, take the same seat or read stats
 * packets. Assertions read the activity's public fields, the server-side account and the views of
 * the newest pop window, and the controller c is destroyed after each test.
 */
package com.teltania.ttznm.utils;

import static com.teltania.ttznm.utils.DiceTesting.WAIT;
import static com.teltania.ttznm.utils.DiceTesting.enter;
import static com.teltania.ttznm.utils.DiceTesting.login;
import static com.teltania.ttznm.utils.DiceTesting.player;
import static com.teltania.ttznm.utils.DiceTesting.shown;
import static com.teltania.ttznm.utils.DiceTesting.tap;
import static com.teltania.ttznm.utils.DiceTesting.tapAt;
import static com.teltania.ttznm.utils.DiceTesting.text;
import static com.teltania.ttznm.utils.DiceTesting.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;
import com.teltania.ttznm.entity.DiceResultMyHistory;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.DiceGameView;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.net.share.DiceCommand;
import com.teltania.ttznm.net.socket.dice.DiceSockerPro;
import com.tortator.GameApp;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Accounts;

/** The dice game, played through ActBaseDic against the stand-in's dice room. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiceGameTest {
	/**
	 * Set by each test from enter() and read by leave(); a test that fails before entering leaves
	 * it null, so nothing is destroyed.
	 */
	private ActivityController<ActBaseDic> c;

	@After
	public void leave() {
		// The destroyed check lets leaveWhileBettingAsksFirst destroy the activity itself without
		// a second destroy here.
		if (c != null && !c.get().isDestroyed()) c.destroy();
	}

	/** Enter, choose chips, bet on 大, 小 and 7点, see the roll and the result with my bets and the other players. */
	@Test
	public void roundFromChipsAndBetsToResult() throws Exception {
		// me is the server's account object, so its coin field can be compared with the client's
		// coins; 200000 covers the 25000 staked below.
		Accounts.Account me = login(200000, 0);
		Accounts.Account other = player(50000, 0);
		// enter() returns only when status is 1 with betting open, and player() set the betting
		// phase to 10 s, so the taps below fall inside it.
		c = enter();
		final ActBaseDic act = c.get();
		DiceGameView v = view(act);
		// The activity and the app hold the very same socket object for the room.
		assertTrue(GameApp.instance().diceSoc == act.socket);
		assertEquals(200000, act.coins);
		PopupWindow gold;
		try (DiceTesting.OtherPlayer o = new DiceTesting.OtherPlayer(other)) {
			tap(v, v.btnNotYiwan);
			assertEquals(10000, act.chip);
			// Each accepted bet sets pourOk and adds its stake to havepour, so waiting on the
			// running totals 10000, 20000 and 25000 checks that each bet was taken in turn.
			tapAt(v, 700, 300); // 大
			assertTrue(Idle.until(() -> act.pourOk && act.havepour == 10000, WAIT));
			tapAt(v, 70, 300); // 小
			assertTrue(Idle.until(() -> act.pourOk && act.havepour == 20000, WAIT));
			// Switching the chip to 5000 only changes later taps; the two earlier bets stay at
			// 10000.
			tap(v, v.btnNotWuqian);
			assertEquals(5000, act.chip);
			tapAt(v, 400, 390); // 7点
			assertTrue(Idle.until(() -> act.pourOk && act.havepour == 25000, WAIT));
			assertEquals(10000, ActBaseDic.thirteen);
			assertEquals(10000, ActBaseDic.twelve);
			assertEquals(5000, ActBaseDic.sevent);
			// 200000 minus the 25000 staked: the client and the server account must both show
			// 175000.
			assertEquals(175000, act.coins);
			assertEquals(175000, me.coin);

			// The other player's bets go through the server like any client's, 1000 on area 12 and
			// 1000 on area 13.
			o.send(DiceCommand.DICE_POUR, new JSONObject().put("chip", 1000).put("area", 12));
			o.send(DiceCommand.DICE_POUR, new JSONObject().put("chip", 1000).put("area", 13));
			// Two players, five bets (three mine, two theirs) and 25000 + 2000 = 27000 in all.
			assertTrue("others' bets counted", Idle.until(() -> act.number == 2 && act.total == 5 && act.allcoins == 27000, WAIT));

			// Status 2 comes with no further action, once the server's betting time runs out.
			assertTrue("roll", Idle.until(() -> act.status == 2, WAIT));
			assertTrue(act.firstPour >= 1 && act.firstPour <= 6 && act.secondPour >= 1 && act.secondPour <= 6);
			assertTrue("result pop", Idle.until(() -> shown(R.id.dice_result_my_list) != null
					&& ((ListView) shown(R.id.dice_result_my_list)).getAdapter() != null, WAIT));
			// The latest popup is kept so that its coin image can be checked after the round is
			// over.
			gold = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		// The dice sum picks the side: 3 and 5 give 8, shown as 8点 and 大; 2 and 4 give 6, shown as
		// 小.
		int sum = act.firstPour + act.secondPour;
		assertEquals(sum + "点", text(R.id.cound_dice));
		assertEquals(sum > 6 ? "大" : "小", text(R.id.big_small_dice));
		assertEquals("总计" + act.nowWinMoney + "金币", text(R.id.win_dice));
		ListView myList = (ListView) shown(R.id.dice_result_my_list);
		ListAdapter mine = myList.getAdapter();
		assertEquals(3, mine.getCount());
		View row = mine.getView(0, null, myList);
		assertEquals("大", ((TextView) row.findViewById(R.id.my_jiangxiang)).getText().toString());
		assertEquals("10000", ((TextView) row.findViewById(R.id.my_chouma)).getText().toString());
		// Every row's payout is summed and must equal the shown win; only the row for the winning
		// side is checked, at 20000 for its 10000 stake.
		int paid = 0;
		for (int i = 0; i < 3; i++) {
			DiceResultMyHistory h = (DiceResultMyHistory) mine.getItem(i);
			paid += h.jiangjin;
			if (h.jiangxiang.equals(sum > 6 ? "大" : "小")) assertEquals(20000, h.jiangjin);
		}
		assertEquals(act.nowWinMoney, paid);
		// The other player's row can be anywhere in the list, so the loop flags any row with its
		// name and a shown win of 2000.
		ListView otherList = (ListView) shown(R.id.dice_result_other_list);
		boolean otherListed = false;
		for (int i = 0; i < otherList.getAdapter().getCount(); i++) {
			row = otherList.getAdapter().getView(i, null, otherList);
			otherListed |= other.name.equals(((TextView) row.findViewById(R.id.other_name)).getText().toString())
					&& "2000".equals(((TextView) row.findViewById(R.id.other_win)).getText().toString());
		}
		assertTrue("the other player won 2000 and is listed", otherListed);
		assertEquals("coins fell on the win, then the pop closed", View.GONE, gold.getContentView().findViewById(R.id.ImageView31).getVisibility());
		// Payouts are added to the 175000 left after betting, and the server account holds the
		// same amount.
		assertEquals(175000 + paid, act.coins);
		assertEquals(me.coin, act.coins);
		// This round's dice are stored first in the history, the first die before the second.
		assertEquals(act.firstPour, (int) act.diceHistorys.get(0));
		assertEquals(act.secondPour, (int) act.diceHistorys.get(1));
	}

	/** Too few coins: the bet is refused and the buy pops are offered; gems bought coins, the bet goes through. */
	@Test
	public void tooFewCoinsRefusedWithBuyPops() throws Exception {
		// 15000 coins are too few to bet here, and 5 gems are enough for one purchase.
		Accounts.Account me = login(15000, 5);
		c = enter();
		final ActBaseDic act = c.get();
		DiceGameView v = view(act);
		// The tap on 大 is refused before any bet reaches the server, which still holds 15000.
		tapAt(v, 700, 300);
		assertTrue(text(R.id.dialog_message).contains("少于2万"));
		assertEquals(15000, me.coin);
		// The dialog's left button opens the buy pop, which shows the current gems and coins.
		shown(R.id.left_button).performClick();
		assertEquals("5", text(R.id.room_how_zuan));
		assertEquals("15000", text(R.id.room_how_money));
		// This purchase turns 2 gems into 20000 coins (5 to 3 gems, 15000 to 35000 coins) and
		// shows the msgUpdate notice.
		shown(R.id.room_zuanbuygold_btn1).performClick();
		assertTrue(Idle.until(() -> act.coins == 35000 && shown(R.id.msgUpdate) != null, WAIT));
		assertEquals(3, me.gem);
		assertEquals(35000, me.coin);
		assertEquals("3", text(R.id.room_how_zuan));
		// Closing the notice, then opening quick buy, shows that pop with fast_ten_btn.
		shown(R.id.sure).performClick();
		shown(R.id.room_kuaisugoumai).performClick();
		assertNotNull(shown(R.id.fast_ten_btn));
		// With 35000 coins the same tap is accepted at 1000, as no other chip was chosen, leaving
		// 34000 on the server.
		tapAt(v, 700, 300);
		assertTrue(Idle.until(() -> act.pourOk && act.havepour == 1000, WAIT));
		assertEquals(34000, me.coin);
	}

	/** Entering again elsewhere closes the room here. */
	@Test
	public void enteringElsewhereClosesTheRoom() throws Exception {
		// A second entry with this same account, on another socket, is enough for this activity to
		// finish itself.
		Accounts.Account me = login(200000, 0);
		c = enter();
		final ActBaseDic act = c.get();
		try (DiceTesting.OtherPlayer o = new DiceTesting.OtherPlayer(me)) {
			assertTrue(Idle.until(() -> act.isFinishing(), WAIT));
		}
	}

	/** The 典当 button opens the pawn pop; a pawned ring's coins reach the game and its server. */
	@Test
	public void pawnFromTheTable() throws Exception {
		// Gift 4 is added on the server before logging in again, so SelfInfo parses one of it;
		// getGiftNum(4) must be 0 once it is pawned.
		Accounts.Account me = login(200000, 0);
		me.gifts.put("4", 1);
		assertTrue(SelfInfo.instance().parse(HttpLogin.login("", me.account, "pw123456", false), false));
		c = enter();
		final ActBaseDic act = c.get();
		DiceGameView v = view(act);
		tap(v, v.diandang);
		shown(R.id.shop_jiezhi_add).performClick();
		// The real socket is kept so it can do the sending and be put back afterwards.
		final DiceSockerPro real = act.socket;
		final AtomicBoolean sent = new AtomicBoolean();
		// the server's reply lands before the pop adds the coins itself
		act.socket = new DiceSockerPro(act, "", 0) {
			@Override
			public void sendUpdateMoney(int addCoins) {
				// After the real send, the loop waits at most 100 × 10 ms = 1 s for the client's
				// coins to match the server's, so the reply is applied before the pop adds its own
				// coins.
				real.sendUpdateMoney(addCoins);
				for (int i = 0; i < 100 && act.coins != me.coin; i++) LockSupport.parkNanos(10000000);
				sent.set(true);
			}
		};
		shown(R.id.shop_jiezhi_diandang).performClick();
		assertTrue(Idle.until(sent::get, WAIT));
		// The real socket is restored as soon as the hook has run, and 500 ms of looper time let
		// the pop finish its own update.
		act.socket = real;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The pawn must raise the server's coins above 200000, and the client must show that exact
		// amount with nothing added twice.
		assertTrue(me.coin > 200000);
		assertEquals(me.coin, act.coins);
		assertEquals(0, SelfInfo.instance().getGiftNum(4));
	}

	/** The table shows each betting area, in a colour of its own, where its taps land. */
	@Test
	public void tableShowsTheBettingAreas() throws Exception {
		login(200000, 0);
		c = enter();
		DiceGameView v = view(c.get());
		View lay = c.get().findViewById(R.id.act_base_dic_lay);
		// The whole layout is drawn into a bitmap of its own size so that its pixels can be read
		// back.
		Bitmap b = Bitmap.createBitmap(lay.getWidth(), lay.getHeight(), Bitmap.Config.ARGB_8888);
		lay.draw(new Canvas(b));
		// DiceGameView.pourWhere's areas on the 800x480 design: x from, x to; the upper row's y 270-346
		int[][] upper = { { 35, 107 }, { 130, 189 }, { 196, 256 }, { 263, 329 }, { 331, 453 }, { 453, 520 }, { 521, 586 }, { 587, 655 }, { 658, 762 } };
		int[][] lower = { { 25, 98 }, { 99, 183 }, { 184, 267 }, { 268, 354 }, { 355, 439 }, { 440, 523 }, { 528, 609 }, { 610, 691 }, { 692, 777 } };
		java.util.Set<Integer> colours = new java.util.HashSet<>();
		colours.add(b.getPixel(v.screenWidth / 2, v.screenHeight / 3)); // the table
		// Each area is sampled 2 px inside its left and right ends, 4 and 72 px below its row's
		// top, scaled to the screen: on an 800x480 screen the first upper area is read at (37,
		// 274) and (105, 342). Both samples must match, and Set.add returns false if the colour is
		// already taken by the table or an earlier area.
		for (int row = 0; row < 2; row++) {
			for (int[] a : row == 0 ? upper : lower) {
				int y0 = row == 0 ? 270 : 346;
				int colour = b.getPixel(v.screenWidth * (a[0] + 2) / 800, v.screenHeight * (y0 + 4) / 480);
				assertEquals(colour, b.getPixel(v.screenWidth * (a[1] - 2) / 800, v.screenHeight * (y0 + 72) / 480));
				assertTrue(colours.add(colour));
			}
		}
	}

	/** The help button opens the rule page. */
	@Test
	public void rulePage() throws Exception {
		login(200000, 0);
		c = enter();
		DiceGameView v = view(c.get());
		// The rule page is a bundled asset loaded into the pop's WebView; only the last URL loaded
		// is checked.
		tap(v, v.help);
		WebView web = (WebView) shown(R.id.webView);
		assertEquals("file:///android_asset/dicerule.html", shadowOf(web).getLastLoadedUrl());
	}

	/** The newest broadcast shows in the room; a tap on it opens the broadcast list under it. */
	@Test
	public void broadcast() throws Exception {
		login(200000, 0);
		c = enter();
		final ActBaseDic act = c.get();
		// The app's list is added to directly, and one second of main-looper time lets the room
		// show the newest entry.
		GameApp.instance().broads.add("玩家1: 大家好");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("玩家1: 大家好", ((TextView) act.dice_broad_text).getText().toString());
		act.dice_broad_text.performClick();
		ListView list = (ListView) shown(R.id.broad_list);
		// The list pop holds every broadcast the app keeps, not only the new one.
		assertEquals(GameApp.instance().broads.size(), list.getAdapter().getCount());
	}

	/** From the hall's entertainment city into the game; leaving while betting asks first, and confirming leaves the room on the server too. */
	@Test
	public void leaveWhileBettingAsksFirst() throws Exception {
		login(200000, 0);
		Accounts.Account other = player(50000, 0);
		// Entering through the hall's pop means the intent that ActMain builds is the one used.
		c = DiceTesting.enterFromHall();
		final ActBaseDic act = c.get();
		DiceGameView v = view(act);
		try (DiceTesting.OtherPlayer o = new DiceTesting.OtherPlayer(other)) {
			// Both players are seated before back is pressed.
			assertTrue(Idle.until(() -> act.number == 2, WAIT));
			tap(v, v.back);
			assertTrue(text(R.id.dialog_message).contains("确定退出"));
			// The right button cancels, so the room stays open.
			shown(R.id.right_button).performClick();
			assertFalse(act.isFinishing());
			tap(v, v.back);
			shown(R.id.left_button).performClick();
			assertTrue(act.isFinishing());
			// The rest of the lifecycle is run so the room lets go of its socket; afterwards the
			// app holds no dice socket.
			c.pause().stop().destroy();
			assertTrue(GameApp.instance().diceSoc == null);
			JSONObject stats;
			// Stats packets are read until one reports a single player, which shows the leave
			// reached the server; if none comes, next() fails on the socket timeout or on close.
			do {
				stats = o.next(DiceCommand.DICE_STATS);
			} while (stats.getInt("number") != 1);
		}
	}
}
