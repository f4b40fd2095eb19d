/*
 * A result or card-type image that stays hidden until TOTAL_TIME, counted in drawFrame, passes
 * flopTime. It then pops in, shrinking from 2.4x to 1x over ANIM_TIME (0.3 s).
 */
package com.garsanex.million.game.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.tortator.surface.scene.Sprite;
import com.garsanex.bwysz.uc.R;

public class MillionResult extends Sprite {
	public static final byte LOSE = 0;
	public static final byte WIN = 1;

	public static final byte BAOZI = 2;
	public static final byte SHUNJIN = 3;
	public static final byte JINHUA = 4;
	public static final byte SHUNZI = 5;
	public static final byte DUIZI = 6;
	public static final byte SANPAI = 7;

	private float flopTime = 0;
	public float TOTAL_TIME = 0;
	public float ANIM_TIME = 0.3f;
	private Matrix matrix;

	public MillionResult(float flopTime) {
		this.flopTime = flopTime;
		matrix = new Matrix();
	}

	public MillionResult(int drawId, float flopTime) {
		super(drawId);
		matrix = new Matrix();
		this.flopTime = flopTime;
	}

	public MillionResult(int drawId, int width, int height, float flopTime) {
		super(drawId, width, height);
		matrix = new Matrix();
		this.flopTime = flopTime;
	}

	public MillionResult(String asset, float flopTime) {
		super(asset);
		matrix = new Matrix();
		this.flopTime = flopTime;
	}

	/**
	 * 设置游戏结果图片
	 * 
	 * @param value
	 *            结果类型(0输，1赢，2~7为牌型，-1清空)
	 */
	public void setResultValue(int value) {
		// -1 clears the image; values outside 0 to 7 and -1 leave the current image unchanged.
		switch (value) {
			case MillionResult.WIN:
				setDrableId(R.drawable.million_win_result);
				break;
			case MillionResult.LOSE:
				setDrableId(R.drawable.million_lose_result);
				break;
			// Type constants 2 to 7 map to cardtype drawables numbered in reverse, from 5 down to
			// 0.
			case MillionResult.BAOZI://5代表豹子、同花顺子
				setDrableId(R.drawable.million_cardtype_5);
				break;
			case MillionResult.SHUNJIN://4代表同花、同色顺子
				setDrableId(R.drawable.million_cardtype_4);
				break;
			case MillionResult.JINHUA://3代表同色
				setDrableId(R.drawable.million_cardtype_3);
				break;
			case MillionResult.SHUNZI://2代表顺子、同花
				setDrableId(R.drawable.million_cardtype_2);
				break;
			case MillionResult.DUIZI://1代表对子
				setDrableId(R.drawable.million_cardtype_1);
				break;
			case MillionResult.SANPAI://0代表单牌
				setDrableId(R.drawable.million_cardtype_0);
				break;
			case -1:
				setDrableId(-1);
				break;
		}

	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (visiable && bmp != null && !bmp.isRecycled()) {
			// Before flopTime only time is counted and nothing is drawn.
			if(TOTAL_TIME > flopTime){
				float scale = 0;
				if((TOTAL_TIME - flopTime) < ANIM_TIME){
					TOTAL_TIME += deltaTime;
					// 0.15 s past flopTime gives (1 - 0.5) * 1.4 = 0.7, so a 1.7x draw; once 0.3 s
					// have passed, scale stays 0 and the image is drawn at 1x.
					scale = (1 - (TOTAL_TIME - flopTime) / ANIM_TIME) * 1.4f;
				}
				if(matrix!=null){
					// The pivot is the bitmap's width and height, so the image shrinks toward its
					// bottom-right corner.
					matrix.preScale(1 + scale, 1 + scale, bmp.getWidth(), bmp.getHeight());
					matrix.postTranslate(sX, sY);
					canvas.drawBitmap(bmp, matrix, null);
					// Reset after each draw, so every frame builds its scale and translation from
					// the identity matrix.
					matrix.reset();
				}
			}else{
				TOTAL_TIME += deltaTime;
			}
		}
	}
}
