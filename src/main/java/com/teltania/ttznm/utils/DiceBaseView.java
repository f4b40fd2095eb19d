/*
 * Gives the dice game an abstract SurfaceView base. The constructor takes the screen size and
 * registers the view as its own surface callback. surfaceCreated starts a daemon loop that locks,
 * clears, renders and posts the canvas, and surfaceDestroyed stops that loop and briefly joins it.
 * Subclasses supply render and fill the protected bitmap, text and button fields that it draws.
 */
package com.teltania.ttznm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.teltania.ttznm.net.socket.dice.DiceSockerPro;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActBaseDic;

import java.util.ArrayList;

/**
 * Base of the dice game's surface: the screen size, the images and buttons the game view sets up,
 * and a draw thread that runs while the surface exists, calling render about 20 times a second
 * on a cleared canvas.
 */
public abstract class DiceBaseView extends SurfaceView implements SurfaceHolder.Callback {

	protected int screenWidth;
	protected int screenHeight;

	protected Bitmap bg_result;
	protected float selectHightOfOne, selectHightOfTwo, selectHightOfThree;
	protected ArrayList<Bitmap> bitmapLists;
	protected ArrayList<Bitmap> diceHistoryBitmaps;
	protected ArrayList<Bitmap> diceingBitmaps;
	protected ArrayList<Bitmap> dicePours;

	protected ActBaseDic activity;
	protected DiceSockerPro diceSockPro;
	protected Handler myHandler;

	protected int dice_textWidth, dice_textHigth, clearWidth, clearHigth;
	protected DiceText topText, nowText, coinsText, historyText, maiding, touzhu, zhebu, afterTime, firstTime;
	protected DiceBtn btnClear, back, chongzhi, help, diandang, btnNoShiwan, btnYesShiwan, btnNotWubaiwan, btnYesWubaiwan, btnNotYiwan, btnYesYiwan, btnNotWuqian, btnYesWuqian, btnNotYibaiwan, btnYesYibaiwan, btnNotYiqian, btnYesYiqian;
	protected boolean isExit;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Thread drawThread;
	/**
	 * Volatile so that the draw thread sees the false written by surfaceDestroyed and leaves its
	 * loop.
	 */
	private volatile boolean running;

	public DiceBaseView(Context c) {
		super(c);
		// The size comes from GameApp's stored display metrics rather than the view's measured
		// size, so it is already known before layout.
		screenWidth = GameApp.instance().wInfo.widthPixels;
		screenHeight = GameApp.instance().wInfo.heightPixels;
		getHolder().addCallback(this);
	}

	public abstract void render(Canvas canvas, Paint paint);

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		drawThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					// lockCanvas returns null when the surface cannot be locked; that frame is
					// skipped, but the sleep still runs.
					Canvas canvas = getHolder().lockCanvas();
					if (canvas != null) {
						try {
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							render(canvas, paint);
						} catch (Exception e) {
						} finally {
							// Posting in finally unlocks the canvas even when render throws, so
							// the next lockCanvas can succeed.
							getHolder().unlockCanvasAndPost(canvas);
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// The interrupt sent by surfaceDestroyed ends the thread during its sleep
						// without waiting for the next check of running.
						return;
					}
				}
			}
		}, "dice-draw");
		drawThread.setDaemon(true);
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		Thread t = drawThread;
		drawThread = null;
		// The check skips joining when surfaceDestroyed runs on the draw thread itself, where join
		// would just wait out its timeout. The 500 ms cap bounds how long the callback blocks if
		// render hangs.
		if (t != null && t != Thread.currentThread()) {
			t.interrupt();
			try {
				t.join(500);
			} catch (InterruptedException e) {
			}
		}
	}
}
