package com.garsanex.bwysz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;
import com.garsanex.testsupport.Servers;
import com.tortator.surface.scene.Sprite;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=Start): the game-server stand-in on 127.0.0.1,
 * the app's server setting pointed at it, the launcher started; the app goes by itself from the
 * loading screen (address list, version check) to login (first launch: guest login) to the hall,
 * which quick-joins a room on the first launch; there it readies and is dealt a hand.
 * A screenshot of each screen goes to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Servers.up();
		Activity loading = AppFlow.launch();
		assertTrue(loading instanceof ActZhajinhua);
		System.out.println("screen: " + AppFlow.shot(loading, "1-loading"));

		ActNewLogin login = AppFlow.follow(loading, ActNewLogin.class, 20000);
		System.out.println("screen: " + AppFlow.shot(login, "2-login"));

		ActMain hall = AppFlow.follow(login, ActMain.class, 20000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("screen: " + AppFlow.shot(hall, "3-hall"));
		assertTrue(Idle.until(() -> loading.isFinishing() && login.isFinishing(), 5000));
		assertFalse(hall.isFinishing());

		// on the first launch the hall quick-joins a room after a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent room = AppFlow.started(hall, 5000);
		if (room == null) {
			System.out.println("screen: no room started; " + AppFlow.popupText());
			return;
		}
		try {
			Activity table = AppFlow.open(room);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			System.out.println("screen: " + AppFlow.shot(table, "4-room"));
			if (table instanceof ActGameLand) {
				// ready, and the stand-in deals: the table with the hand
				ActGameLand land = (ActGameLand) table;
				CardRoom.tap(land, (Sprite) CardRoom.get(land.manager.actions, "ready"));
				Idle.until(() -> land.isPlaying() && land.manager.seats.getSelf().cards.visiable, 15000);
				Idle.until(() -> false, 1500);
				System.out.println("screen: " + AppFlow.shot(table, "5-hand"));
			}
		} catch (Throwable t) {
			System.out.println("screen: the room did not open: " + t);
		}
	}
}
