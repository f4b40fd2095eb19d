package com.tortator.surface;

import android.graphics.Canvas;

import com.tortator.GameApp;
import com.tortator.surface.scene.Group;

/**
 * Draws a room on the 800x480 canvas, fitted into the surface and centred. dX/dY are the letterbox
 * margins in canvas units, so the screen's top-left corner is canvas (-dX, -dY). They are known as
 * soon as the renderer exists, from the screen size GameApp keeps in wInfo.
 */
public abstract class BaseRenender {

	private static final float W = 800f;
	private static final float H = 480f;

	public static int dX;
	public static int dY;

	protected Group stage;

	private float scale = 1f;
	private float offX;
	private float offY;

	public BaseRenender(TouchDispacher dispatcher) {
		stage = new Group(false);
		GameApp.WindowInfo w = GameApp.instance().wInfo;
		fit(w.widthPixels, w.heightPixels);
		dX = Math.round(offX);
		dY = Math.round(offY);
		dispatcher.setRender(this);
	}

	/**
	 * @param deltaTime seconds since the last frame; the canvas is in canvas units.
	 */
	public abstract void onDraw(Canvas canvas, float deltaTime);

	/**
	 * The surface size in px.
	 */
	public void setWH(int width, int height) {
		fit(width, height);
	}

	/**
	 * The window size in px.
	 */
	public void setWindow(int width, int height) {
	}

	private void fit(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		scale = Math.min(width / W, height / H);
		offX = (width / scale - W) / 2;
		offY = (height / scale - H) / 2;
	}

	/**
	 * One frame on a surface canvas.
	 */
	void render(Canvas canvas, float deltaTime) {
		canvas.save();
		canvas.scale(scale, scale);
		canvas.translate(offX, offY);
		onDraw(canvas, deltaTime);
		canvas.restore();
	}

	float toCanvasX(float px) {
		return px / scale - offX;
	}

	float toCanvasY(float py) {
		return py / scale - offY;
	}

	Group getStage() {
		return stage;
	}
}
