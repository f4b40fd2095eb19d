/*
 * A fixed 320 by 200 dp confirmation box over a gray background for the dice room. It is centered
 * at offset 0,0 whatever position is asked for. Every button click closes it, and only the left
 * button then acts, according to type.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.teltania.ttznm.pop.room.FastBuyGoldPop;
import com.teltania.ttznm.pop.room.RoomZuanBuyGoldPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * 摇色子的确认框: type 0 offers a recharge (too few coins to bet), type 1 confirms leaving while
 * bets are placed.
 */
public class DiceInPop extends BaseGrayPop implements View.OnClickListener {

	private Activity ctx;
	private int type;
	private TextView message;

	public DiceInPop(Activity ctx, String msg) {
		this(ctx, msg, 0);
	}

	public DiceInPop(Activity ctx, String msg, int type) {
		super(true, true);
		this.ctx = ctx;
		this.type = type;
		message.setText(msg);
	}

	@Override
	protected void setWH() {
		width = GameApp.dip2px(320);
		height = GameApp.dip2px(200);
	}

	@Override
	protected int getLayout() {
		return R.layout.dice_dialog;
	}

	@Override
	protected void initView(View view) {
		message = (TextView) view.findViewById(R.id.dialog_message);
		((Button) view.findViewById(R.id.left_button)).setOnClickListener(this);
		((Button) view.findViewById(R.id.right_button)).setOnClickListener(this);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() != R.id.left_button) {
			return;
		}
		// type 1 closes the whole activity. Any other type offers coins: paid with diamonds when
		// the player has at least two, by quick purchase otherwise, so zuan 1 opens
		// FastBuyGoldPop.
		if (type == 1) {
			ctx.finish();
		} else if (SelfInfo.instance().zuan >= 2) {
			new RoomZuanBuyGoldPop(ctx).show();
		} else {
			new FastBuyGoldPop(ctx, false).show();
		}
	}
}
