package com.brinetec.share;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garsanex.bwysz.uc.R;
import com.tortator.GameApp;

/**
 * 悬浮分享入口: while it runs, a share ball floats at the right edge of the current activity;
 * tapping it opens the invite page (ShareInfoPop), held in shareInfoPop while open. Closing the
 * page starts the service again, which brings the ball back.
 */
public class FloatViewService extends Service {

	/** The open invite page, null when closed. */
	public static ShareInfoPop shareInfoPop;

	private ImageView floatView;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showFloatView();
		return START_NOT_STICKY;
	}

	private void showFloatView() {
		final Activity act = GameApp.instance().currentAct;
		removeFloatView();
		if (act == null || shareInfoPop != null) {
			return;
		}
		floatView = new ImageView(act);
		floatView.setImageResource(R.drawable.share_ball);
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFloatView();
				shareInfoPop = new ShareInfoPop(false, true, act);
				shareInfoPop.show();
			}
		});
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	private void removeFloatView() {
		if (floatView != null && floatView.getParent() != null) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
		}
		floatView = null;
	}

	@Override
	public void onDestroy() {
		removeFloatView();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
