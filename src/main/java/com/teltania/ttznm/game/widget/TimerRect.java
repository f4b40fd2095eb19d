/*
 * Draws the turn countdown as a stroked frame around the acting seat's avatar, with a bar under it
 * that shrinks from the full avatar width to zero over TURN_TIME seconds. start picks the client
 * seat and resets the time. drawFrame counts down, draws the frame and bar, and hides the sprite
 * when the time is up.
 */
package com.teltania.ttznm.game.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.scene.Sprite;
import com.garsanex.bwysz.ActGameLand;

/**
 * The turn countdown: a frame around the acting seat's avatar whose bar shrinks over TURN_TIME
 * seconds (the room server's turn timeout), then hides.
 */
public class TimerRect extends Sprite {
	public static final float TURN_TIME = 20f;
	private ActGameLand room;
	private float left;
	private int seat = -1;

	public TimerRect(ActGameLand room) {
		this.room = room;
		visiable = false;
	}

	public void start(int clientSeat) {
		// Only client seats 0 to 4 are accepted; any other value is ignored and a countdown
		// already running keeps going.
		if (clientSeat < 0 || clientSeat > 4) {
			return;
		}
		seat = clientSeat;
		left = TURN_TIME;
		visiable = true;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable || seat < 0) {
			return;
		}
		left -= deltaTime;
		if (left <= 0) {
			visiable = false;
			return;
		}
		// Slot 4 is the local player, whose avatar uses the self icon offsets instead of the other
		// seats' offsets.
		boolean self = seat == 4;
		float x = RoomPos.seat_x[seat] + (self ? RoomPos.self_icon_x : RoomPos.user_icon_x);
		float y = RoomPos.seat_y[seat] + (self ? RoomPos.self_icon_y : RoomPos.user_icon_y);
		float wh = RoomPos.user_icon_w_h;
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		// The colour turns red once a quarter of the time is left, at 5 of the 20 seconds.
		paint.setColor(left > TURN_TIME / 4 ? Color.GREEN : Color.RED);
		canvas.drawRect(x - 2, y - 2, x + wh + 2, y + wh + 2, paint);
		paint.setStyle(Paint.Style.FILL);
		// The bar is wh times the fraction of time left: 10 of 20 seconds gives half the avatar
		// width.
		canvas.drawRect(x, y + wh + 4, x + wh * left / TURN_TIME, y + wh + 9, paint);
	}
}
