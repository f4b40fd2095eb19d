/*
 * A full-screen spinner shown while a payment runs. It has no buttons and isOut is false, so it
 * goes away only when code calls dismiss. Showing it starts a rotation on the image before the
 * window appears, and dismiss stops that animation before closing.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.garsanex.bwysz.uc.R;

/**
 * @description 支付中, 不能手动关闭
 */
public class PayLodingPop extends BaseGrayPop {

	private Activity ctx;
	private ImageView pay_img_loding;

	public PayLodingPop(Activity ctx) {
		super(false, true);
		this.ctx = ctx;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_pay_loding;
	}

	@Override
	protected void initView(View view) {
		pay_img_loding = (ImageView) view.findViewById(R.id.pay_img_loding);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		Animation rotate = AnimationUtils.loadAnimation(ctx, R.anim.loading_rotate);
		// Replaces any interpolator set in the animation resource with a linear one, so the spin
		// keeps an even speed.
		rotate.setInterpolator(new LinearInterpolator());
		pay_img_loding.startAnimation(rotate);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	@Override
	public void dismiss() {
		pay_img_loding.clearAnimation();
		super.dismiss();
	}
}
