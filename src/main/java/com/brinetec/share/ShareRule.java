/*
 * Fixed-size rule popup, 320 by 260 dp, always centered over the given activity's decor view
 * whatever position is requested; the close button dismisses it.
 */
package com.brinetec.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

public class ShareRule extends BasePop implements View.OnClickListener, View.OnLongClickListener{

	private Activity ctx;

	private Button close;
	
	public ShareRule(Activity act) {
		super(false, true);
		ctx = act;
	}
	
	@Override
	protected void setWH() {
		width = GameApp.dip2px(320);
		height = GameApp.dip2px(260);
		

	}

	@Override
	protected int getLayout() {
		return R.layout.sharerule;
	}

	@Override
	protected void initView(View view) {
		close= (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}
	

	
	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// The requested gravity and offsets are ignored in favour of a centered placement.
		final int _GRAVITY = Gravity.CENTER;
		final int x_Offset = 0;
		final int y_Offset = 0;
		super.showAtLocation(_GRAVITY, x_Offset, y_Offset);
		pop.showAtLocation(ctx.getWindow().getDecorView(), _GRAVITY, x_Offset, y_Offset);
	}

	@Override
	public void onClick(View v) {
		// Any view that registers this listener closes the popup; the close button uses its own
		// anonymous listener instead.
		dismiss();
		
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
