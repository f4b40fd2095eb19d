/*
 * Shows a small room confirmation with cancel and confirm buttons; confirming closes it and opens
 * FastBuyGoldPop with isFast true over the same activity.
 */
package com.teltania.ttznm.pop.room;

import android.view.View;
import android.widget.Button;

import com.teltania.ttznm.pop.base.BaseRoomGrayPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.BaseRoomActivity;
import com.garsanex.bwysz.uc.R;

/**
 * @description 抽奖弹窗
 */
public class LotteryPop extends BaseRoomGrayPop implements View.OnClickListener {

	private BaseRoomActivity ctx;
	private Button cancel, sure;

	public LotteryPop(BaseRoomActivity ctx) {

		super(ctx, true, true);
		this.ctx = ctx;
	}

	@Override
	protected void setWH() {

		width = GameApp.dip2px(280.0F);
		height = GameApp.dip2px(150.0F);
	}

	@Override
	protected int getLayout() {

		return R.layout.pop_lottery;
	}

	@Override
	protected void initView(View view) {

		cancel = (Button) view.findViewById(R.id.notice_cancel);
		sure = (Button) view.findViewById(R.id.sure);

		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);

		// Both buttons share GameApp's touch listener in addition to this click handler.
		cancel.setOnTouchListener(GameApp.instance().getTouchListener());
		sure.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// The base call runs first; then the window is anchored to the decor view of room, the
		// activity field from BaseRoomGrayPop, at the caller's gravity and offsets.
		pop.showAtLocation(room.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.notice_cancel:
			this.dismiss();
			break;
		case R.id.sure: {
			this.dismiss();
			new FastBuyGoldPop(ctx, true).show();
			break;
		}
		default:
			break;
		}
	}

}
