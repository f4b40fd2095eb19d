package com.teltania.ttznm.game.widget;

import android.graphics.Canvas;
import android.graphics.Color;

import com.tortator.surface.scene.Sprite;

/**
 * A line of text on the room canvas, drawn from the text field each frame (subclasses write it
 * directly). paomadeng scrolls it as a marquee btmWidth wide; loading with empty text draws
 * waiting dots.
 */
public class TextSprite extends Sprite {
	protected int size = 15;
	protected boolean isBold;
	protected int color = Color.WHITE;
	protected String text;
	public boolean paomadeng = false;
	public int btmWidth;
	public boolean loading = false;
	private float scroll;
	private float loadTime;

	public TextSprite() {
	}

	public TextSprite(String text, int size, int color) {
		this.text = text;
		this.size = size;
		this.color = color;
	}

	public void setText(String text) {
		this.text = text;
		this.scroll = 0;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		String s = text;
		if ((s == null || s.length() == 0) && loading) {
			loadTime += deltaTime;
			s = "...".substring(0, 1 + ((int) (loadTime * 2)) % 3);
		}
		if (s == null || s.length() == 0) {
			return;
		}
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setFakeBoldText(isBold);
		paint.setColor(color);
		float y = sY + size;
		if (paomadeng && btmWidth > 0) {
			float w = paint.measureText(s);
			scroll += deltaTime * 40;
			if (scroll > w + btmWidth) {
				scroll = 0;
			}
			canvas.save();
			canvas.clipRect(sX, sY, sX + btmWidth, sY + size * 2);
			canvas.drawText(s, sX + btmWidth - scroll, y, paint);
			canvas.restore();
		} else {
			canvas.drawText(s, sX, y, paint);
		}
	}
}
