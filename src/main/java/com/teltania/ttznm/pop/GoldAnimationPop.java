package com.teltania.ttznm.pop;

import android.app.Activity;

import com.teltania.ttznm.pop.base.MillionGoldAnimationPop;

/**
 * The falling-coins pop of a win outside the million room: the same pop as the million room's.
 */
public class GoldAnimationPop extends MillionGoldAnimationPop {

	public GoldAnimationPop(Activity ctx, boolean isOut, int howMoney) {
		super(ctx, isOut, howMoney);
	}
}
