package com.teltania.ttznm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A label drawn by the dice view: its background at (x,y) with the message written inside it in
 * the paint's current colour and size.
 */
public class DiceText {

	public Bitmap bg;
	public String message;
	public int x;
	public int y;

	public DiceText() {
	}

	public void renderBtn(Canvas c, Paint p) {
		if (bg != null && !bg.isRecycled()) {
			c.drawBitmap(bg, x, y, p);
		}
		if (message != null) {
			int h = bg == null ? 0 : bg.getHeight();
			c.drawText(message, x + 6, y + h * 0.75f, p);
		}
	}
}
