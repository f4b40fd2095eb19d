package com.teltania.ttznm.game.widget.table;

import android.graphics.Canvas;
import android.graphics.Color;

import com.garsanex.bwysz.ActGameLand;
import com.teltania.ttznm.game.widget.TextSprite;

/**
 * Remaining time of a private room, counted down from the time left that the room server gives
 * on entering, drawn as HH:MM:SS under its "剩余时长:" label (nothing until it is known).
 */
public class TablePrivateTime extends TextSprite {
	private ActGameLand room;
	/** Seconds left; negative until the room server has told it. */
	private float left = -1;

	public TablePrivateTime(ActGameLand room) {
		this.room = room;
		size = 18;
		color = Color.YELLOW;
	}

	public void initPosition(float x, float y) {
		setPosition(x, y + 20);
	}

	/** The time left in seconds (set from the socket thread, counted down on the draw thread). */
	public synchronized void setLeftTime(int seconds) {
		left = seconds;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		synchronized (this) {
			if (left < 0) {
				return;
			}
			left = Math.max(0, left - deltaTime);
			int s = (int) left;
			text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}
		super.drawFrame(canvas, deltaTime);
	}
}
