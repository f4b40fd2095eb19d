package com.teltania.ttznm.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.DiceGameView;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.net.share.DiceCommand;
import com.tortator.net.socket.coder.DataPacket;
import com.tortator.util.SharedPreferenceUtil;

import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;
import standin.DiceServer;
import standin.StandInServer;

/** The dice tests' common steps: a logged-in player, entering the game, taps, the pop shown. */
final class DiceTesting {
	static final long WAIT = 15000;
	private static int n;

	private DiceTesting() {
	}

	/** A new player of the stand-in with these coins and gems. */
	static Accounts.Account player(int coins, int gems) {
		DiceServer.betMs = 10000;
		DiceServer.rollMs = 1500;
		DiceServer.waitMs = 3000;
		Accounts.Account a = Servers.up().accounts.create("dicer" + (++n), "pw123456", false);
		a.coin = coins;
		a.gem = gems;
		return a;
	}

	/** A new player logged in through the stand-in, with these coins and gems. */
	static Accounts.Account login(int coins, int gems) throws Exception {
		Accounts.Account a = player(coins, gems);
		a.dayReward = 0;
		assertTrue(SelfInfo.instance().parse(HttpLogin.login("", a.account, "pw123456", false), false));
		return a;
	}

	/** Enters the dice game and waits for a betting round seen from its start. */
	static ActivityController<ActBaseDic> enter() {
		return enter(new Intent(RuntimeEnvironment.getApplication(), ActBaseDic.class));
	}

	/** Opens the hall, its entertainment city (GameYLCPop) and the dice game there. */
	static ActivityController<ActBaseDic> enterFromHall() {
		SharedPreferenceUtil.saveNoFrist();
		ActMain hall = Robolectric.buildActivity(ActMain.class).setup().get();
		hall.hallGameYlc(null);
		shown(R.id.hallgame_dice).performClick();
		return enter(shadowOf(hall).getNextStartedActivity());
	}

	private static ActivityController<ActBaseDic> enter(Intent intent) {
		old.addAll(windows());
		ActivityController<ActBaseDic> c = Robolectric.buildActivity(ActBaseDic.class, intent).setup();
		final ActBaseDic act = c.get();
		assertTrue("betting opens", Idle.until(() -> act.status == 1 && act.isOneShowTime && act.pourOk, WAIT));
		return c;
	}

	static DiceGameView view(ActBaseDic act) {
		ViewGroup lay = (ViewGroup) act.findViewById(R.id.act_base_dic_lay);
		for (int i = 0; i < lay.getChildCount(); i++) {
			if (lay.getChildAt(i) instanceof DiceGameView) return (DiceGameView) lay.getChildAt(i);
		}
		throw new AssertionError("no dice view");
	}

	static void tap(View v, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(DiceGameView v, DiceBtn b) {
		tap(v, b.x + b.icon.getWidth() / 2f, b.y + b.icon.getHeight() / 2f);
	}

	/** A tap at a point of the 800x480 design. */
	static void tapAt(DiceGameView v, int x, int y) {
		tap(v, v.screenWidth * x / 800f, v.screenHeight * y / 480f);
	}

	/** The view with this id in the newest window that has one (pops are windows of their own). */
	static View shown(int id) {
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = old.contains(roots.get(i)) ? null : roots.get(i).findViewById(id);
			if (v != null) return v;
		}
		return null;
	}

	/** Windows left over from earlier tests, which shown() passes by. */
	private static final Set<View> old = Collections.newSetFromMap(new IdentityHashMap<>());

	@SuppressWarnings("unchecked")
	private static List<View> windows() {
		Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(DiceTesting.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
		return new ArrayList<>((List<View>) ReflectionHelpers.getField(global, "mViews"));
	}

	static String text(int id) {
		return ((TextView) shown(id)).getText().toString();
	}

	/** Another player at the table, on a socket of its own. */
	static final class OtherPlayer implements AutoCloseable {
		final Socket socket;
		final InputStream in;

		OtherPlayer(Accounts.Account a) throws Exception {
			socket = new Socket(StandInServer.HOST, Servers.up().roomPorts.get("dice"));
			socket.setSoTimeout((int) WAIT);
			in = socket.getInputStream();
			send(DiceCommand.DICE_ENTER, new JSONObject().put("uid", a.uid).put("token", Servers.up().accounts.login(a)));
			next(DiceCommand.DICE_ENTER);
		}

		void send(int cmd, JSONObject body) throws Exception {
			DataPacket dp = DataPacket.allocPacket();
			dp.writeBegin(cmd, (byte) 1);
			dp.writeStringContent(body.toString());
			dp.writeEnd();
			socket.getOutputStream().write(dp.getBytes());
		}

		/** The body of the next packet with this command. */
		JSONObject next(int cmd) throws Exception {
			DataPacket dp;
			while ((dp = DataPacket.read(in)) != null) {
				if (dp.getCmd() == cmd) return new JSONObject(dp.readStringContent());
			}
			throw new AssertionError("socket closed");
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}
}
