/*
 * A message with an OK button and an optional cancel button, full screen over a gray background
 * and centered on the activity. The constructors write to msgUpdate and notice_cancel right after
 * super, so the base constructor must already have run initView. On OK the pop closes first, then
 * runs the onSure callback if there is one, then opens the share flow when type is SHARE.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.teltania.ttznm.net.http.HttpShare;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * @description 通用提示弹窗: 一段提示和确定按钮. isOut 为 true 时点背景也可关闭.
 */
public class CommTipPop extends BaseGrayPop implements View.OnClickListener {

	public static final int SHARE = 1;

	protected Activity ctx;
	protected TextView msgUpdate;
	protected Button sure, notice_cancel;
	private Runnable onSure;
	private int type;

	public CommTipPop(Activity ctx, String msg, boolean isOut) {
		super(isOut, true);
		this.ctx = ctx;
		msgUpdate.setText(msg);
	}

	/**
	 * onSure 在点确定后运行.
	 */
	public CommTipPop(Activity ctx, String msg, boolean isOut, Runnable onSure) {
		this(ctx, msg, isOut);
		this.onSure = onSure;
	}

	/**
	 * type 为 SHARE 时, 确定去邀请好友(分享); showCancel 显示取消按钮.
	 */
	public CommTipPop(Activity ctx, String msg, boolean isOut, boolean showCancel, int type) {
		this(ctx, msg, isOut);
		this.type = type;
		// Only this constructor sets the cancel button's visibility; the other two leave it as the
		// layout has it.
		notice_cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_comm_tip;
	}

	@Override
	protected void initView(View view) {
		msgUpdate = (TextView) view.findViewById(R.id.msgUpdate);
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
			if (onSure != null) {
				onSure.run();
			}
			// type stays 0 unless the five-argument constructor set it, so only that constructor
			// can start sharing; one click can run both a callback and sharing.
			if (type == SHARE) {
				HttpShare.getShareInfoAndShowShare(ctx);
			}
			break;
		case R.id.notice_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
