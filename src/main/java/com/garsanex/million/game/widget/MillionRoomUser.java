package com.garsanex.million.game.widget;

import com.garsanex.millionroom.MillionRoomActivity;

/**
 * One of the million room's 9 seats (8 is the banker's).
 */
public class MillionRoomUser extends MillionBaseUser {

	/** The local player sits here. */
	public boolean self_seat = false;
	/** Someone sits here. */
	public boolean isSeat = false;

	public MillionRoomUser(int uIndex, MillionRoomActivity room) {
		super(uIndex, room);
	}
}
