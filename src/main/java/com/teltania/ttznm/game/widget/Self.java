package com.teltania.ttznm.game.widget;

import android.graphics.Canvas;

import com.teltania.ttznm.game.SeatMgr;
import com.teltania.ttznm.game.data.RoomPos;

/**
 * The local player's seat (client slot 4): own coins, turn and auto-play flags.
 */
public class Self extends User {
	public boolean inAllIn;
	public boolean inAction;
	public boolean inGame;

	public Self(SeatMgr mgr, int clientIndex) {
		super(mgr, clientIndex);
	}

	@Override
	protected int iconX() {
		return RoomPos.self_icon_x;
	}

	@Override
	protected int iconY() {
		return RoomPos.self_icon_y;
	}

	/**
	 * Left of the own hand, at its lower edge: below it sit the avatar's turn frame and name, and
	 * after a hand the ready button covers the hand.
	 */
	@Override
	protected void drawState(Canvas canvas, String st, float handX, float handY, int cardH) {
		canvas.drawText(st, handX - paint.measureText(st) - 4, handY + cardH - 6, paint);
	}

	@Override
	public boolean isSelf() {
		return true;
	}

	@Override
	public void inAction() {
		super.inAction();
		inAction = true;
		mgr.getRoom().manager.actions.inAction();
	}

	public boolean canFollow(int coins) {
		return this.coins >= coins;
	}

	/** The card being swapped shows its back until the server sends the new one. */
	public void selfUseChange(int cardValue) {
		for (Card c : cards.list) {
			if (c.card_value == cardValue) {
				c.setCardValue(-1);
				return;
			}
		}
	}

	/** The server's new card for oldValue (shown as a back once selfUseChange ran, else still as oldValue). */
	public void changeCard(int oldValue, int newValue) {
		for (Card c : cards.list) {
			if (c.card_value == oldValue || c.card_value == -1) {
				c.setCardValue(newValue);
				return;
			}
		}
	}

	public void setUserMoney(long coins) {
		setCoins(coins);
	}

	@Override
	protected void drawInfo(Canvas canvas, float x, float y) {
		canvas.drawText(name, x + RoomPos.self_nick_x, y + RoomPos.self_nick_y, paint);
		canvas.drawText(String.valueOf(coins), x + RoomPos.self_money_x, y + RoomPos.self_money_y, paint);
	}
}
