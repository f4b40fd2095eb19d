package com.tortator.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pressed look for buttons: dimmed while held. Returns false so the click still fires.
 */
public class AlphaTouch implements View.OnTouchListener {

	private static final float PRESSED_ALPHA = 0.6f;

	public AlphaTouch() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(PRESSED_ALPHA);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setAlpha(1f);
				break;
		}
		return false;
	}
}
