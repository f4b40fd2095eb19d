/*
 * A sprite that draws its bitmap through a single matrix built once in the constructor, which
 * rotates by the given degrees about the origin and then moves to (x, y). drawFrame draws nothing
 * when the sprite is hidden or its bitmap is missing or recycled.
 */
package com.garsanex.million.game.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.tortator.surface.scene.Sprite;

public class FlashSprite extends Sprite{
	
	public Matrix matrix;
	public int degrees;//源图片的初始角度
	public float scale;//传入缩放比例
	
	public FlashSprite(int degrees, float scale, float x,float y) {
		this.degrees = degrees;
		this.scale = scale;
		matrix = new Matrix();
		matrix.setRotate(degrees);
		matrix.postTranslate(x, y);
	}
	
	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (visiable && bmp != null&& !bmp.isRecycled()) {
			canvas.drawBitmap(bmp, matrix, paint);
		}
	}
	
	public void createBitmap(Bitmap bmp) {
		Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
	}

}
