package com.teltania.ttznm.entity;

import android.app.Activity;

/**
 * The three-card room's state; the room activity (BaseRoomActivity) extends it.
 */
public class RoomInfo extends Activity {

	public static int roomType;

	public int bpour;// 底注
	public int tpour;// 封顶
	public int compare;// 可比牌的轮数
	public int wheel;// 最大轮数
	public int currMoney;// 当前注
	public int currTurn;
	public int can_look_round;
	public int canAllIn;
	public int multipy;// 准备需要的金币
}
