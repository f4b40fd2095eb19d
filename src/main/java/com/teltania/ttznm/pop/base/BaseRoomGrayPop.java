package com.teltania.ttznm.pop.base;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garsanex.bwysz.BaseRoomActivity;

/**
 * A room pop over a shadow: showAtLocation first lays a dark translucent layer over the room,
 * the subclass then shows its own window on top; dismiss closes both.
 */
public abstract class BaseRoomGrayPop extends BaseGrayPop {
	protected BaseRoomActivity room;
	private PopupWindow layer;

	public BaseRoomGrayPop(BaseRoomActivity room, boolean isOut, boolean touchAble) {
		super(isOut, touchAble);
		this.room = room;
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		if (layer == null) {
			layer = new PopupWindow(new View(room), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			layer.setBackgroundDrawable(new ColorDrawable(0x70000000));
		}
		if (!layer.isShowing()) {
			layer.showAtLocation(room.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		super.showAtLocation(gravity, x, y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (layer != null && layer.isShowing()) {
			layer.dismiss();
		}
	}
}
