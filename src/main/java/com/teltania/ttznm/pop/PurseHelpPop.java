/*
 * Full-screen help popup built from the purse_help layout; its close button dismisses it.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.garsanex.bwysz.uc.R;

public class PurseHelpPop extends BaseUserInfoPop implements View.OnClickListener{
	public Button close_pursehelp;
	
	public PurseHelpPop(Activity ctx) {
		super(ctx);
		this.ctx=ctx;
	}

	@Override
	protected int getLayout() {
		
		return R.layout.purse_help;
	}

	@Override
	protected void setWH() {
		this.width=LayoutParams.MATCH_PARENT;
		this.height=LayoutParams.MATCH_PARENT;
		
	}

	@Override
	protected void initView(View view) {
		close_pursehelp=(Button) view.findViewById(R.id.close_pursehelp);
		close_pursehelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close_pursehelp:
			dismiss();
			break;
		}
		
		
	}

	/**
	 * The base show logic runs first, then the window is anchored to the host activity's decor
	 * view.
	 */
	@Override
	public void showAtLocation(int gravity, int x, int y){
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(this.ctx.getWindow().getDecorView(),
				gravity, x, y);
		
	}
}
