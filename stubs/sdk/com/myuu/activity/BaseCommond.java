/*
 * Stand-in for an outside screen-scale helper (it can't be had here), with real behaviour: the
 * layouts are designed for a 1280 x 720 landscape screen, and sizes are scaled to the real one.
 */
package com.myuu.activity;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class BaseCommond {

	private static final float DESIGN_WIDTH = 1280f;
	private static final float DESIGN_HEIGHT = 720f;

	/** Design pixels to screen pixels, by the screen's height. */
	public static float radio = 1f;
	/** Design pixels to screen pixels, by the screen's width. */
	public static float radio1 = 1f;

	private static int screenWidth;
	private static int screenHeight;

	/** Records the screen size, the long side as width (the game runs landscape). */
	public static void getDeviceInfo(Activity a) {
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
	}

	public static void getScreenScale(Activity a) {
		if (screenWidth == 0) {
			getDeviceInfo(a);
		}
		if (screenWidth > 0 && screenHeight > 0) {
			radio = screenHeight / DESIGN_HEIGHT;
			radio1 = screenWidth / DESIGN_WIDTH;
		}
	}

	/** Gives the view the design size w x h, scaled to the screen. */
	public static void setViewWH(View v, float w, float h) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(0, 0);
		}
		lp.width = (int) (w * radio);
		lp.height = (int) (h * radio);
		v.setLayoutParams(lp);
	}
}
