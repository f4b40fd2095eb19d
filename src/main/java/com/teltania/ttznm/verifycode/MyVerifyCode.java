/*
 * Renders a code string into a new bitmap: a light grey background, each character in a random
 * dark colour at a jittered position, then three random interference lines.
 */
package com.teltania.ttznm.verifycode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * @description 画出验证码图片
 */
public class MyVerifyCode {

	private Random random = new Random();

	/**
	 * textSize 字大小, step 每个字的间距, baseline 字的基线, jitterX/jitterY 每个字随机偏移的范围.
	 */
	public Bitmap createVerifyCode(int textSize, String code, int step, int baseline, int jitterX, int jitterY) {
		// The width fits a step/4 left margin, one step per character and the jitter. With step
		// 20, 4 characters and jitterX 6 it is 80 + 10 + 6 = 96 pixels.
		int width = step * code.length() + step / 2 + jitterX;
		int height = baseline + textSize / 2 + jitterY;
		Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.rgb(230, 230, 230));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			// Keeping each component under 150 keeps the text darker than the 230 grey background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// nextInt(jitterX + 1) gives an offset of 0..jitterX inclusive, so jitterX and jitterY
			// must be at least 0, because nextInt needs a positive bound.
			float x = step / 4 + i * step + random.nextInt(jitterX + 1);
			float y = baseline + random.nextInt(jitterY + 1);
			c.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			c.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
		}
		return bp;
	}
}
