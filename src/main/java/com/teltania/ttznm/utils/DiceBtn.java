package com.teltania.ttznm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A button drawn by the dice view: its image at (x,y), hit by a tap inside that image.
 */
public class DiceBtn {

	public Bitmap icon;
	public int x;
	public int y;

	public DiceBtn() {
	}

	public void renderBtn(Canvas c, Paint p) {
		if (icon != null && !icon.isRecycled()) {
			c.drawBitmap(icon, x, y, p);
		}
	}

	public boolean btnTouch(float tx, float ty) {
		if (icon == null) {
			return false;
		}
		return tx >= x && tx <= x + icon.getWidth() && ty >= y && ty <= y + icon.getHeight();
	}
}
