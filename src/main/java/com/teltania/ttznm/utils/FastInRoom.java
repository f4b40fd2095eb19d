/*
 * Picks a room tier from the player's coin balance and opens it from the hall activity, or from
 * the current activity when no hall is set.
 */
package com.teltania.ttznm.utils;

import android.app.Activity;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pop.GameRoomInPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActBaseHall;

/**
 * 快速开始: 按自己的金币选择大厅对应的场次进入
 */
public class FastInRoom {

	public static void fastInRoom() {
		Activity act = GameApp.instance().Hall;
		if (act == null) {
			act = GameApp.instance().currentAct;
		}
		int coin = SelfInfo.instance().coin;
		// Below 100 coins a recharge pop is shown instead of a room; for example, 250000 coins
		// falls in the 100000..499999 band and opens tier 2.
		if (coin < 100) {
			new GameRoomInPop(act, "对不起,您当前财富值为" + coin
					+ "金币,不能进入初级场。是否立即充值6元购买60,000金币.",
					true, 2, 6, 60).show();
		} else if (coin < 100000) {
			ActBaseHall.toRoom(act, 1);
		} else if (coin < 500000) {
			ActBaseHall.toRoom(act, 2);
		} else if (coin < 1000000) {
			ActBaseHall.toRoom(act, 3);
		} else {
			ActBaseHall.toRoom(act, 4);
		}
	}
}
