package com.tortator.surface.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.tortator.surface.interfaces.IClickListener;
import com.tortator.surface.interfaces.IHitable;
import com.garsanex.millionroom.game.MillionTableMgr;

/**
 * 可切换选中状态的按钮,选中时在按钮旁显示 tableMgr.add1_yes 标记.
 */
public class MillionPaintButton extends Sprite {

	/**
	 * PRESS (-1) is private. Both constructors set NORMAL through init before the first draw.
	 */
	public static final int ENABLE = 0;
	public static final int DISABLE = 1;
	public static final int NORMAL = 2;
	private static final int PRESS = -1;
	private static ColorMatrixColorFilter cmcf_gray = null;
	public int state = PRESS;
	public static boolean flage = true;
	public boolean CLICK_FLAG = false;//是否在选中状态
	private MillionTableMgr tableMgr;
	/**
	 * Passes the current bmp through setBitmap, which scales it to 50x50, recycles the original
	 * and prefixes asset with "g". tableMgr places the add1_yes mark on touch-up; the drawId
	 * constructor leaves it null, so those buttons toggle without the mark.
	 */
	public MillionPaintButton(String asset, MillionTableMgr tableMgr) {
		super(asset);
		setBitmap(bmp);
		this.tableMgr = tableMgr;
		init();
	}

	public MillionPaintButton(int drawId) {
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
			// ENABLE draws with no paint. NORMAL uses the freshly reset paint. PRESS uses alpha 95
			// of 255, about 37% opaque. DISABLE uses alpha 50 plus the gray filter.
			switch (state) {
				case PRESS :
					paint.setAlpha(95);
					canvas.drawBitmap(bmp, sX, sY, paint);
					break;
				case DISABLE:
					paint.setAlpha(50);
					paint.setColorFilter(getGrayColorFilter());
					canvas.drawBitmap(bmp, sX, sY, paint);
					break;
				case ENABLE :
					canvas.drawBitmap(bmp, sX, sY, null);
					break;
				case NORMAL :
					canvas.drawBitmap(bmp, sX, sY, paint);
					break;
			}
		}
		
	}

	public void setDisable(boolean isDisable) {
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
		state = PRESS;
	}

	@Override
	public void onTouchMove(float x, float y) {
		super.onTouchMove(x, y);
	}

	@Override
	public void onTouchUp(float x, float y) {
		super.onTouchUp(x, y);
		
		// Every touch-up toggles selection, even when the finger lifts outside the button. The
		// first tap shows add1_yes at (sX-17, sY-20) and the second hides it. Only the listener
		// call checks hit.
		if (!CLICK_FLAG) {
			state = ENABLE;
			CLICK_FLAG = true;
			if (tableMgr != null) {
				tableMgr.add1_yes.setPosition(sX - 17, sY - 20);
				tableMgr.add1_yes.visiable = true;
			}
		}else{
			state = NORMAL;
			CLICK_FLAG = false;
			if (tableMgr != null) {
				tableMgr.add1_yes.visiable = false;
			}
		}
		
		if (clickListener != null) {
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
		// Built once and shared by all instances. Saturation 0.6 keeps 60% of the colour rather
		// than turning fully gray.
		if (cmcf_gray == null) {
			ColorMatrix cm_gray = new ColorMatrix();
			cm_gray.setSaturation(0.6f);
			cmcf_gray = new ColorMatrixColorFilter(cm_gray);
		}
		return cmcf_gray;
	}
	@Override
	public void setBitmap(Bitmap bmp) {
			Bitmap bp;
			try {
				if (bmp != null ) {
					// Always scaled to 50x50. The passed bitmap is recycled after the copy, unless
					// scaling handed it back as it was (already 50x50), so callers must not draw it
					// again. A null bitmap leaves the current one unchanged.
					bp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
					if (bmp != bp) {
						if (!bmp.isRecycled()) {
							bmp.recycle();
						}
					}
					super.setBitmap(bp);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Runs even for a null bitmap, so each call adds another "g".
		this.asset = "g" + this.asset;
	}
}
