package com.garsanex.million.game.widget;

import com.tortator.surface.scene.Sprite;

/**
 * The seat's background plate, drawn at the seat group's origin.
 */
public class MillionUserBg extends Sprite {

	public MillionUserBg(String asset) {
		super(asset);
	}
}
