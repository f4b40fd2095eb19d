package com.teltania.ttznm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * Decodes a drawable resource and scales it to exactly width x height pixels.
	 */
	public static Bitmap getBitmap(Context c, int resId, int width, int height) {
		Bitmap src = BitmapFactory.decodeResource(c.getResources(), resId);
		if (src == null) {
			return null;
		}
		Bitmap bmp = Bitmap.createScaledBitmap(src, width, height, true);
		if (bmp != src) {
			src.recycle();
		}
		return bmp;
	}
}
