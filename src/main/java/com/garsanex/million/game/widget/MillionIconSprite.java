package com.garsanex.million.game.widget;

import android.graphics.Bitmap;

import com.teltania.ttznm.net.http.HttpConfig;
import com.tortator.surface.scene.PaintButton;
import com.tortator.util.FileUtils;
import com.tortator.widget.WebTextView;
import com.garsanex.bwysz.uc.R;

import java.io.File;

public class MillionIconSprite extends PaintButton{
	public static final String TAG = MillionIconSprite.class.getSimpleName();
	private int cid;
	
	public MillionIconSprite(int cid, int drawId) {
		super(drawId);
		this.cid = cid;
		// Key of uIndex followed by the drawable id, which MillionBaseUser.onCLick matches to
		// detect an empty seat.
		asset = String.valueOf(cid)+String.valueOf(drawId);
		setSitIcon();
	}
	

	@Override
	public void setBitmap(Bitmap bmp) {
		try {
			if(bmp!=null){
				// Always scaled to 55x55; the passed bitmap is recycled, unless scaling handed it
				// back as it was (already 55x55), so callers must not reuse it.
				Bitmap uIcon = Bitmap.createScaledBitmap(bmp, 55,55, true);
				if (bmp != uIcon && !bmp.isRecycled()) {
					bmp.recycle();
				}
				super.setBitmap(uIcon);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// cid is prefixed on every call, even when bmp is null, so each call lengthens asset
		// again.
		asset = String.valueOf(cid)+asset;
	}
	
	/**
	 * 设置座位图片
	 */
	public void setSitIcon(){
		setDrableId(R.drawable.million_seat);
		setBitmap(bmp);
	}

	/**
	 * 设置系统庄家图片
	 */
	public void setSystIcon(){
		setDrableId(R.drawable.iconuc);
		setBitmap(bmp);
	}
	
	/**
	 * userIcon取值
	 * @param iconSprite  ---  bmp
	 * @param sex  		  ---  drawableId
	 * @param icon		  --- 图片路径
	 */
	public void setUserIcon(MillionIconSprite iconSprite , int sex, String icon){
		// The default icon is chosen by sex; a remote icon is fetched only for names longer than
		// four characters.
		iconSprite.setDrableId(sex==0?R.drawable.user_icon_default_m:R.drawable.user_icon_default_w);
		setBitmap(bmp);
		if(icon!=null){
			try {
				if (icon.length() > 4) {
					String cacheFile = FileUtils.getIconPath(icon);
					WebTextView.getNetImage(HttpConfig.iconPre + icon, new File(cacheFile), iconSprite);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
