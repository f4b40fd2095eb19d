package com.teltania.ttznm.game.data;

/**
 * Asset paths shared by the room animations.
 */
public class ResConst {
	/** Frames of the compare flash, played in turn. */
	public static final String[] COMPARE_FLASH = { "room/anim/cmp_flash_1.png",
			"room/anim/cmp_flash_2.png", "room/anim/cmp_flash_3.png", "room/anim/cmp_flash_4.png",
			"room/anim/cmp_flash_5.png" };
}
