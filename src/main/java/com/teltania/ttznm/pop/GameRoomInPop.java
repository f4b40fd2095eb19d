/*
 * Tells the player they lack the coins to enter a room and offers a purchase. The constructor
 * keeps the buy type, the price and the coin count. OK closes the pop and starts the UC payment
 * with them; cancel only closes it.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.teltania.ttznm.pay.UCPay;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * @description 进场金币不足: 提示并询问是否立即充值
 */
public class GameRoomInPop extends BaseGrayPop implements View.OnClickListener {

	private Activity ctx;
	private TextView tishi;
	private Button sure, notice_cancel;
	private int buyType, amount, coinsK;

	/**
	 * amount 元买 coinsK 千金币, buyType 为购买的种类.
	 */
	public GameRoomInPop(Activity ctx, String msg, boolean isOut, int buyType, int amount, int coinsK) {
		super(isOut, true);
		this.ctx = ctx;
		this.buyType = buyType;
		this.amount = amount;
		this.coinsK = coinsK;
		// tishi is set by initView, so the base constructor must have inflated the layout before
		// this line runs.
		tishi.setText(msg);
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_notice_tip;
	}

	@Override
	protected void initView(View view) {
		tishi = (TextView) view.findViewById(R.id.tishi);
		sure = (Button) view.findViewById(R.id.sure);
		notice_cancel = (Button) view.findViewById(R.id.notice_cancel);
		sure.setOnClickListener(this);
		notice_cancel.setOnClickListener(this);
		sure.setOnTouchListener(GameApp.instance().getTouchListener());
		notice_cancel.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			dismiss();
			// The product label is built from the thousands count: coinsK 100 gives "100,000金币"
			// and coinsK 1 gives "1,000金币".
			UCPay.startPay(ctx, buyType, amount, coinsK + ",000金币");
			break;
		case R.id.notice_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
