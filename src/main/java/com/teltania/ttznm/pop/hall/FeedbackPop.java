/*
 * Fixed 320 × 300 dp feedback dialog with cancel and confirm buttons, shown on the activity's
 * decor view. Both buttons only dismiss it.
 */
package com.teltania.ttznm.pop.hall;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * 反馈弹框
 */
public class FeedbackPop extends BasePop implements android.view.View.OnClickListener{
	
	private Activity ctx;
	private Button cancel;
	private Button sure;
	
	public FeedbackPop(Activity ctx){
		super(true, true);
		this.ctx = ctx;
	}
	@Override
	protected void setWH() {
		width = GameApp.dip2px(320);
		height = GameApp.dip2px(300);
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_feedback;
	}

	@Override
	protected void initView(View view) {
		cancel = (Button)view.findViewById(R.id.notice_cancel);
		sure = (Button)view.findViewById(R.id.sure);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		// Both buttons also get the app-wide touch listener from GameApp, alongside their click
		// handler.
		cancel.setOnTouchListener(GameApp.instance().getTouchListener());
		sure.setOnTouchListener(GameApp.instance().getTouchListener());
	}
	
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// Unlike the hall popups, the given gravity and offsets are passed through unchanged.
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.notice_cancel:	//取消
				dismiss();
				break;
			case R.id.sure:				//确定
				dismiss();
				
				break;
			default:
				break;
		}
	}

}
