/*
 * Scrolls its text upward one pixel per step, every 50 ms; setScrollText resets the text to start
 * just below the view and starts the loop.
 */
package com.tortator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A ticker: the text scrolls up through the view without end.
 */
public class ScrollTextView extends TextView {

	private static final long STEP_MS = 50;

	private boolean scrolling;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			int textHeight = getLayout() == null ? 0 : getLayout().getHeight();
			int y = getScrollY() + 1;
			if (y > textHeight) {
				y = -getHeight();
			}
			scrollTo(0, y);
			postDelayed(this, STEP_MS);
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollText(String text) {
		setText(text);
		scrollTo(0, -getHeight());
		// The flag is never cleared, so later calls only reset the text and position and never
		// post a second loop.
		if (!scrolling) {
			scrolling = true;
			postDelayed(step, STEP_MS);
		}
	}
}
