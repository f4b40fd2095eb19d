package com.garsanex.million.game.widget;

import com.tortator.surface.scene.Group;

/**
 * A seat's group with the data of the player sitting in it. uid 0 is an empty seat or the system
 * banker.
 */
public class MillionUserGroup extends Group {

	public int uid;
	public String name = "";
	public int coin;
	public int sex;
	public int vip;
	public String icon = "";

	public MillionUserGroup(boolean touchAble) {
		super(touchAble);
	}
}
