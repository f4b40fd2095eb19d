/*
 * A button background for one chip area. Every non-null bitmap passed to setBitmap is rescaled to
 * 100x110, and the asset is the class name followed by the area number, such as
 * MillionChipareaBg2.
 */
package com.garsanex.million.game.widget;

import android.graphics.Bitmap;

import com.tortator.surface.scene.PaintButton;

public class MillionChipareaBg extends PaintButton{
	public static final String TAG = MillionChipareaBg.class.getSimpleName();
	
	public MillionChipareaBg(int drawId,int number) {
		super(drawId);
		// Set after the super constructor, so it replaces whatever asset that constructor stored.
		asset = TAG+number;
		setBitmap(bmp);
	}
	
	public MillionChipareaBg(String asset, int number){
		super(asset);
		this.asset = TAG+number;
		setBitmap(bmp);
	}
	
	@Override
	public void setBitmap(Bitmap bmp) {
		try {
			if(bmp!=null){
				Bitmap uIcon = Bitmap.createScaledBitmap(bmp, 100,110, true);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				super.setBitmap(uIcon);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
