/*
 * The safe's message box. It reuses CommTipPop's constructor and display with its own layout and a
 * single OK button that only closes it. initView sets no cancel button, which works because only
 * the three-argument parent constructor is called here.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * @description 保险箱提示弹窗
 */
public class PurseTipPop extends CommTipPop {

	public PurseTipPop(Activity ctx, String msg, boolean isOut) {
		super(ctx, msg, isOut);
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_purse_tip;
	}

	@Override
	protected void initView(View view) {
		msgUpdate = (TextView) view.findViewById(R.id.prusemsg_details);
		sure = (Button) view.findViewById(R.id.pursemsg_sure);
		sure.setOnClickListener(this);
		sure.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pursemsg_sure) {
			dismiss();
		}
	}
}
