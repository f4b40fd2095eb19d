/*
 * A text sprite in a fixed gold, 14 px, non-bold style that draws its background bitmap at (sX,
 * sY) beneath the text. A null text hides the sprite, and the "点击下注" prompt text is drawn without
 * the background.
 */
package com.garsanex.million.game.widget;

import android.graphics.Canvas;
import android.graphics.Color;

public class MillionOutMoneyText extends MillionTextSprite{

	public MillionOutMoneyText(String asset, float bg_dX, float bg_dY) {
		super(bg_dX, bg_dY);
		setAsset(asset);
		this.color = Color.argb(255, 210, 198, 116);
		this.size = 14;
		this.isBold = false;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (text == null) {
			visiable = false;
		}
		if (visiable && bmp != null&&!"点击下注".equals(text)) {
			canvas.drawBitmap(bmp, sX, sY, null);
		}
		super.drawFrame(canvas, deltaTime);
	}
	
	

}
