/*
 * Shows the player's VIP level from SelfInfo on an ImageView as one of the big VIP badge
 * drawables, or hides the view when the level has no badge.
 */
package com.teltania.ttznm.utils;

import android.view.View;
import android.widget.ImageView;

import com.garsanex.bwysz.uc.R;
import com.teltania.ttznm.entity.SelfInfo;

public class UserUtil {

	/**
	 * Index 0 holds the badge for level 1, so level n uses VIP_ICONS[n - 1]; the array length, 25,
	 * is also the highest level accepted.
	 */
	private static final int[] VIP_ICONS = { R.drawable.vip_level_big_icon_1,
			R.drawable.vip_level_big_icon_2,
			R.drawable.vip_level_big_icon_3,
			R.drawable.vip_level_big_icon_4,
			R.drawable.vip_level_big_icon_5,
			R.drawable.vip_level_big_icon_6,
			R.drawable.vip_level_big_icon_7,
			R.drawable.vip_level_big_icon_8,
			R.drawable.vip_level_big_icon_9,
			R.drawable.vip_level_big_icon_10,
			R.drawable.vip_level_big_icon_11,
			R.drawable.vip_level_big_icon_12,
			R.drawable.vip_level_big_icon_13,
			R.drawable.vip_level_big_icon_14,
			R.drawable.vip_level_big_icon_15,
			R.drawable.vip_level_big_icon_16,
			R.drawable.vip_level_big_icon_17,
			R.drawable.vip_level_big_icon_18,
			R.drawable.vip_level_big_icon_19,
			R.drawable.vip_level_big_icon_20,
			R.drawable.vip_level_big_icon_21,
			R.drawable.vip_level_big_icon_22,
			R.drawable.vip_level_big_icon_23,
			R.drawable.vip_level_big_icon_24,
			R.drawable.vip_level_big_icon_25 };

	/**
	 * Shows the player's VIP level 1..25 as its badge; level 0 hides the badge.
	 */
	public static void setVip(ImageView v) {
		int vip = SelfInfo.instance().vip;
		// Any level outside 1..25, negatives included, hides the view, and INVISIBLE keeps its
		// layout space.
		if (vip >= 1 && vip <= VIP_ICONS.length) {
			v.setImageResource(VIP_ICONS[vip - 1]);
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
		}
	}
}
