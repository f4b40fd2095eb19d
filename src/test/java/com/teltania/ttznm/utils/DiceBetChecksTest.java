/*
 * Robolectric tests of the dice room's bet checks. Each logs a player in with DiceTesting.login,
 * enters ActBaseDic, picks a chip by tapping a DiceGameView button and taps the big area, then
 * checks the dialog or message shown, the room's pourOk, havepour and coins, and the server
 * account's coins. Tests set isTen, top, pourOk and status directly to reach each branch.
 */
package com.teltania.ttznm.utils;

import static com.teltania.ttznm.utils.DiceTesting.WAIT;
import static com.teltania.ttznm.utils.DiceTesting.enter;
import static com.teltania.ttznm.utils.DiceTesting.login;
import static com.teltania.ttznm.utils.DiceTesting.shown;
import static com.teltania.ttznm.utils.DiceTesting.tap;
import static com.teltania.ttznm.utils.DiceTesting.tapAt;
import static com.teltania.ttznm.utils.DiceTesting.text;
import static com.teltania.ttznm.utils.DiceTesting.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;
import com.teltania.ttznm.game.DiceGameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Accounts;

/** The checks DiceGameView makes before it sends a bet, and the server's own refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiceBetChecksTest {
	/**
	 * Kept so leave() can destroy the room after each test, unless it is already destroyed.
	 */
	private ActivityController<ActBaseDic> c;

	@After
	public void leave() {
		if (c != null && !c.get().isDestroyed()) c.destroy();
	}

	private static void tapBig(DiceGameView v) {
		// This point on the 800x480dp screen the class configures is where every test places its
		// bet.
		tapAt(v, 700, 300);
	}

	/** Under 100000 coins: only with isTen, at least 20000 coins and a chip under 100000. */
	@Test
	public void smallBalanceRules() throws Exception {
		Accounts.Account me = login(50000, 0);
		c = enter();
		final ActBaseDic act = c.get();
		DiceGameView v = view(act);
		assertTrue(act.isTen);
		// 50000 coins refuse a 100000 chip, and refuse a 1000 chip without isTen; with isTen the
		// 1000 chip goes through, leaving 50000 - 1000 = 49000.
		tap(v, v.btnNoShiwan);
		assertEquals(100000, act.chip);
		tapBig(v);
		assertTrue(text(R.id.dialog_message).contains("少于10万"));
		shown(R.id.right_button).performClick();
		act.isTen = false;
		tap(v, v.btnYesYiqian);
		assertEquals(1000, act.chip);
		tapBig(v);
		assertTrue(text(R.id.dialog_message).contains("少于10万"));
		shown(R.id.right_button).performClick();
		assertEquals(50000, me.coin);
		act.isTen = true;
		tapBig(v);
		assertTrue(Idle.until(() -> act.pourOk && act.havepour == 1000, WAIT));
		assertEquals(49000, me.coin);
	}

	/** At 100000 or more the round's cap holds; one bet at a time; no bets outside betting. */
	@Test
	public void capOneInFlightAndStatus() throws Exception {
		Accounts.Account me = login(300000, 0);
		c = enter();
		final ActBaseDic act = c.get();
		DiceGameView v = view(act);
		tap(v, v.btnNotYiwan);
		// With a cap of 15000 the first 10000 goes through, and a second would make 20000, so it
		// is refused and havepour stays 10000.
		act.top = 15000;
		tapBig(v);
		assertTrue(Idle.until(() -> act.pourOk && act.havepour == 10000, WAIT));
		tapBig(v);
		assertTrue(text(R.id.msgUpdate).contains("押注超限"));
		assertEquals(10000, act.havepour);

		act.top = 5000000;
		// A bet in flight (pourOk false) and a status other than 1 each send nothing; a 5000 chip
		// then makes 15000 in all and leaves 300000 - 15000 = 285000.
		act.pourOk = false;
		tapBig(v); // a bet in flight: nothing sent
		act.pourOk = true;
		act.status = 2;
		tapBig(v); // not betting: nothing sent
		act.status = 1;
		tap(v, v.btnNotWuqian);
		tapBig(v);
		assertTrue(Idle.until(() -> act.pourOk && act.havepour == 15000, WAIT));
		assertEquals(285000, me.coin);

		// Clearing returns all 15000, bringing both the room's and the server's coins back to
		// 300000.
		tap(v, v.btnClear);
		assertTrue(Idle.until(() -> act.havepour == 0 && act.coins == 300000, WAIT));
		assertEquals(0, ActBaseDic.thirteen);
		assertEquals(300000, me.coin);
	}

	/** A bet the server refuses (the coins went elsewhere) is not counted, and betting goes on. */
	@Test
	public void serverRefusal() throws Exception {
		Accounts.Account me = login(150000, 0);
		c = enter();
		final ActBaseDic act = c.get();
		DiceGameView v = view(act);
		tap(v, v.btnNoShiwan);
		// Only the server's coins drop, so the client's checks pass and the server refuses the
		// bet, which leaves havepour at 0.
		me.coin = 50000;
		tapBig(v);
		assertTrue(Idle.until(() -> act.pourOk && shown(R.id.msgUpdate) != null, WAIT));
		assertTrue(text(R.id.msgUpdate).contains("金币不足"));
		assertEquals(0, act.havepour);
	}
}
