package com.teltania.ttznm.game.widget;

import android.graphics.Canvas;
import android.graphics.Color;

import com.tortator.surface.scene.Sprite;

/**
 * Background image with a text (the number of players a match room waits for) drawn at an
 * offset inside it.
 */
public class MatchWaitText extends Sprite {
	private int textDx, textDy;
	private String text = "";

	public MatchWaitText(int bgDrawableId, int textDx, int textDy) {
		super(bgDrawableId);
		this.textDx = textDx;
		this.textDy = textDy;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		super.drawFrame(canvas, deltaTime);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(20);
		paint.setAntiAlias(true);
		canvas.drawText(text, sX + textDx, sY + textDy, paint);
	}
}
