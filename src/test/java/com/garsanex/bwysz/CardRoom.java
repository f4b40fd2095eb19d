package com.garsanex.bwysz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.widget.Self;
import com.teltania.ttznm.net.socket.hall.HallSockerPro;
import com.tortator.GameApp;
import com.tortator.surface.BaseRenender;
import com.tortator.surface.scene.Sprite;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.CardRoomServer;
import standin.StandInServer;

/** Test support for the three-card room: a logged-in player, the room as the hall opens it, taps. */
final class CardRoom {
	static StandInServer server;
	static Accounts.Account acc;
	private static int n;
	private static ActivityController<ActGameLand> room;
	private static HallSockerPro hall;

	private CardRoom() {
	}

	/** A new player with coins, logged in (SelfInfo), and the hall socket up as the hall leaves it. */
	static Accounts.Account login(int coins) throws Exception {
		server = Servers.up();
		CardRoomServer.bots = 2;
		CardRoomServer.nextCards = null;
		acc = server.accounts.create("card" + System.nanoTime() % 100000 + n++, "pw123456", false);
		acc.coin = coins;
		acc.name = "我自己";
		String token = server.accounts.login(acc);
		SelfInfo.instance().parse(new JSONObject().put("result", 0).put("uid", acc.uid).put("token", token)
				.put("nickname", acc.name).put("coins", coins).toString(), false);
		if (GameApp.instance().hallSoc == null) {
			GameApp.instance().hallSoc = hall = new HallSockerPro();
			hall.open();
		}
		return acc;
	}

	/** The room opened with the extras ActBaseHall.toRoom gives, once seated. */
	static ActGameLand open(int roomType) {
		return open(roomType, 0);
	}

	/** The same, with the room id PriRoomPop adds for a private room. */
	static ActGameLand open(int roomType, int roomid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActGameLand.class);
		i.putExtra("ip", StandInServer.HOST);
		i.putExtra("port", (int) server.roomPorts.get("card"));
		i.putExtra("roomType", roomType);
		i.putExtra("roomid", roomid);
		room = Robolectric.buildActivity(ActGameLand.class, i).setup();
		ActGameLand r = room.get();
		until(() -> r.manager.seats.getSelf().uid == acc.uid, 8000);
		return r;
	}

	/**
	 * Ends the room open() opened and the hall socket login() opened: sockets closed with their
	 * readers done, the activity destroyed (which stops its draw thread). Else they keep drawing,
	 * playing and posting pops into later tests.
	 */
	static void close() throws Exception {
		ActivityController<ActGameLand> c = room;
		room = null;
		if (c != null) {
			ActGameLand r = c.get();
			close(r.socket);
			if (!r.isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		close(hall);
		hall = null;
		close(GameApp.instance().lotterySoc);
	}

	private static void close(com.tortator.net.socket.NIOSocket s) throws Exception {
		if (s != null) {
			s.close();
			Thread t = (Thread) get(s, "ioThread");
			if (t != null) {
				t.join(8000);
			}
		}
	}

	static void until(BooleanSupplier c, long ms) {
		if (!Idle.until(c, ms)) {
			throw new AssertionError("timed out");
		}
	}

	/** Own turn with the hand dealt (bots act first). */
	static void myTurn(ActGameLand r) {
		Self s = r.manager.seats.getSelf();
		until(() -> s.inAction && r.manager.actions.atnFollow.visiable, 10000);
	}

	static float field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(o)).floatValue();
	}

	/** Canvas point (x, y) in window pixels. */
	static float[] screen(ActGameLand r, float x, float y) throws Exception {
		float scale = field(BaseRenender.class, r.manager, "scale");
		return new float[] { (x + field(BaseRenender.class, r.manager, "offX")) * scale,
				(y + field(BaseRenender.class, r.manager, "offY")) * scale };
	}

	/** A finger down and up on the middle of a canvas sprite, through the activity. */
	static void tap(ActGameLand r, Sprite s) throws Exception {
		Bitmap b = s.getBitmap();
		float[] p = screen(r, field(Sprite.class, s, "sX") + b.getWidth() / 2f, field(Sprite.class, s, "sY") + b.getHeight() / 2f);
		long t = SystemClock.uptimeMillis();
		r.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		r.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
		Idle.until(() -> false, 100);
	}

	/** The colour of the table at canvas point (x, y) in the last frame. */
	static int pixel(ActGameLand r, float x, float y) throws Exception {
		ShadowBitmapSurfaceView v = Shadow.extract(r.findViewById(com.garsanex.bwysz.uc.R.id.surface));
		int frames = v.bitmapHolder().postedFrames();
		until(() -> v.bitmapHolder().postedFrames() > frames + 1, 6000);
		float[] p = screen(r, x, y);
		return v.bitmapHolder().snapshot().getPixel((int) p[0], (int) p[1]) & 0xFFFFFF;
	}

	static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Click a view of the latest popup. */
	static void click(int id) {
		View v = pop().getContentView().findViewById(id);
		v.performClick();
		Idle.until(() -> false, 100);
	}

	static Object get(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}
}
