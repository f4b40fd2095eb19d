package com.teltania.ttznm.game.widget;

import com.tortator.surface.scene.Sprite;

/**
 * A playing card's image. Card values: suit * 16 + rank, suit 0..3 (spades, hearts, clubs,
 * diamonds), rank 2..14 (14 = ace), as the room server deals them.
 */
public class BaseCard extends Sprite {

	public BaseCard(String asset) {
		super(asset);
	}

	/** Asset of the face of cardValue (under assets/). */
	public static String getCardAsset(int cardValue) {
		return "room/card/card_" + (cardValue & 0xff) + ".png";
	}
}
