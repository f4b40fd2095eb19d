/*
 * Draws one line of text centred horizontally on a point. Text width is measured with a Paint that
 * every instance shares. setMesureText trims a string to fit a pixel budget and passes it to
 * setText, which makes the sprite visible and resets its marquee counters. drawFrame then measures
 * the current text again on each frame and draws it at the sprite position plus the bg_dX/bg_dY
 * offset. Only the (x, y) constructor creates the shared Paint, so an instance built that way must
 * exist before any measuring or drawing.
 */
package com.garsanex.million.game.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tortator.surface.scene.Sprite;

import java.util.regex.Pattern;

public class MillionTextSprite extends Sprite {
	protected int size = 15;
	protected boolean isBold; //是否加粗
	protected int color = Color.BLACK;
	protected String text;
	public long coins = 0L;
	public boolean paomadeng = false;
	public float textX;
	public float textY;
	public boolean loading = false;
	public boolean start = true;
	public int index = 0;
	public float textLength = 0;
	public int textStrlength;
	public int subStringEnd = 1;
	public int nowLenght = 1;
	public int subStringStart = 1;
	Pattern pattern = Pattern.compile("[0-9]*");
	public float mdelta;
	public String mtext;
	public int marqueeStep = 0;
	public int btmWidth;
	
	private float width;
	public float bg_dX;
	public float bg_dY;
	
	/**
	 * One Paint for all instances, so each measure or draw sets size and bold again because
	 * another sprite may have changed them.
	 */
	protected static Paint paint;
	
	public MillionTextSprite(String text, int size, int color) {
		this.size = size;
		this.text = text;
		this.color = color;
		this.marqueeStep = 0;
	}
	
	public MillionTextSprite(float x, float y) {
		if (paint == null) {
			paint = new Paint();
		}
		bg_dX = x;
		bg_dY = y;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	public void setText(String text) {
		this.text = text;
		this.mtext = text;
		this.visiable = true;
		this.textStrlength = text != null ? text.length() : 0;
		this.index = 9;
		this.marqueeStep = 0;
	}
	
	/**
	 * Tries prefixes from the full length down to 5 and keeps the first that fits. For an
	 * 8-character string it tries 8, 7, 6 and 5. If none of them fits, the string is kept whole,
	 * and strings of 5 or fewer characters are never cut. The stored width is the width of the
	 * kept string, or 0 for null.
	 */
	public void setMesureText(String btstring, int dir_w) {
		paint.setFakeBoldText(isBold);
		paint.setTextSize(size);
		
		if (btstring != null) {
			int length = btstring.length();
			
			// Cut the text to the longest prefix (at least 5 chars) that fits in dir_w
			if (length > 5) {
				for (int i=length; i>=5; i--) {
					if (paint.measureText(btstring, 0, i) <= dir_w) {
						btstring = btstring.substring(0, i);
						break;
					}
				}
			}
			width=paint.measureText(btstring);
		}
		else{
			width= 0;
		}
		
		setText(btstring);
	}
	
	public float getTextWidth(String text){
		paint.setFakeBoldText(isBold);
		paint.setTextSize(size);
		return paint.measureText(text);
	}
	
	public float getTextWidth(){
		return width;
	}
	
	public String getText(){
		return text;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	@Override
	public void drawFrame(Canvas canvas, float mdelta) {
		if (visiable) {
			// The width is measured again on every frame, so a width stored by setMesureText only
			// lasts until the next frame is drawn.
			width = text != null ? getTextWidth(text) : 0;
			
			textX=sX;
			textY=sY;
			// reset wipes the earlier settings, so size, colour, bold and anti-alias must all be
			// set again after it.
			paint.reset();
			
			paint.setTextSize(size);
			
			if("点击下注".equals(text)){
				paint.setColor(Color.YELLOW);
				paint.setFakeBoldText(true);
			}
			else{
				paint.setColor(color);
				paint.setFakeBoldText(isBold);
			}
			
			paint.setAntiAlias(true);
			
			if (text != null) {
				// Subtracting half the width centres the text: with width 40, sX 100 and bg_dX 20,
				// drawing starts at x = 100.
				canvas.drawText(text, textX+bg_dX-width/2,textY+bg_dY,paint);
			}
		}
	}

}
