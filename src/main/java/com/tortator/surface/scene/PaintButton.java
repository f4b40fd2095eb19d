/*
 * Sprite-based button with three drawn states: NORMAL draws the bitmap unfiltered, ENABLE is set
 * on touch-down and draws it at reduced alpha, and DISABLE greys it with a shared filter and also
 * turns touch off. Touch-up always returns the button to NORMAL and calls the listener only when
 * the release point still hits the sprite, so sliding off before release fires no click.
 */
package com.tortator.surface.scene;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.tortator.surface.interfaces.IClickListener;
import com.tortator.surface.interfaces.IHitable;

/**
 * 绘制在画布上的按钮,按下时半透明,禁用时变灰.
 */
public class PaintButton extends Sprite {

	public static final int ENABLE = 0;
	public static final int DISABLE = 1;
	public static final int NORMAL = 2;
	private static ColorMatrixColorFilter cmcf_gray = null;
	/**
	 * -1 matches no case in drawFrame, but both constructors call init, which replaces it with
	 * NORMAL.
	 */
	public int state = -1;
	public static boolean flage = true;
	
	public PaintButton(String asset) {
		super(asset);
		init();
	}

	public PaintButton(int drawId) {
		super(drawId);
		init();
	}

	private void init() {
		touchable = true;
		state = NORMAL;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		
		paint.reset();
		if (bmp != null && !bmp.isRecycled()) {
			switch (state) {
				case ENABLE :
					// Alpha 100 of 255 draws the pressed bitmap at about 39% opacity; DISABLE's 50
					// gives about 20%.
					paint.setAlpha(100);
					canvas.drawBitmap(bmp, sX, sY, paint);
					break;
				case DISABLE:
					paint.setAlpha(50);
					paint.setColorFilter(getGrayColorFilter());
					canvas.drawBitmap(bmp, sX, sY, paint);
					break;
				case NORMAL:
					canvas.drawBitmap(bmp, sX, sY, null);
					break;
			}
		}
		
	}

	public void setDisable(boolean isDisable) {
		// Re-enabling always resets the state to NORMAL, even if the button was pressed when it
		// was disabled.
		if (isDisable) {
			touchable = false;
			state = DISABLE;
		}
		else {
			touchable = true;
			state = NORMAL;
		}
	}

	@Override
	public IHitable hit(float x, float y) {
		return super.hit(x, y);
	}

	@Override
	public void onTouchDown(float x, float y) {
		super.onTouchDown(x, y);
		state = ENABLE;
	}

	@Override
	public void onTouchMove(float x, float y) {
		super.onTouchMove(x, y);
	}

	@Override
	public void onTouchUp(float x, float y) {
		super.onTouchUp(x, y);
		state = NORMAL;
		if (clickListener != null) {
			// hit returns null when the release point lies outside the sprite, which is what
			// cancels the click.
			if (this.hit(x, y) != null) {
				clickListener.onCLick(this);
			}
		}
		
	}

	protected IClickListener clickListener;

	public void setClickListener(IClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 获取变灰的效果<br>
	 * 算出ColorMatrix<br>
	 * 转成ColorMatrixColorFilter<br>
	 * 还是单例模式 O(∩_∩)O
	 * 
	 * @return ColorMatrixColorFilter 返回cmcf_gray
	 */
	public static ColorMatrixColorFilter getGrayColorFilter() {
		// Built on first use and shared by every PaintButton; saturation 0.6 keeps 60% of the
		// colour rather than turning it fully grey.
		if (cmcf_gray == null) {
			ColorMatrix cm_gray = new ColorMatrix();
			cm_gray.setSaturation(0.6f);
			cmcf_gray = new ColorMatrixColorFilter(cm_gray);
		}
		return cmcf_gray;
	}
	
}
