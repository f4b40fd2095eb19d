/*
 * Shows the dice game rules in a centred popup of 360 by 350 dp, holding a WebView that loads a
 * bundled HTML asset over a transparent background. The popup closes from its close button or
 * through onClick. Any gravity or offset passed to showAtLocation is ignored, and the popup is
 * always centred.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

public class DiceRulePop extends BasePop implements OnClickListener, OnLongClickListener {
	private WebView webView;
	private Button close;

	private Activity ctx;

	public DiceRulePop(Activity act) {
		super(false, true);
		ctx = act;
	}

	@Override
	protected void setWH() {
		// GameApp.dip2px turns the density-independent sizes into pixels for the current screen.
		width = GameApp.dip2px(360);
		height = GameApp.dip2px(350);
	}

	@Override
	protected int getLayout() {
		return R.layout.millionroomrule;
	}

	@Override
	protected void initView(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
		webView.setBackgroundColor(Color.TRANSPARENT);
		//加载html文件
		webView.loadUrl("file:///android_asset/dicerule.html");
		// onLongClick returns true, so the long press is consumed and the WebView's own long-press
		// handling does not run.
		webView.setOnLongClickListener(this);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// The caller's gravity and offsets are replaced, so every call centres the popup.
		super.showAtLocation(Gravity.CENTER, 0, 0);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
