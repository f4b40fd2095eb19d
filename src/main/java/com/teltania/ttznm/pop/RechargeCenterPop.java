/*
 * Recharge center for one product: shows its name and price, and any payment button closes the pop
 * and hands the purchase to a channel. CHANNELS and PTYPES are parallel arrays, so a button's
 * index in CHANNELS picks its payment type; the play button starts the UC payment instead.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.teltania.ttznm.pay.PayUtil;
import com.teltania.ttznm.pay.UCPay;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * @description 充值中心: 显示商品和价格, 每种支付方式一个按钮
 */
public class RechargeCenterPop extends BaseGrayPop implements View.OnClickListener {

	private static final int[] CHANNELS = { R.id.room_chongzhi_btn_zhifubao, R.id.room_chongzhi_btn_yinglian,
			R.id.room_chongzhi_btn_xinyongka, R.id.room_chongzhi_btn_shengzhouhang, R.id.room_chongzhi_btn_lianntong,
			R.id.room_chongzhi_btn_huafei, R.id.room_chongzhi_btn_play };
	/** 与 CHANNELS 对应的支付方式 */
	private static final String[] PTYPES = { "alipay", "unionpay", "creditcard", "szf", "unicom", "phonecard", "uc" };

	private Activity ctx;
	private double price;
	private String desc;
	private int buyType;
	private TextView product_name, product_price;

	/** 没有指定商品时: 10元购买100,000金币 */
	public RechargeCenterPop(Activity ctx) {
		this(ctx, 10, "100,000金币", 2);
	}

	public RechargeCenterPop(Activity ctx, double price, String desc, int buyType) {
		super(false, true);
		this.ctx = ctx;
		this.price = price;
		this.desc = desc;
		this.buyType = buyType;
		product_name.setText(desc);
		// price is a double, so the default 10 is shown as "10.0元".
		product_price.setText(price + "元");
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_recharge_center;
	}

	@Override
	protected void initView(View view) {
		product_name = (TextView) view.findViewById(R.id.product_name);
		product_price = (TextView) view.findViewById(R.id.product_price);
		for (int id : CHANNELS) {
			View b = view.findViewById(id);
			b.setOnClickListener(this);
			b.setOnTouchListener(GameApp.instance().getTouchListener());
		}
		view.findViewById(R.id.recharge_center_close).setOnClickListener(this);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recharge_center_close) {
			dismiss();
			return;
		}
		// Searches the seven buttons in order. The matching index i also indexes PTYPES, so both
		// arrays must keep the same length and order.
		for (int i = 0; i < CHANNELS.length; i++) {
			if (v.getId() == CHANNELS[i]) {
				dismiss();
				if (v.getId() == R.id.room_chongzhi_btn_play) {
					// The UC path takes whole yuan: the cast drops any fraction, so 10.0 is passed
					// as 10 and 6.5 as 6.
					UCPay.startPay(ctx, buyType, (int) price, desc);
				} else {
					PayUtil.wapPay(ctx, price, desc, PTYPES[i], buyType);
				}
				return;
			}
		}
	}
}
