/*
 * Shows one chat line in a rounded white box at the seat's chat position for three seconds.
 * millionShowChat sets the text and restarts the countdown, and drawFrame counts it down and hides
 * the sprite when it runs out.
 */
package com.teltania.ttznm.game.widget;

import android.graphics.Canvas;
import android.graphics.Color;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.scene.Sprite;

/**
 * A chat bubble over a seat: shows a line of text for SHOW_TIME seconds, then hides.
 */
public class ChatSprite extends Sprite {
	private static final float SHOW_TIME = 3f;
	private int index;
	private String text;
	private float left;

	public ChatSprite(int index) {
		this.index = index;
		visiable = false;
	}

	public void millionSetPosition() {
		setPosition(RoomPos.million_chat_x[index], RoomPos.million_chat_y[index]);
	}

	public void millionShowChat(String text) {
		this.text = text;
		left = SHOW_TIME;
		visiable = true;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable || text == null) {
			return;
		}
		// The countdown runs before drawing, so a frame that brings left to zero or below draws
		// nothing: left 0.01 with delta 0.016 just hides the bubble.
		left -= deltaTime;
		if (left <= 0) {
			visiable = false;
			return;
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(16);
		float w = paint.measureText(text);
		paint.setColor(Color.argb(220, 255, 255, 255));
		// The box is the text width plus 8 px padding on each side and 26 px high, enough for 16
		// px text on baseline sY + 19.
		canvas.drawRoundRect(sX, sY, sX + w + 16, sY + 26, 8, 8, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(text, sX + 8, sY + 19, paint);
	}
}
