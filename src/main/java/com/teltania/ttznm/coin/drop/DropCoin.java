/*
 * Plays a coin drop over a glowing light, then closes itself. The glow starts first, and only the
 * coin's drop has a listener, so the activity finishes when the drop ends, whatever state the glow
 * is in.
 */
package com.teltania.ttznm.coin.drop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garsanex.bwysz.uc.R;

/**
 * 领取奖励后的掉金币动画, 盖在大厅上, 动画结束后自己关闭
 */
public class DropCoin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drop_coin);
		View light = findViewById(R.id.coin_light);
		View coin = findViewById(R.id.coin_big);
		light.startAnimation(AnimationUtils.loadAnimation(this, R.anim.coin_light_big));
		Animation drop = AnimationUtils.loadAnimation(this, R.anim.coin_translate_anim);
		drop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without this call the overlay would stay on screen after the coin has dropped.
				finish();
			}
		});
		coin.startAnimation(drop);
	}
}
