/*
 * Shows a full-screen help page for exchanging, anchored to the activity's decor view and closed
 * by its one button. isOut goes straight to BasePop, and the close button also gets the app-wide
 * touch listener that GameApp supplies.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * 兑换帮助
 */
public class ExchangeHelpPop extends BasePop implements OnClickListener{
	private Activity ctx;
	private Button close;
	
	
	public ExchangeHelpPop(Activity ctx,boolean isOut) {
		super(isOut,true);
		this.ctx = ctx;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_exchange_help;
	}

	@Override
	protected void initView(View view) {
		close = (Button)view.findViewById(R.id.pop_exchangehelp_close);
		close.setOnClickListener(this);
		// The click listener does the dismissing; the touch listener from GameApp is added
		// alongside it and does not replace it.
		close.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
	
}
