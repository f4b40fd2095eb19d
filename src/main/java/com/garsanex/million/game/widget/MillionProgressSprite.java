package com.garsanex.million.game.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tortator.surface.scene.Sprite;

/**
 * The betting countdown bar. The back one ("after") shows the whole track; the front one
 * ("frist") shows only the leftmost shownWidth px of the bitmap last given to setBitmap, shrinking with
 * the time left.
 */
public class MillionProgressSprite extends Sprite {

	/** The whole bar, handed back to setBitmap on every tick; never recycled here. */
	public Bitmap tempBitmap;
	/** Visible width in px, 0 to the bar's width. */
	public int shownWidth;
	private boolean front;
	private Rect src = new Rect();
	private RectF dst = new RectF();

	public MillionProgressSprite(int drawId, int width, int height, boolean front) {
		super(drawId, width, height);
		this.front = front;
		this.tempBitmap = bmp;
		this.shownWidth = width;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!front) {
			super.drawFrame(canvas, deltaTime);
			return;
		}
		Bitmap b = bmp;
		int w = shownWidth;
		if (!visiable || b == null || b.isRecycled() || w <= 0) {
			return;
		}
		w = Math.min(w, b.getWidth());
		src.set(0, 0, w, b.getHeight());
		dst.set(sX, sY, sX + w, sY + b.getHeight());
		canvas.drawBitmap(b, src, dst, paint);
	}
}
