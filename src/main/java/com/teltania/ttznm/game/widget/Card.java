package com.teltania.ttznm.game.widget;

import android.graphics.Canvas;

/**
 * A card that can slide to a point: move() waits transWait seconds, then slides over DEAL_TIME.
 * -1 shows the back, -2 the lose image, other values the face.
 */
public class Card extends BaseCard {
	public static float DEAL_TIME = 0.3f;
	protected boolean transFlag = false;
	protected float transWait;
	protected float dealTime;
	protected float toX, toY;
	protected int card_value;
	private float fromX, fromY;
	private boolean moving;
	private Runnable onMove;

	public Card(int value) {
		super(assetOf(value));
		card_value = value;
	}

	private static String assetOf(int value) {
		if (value == -1) {
			return "room/card/card_back.png";
		}
		if (value == -2) {
			return "room/card/card_lose.png";
		}
		return getCardAsset(value);
	}

	public void setCardValue(int value) {
		card_value = value;
		setAsset(assetOf(value));
	}

	public void move(float toX, float toY, float delay) {
		this.toX = toX;
		this.toY = toY;
		this.transWait = delay;
		this.moving = false;
		this.transFlag = true;
	}

	public void setOnMove(Runnable r) {
		this.onMove = r;
	}

	/** Called each frame once the wait is over; acts once per move. */
	protected void onMoveBegin() {
		if (moving) {
			return;
		}
		moving = true;
		fromX = sX;
		fromY = sY;
		dealTime = DEAL_TIME;
		if (onMove != null) {
			Runnable r = onMove;
			onMove = null;
			r.run();
		}
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (transFlag) {
			transWait -= deltaTime;
			if (transWait <= 0) {
				onMoveBegin();
				dealTime -= deltaTime;
				if (dealTime > 0) {
					float r = 1.0f - dealTime / DEAL_TIME;
					sX = fromX + r * (toX - fromX);
					sY = fromY + r * (toY - fromY);
				} else {
					sX = toX;
					sY = toY;
					transFlag = false;
					moving = false;
				}
			}
		}
		super.drawFrame(canvas, deltaTime);
	}
}
