package com.teltania.ttznm.pop.room;

import android.view.View;
import android.widget.TextView;

import com.teltania.ttznm.entity.LotteryInfo;
import com.teltania.ttznm.pop.base.BaseRoomGrayPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

/**
 * The lottery board inside the room: the time to the next draw, as the table's lottery label
 * shows it, and a close button.
 */
public class RoomLotteryPop extends BaseRoomGrayPop implements View.OnClickListener {
	private TextView time;

	public RoomLotteryPop(ActGameLand room) {
		super(room, true, true);
	}

	@Override
	protected void setWH() {
		width = GameApp.dip2px(360);
		height = GameApp.dip2px(240);
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_room_lottery;
	}

	@Override
	protected void initView(View view) {
		time = (TextView) view.findViewById(R.id.lottery_time);
		updateTime();
		View close = view.findViewById(R.id.lottery_close);
		close.setOnClickListener(this);
		close.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	/** Shows the time to the next draw (GameApp.lotteryInfo); the room calls it every second. */
	public void updateTime() {
		LotteryInfo info = GameApp.instance().lotteryInfo;
		if (info != null) {
			time.setText(info.getLeftText());
		}
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(room.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
