/*
 * Asks the player to confirm leaving the game in a full-screen gray popup shown over an
 * ActBaseHall activity. Cancel only closes the popup. Confirm closes it, finishes the activity,
 * and then calls the activity's exit.
 */
package com.teltania.ttznm.pop;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActBaseHall;
import com.garsanex.bwysz.uc.R;

public class GameExitPop extends BaseGrayPop implements OnClickListener{
	private ActBaseHall ctx;
	private Button cancel;
	private Button sure;
	public GameExitPop(ActBaseHall ctx) {
		super(true, true);
		this.ctx = ctx;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_hall_exit;
	}

	@Override
	protected void initView(View view) {
		cancel = (Button)view.findViewById(R.id.notice_cancel);
		sure = (Button)view.findViewById(R.id.sure);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnTouchListener(GameApp.instance().getTouchListener());
		sure.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		//弹出的位置
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.notice_cancel:
			this.dismiss();
			break;
		case R.id.sure:
			// The popup is dismissed before the activity is finished, because it is anchored to
			// that activity's window. ctx.exit() runs after finish(), as the last step.
			this.dismiss();
			ctx.finish();
			ctx.exit();
			break;

		default:
			break;
		}
	}

}
