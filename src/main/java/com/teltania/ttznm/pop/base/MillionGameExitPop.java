/*
 * Full-screen exit confirmation popup over the gray background. Tapping the pop_bg view or cancel
 * only dismisses it, while confirming dismisses it and then asks the room to exit.
 */
package com.teltania.ttznm.pop.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.MillionRoomActivity;

public class MillionGameExitPop  extends BaseGrayPop implements View.OnClickListener{

	private Button cancel;
	private Button sure;
	private MillionRoomActivity room;
	public MillionGameExitPop(MillionRoomActivity room) {
		// isOut true makes the base class bind pop_bg to dismiss. room is still null while the
		// base constructor runs initView, and it is only used later by clicks and showAtLocation.
		super(true, true);
		this.room = room;
	}

	@Override
	protected void setWH() {
		this.width = ViewGroup.LayoutParams.MATCH_PARENT;
		this.height = ViewGroup.LayoutParams.MATCH_PARENT;
	}
	@Override
	protected int getLayout() {
		return R.layout.pop_exit;
	}
	@Override
	protected void initView(View view) {
		cancel = (Button) view.findViewById(R.id.notice_cancel);
		sure = (Button) view.findViewById(R.id.sure);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnTouchListener(GameApp.instance().getTouchListener());
		sure.setOnTouchListener(GameApp.instance().getTouchListener());
	}
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(room.getWindow().getDecorView(), gravity, x, y);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.notice_cancel:
				dismiss();
			break;
		case R.id.sure:
				dismiss();
				room.exit();
			break;
		default:
			break;
		}
		
	}
}
