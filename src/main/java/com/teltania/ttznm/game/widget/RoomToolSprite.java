package com.teltania.ttznm.game.widget;

import android.graphics.Canvas;
import android.graphics.Color;

import com.tortator.surface.scene.Sprite;

/**
 * A tool's count: the badge image stays at (bgX, bgY), the count text is drawn at the sprite's
 * position.
 */
public class RoomToolSprite extends Sprite {
	private Sprite bg;
	private String text = "";

	public RoomToolSprite(String bgAsset, float bgX, float bgY) {
		bg = new Sprite(bgAsset);
		bg.setPosition(bgX, bgY);
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		bg.drawFrame(canvas, deltaTime);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12);
		paint.setAntiAlias(true);
		canvas.drawText(text, sX, sY, paint);
	}
}
