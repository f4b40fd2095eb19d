/*
 * Shows the lobby's rules and help from the bundled asset bangzhu.html in a 480 by 320 dp WebView
 * with a transparent background, centered on the activity. The close button dismisses it.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * @description 大厅的游戏规则与帮助 (bangzhu.html)
 */
public class Rule extends BasePop implements View.OnClickListener, View.OnLongClickListener {

	private Activity ctx;
	private WebView webView;
	private Button close;

	public Rule(Activity ctx) {
		super(false, true);
		this.ctx = ctx;
	}

	@Override
	protected void setWH() {
		width = GameApp.dip2px(480);
		height = GameApp.dip2px(320);
	}

	@Override
	protected int getLayout() {
		return R.layout.rule;
	}

	@Override
	protected void initView(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		// The transparency lets the pop layout's own background show behind the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setOnLongClickListener(this);
		webView.loadUrl("file:///android_asset/bangzhu.html");
		close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(this);
		close.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			dismiss();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
