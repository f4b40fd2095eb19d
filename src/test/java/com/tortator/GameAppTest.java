/*
 * Checks GameApp's screen metrics and its shared button touch listener on a 360x640 dp portrait
 * hdpi device.
 */
package com.tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class GameAppTest {

	@Test
	public void screenIsKeptLongSideFirstAndDpRoundsAtDensity() {
		GameApp app = GameApp.instance();
		// At density 1.5 the screen is 540x960 pixels, kept long side first as width 960; dp
		// values round to nearest, as in 11 × 1.5 = 16.5 → 17 and 25 / 1.5 ≈ 16.7 → 17.
		assertEquals(960, app.wInfo.widthPixels);
		assertEquals(540, app.wInfo.heightPixels);
		assertEquals(17, GameApp.dip2px(11));
		assertEquals(17, GameApp.px2dip(25));
	}

	@Test
	public void buttonsShareOnePressedLook() {
		GameApp app = GameApp.instance();
		// One listener instance serves every button: a press dims the view to alpha 0.6 and a
		// release restores 1. Returning false leaves the event to the button's own handling.
		assertSame(app.getTouchListener(), app.getTouchListener());
		Button b = new Button(RuntimeEnvironment.getApplication());
		long t = SystemClock.uptimeMillis();
		assertFalse(app.getTouchListener().onTouch(b, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		assertEquals(0.6f, b.getAlpha(), 0.001f);
		assertFalse(app.getTouchListener().onTouch(b, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)));
		assertEquals(1f, b.getAlpha(), 0.001f);
	}
}
