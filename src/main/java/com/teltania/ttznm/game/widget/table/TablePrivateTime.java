package com.teltania.ttznm.game.widget.table;

import android.graphics.Canvas;
import android.graphics.Color;

import com.garsanex.bwysz.ActGameLand;
import com.teltania.ttznm.game.widget.TextSprite;

/**
 * Remaining time of a private room (180 minutes, as PrivateTime), drawn as HH:MM:SS under its
 * "剩余时长:" label.
 */
public class TablePrivateTime extends TextSprite {
	private static final int TOTAL_TIME = 60 * 180;
	private ActGameLand room;
	private float time;

	public TablePrivateTime(ActGameLand room) {
		this.room = room;
		size = 18;
		color = Color.YELLOW;
	}

	public void initPosition(float x, float y) {
		setPosition(x, y + 20);
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		time += deltaTime;
		int s = Math.max(0, (int) (TOTAL_TIME - time));
		text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		super.drawFrame(canvas, deltaTime);
	}
}
