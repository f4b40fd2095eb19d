/*
 * A chip that slides from (initX, initY) to a target over DEAL_TIME (0.3 s) in update, plays the
 * add-chip sound on arrival, and takes the target as its new start.
 */
package com.garsanex.million.game.widget;

import com.teltania.ttznm.sound.SoundManager;
import com.tortator.surface.scene.MillionRotateSprite;

public class MillionChipSprite extends MillionRotateSprite {
	public static float DEAL_TIME = 0.3f;
	private float dealX;
	private float dealY;
	private float dealTime = DEAL_TIME;
	private boolean transFlag = false;
	
	public MillionChipSprite(String resName) {
		super(resName);
	}
	
	
	public void setDealAnim(float dealX,float dealY,boolean isOver) {
		transFlag = true;
		this.dealX = dealX;
		this.dealY = dealY;
		// When isOver is false the remaining dealTime is kept, so retargeting mid-flight finishes
		// in the time that is left; true restarts the full 0.3 s.
		if (isOver) {
			dealTime = DEAL_TIME;
		}
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		if (transFlag) {
			dealTime -= deltaTime;
			if (dealTime >= 0) {
				// With 0.15 s left, radio is 0.5 and the chip is drawn halfway.
				float radio = 1.0f - dealTime / DEAL_TIME;
				float deltaX = radio * (dealX - initX);
				float deltaY = radio * (dealY - initY);
				setPosition(initX + deltaX, initY + deltaY);
			}else {
					SoundManager.play("audio/game/g_addchip.ogg");
					setPosition(dealX, dealY);
					initX = dealX;
					initY = dealY;
					transFlag = false;//动画结束
			}
		}
	}
	
	/**
	 * Clears the motion and rotation but leaves the current position as it is.
	 */
	public void reset() {
		dealTime = DEAL_TIME;
		transFlag = false;
		rotateDegrees = 0;
	}

}
