/*
 * Holds three count labels for the player's tools with ids 1, 3 and 5, read from SelfInfo. init
 * creates and adds the sprites, then fills them. setToolNumber rereads the counts and repositions
 * the labels, so it has to be called again whenever the counts change.
 */
package com.teltania.ttznm.game.widget.table;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.RoomToolSprite;
import com.tortator.surface.scene.Group;

public class RoomTool extends Group {

	protected RoomToolSprite tool_change_text;
	protected RoomToolSprite tool_fanbei_text;
	protected RoomToolSprite tool_jinbi_text;

	public RoomTool() {
		super(false);
		init();
	}

	public void init() {
		// These starting positions are replaced by initPos through setToolNumber, which init
		// always calls.
		tool_change_text = new RoomToolSprite("room/tools/tool_show_number.png",RoomPos.TOOL_L_X + 26 - 6 + 16, RoomPos.TOOL_L_Y - 6);
		tool_jinbi_text = new RoomToolSprite("room/tools/tool_show_number.png",RoomPos.TOOL_L_X + 50 + 26 - 6 + 8, RoomPos.TOOL_L_Y - 6);
		tool_fanbei_text = new RoomToolSprite("room/tools/tool_show_number.png",RoomPos.TOOL_L_X + 100 + 26 - 6, RoomPos.TOOL_L_Y - 6);

		addSprite(tool_change_text);
		addSprite(tool_fanbei_text);
		addSprite(tool_jinbi_text);
		setToolNumber();
	}

	/**
	 * Counts are read again inside initPos, so text and position both follow the same SelfInfo
	 * state.
	 */
	public void setToolNumber() {
		tool_change_text.setText(SelfInfo.instance().getToolNum(1)+"");
		tool_fanbei_text.setText(SelfInfo.instance().getToolNum(5)+"");
		tool_jinbi_text.setText(SelfInfo.instance().getToolNum(3)+"");

		initPos();
	}
	/**
	 * Two-digit counts shift 2 px left. For example, tool 1 sits at TOOL_L_X+43 for counts under
	 * 10 and at +41 for 10 or more; tool 3 uses +83 or +81 and tool 5 uses +127 or +125. The y
	 * offset is +11 for tool 1 and +10 for the others.
	 */
	private void initPos() {
		if (SelfInfo.instance().getToolNum(1) < 10) {
			tool_change_text.setPosition(RoomPos.TOOL_L_X + 33 - 6 + 16, RoomPos.TOOL_L_Y + 11);
		} else {
			tool_change_text.setPosition(RoomPos.TOOL_L_X + 31 - 6 + 16, RoomPos.TOOL_L_Y + 11);
		}

		if (SelfInfo.instance().getToolNum(3) < 10) {
			tool_jinbi_text.setPosition(RoomPos.TOOL_L_X + 50 + 33, RoomPos.TOOL_L_Y + 10);
		} else {
			tool_jinbi_text.setPosition(RoomPos.TOOL_L_X + 50 + 31, RoomPos.TOOL_L_Y + 10);
		}

		if (SelfInfo.instance().getToolNum(5) < 10) {
			tool_fanbei_text.setPosition(RoomPos.TOOL_L_X + 100 + 33 - 6, RoomPos.TOOL_L_Y + 10);
		} else {
			tool_fanbei_text.setPosition(RoomPos.TOOL_L_X + 100 + 31 - 6, RoomPos.TOOL_L_Y+10);
		}

	}

}
