package com.teltania.ttznm.game;

import android.graphics.Canvas;
import android.graphics.Color;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.scene.Group;

/**
 * The on-table result strip at the top left: one item per seat of the last hand (name and coins
 * won or lost), until the next hand starts.
 */
public class GameResultMgr extends Group {
	private String[] items = new String[5];
	private boolean[] wins = new boolean[5];

	public GameResultMgr(ManagerSurface mgr) {
		super(false);
		visiable = false;
	}

	/** Item i (0..4): the seat's name and signed amount. */
	public void setResult(int i, String name, int money, boolean win) {
		if (i >= 0 && i < 5) {
			items[i] = name + (money >= 0 ? " +" : " ") + money;
			wins[i] = win;
			visiable = true;
		}
	}

	public void reset() {
		visiable = false;
		for (int i = 0; i < 5; i++) {
			items[i] = null;
		}
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(14);
		for (int i = 0; i < 5; i++) {
			if (items[i] != null) {
				paint.setColor(wins[i] ? Color.YELLOW : Color.LTGRAY);
				canvas.drawText(items[i], RoomPos.result_bg_x + RoomPos.result_item_x[i], RoomPos.result_bg_y + 60, paint);
			}
		}
	}
}
