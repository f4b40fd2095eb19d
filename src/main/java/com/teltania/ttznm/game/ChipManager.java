package com.teltania.ttznm.game;

import android.graphics.Canvas;

import com.teltania.ttznm.game.data.ChipData;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.sound.SoundManager;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.Sprite;

import java.util.Random;

/**
 * The pot's chips: each bet flies from its seat to a random spot in the pot; at the hand's end
 * all chips fly to the winner.
 */
public class ChipManager extends Group {
	private static final float FLY_TIME = 0.3f;
	private Random random = new Random();

	private class Chip extends Sprite {
		float fromX, fromY, toX, toY, time;

		Chip(String asset, float x, float y) {
			super(asset);
			sX = fromX = x;
			sY = fromY = y;
		}

		void fly(float x, float y) {
			fromX = sX;
			fromY = sY;
			toX = x;
			toY = y;
			time = FLY_TIME;
		}

		@Override
		public void drawFrame(Canvas canvas, float deltaTime) {
			if (time > 0) {
				time -= deltaTime;
				float r = time > 0 ? 1 - time / FLY_TIME : 1;
				sX = fromX + r * (toX - fromX);
				sY = fromY + r * (toY - fromY);
				if (time <= 0) {
					SoundManager.play("audio/game/g_addchip.ogg");
				}
			}
			super.drawFrame(canvas, deltaTime);
		}
	}

	public ChipManager(ManagerSurface mgr) {
		super(false);
	}

	/** A bet of money from client seat cid. */
	public void chipIn(int cid, int money) {
		String res = ChipData.getChipRes(money);
		if (res == null) {
			res = ChipData.getChipRes(100, 0);
		}
		Chip c = new Chip(res, RoomPos.seat_x[cid] + RoomPos.deal_x[cid], RoomPos.seat_y[cid] + RoomPos.deal_y[cid]);
		c.fly(RoomPos.CHIP_IN_X_BASE + random.nextInt(RoomPos.CHIP_IN_X_RADOM),
				RoomPos.CHIP_IN_Y_BASE + random.nextInt(RoomPos.CHIP_IN_Y_RADOM));
		synchronized (children) {
			children.add(c);
		}
	}

	/** All chips fly to the winner at client seat cid. */
	public void chipOut(int cid) {
		synchronized (children) {
			for (Sprite s : children) {
				((Chip) s).fly(RoomPos.seat_x[cid] + RoomPos.over_chip_x[cid], RoomPos.seat_y[cid] + RoomPos.over_chip_y[cid]);
			}
		}
	}

	public void reset() {
		synchronized (children) {
			for (Sprite s : children) {
				s.recycle();
			}
			children.clear();
		}
	}
}
