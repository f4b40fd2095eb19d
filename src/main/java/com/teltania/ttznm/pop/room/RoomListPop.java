/*
 * Shows a side menu pinned to the top left of the room window, labelled with the room's kind.
 * Every click closes the menu first. Settings opens a fresh PlaySettingPop kept on the room, and
 * the shop opens one of three room dialogs chosen from the player's gems and VIP level.
 */
package com.teltania.ttznm.pop.room;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pop.PlaySettingPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

/**
 * The room's side menu (room_to_right): room type, settings and the shop.
 */
public class RoomListPop extends BasePop implements View.OnClickListener {
	private ActGameLand room;
	private TextView roomTypeText;

	public RoomListPop(ActGameLand room) {
		super(true, true);
		this.room = room;
		// Reads roomTypeText, which initView assigns. The tests run private first, then tool, so a
		// room that is both shows as private.
		roomTypeText.setText(room.isPrivate() ? "私人场" : room.isTool() ? "千王场" : "经典场");
	}

	@Override
	protected void setWH() {
		width = ViewGroup.LayoutParams.WRAP_CONTENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_room_list;
	}

	@Override
	protected void initView(View view) {
		roomTypeText = (TextView) view.findViewById(R.id.room_type);
		int[] ids = { R.id.room_to_left, R.id.room_setting, R.id.room_shop };
		for (int id : ids) {
			View v = view.findViewById(id);
			v.setOnClickListener(this);
			v.setOnTouchListener(GameApp.instance().getTouchListener());
		}
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Ignores the passed position and pins the menu to the top-left corner.
		pop.showAtLocation(room.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The menu is dismissed before the id is checked, so room_to_left, which has no branch,
		// just closes it.
		dismiss();
		if (id == R.id.room_setting) {
			room.rplaySettingPop = new PlaySettingPop(room);
			room.rplaySettingPop.show();
		} else if (id == R.id.room_shop) {
			// Order matters: with 2 or more gems the exchange dialog wins even for VIP players.
			// With 1 gem and VIP 3 it opens showRoomBuy; with 0 gems and no VIP it opens
			// showSixBuy.
			if (SelfInfo.instance().zuan >= 2) {
				room.showRoomExchange();
			} else if (SelfInfo.instance().vip > 0) {
				room.showRoomBuy();
			} else {
				room.showSixBuy();
			}
		}
	}
}
