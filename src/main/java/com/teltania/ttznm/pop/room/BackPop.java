/*
 * Shows a full-screen exit menu over a room and maps each button to an action: close the menu,
 * change table, return to the hall, or leave and open GameYLCPop. Each button click dismisses the
 * menu before acting through the BaseRoomActivity passed in. Table changes and the GameYLCPop path
 * run through AsyncTaskNet, which is given a progress message.
 */
package com.teltania.ttznm.pop.room;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.teltania.ttznm.game.privateroom.PriRoomPop;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.pop.hall.GameYLCPop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.garsanex.bwysz.BaseRoomActivity;
import com.garsanex.bwysz.uc.R;

public class BackPop extends BasePop implements View.OnClickListener {
	private BaseRoomActivity room;
	private Button backCancel;
	private Button backChange;
	private Button backHall;
	private Button backPlay;
	private RelativeLayout relay;

	public BackPop(BaseRoomActivity ctx) {
		super(true, true);
		// The exit animation is set on the pop field here, so BasePop's constructor must already
		// have created it.
		pop.setAnimationStyle(R.anim.ani_out_to_down);
		this.room = ctx;
	}

	@Override
	protected void setWH() {

		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;

	}

	@Override
	protected int getLayout() {

		return R.layout.pop_room_exit;
	}

	@Override
	protected void initView(View view) {

		backCancel = (Button) view.findViewById(R.id.back_to_cancel);
		backChange = (Button) view.findViewById(R.id.back_to_change);
		backHall = (Button) view.findViewById(R.id.back_to_hall);
		backPlay = (Button) view.findViewById(R.id.back_to_play);
		relay = (RelativeLayout) view.findViewById(R.id.relay);

		relay.setOnClickListener(this);
		backCancel.setOnClickListener(this);
		backChange.setOnClickListener(this);
		backHall.setOnClickListener(this);
		backPlay.setOnClickListener(this);

		backCancel.setOnTouchListener(GameApp.instance().getTouchListener());
		backChange.setOnTouchListener(GameApp.instance().getTouchListener());
		backHall.setOnTouchListener(GameApp.instance().getTouchListener());
		backPlay.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// The base call runs first; then the window is anchored to the room's decor view at the
		// caller's gravity and offsets.
		pop.showAtLocation(room.getWindow().getDecorView(), gravity, x, y);
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.relay: {
			this.dismiss();
		}
			break;
		case R.id.back_to_change: {
			this.dismiss();
			// Private rooms get a tip instead of a request; roomType is a static field of
			// BaseRoomActivity, not read from this room instance.
			if (BaseRoomActivity.roomType == PriRoomPop.ROOM_TYPE) {//判断当前房间类型是否为私人场，如果是则不能换桌
				new CommTipPop(room, "私人场不允许换桌", true).show();
			} else {
				//请求换桌
				AsyncTaskNet.start(room, "正在换桌中,请稍等...", false, new AsyncTaskNet.AsyncTaskEneity() {

					@Override
					public String onThreadRun() {

						// No work runs in the thread step; the null result is ignored, and the
						// chat dismissal and changeRoom request happen in onAfterUIRun.
						return null;
					}

					@Override
					public void onAfterUIRun(String result) {
						//请求换桌时，解散聊天
						room.manager.table.dismissChat();
						//发送换桌请求
						room.socket.changeRoom();

					}
				});
			}
		}
			break;
		case R.id.back_to_hall: {
			this.dismiss();
			//请求离开房间
			room.exit();
		}
			break;
		case R.id.back_to_play: {
			this.dismiss();
			//请求离开房间
			AsyncTaskNet.start(room, "正在进入娱乐城,请稍等...", false, new AsyncTaskNet.AsyncTaskEneity() {

				// Here exit is called from onThreadRun, and GameYLCPop is opened on the hall
				// instance only after it returns, so the hall popup follows the leave request.
				@Override
				public String onThreadRun() {
					//请求离开房间
					room.exit();
	               
					return null;
				}

				@Override
				public void onAfterUIRun(String result) {
					 new GameYLCPop(GameApp.instance().Hall).show();	
						
				  
				}
			});

		}
			break;
		case R.id.back_to_cancel: {
			this.dismiss();
		}
			break;
		default:
			break;
		}

	}
}
