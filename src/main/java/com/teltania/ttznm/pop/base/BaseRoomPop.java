package com.teltania.ttznm.pop.base;

import com.garsanex.bwysz.BaseRoomActivity;

/**
 * A transparent room pop (BasePop) that knows its room.
 */
public abstract class BaseRoomPop extends BasePop {
	protected BaseRoomActivity room;

	public BaseRoomPop(BaseRoomActivity room, boolean isOut, boolean touchAble) {
		super(isOut, touchAble);
		this.room = room;
	}
}
