package com.teltania.ttznm.game.widget;

import android.app.Activity;
import android.graphics.Canvas;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.GameApp;
import com.tortator.surface.scene.Sprite;
import com.garsanex.millionroom.MillionRoomActivity;

import org.json.JSONException;

/**
 * The friend-request icon of the million room: flies from the sender's seat to the chosen
 * seat, and the request goes out through the room socket.
 */
public class FriendAddSprite extends Sprite {
	private static final float FLY_TIME = 0.6f;
	private float fromX, fromY, toX, toY, time;

	public FriendAddSprite(String asset) {
		super(asset);
		visiable = false;
	}

	/** fromSeat -1: the sender stands (flies from the bottom middle). */
	public void addFriend(int fromSeat, int toSeat, int uid) {
		if (fromSeat >= 0 && fromSeat < RoomPos.million_seat_x.length) {
			fromX = RoomPos.million_seat_x[fromSeat];
			fromY = RoomPos.million_seat_y[fromSeat];
		} else {
			fromX = RoomPos.FULL_W / 2;
			fromY = RoomPos.FULL_H - 60;
		}
		toX = RoomPos.million_seat_x[toSeat];
		toY = RoomPos.million_seat_y[toSeat];
		sX = fromX;
		sY = fromY;
		time = 0;
		visiable = true;
		Activity act = GameApp.instance().currentAct;
		if (act instanceof MillionRoomActivity) {
			try {
				((MillionRoomActivity) act).socket.sendAddFriend(uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		time += deltaTime;
		if (time >= FLY_TIME) {
			visiable = false;
			return;
		}
		float r = time / FLY_TIME;
		sX = fromX + r * (toX - fromX);
		sY = fromY + r * (toY - fromY);
		super.drawFrame(canvas, deltaTime);
	}
}
