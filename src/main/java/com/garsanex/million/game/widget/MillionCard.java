/*
 * A card with two animations. After transWait runs out, it slides from (sX, sY) to (toX, toY) over
 * DEAL_TIME. A real value passed to setCardValue starts a 3D flip around the card's center. Both
 * are driven from drawFrame by deltaTime, inside a saved and restored canvas.
 */
package com.garsanex.million.game.widget;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.teltania.ttznm.game.widget.Card;

public class MillionCard extends Card{
	private float translateTime = 0;// 逆时针翻转时间
	private float totalTime = 0.6f;// 翻转一个面的时间
	private boolean startAnim = false;
	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();
	private int centerX;
	private int centerY;
	public MillionCard(int value) {
		super(value);
		// The flip pivot is fixed from the bitmap size at construction.
		centerX = bmp.getWidth() / 2;
		centerY = bmp.getHeight() / 2;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (transFlag) {
			transWait -= deltaTime;
			if (transWait <= 0) {// 移动前等待
				onMoveBegin();
			}
		}
		if (visiable) {
			canvas.save();
			canvas.translate(sX, sY);
			dealTime -= deltaTime;// 发牌时间
			if (transFlag) {// 发牌动画
				float radio = 0;
				if (dealTime >= 0) {
					// radio grows from 0 to 1; when dealTime is half of DEAL_TIME the card is
					// drawn halfway to its target.
					radio = 1.0f - dealTime / DEAL_TIME;
					float deltaX = radio * (toX - sX);
					float deltaY = radio * (toY - sY);
					canvas.translate(deltaX, deltaY);
				} else {
					canvas.translate(toX - sX, toY - sY);
					// When time runs out the card snaps to the target, which becomes its new
					// start, and transFlag is cleared so later frames draw at rest.
					setPosition(toX, toY);
					sX = toX;
					sY = toY;
					transFlag = false;// 动画结束
				}
			}
			if(bmp!=null&&!bmp.isRecycled()){//图片没有释放
				if(startAnim){//翻牌动画
					ThreeDDraw(canvas, bmp, deltaTime, card_value);
				}else{
					canvas.drawBitmap(bmp, 0, 0, null);
				}
			}
			canvas.restore();
		}
	}
	/**
	 * 翻牌动画
	 */
	private void ThreeDDraw(Canvas canvas, Bitmap showBmp, float deltaTime,
			int value) {
		// translateTime is private and only increases, so each card flips once and then draws
		// flat.
		if (translateTime > totalTime)
			canvas.drawBitmap(bmp, 0, 0, null);
		else {
			// Past 100 of 180 degrees (about 0.33 s of 0.6 s) the face asset replaces the back, so
			// the back shows until the card is past edge-on.
			if (translateTime / totalTime * 180 > 100)
				super.setAsset(super.getCardAsset(card_value));

			camera.save();
			camera.rotateY(translateTime / totalTime * 180 + 180);
			if (translateTime < totalTime)
				translateTime += deltaTime;
			camera.getMatrix(matrix);
			camera.restore();

			// Moving to the center before the camera matrix and back after it makes the rotation
			// turn about the card's middle.
			matrix.preTranslate(-centerX , -centerY);
			matrix.postTranslate(centerX, centerY);

			canvas.drawBitmap(showBmp, matrix, null);
		}
	}

	/**
	 * card_value 取下标
	 * @param fullvalue
	 */
	@Override
	public void setCardValue(int fullvalue){
		// -1 shows the back and -2 the losing image without animating; any other value keeps its
		// low byte (300 becomes 44) and starts the flip.
		if(fullvalue==-1){
			super.setAsset("room/card/card_back.png");
		}else if(fullvalue==-2){
			super.setAsset("room/card/card_lose.png");
		}else{
			byte card_value = (byte) fullvalue;
			this.startAnim = true;
			this.card_value = card_value;
		}
	}

}
