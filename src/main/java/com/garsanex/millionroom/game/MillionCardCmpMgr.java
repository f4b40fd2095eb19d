/*
 * Plays a one-second flashing effect for a card comparison. startCompare makes the group visible,
 * zeroes the elapsed time and plays a sound. Each drawFrame then adds the frame delta and sets the
 * single FlashSprite's image to the current frame of ResConst.COMPARE_FLASH, which cycles through
 * five images. After FLASH_TIME seconds the group resets and hides itself.
 */
package com.garsanex.millionroom.game;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.teltania.ttznm.game.data.ResConst;
import com.teltania.ttznm.sound.SoundManager;
import com.tortator.surface.scene.Group;
import com.garsanex.million.game.widget.FlashSprite;

import java.util.ArrayList;

public class MillionCardCmpMgr extends Group {
	public static final float FLASH_TIME = 1.0f;
	private float animTimes;
	private float detaFlash = 0.0f;


	public Matrix mMatrix = new Matrix();
	public ArrayList<FlashSprite> flashs;
	private FlashSprite flash1;

	private int flashId = 0;
	private boolean soundFlag = false;

	public MillionCardCmpMgr(MillionManagerSurface gm) {
		super(false);
		this.visiable = false;
		addFlashes();
	}

	@Override
	public void drawFrame(Canvas canvas, float delta) {
		if (visiable) {
			animTimes += delta;
			// The image changes every 0.1 s, so about ten changes fit in the second; flashId % 5
			// picks the image, and flashId 7 gives index 2.
			if (animTimes <= FLASH_TIME) {
				flash1.setAsset(getFlashAsset(delta));
				flash1.drawFrame(canvas, delta);
			} else {
				
				reset();
			}
		}
	}

	public void startCompare() {
		
		setVisiableFlag(true);
		animTimes = 0;
		SoundManager.play("audio/game/g_cmp_light.ogg");
	}

	private void setVisiableFlag(boolean thisVisiable) {
		this.visiable = thisVisiable;
		flashId = 0;
		soundFlag = false;

	}

	public void reset() {
		this.visiable = false;
		flashId = 0;
		soundFlag = false;
	}

	public void onConnect() {
		this.visiable = false;
	}

	private void addFlashes() {
		flash1 = new FlashSprite(90, FLASH_TIME, 438, 160);
		this.children.add(flash1);

	}

	private String getFlashAsset(float delta) {
		// reset does not clear detaFlash, so time left over from the last run counts toward the
		// first frame change of the next.
		detaFlash += delta;
		if (detaFlash >= .1f) {
			detaFlash = 0;
			flashId++;
		}
		if (!soundFlag) {
			soundFlag = true;
		}
		return ResConst.COMPARE_FLASH[flashId % 5];
	}

}
