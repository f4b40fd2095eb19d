package com.garsanex.millionroom.game;

import android.graphics.Canvas;

import com.tortator.surface.scene.Group;
import com.garsanex.million.game.widget.MillionCard;

/**
 * The cards lying on the table: holder 0 is the banker's hand, 1~4 the four betting areas, three
 * cards each. Cards come already placed in room coordinates.
 */
public class MillionTableCardMgr extends Group {

	public TableCard[] tableCard;

	public MillionTableCardMgr(boolean touchAble) {
		super(touchAble);
		tableCard = new TableCard[5];
		for (int i = 0; i < tableCard.length; i++) {
			tableCard[i] = new TableCard();
			tableCard[i].visiable = false;
			addSprite(tableCard[i]);
		}
	}

	/**
	 * Takes all cards away and hides the holders.
	 */
	public void reset() {
		for (int i = 0; i < tableCard.length; i++) {
			tableCard[i].clearCards();
			tableCard[i].visiable = false;
		}
	}

	/**
	 * One hand of three cards.
	 */
	public static class TableCard extends Group {
		private final MillionCard[] cards = new MillionCard[3];

		public TableCard() {
			super(false);
		}

		/**
		 * Puts card into slot which (1~3), dropping the card that was there.
		 */
		public void setCard(int which, MillionCard card) {
			synchronized (cards) {
				cards[which - 1] = card;
			}
		}

		void clearCards() {
			synchronized (cards) {
				for (int i = 0; i < cards.length; i++) {
					cards[i] = null;
				}
			}
		}

		/**
		 * Every card gets its frame even while hidden: a delayed deal move only advances in
		 * MillionCard.drawFrame, which shows the card when the move starts.
		 */
		@Override
		public void drawFrame(Canvas canvas, float deltaTime) {
			if (!visiable) {
				return;
			}
			MillionCard[] now;
			synchronized (cards) {
				now = cards.clone();
			}
			for (MillionCard c : now) {
				if (c != null) {
					c.drawFrame(canvas, deltaTime);
				}
			}
		}
	}
}
