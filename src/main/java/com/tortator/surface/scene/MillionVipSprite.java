/*
 * Sprite that shows a VIP badge: setvip maps a level from 1 to 25 to its drawable, and setBitmap
 * replaces each incoming bitmap with a 30x30 copy and tags asset with a marker string.
 */
package com.tortator.surface.scene;

import android.graphics.Bitmap;

import com.garsanex.bwysz.uc.R;
import com.garsanex.million.game.widget.MillionIconSprite;

public class MillionVipSprite extends Sprite{
	/**
	 * Holds the simple name of MillionIconSprite, not of this class; setBitmap appends this string
	 * to asset.
	 */
	public static final String TAG = MillionIconSprite.class.getSimpleName();
	public MillionVipSprite() {
		super();
	}
	public MillionVipSprite(int drawId, int w, int h) {
		super(drawId, w, h);
	}
	
	public MillionVipSprite(int drawId) {
		super(drawId);
	}
	
	public MillionVipSprite(String asset) {
		super(asset);
	}
	
	@Override
	public void setBitmap(Bitmap bmp) {
		Bitmap uIcon;
		try {
			if(bmp != null) {
				// Always scaled to 30x30. The source is recycled after copying, unless scaling
				// handed it back as it was (already 30x30), so it must not be used afterwards. A
				// null bitmap leaves the current one unchanged.
				uIcon = Bitmap.createScaledBitmap(bmp,30,30, true);
				if (bmp != uIcon) {
					if (!bmp.isRecycled()) {
						bmp.recycle();
					}
				}
				super.setBitmap(uIcon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Appended on every call, even when bmp is null, so repeated calls stack the marker, e.g.
		// "a" then "aMillionIconSprite" then "aMillionIconSpriteMillionIconSprite".
		this.asset = this.asset + TAG; //加一条标识
	}
	
	
	public void setvip(int vipLevels) {
		// Stays -1 for any level outside 1 to 25, including 0 and negatives, and that -1 is passed
		// to setDrableId unchanged.
		int drawId = -1;
	switch (vipLevels) {
	case 1:
		drawId = R.drawable.vip_level_big_icon_1;
		break;
	case 2:
		drawId = R.drawable.vip_level_big_icon_2;
		break;
	case 3:
		drawId = R.drawable.vip_level_big_icon_3;
		break;
	case 4:
		drawId = R.drawable.vip_level_big_icon_4;
		break;
	case 5:
		drawId = R.drawable.vip_level_big_icon_5;
		break;
	case 6:
		drawId = R.drawable.vip_level_big_icon_6;
		break;
	case 7:
		drawId = R.drawable.vip_level_big_icon_7;
		break;
	case 8:
		drawId = R.drawable.vip_level_big_icon_8;
		break;
	case 9:
		drawId = R.drawable.vip_level_big_icon_9;
		break;
	case 10:
		drawId = R.drawable.vip_level_big_icon_10;
		break;
	case 11:
		drawId = R.drawable.vip_level_big_icon_11;
		break;
	case 12:
		drawId = R.drawable.vip_level_big_icon_12;
		break;
	case 13:
		drawId = R.drawable.vip_level_big_icon_13;
		break;
	case 14:
		drawId = R.drawable.vip_level_big_icon_14;
		break;
	case 15:
		drawId = R.drawable.vip_level_big_icon_15;
		break;
	case 16:
		drawId = R.drawable.vip_level_big_icon_16;
		break;
	case 17:
		drawId = R.drawable.vip_level_big_icon_17;
		break;
	case 18:
		drawId = R.drawable.vip_level_big_icon_18;
		break;
	case 19:
		drawId = R.drawable.vip_level_big_icon_19;
		break;
	case 20:
		drawId = R.drawable.vip_level_big_icon_20;
		break;
	case 21:
		drawId = R.drawable.vip_level_big_icon_21;
		break;
	case 22:
		drawId = R.drawable.vip_level_big_icon_22;
		break;
	case 23:
		drawId = R.drawable.vip_level_big_icon_23;
		break;
	case 24:
		drawId = R.drawable.vip_level_big_icon_24;
		break;

	case 25:
		drawId = R.drawable.vip_level_big_icon_25;
		break;
	default:
		break;
	}
	setDrableId(drawId);
	// Passes the inherited bmp field back through setBitmap, so whatever bitmap it holds after
	// setDrableId is replaced by a 30x30 copy and the source is recycled.
	setBitmap(bmp);
	}
}
