package com.teltania.ttznm.game;

import android.graphics.Canvas;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.Sprite;
import com.garsanex.bwysz.uc.R;

/**
 * Layer that plays chat expressions over the seats for SHOW_TIME seconds: the five-seat room's,
 * or the million room's ten places (seats 0..8, 9 for the standing players).
 */
public class GifMgr extends Group {
	private static final float SHOW_TIME = 3f;
	/** Expressions by index, the order of the chat pop's grid. */
	public static final int[] GIFS = { R.drawable.baobei_1, R.drawable.baobei_2, R.drawable.baobei_3,
			R.drawable.baobei_4, R.drawable.baobei_5, R.drawable.baobei_6, R.drawable.baobei_7,
			R.drawable.baobei_8, R.drawable.baobei_9, R.drawable.baobei_10, R.drawable.baobei_11,
			R.drawable.baobei_12, R.drawable.baobei_13, R.drawable.baobei_15, R.drawable.baobei_16,
			R.drawable.baobei_17, R.drawable.baobei_19, R.drawable.baobei_20, R.drawable.baobei_21,
			R.drawable.baobei_22, R.drawable.baobei_23 };
	private boolean million;
	private Sprite[] gifs;
	private float[] left;

	public GifMgr() {
		this(false);
	}

	public GifMgr(boolean million) {
		super(false);
		this.million = million;
		gifs = new Sprite[million ? RoomPos.million_seat_x.length : 5];
		left = new float[gifs.length];
	}

	/** Play expression gifId (1000 + index or 2000 + index) over client seat cid (0..4; million room 0..9). */
	public void showGif(int cid, int gifId) {
		int i = gifId % 1000;
		if (cid < 0 || cid >= gifs.length || i < 0 || i >= GIFS.length) {
			return;
		}
		Sprite s = new Sprite(GIFS[i]);
		if (million) {
			s.setPosition(RoomPos.million_seat_x[cid], RoomPos.million_seat_y[cid]);
		} else {
			s.setPosition(RoomPos.seat_x[cid] + RoomPos.gif_x[cid], RoomPos.seat_y[cid] + RoomPos.gif_y[cid]);
		}
		left[cid] = SHOW_TIME; // before the sprite: the draw thread drops one whose time is out
		gifs[cid] = s;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		super.drawFrame(canvas, deltaTime);
		for (int i = 0; i < gifs.length; i++) {
			Sprite s = gifs[i];
			if (s == null) {
				continue;
			}
			left[i] -= deltaTime;
			if (left[i] <= 0) {
				gifs[i] = null;
			} else {
				s.drawFrame(canvas, deltaTime);
			}
		}
	}
}
