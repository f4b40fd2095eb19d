/*
 * Shows a centered, fixed 360 by 350 dp popup with the room rules, loaded from a bundled HTML
 * asset into a transparent WebView, plus a close button that dismisses it.
 */
package com.teltania.ttznm.pop.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

public class MillionRoomRule extends BasePop implements View.OnClickListener,View.OnLongClickListener{
	
	private Button close;
	private WebView webView;
	private Activity ctx;
	public MillionRoomRule(Activity act){
		super(false,true);
		ctx = act;
	}
	@Override
	protected void setWH() {
		this.width = GameApp.dip2px(360);
		this.height = GameApp.dip2px(350);
	}
	@Override
	protected int getLayout() {
		return R.layout.millionroomrule;
	}

	@Override
	protected void initView(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("file:///android_asset/millionroomrule.html");
		webView.setOnLongClickListener(this);
	}


	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// The passed gravity and offsets are ignored; the popup is always centered on the
		// activity's decor view.
		super.showAtLocation(Gravity.CENTER, 0, 0);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	 @Override 
      public boolean onLongClick(View v) { 
         // Returning true consumes long presses on the WebView, so its default long-press handling
         // does not run.
         return true; 
      } 
}
