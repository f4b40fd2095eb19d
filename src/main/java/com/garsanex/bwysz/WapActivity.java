/*
 * Builds the payment page address from the launching intent's extras and loads it with JavaScript
 * enabled. orderid is kept so the return address can be matched against it. The progress view is
 * hidden when a page finishes loading, and the back button finishes the activity without setting a
 * result.
 */
package com.garsanex.bwysz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltania.ttznm.net.http.HttpConfig;
import com.garsanex.bwysz.uc.R;

/**
 * 网页支付: 在WebView里打开支付页面. 支付页面结束时转到 /payment/wap_return, 只有订单已支付(paid=1)
 * 才返回结果码20, 其它任何结束都算未支付.
 */
public class WapActivity extends Activity {

	private WebView web;
	private View progress;
	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_pay_main);
		web = (WebView) findViewById(R.id.web);
		progress = findViewById(R.id.progress);
		findViewById(R.id.back_game).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent i = getIntent();
		orderid = i.getStringExtra("orderid");
		Uri url = Uri.parse(HttpConfig.WEB_ADDR + "/payment/wap").buildUpon()
				.appendQueryParameter("gameid", i.getStringExtra("gameid"))
				.appendQueryParameter("buyer", i.getStringExtra("buyer"))
				.appendQueryParameter("goods", i.getStringExtra("goods"))
				.appendQueryParameter("version", String.valueOf(i.getIntExtra("version", 0)))
				.appendQueryParameter("money", i.getStringExtra("money"))
				.appendQueryParameter("ptype", i.getStringExtra("ptype"))
				.appendQueryParameter("orderid", orderid)
				.appendQueryParameter("param", i.getStringExtra("param")).build();

		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any address containing the return path ends the activity without being loaded.
				// Result 20 is set only when paid is 1 and the orderid matches the one sent. A
				// return for another order, or a missing orderid extra, leaves the default result.
				if (url.contains("/payment/wap_return")) {
					Uri ret = Uri.parse(url);
					if ("1".equals(ret.getQueryParameter("paid"))
							&& orderid != null && orderid.equals(ret.getQueryParameter("orderid"))) {
						setResult(20);// 支付成功
					}
					finish();
					return true;
				}
				// Every other address loads normally inside this WebView.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		web.loadUrl(url.toString());
	}
}
