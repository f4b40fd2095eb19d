/*
 * Drives a background draw loop on this SurfaceView's canvas. Whichever of setRender and
 * surfaceCreated happens second calls startDrawing, which does nothing while a thread is already
 * set. surfaceChanged hands the new pixel size to the renderer so its fit is redone, and
 * surfaceDestroyed clears created, interrupts the thread and waits for it. render and created are
 * volatile because the UI thread writes them and the draw thread reads them.
 */
package com.tortator.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortator.surface.scene.SurfaceDrawable.BitmapPool;

/**
 * The room's drawing surface. While the surface exists and a renderer is set, a thread draws the
 * renderer about 30 times a second. Touches are left to the activity.
 */
public class CanvasSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private static final long FRAME_MS = 33;

	private volatile BaseRenender render;
	private volatile boolean created;
	private Thread drawThread;

	public CanvasSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setRender(BaseRenender r) {
		render = r;
		if (created) {
			startDrawing();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		created = true;
		if (render != null) {
			startDrawing();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		BaseRenender r = render;
		if (r != null) {
			r.setWH(width, height);
			r.setWindow(width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		created = false;
		Thread t;
		// Taking and clearing drawThread under the lock startDrawing holds lets the next
		// surfaceCreated start a new thread.
		synchronized (this) {
			t = drawThread;
			drawThread = null;
		}
		if (t != null) {
			t.interrupt();
			try {
				// Waits at most 1000 ms for the loop to leave before the surface goes away.
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private synchronized void startDrawing() {
		if (drawThread != null) {
			return;
		}
		final SurfaceHolder holder = getHolder();
		drawThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long last = System.nanoTime();
				while (created && !Thread.currentThread().isInterrupted()) {
					long now = System.nanoTime();
					// Seconds since the previous frame, e.g. 33,000,000 ns gives 0.033; the first
					// frame gets nearly 0.
					float delta = (now - last) / 1e9f;
					last = now;
					Canvas canvas = holder.lockCanvas();
					// lockCanvas gives null while the surface cannot be drawn; that frame is
					// skipped but the loop still sleeps.
					if (canvas != null) {
						try {
							canvas.drawColor(Color.BLACK);
							// a frame draws pooled bitmaps: freeAllCache must not recycle them mid-frame
							synchronized (BitmapPool.instance()) {
								render.render(canvas, delta);
							}
						} catch (RuntimeException e) {
							Log.e("CanvasSurfaceView", "frame", e);
						} finally {
							holder.unlockCanvasAndPost(canvas);
						}
					}
					// What is left of the 33 ms after this frame: a 20 ms frame sleeps 13 ms, and
					// a 40 ms frame gives -7 and sleeps 1 ms.
					long wait = FRAME_MS - (System.nanoTime() - now) / 1000000;
					try {
						Thread.sleep(wait > 0 ? wait : 1);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}, "CanvasSurfaceView");
		drawThread.setDaemon(true);
		drawThread.start();
	}
}
