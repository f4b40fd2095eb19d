/*
 * Confirms leaving the room in a fixed-size dialog of 280 by 150 dp. Cancel only closes it;
 * confirm closes it and then calls the room's exit. Like the other room popups, it shows a gray
 * backdrop and then the dialog over the room window.
 */
package com.teltania.ttznm.pop.room;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltania.ttznm.pop.base.BaseRoomGrayPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.BaseRoomActivity;
import com.garsanex.bwysz.uc.R;

public class RoomBackPop extends BaseRoomGrayPop implements android.view.View.OnClickListener {
	private TextView exit_tip;
	private Button cancel;
	private Button sure;
	public RoomBackPop(BaseRoomActivity ctx) {
		super(ctx, true, true);
	}
	@Override
	protected void setWH() {
		this.width = GameApp.dip2px(280);
		this.height = GameApp.dip2px(150);

	}

	@Override
	protected int getLayout() {
		return R.layout.pop_exit;
	}

	@Override
	protected void initView(View _v) {
		exit_tip = (TextView) _v.findViewById(R.id.exit_tip);
		
		cancel = (Button) _v.findViewById(R.id.notice_cancel);
		sure = (Button) _v.findViewById(R.id.sure);
		
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		
		// Both buttons share the app-wide touch listener in addition to their click handling.
		cancel.setOnTouchListener(GameApp.instance().getTouchListener());
		sure.setOnTouchListener(GameApp.instance().getTouchListener());
	}
	
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// 带阴影
		super.showAtLocation(gravity, x, y);
		// 不带阴影
		pop.showAtLocation(room.getWindow().getDecorView(), gravity, x, y);

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.notice_cancel:
			dismiss();
			break;
		// The dialog is dismissed before the room exits, so it is not left showing over a closing
		// activity.
		case R.id.sure:
			dismiss();
			room.exit();
			break;
		default:
			break;
		}
		
		
	}
	

	
	
}
