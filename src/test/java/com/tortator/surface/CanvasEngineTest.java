/*
 * Exercises the tortator surface engine with native graphics: group offsets and visibility, the
 * letterboxed CanvasSurfaceView frame, touch dispatch to PaintButtons and pops, Sprite bitmap
 * loading and the million room's sprites. Room is a minimal BaseRenender that draws its stage each
 * frame, so sprites placed on it are reached by its TouchDispacher. Touches are written in canvas
 * coordinates and shifted by BaseRenender.dX and dY to the screen.
 */
package com.tortator.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;
import com.tortator.surface.interfaces.IClickListener;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.MillionPaintButton;
import com.tortator.surface.scene.MillionRotateSprite;
import com.tortator.surface.scene.MillionVipSprite;
import com.tortator.surface.scene.PaintButton;
import com.tortator.surface.scene.Sprite;
import com.tortator.surface.scene.SurfacePop;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * The canvas engine as the rooms use it: a 960x480 screen letterboxes the 800x480 canvas by 80.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h480dp-land-mdpi", shadows = ShadowBitmapSurfaceView.class)
public class CanvasEngineTest {

	/** The vip icon placeholders are 32x32 discs. */
	private static final int ICON = 32;

	static class Room extends BaseRenender {
		Room(TouchDispacher d) {
			super(d);
		}

		@Override
		public void onDraw(Canvas canvas, float deltaTime) {
			stage.drawFrame(canvas, deltaTime);
		}

		void add(Sprite s) {
			stage.addSprite(s);
		}
	}

	/**
	 * The colour at the centre of the icon's own bitmap, which is expected wherever that icon is
	 * drawn.
	 */
	private static int iconColor(int drawId) {
		Bitmap b = Sprite.getBitmap(drawId);
		return b.getPixel(ICON / 2, ICON / 2);
	}

	/**
	 * A group at (100, 50) with its child at (10, 20) draws the icon from (110, 70); the pixel at
	 * the child's bare offset stays 0, since the child's position is relative to the group.
	 */
	@Test
	public void childIsDrawnAtGroupPlusItsOffset() {
		Group g = new Group(false);
		g.setPosition(100, 50);
		Sprite s = new Sprite(R.drawable.vip_level_big_icon_1);
		g.addSprite(s);
		s.setPosition(10, 20);
		Bitmap out = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		g.drawFrame(new Canvas(out), 0.03f);
		int c = iconColor(R.drawable.vip_level_big_icon_1);
		assertEquals(c, out.getPixel(110 + ICON / 2, 70 + ICON / 2));
		assertEquals(0, out.getPixel(10 + ICON / 2, 20 + ICON / 2));

		// After the group moves to (200, 50), hiding it draws nothing at (210, 70), and showing it
		// again draws there, so the child follows the group.
		g.setPosition(200, 50);
		g.visiable = false;
		out.eraseColor(0);
		g.drawFrame(new Canvas(out), 0.03f);
		assertEquals(0, out.getPixel(210 + ICON / 2, 70 + ICON / 2));
		g.visiable = true;
		g.drawFrame(new Canvas(out), 0.03f);
		assertEquals(c, out.getPixel(210 + ICON / 2, 70 + ICON / 2));
	}

	@Test
	public void surfaceViewDrawsTheRendererLetterboxed() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		CanvasSurfaceView view = new CanvasSurfaceView(act, null);
		Room room = new Room(new TouchDispacher());
		// dX = (960 - 800) / 2 = 80 and dY = 0, so a sprite at canvas x -80 lands on screen x 0.
		assertEquals(80, BaseRenender.dX);
		assertEquals(0, BaseRenender.dY);
		Sprite s = new Sprite(R.drawable.vip_level_big_icon_2);
		room.add(s);
		s.setPosition(0 - BaseRenender.dX, 100);
		view.setRender(room);
		act.setContentView(view);
		final ShadowBitmapSurfaceView.BitmapHolder holder = ((ShadowBitmapSurfaceView) Shadow.extract(view))
				.bitmapHolder();
		// Waiting for several posted frames makes sure the snapshot holds a frame in which the
		// stage was drawn.
		assertTrue(Idle.until(() -> holder.postedFrames() > 2, 5000));
		Bitmap shot = holder.snapshot();
		assertEquals(960, shot.getWidth());
		// canvas x -80 is the screen's left edge
		assertEquals(iconColor(R.drawable.vip_level_big_icon_2), shot.getPixel(ICON / 2, 100 + ICON / 2));
		// Screen x 96 is canvas x 16, outside the sprite, which covers screen x 0 to 31, so only
		// the black background is there.
		assertEquals(Color.BLACK, shot.getPixel(80 + ICON / 2, 100 + ICON / 2));
		act.finish();
	}

	/**
	 * Adds the letterbox offset so that callers can write canvas coordinates; the dispatcher must
	 * report every event as handled.
	 */
	private static void touch(TouchDispacher d, int action, float canvasX, float canvasY) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, canvasX + BaseRenender.dX, canvasY + BaseRenender.dY, 0);
		assertTrue(d.onTouchEvent(e));
		e.recycle();
	}

	@Test
	public void buttonInPlainGroupIsClickedThroughTheDispatcher() {
		TouchDispacher d = new TouchDispacher();
		Room room = new Room(d);
		Group bar = new Group(false);
		room.add(bar);
		// With the group offset the button covers 310 to 341 by 405 to 436, so (315, 410) lies
		// inside it.
		bar.setPosition(300, 400);
		PaintButton btn = new PaintButton(R.drawable.vip_level_big_icon_3);
		bar.addSprite(btn);
		btn.setPosition(10, 5);
		final List<Sprite> clicks = new ArrayList<Sprite>();
		btn.setClickListener(new IClickListener() {
			@Override
			public void onCLick(Sprite s) {
				clicks.add(s);
			}
		});

		// A press puts the button in ENABLE; a release inside fires one click with the button
		// itself and returns it to NORMAL, and getAsset gives its drawable id as text.
		touch(d, MotionEvent.ACTION_DOWN, 315, 410);
		assertEquals(PaintButton.ENABLE, btn.state);
		touch(d, MotionEvent.ACTION_UP, 316, 411);
		assertEquals(1, clicks.size());
		assertSame(btn, clicks.get(0));
		assertEquals(PaintButton.NORMAL, btn.state);
		assertEquals(String.valueOf(R.drawable.vip_level_big_icon_3), clicks.get(0).getAsset());

		// dragged off before release: no click
		touch(d, MotionEvent.ACTION_DOWN, 315, 410);
		// The move takes the pointer off the button, so the later release fires nothing and the
		// pressed state is cleared.
		touch(d, MotionEvent.ACTION_MOVE, 500, 200);
		touch(d, MotionEvent.ACTION_UP, 500, 200);
		assertEquals(1, clicks.size());
		assertEquals(PaintButton.NORMAL, btn.state);

		// disabled: the press reaches nothing
		btn.setDisable(true);
		// While disabled, the button stays in DISABLE and a press and release neither click it nor
		// change its state.
		touch(d, MotionEvent.ACTION_DOWN, 315, 410);
		touch(d, MotionEvent.ACTION_UP, 315, 410);
		assertEquals(1, clicks.size());
		assertEquals(PaintButton.DISABLE, btn.state);

		// a touchable pop-up over the enabled button takes the touch
		btn.setDisable(false);
		// The pop is added after the bar, and its 800x480 bitmap covers the button, so hit()
		// returns the pop until it is hidden.
		SurfacePop pop = new SurfacePop(null, true);
		room.add(pop);
		pop.setBitmap(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		assertSame(pop, room.stage.hit(315, 410));
		pop.visiable = false;
		assertSame(btn, room.stage.hit(315, 410));
	}

	@Test
	public void spriteWithoutDrawableAndRecycledPoolBitmap() {
		// Id -1, an id that names no drawable and a missing asset path each give a null bitmap;
		// getAsset keeps the id as text.
		Sprite none = new Sprite(-1);
		assertNull(none.getBitmap());
		assertEquals("-1", none.getAsset());
		assertNull(new Sprite(4).getBitmap());
		assertNull(new Sprite("no/such.png").getBitmap());

		// Recycling one sprite's bitmap must not leave a later sprite of the same drawable with a
		// recycled one.
		Sprite a = new Sprite(R.drawable.vip_level_big_icon_4);
		a.getBitmap().recycle();
		Sprite b = new Sprite(R.drawable.vip_level_big_icon_4);
		assertNotNull(b.getBitmap());
		assertFalse(b.getBitmap().isRecycled());
	}

	/** The million room's sprites: a chip turned by its angle, a vip icon already 30x30, a button without table. */
	@Test
	public void millionSprites() {
		// The 2x1 red and green bitmap scaled 10 times is 20x10; with 180 passed to resetPosition
		// the drawn chip shows green at x 102 and red at x 117, the reverse of the source.
		MillionRotateSprite chip = new MillionRotateSprite(-1);
		chip.setBitmap(Bitmap.createBitmap(new int[] { Color.RED, Color.GREEN }, 2, 1, Bitmap.Config.ARGB_8888));
		chip.setScale(10);
		chip.resetPosition(180, 100, 100);
		Bitmap out = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		chip.drawFrame(new Canvas(out), 0.03f);
		assertEquals(Color.GREEN, out.getPixel(102, 105));
		assertEquals(Color.RED, out.getPixel(117, 105));

		MillionVipSprite vip = new MillionVipSprite();
		// A bitmap that is already 30x30 stays usable after setBitmap.
		vip.setBitmap(Bitmap.createBitmap(new int[30 * 30], 30, 30, Bitmap.Config.ARGB_8888));
		assertFalse(vip.getBitmap().isRecycled());

		TouchDispacher d = new TouchDispacher();
		Room room = new Room(d);
		MillionPaintButton btn = new MillionPaintButton(R.drawable.vip_level_big_icon_5);
		room.add(btn);
		btn.setPosition(200, 200);
		// A press and release at (210, 210), inside the button placed at (200, 200), set
		// CLICK_FLAG, and the state is back at ENABLE afterwards.
		touch(d, MotionEvent.ACTION_DOWN, 210, 210);
		touch(d, MotionEvent.ACTION_UP, 210, 210);
		assertTrue(btn.CLICK_FLAG);
		assertEquals(MillionPaintButton.ENABLE, btn.state);
	}
}
