package com.teltania.ttznm.game.widget.table;

import android.graphics.Color;

import com.teltania.ttznm.game.widget.TextSprite;

/**
 * 总注: the pot of the current hand.
 */
public class TableTextTotal extends TextSprite {
	private int total = 0;

	public TableTextTotal() {
		size = 16;
		isBold = true;
		color = Color.YELLOW;
		reset();
	}

	/**
	 * (x, y) is where the 底注/当前 column starts its rows: the pot sits right of that column,
	 * between its two rows, clear of it and of the turn column.
	 */
	public void initPosition(float x, float y) {
		setPosition(x + 62, y + 8);
	}

	public void addTotal(int coins) {
		total += coins;
		text = "总注: " + total;
	}

	public void reset() {
		total = 0;
		text = "总注: " + total;
	}
}
