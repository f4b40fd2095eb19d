package com.tortator.surface.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tortator.surface.interfaces.IHitable;
import com.tortator.surface.scene.SurfaceDrawable.BitmapPool;

/**
 * A bitmap on the room canvas. sX/sY are absolute canvas coordinates; setPosition on a sprite in a
 * group is relative to that group. Bitmaps come from BitmapPool, so constructors load them at once.
 */
public class Sprite implements IHitable {

	public boolean visiable = true;
	public boolean touchable = false;
	protected float sX;
	protected float sY;
	protected Bitmap bmp;
	protected Paint paint = new Paint();
	/** Identity key: asset path or drawable id as text. */
	protected String asset;
	protected Sprite parent;

	public Sprite() {
	}

	/**
	 * From a drawable; an id that is no bitmap drawable leaves the sprite without bitmap.
	 */
	public Sprite(int drawId) {
		asset = String.valueOf(drawId);
		bmp = getBitmap(drawId);
	}

	/**
	 * From a drawable scaled to w x h.
	 */
	public Sprite(int drawId, int w, int h) {
		asset = String.valueOf(drawId);
		Bitmap b = getBitmap(drawId);
		if (b != null) {
			bmp = Bitmap.createScaledBitmap(b, w, h, true);
		}
	}

	/**
	 * From assets/asset; null or a missing file leaves the sprite without bitmap.
	 */
	public Sprite(String asset) {
		this.asset = asset;
		bmp = getBitmap(asset);
	}

	public static Bitmap getBitmap(int drawId) {
		return BitmapPool.instance().getBitmapRes(drawId);
	}

	public static Bitmap getBitmap(String assetPath) {
		return BitmapPool.instance().getBitmapAsset(assetPath);
	}

	/**
	 * Relative to the parent group when there is one, else canvas coordinates.
	 */
	public void setPosition(float x, float y) {
		if (parent != null) {
			x += parent.sX;
			y += parent.sY;
		}
		sX = x;
		sY = y;
	}

	public String getAsset() {
		return asset;
	}

	/**
	 * Sets asset and shows its bitmap.
	 */
	public void setAsset(String path) {
		asset = path;
		bmp = getBitmap(path);
	}

	/**
	 * Shows the bitmap of path, asset stays as it is.
	 */
	public void setDrawAsset(String path) {
		bmp = getBitmap(path);
	}

	/**
	 * Shows drawable drawId (none for -1); asset becomes the id as text.
	 */
	public void setDrableId(int drawId) {
		asset = String.valueOf(drawId);
		bmp = getBitmap(drawId);
	}

	public void setBitmap(Bitmap b) {
		bmp = b;
	}

	public Bitmap getBitmap() {
		return bmp;
	}

	public void drawFrame(Canvas canvas, float deltaTime) {
		if (visiable && bmp != null && !bmp.isRecycled()) {
			canvas.drawBitmap(bmp, sX, sY, paint);
		}
	}

	/**
	 * This sprite when it is visible, touchable and its bitmap covers the point.
	 */
	@Override
	public IHitable hit(float x, float y) {
		if (visiable && touchable && bmp != null && !bmp.isRecycled() && x >= sX && y >= sY
				&& x < sX + bmp.getWidth() && y < sY + bmp.getHeight()) {
			return this;
		}
		return null;
	}

	@Override
	public void onTouchDown(float x, float y) {
	}

	@Override
	public void onTouchMove(float x, float y) {
	}

	@Override
	public void onTouchUp(float x, float y) {
	}

	/**
	 * Lets go of the bitmap; pooled bitmaps stay for the other sprites that show them.
	 */
	public void recycle() {
		bmp = null;
	}
}
