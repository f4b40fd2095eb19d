package com.teltania.ttznm.game.widget;

import android.graphics.Canvas;

import com.tortator.surface.scene.Sprite;

/**
 * The round winner's badge in match rooms: flies from its start point to a seat.
 */
public class MatchItemWinSprite extends Sprite {
	private static final float DEAL_TIME = 0.5f;
	private float startX, startY, initX, initY, dealX, dealY, dealTime;
	private boolean transFlag;

	public MatchItemWinSprite(int drawableId) {
		super(drawableId);
	}

	public void resetPosition(float x, float y) {
		startX = x;
		startY = y;
		setPosition(x, y);
	}

	/** Fly to (x, y); restart begins again from the start point. */
	public void setDealAnim(float x, float y, boolean restart) {
		dealX = x;
		dealY = y;
		if (restart) {
			sX = startX;
			sY = startY;
		}
		initX = sX;
		initY = sY;
		dealTime = DEAL_TIME;
		transFlag = true;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (transFlag) {
			dealTime -= deltaTime;
			if (dealTime > 0) {
				float r = 1.0f - dealTime / DEAL_TIME;
				sX = initX + r * (dealX - initX);
				sY = initY + r * (dealY - initY);
			} else {
				sX = dealX;
				sY = dealY;
				transFlag = false;
			}
		}
		super.drawFrame(canvas, deltaTime);
	}
}
