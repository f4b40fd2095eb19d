package com.tortator.surface.scene;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Sprite drawn through a matrix, scaled by scale (0.4 by default) from its top-left corner, turned
 * by rotateDegrees about its centre and then placed at (sX, sY).
 */
public class MillionRotateSprite extends Sprite {
	/** 旋转角度 */
	protected float rotateDegrees;
	/** 初始位置X */
	protected float initX;
	/** 初始位置Y */
	protected float initY;
	/** 缩放比例- 宽高 */
	protected float scale = .4f;
	private Matrix matrix = new Matrix();
	public MillionRotateSprite(int drawId) {
		super(drawId);
	}

	public MillionRotateSprite(String res) {
		super(res);
	}
	
	public MillionRotateSprite(String res, float rotateDegrees, float x, float y) {
		this(res);
		resetPosition(rotateDegrees, x, y);
	}
	
	public void resetPosition(float rotateDegrees, float x, float y) {
		this.rotateDegrees = rotateDegrees;
		this.initX = x;
		this.initY = y;
		this.setPosition(x, y);
	}
	
	public void resetPosition(float x, float y) {
		resetPosition(0f, x, y);
	}
	
	/**
	 * 缩放比例
	 * @param scale
	 */
	public void setScale(float scale){
		this.scale = scale;
	}
	
	/**
	 * Called once per frame with that frame's deltaTime, before drawing. It does nothing here.
	 */
	public void update(float time) {
		
	}
	
	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable || bmp == null || bmp.isRecycled()) {
			return;
		}
		update(deltaTime);
		if (matrix != null ) {
			matrix.reset();
			// Scaling and rotation come before translation so the position is not scaled. For
			// example, a 100x100 bitmap at 0.4 covers 40x40 starting at (sX, sY).
			matrix.postScale(scale, scale);
			matrix.postRotate(rotateDegrees, bmp.getWidth() * scale / 2, bmp.getHeight() * scale / 2);
			matrix.postTranslate(sX, sY);
			Paint paint_ = null;
			// When there is a parent it must be a Group, whose paint is used. Otherwise the bitmap
			// is drawn with no paint.
			if (parent != null) {
				paint_ = parent.paint;
			}
			canvas.drawBitmap(bmp, matrix, paint_);

		}		
	}
}
