/*
 * Holds the screen coordinates, sizes and animation timings for a card-table room, as public
 * static fields on an 800 by 480 layout (FULL_W by FULL_H). Most fields are literal pixel values,
 * and some are derived from TABLE_OFFSET_Y, MILLION_TOP_RIGHT_BASE_X or myself_move_down. Java
 * computes these derived values once, in declaration order, when the class initialises, so
 * assigning a base field at run time does not move the fields already built from it. Same-index
 * entries across the x and y arrays form one point.
 */
package com.teltania.ttznm.game.data;

public class RoomPos {
	/**
	 * Added to several Y values below (CHAT_Y, TOOL_L_Y, ROBOT_BT_Y, seat_y[4],
	 * ACTION_READY_DOWN_Y), so raising it shifts all of them together. It must stay declared above
	 * every field that reads it, because a static initializer may not use a static field declared
	 * later in the class.
	 */
	private static int myself_move_down = 18;

	public static int million_user_nick_x = 32;
	public static int million_user_nick_y = 19;

	/**
	 * Shared vertical shift for the table fields. For example, DEAL_CARD_Y becomes 58 + 162 = 220
	 * and MILLION_TABLE_Y becomes 58 + 75 = 133.
	 */
	public static int TABLE_OFFSET_Y = 58;

	public static int DEAL_CARD_ORGIN_X = 376;
	public static int DEAL_CARD_ORGIN_Y = 0;
	public static int DEAL_CARD_Y = TABLE_OFFSET_Y + 162;
	/**
	 * The double literals are cast to float, so these timings keep only float precision.
	 */
	public static float DEAL_CARD_DOWN_TIME = (float) 0.2;
	public static float DEAL_CARD_TIME = (float) (0.07);
	public static int MILLION_TABLE_X = 48;
	public static int MILLION_TABLE_Y = TABLE_OFFSET_Y + 75;

	/**
	 * CHIPS_START_X and CHIPS_START_Y each hold 15 entries and are read as pairs. Index 0 gives
	 * the point (567, 60), so adding or removing an entry in one array means changing the other
	 * too.
	 */
	public static int[] CHIPS_START_X = { 567, 647, 707, 717, 50, 20, 80, 160,
			365, 634, 167, 262, 357, 462, 552 };
	public static int[] CHIPS_START_Y = { 60, 110, 230, 350, 350, 230, 110, 60,
			10, 415, 406, 406, 406, 406, 406 };

	public static int[] tablecard_x = { 357, 160, 295, 430, 565 };
	/**
	 * Index 0 sits at 58 + 43 = 101, and indices 1 to 4 share 58 + 270 = 328. This matches
	 * tablecard_x, where index 0 stands apart and indices 1 to 4 step by 135.
	 */
	public static int[] tablecard_y = { TABLE_OFFSET_Y + 43,
			TABLE_OFFSET_Y + 270, TABLE_OFFSET_Y + 270, TABLE_OFFSET_Y + 270,
			TABLE_OFFSET_Y + 270 };

	public static int MILLION_ADD_ACTION_S_X = 162;
	public static int MILLION_ADD_ACTION_S_Y = 410;
	public static int MILLION_CHAT_S_X = 715;
	public static int MILLION_CHAT_S_Y = 415;
	public static int million_user_money_x = 35;
	public static int million_user_money_y = 93;

	public static int MILLION_OTHERS_X = 634;
	public static int MILLION_OTHERS_Y = 410;

	// 10人 头像居左 聊天框居右
	// millionare
	public static int[] million_seat_x = { 567, 667, 727, 697, 30, 0, 60, 160,
			320, 634 };
	/**
	 * Both the seat and chat arrays hold 10 entries each. The chat set matches the seat set except
	 * at index 8 (x 385 vs 320, y 55 vs 35) and at index 9 (y 375 vs 415).
	 */
	public static int[] million_seat_y = { 40, 65, 185, 305, 305, 185, 65, 40,
			35, 415 };
	// 头像居右 聊天框居左
	public static int[] million_chat_x = { 567, 667, 727, 697, 30, 0, 60, 160,
			385, 634 };
	public static int[] million_chat_y = { 40, 65, 185, 305, 305, 185, 65, 40,
			55, 375 };

	public static int FULL_W = 800;
	public static int FULL_H = 480;

	// 子弹的区域背景
	public static int MILLION_CHIP_AREA_X_BG = 150;
	/**
	 * Resolves to 58 + 135 = 193.
	 */
	public static int MILLION_CHIP_AREA_Y_BG = TABLE_OFFSET_Y + 135;

	// 选注进度条
	public static int MILLION_PROGRESS_X = 347;
	/**
	 * Resolves to 58 + 118 = 176.
	 */
	public static int MILLION_PROGRESS_Y = TABLE_OFFSET_Y + 118;

	// 筹码分为两列区域
	public static int MILLION_CHIP_IN_X_MARGIN = 135;
	public static int MILLION_CHIP_IN_X_BASE = 157;
	public static int MILLION_CHIP_IN_X_RADOM = 60;
	/**
	 * Resolves to 58 + 152 = 210.
	 */
	public static int MILLION_CHIP_IN_Y_BASE = TABLE_OFFSET_Y + 152;
	public static int MILLION_CHIP_IN_Y_RADOM = 55;

	// 右上角buttons
	public static int MILLION_TOP_RIGHT_BASE_X = 780;
	public static int MILLION_TOP_RIGHT_BASE_Y = 10;
	/**
	 * Each top-bar control is placed relative to MILLION_TOP_RIGHT_BASE_X = 780. This gives help
	 * at 770, recharge at 700, trend at 630, back at 5 and the broadcast line at 260, with all of
	 * them on Y 10.
	 */
	public static int MILLION_HELP_X = MILLION_TOP_RIGHT_BASE_X - 10;
	public static int MILLION_HELP_Y = MILLION_TOP_RIGHT_BASE_Y;
	public static int MILLION_RECHARGE_X = MILLION_TOP_RIGHT_BASE_X - 80;
	public static int MILLION_RECHARGE_Y = MILLION_TOP_RIGHT_BASE_Y;
	public static int MILLION_TREND_X = MILLION_TOP_RIGHT_BASE_X - 150;
	public static int MILLION_TREND_Y = MILLION_TOP_RIGHT_BASE_Y;
	public static int MILLION_BACK_X = MILLION_TOP_RIGHT_BASE_X - 775;
	public static int MILLION_BACK_Y = MILLION_TOP_RIGHT_BASE_Y;

	public static int MILLION_BROADCAST_LINE_X = MILLION_TOP_RIGHT_BASE_X - 520;
	public static int MILLION_BROADCAST_LINE_Y = MILLION_TOP_RIGHT_BASE_Y;

	// 庄
	public static int MILLION_BANKER_X = 467;
	public static int MILLION_BANKER_Y = 40;

	// 开奖标签
	public static int MILLION_RESULT_MARGIN = 135;
	/**
	 * Two result points are stored, (172, 220) and (163, 348).
	 */
	public static int[] MILLION_RESULT_X = { 172, 163 };
	public static int[] MILLION_RESULT_Y = { 220, 348 };

	// top bar
	public static int BACK_X = 13;
	public static int BACK_Y = 3;
	public static int BACTERY_X = 73;
	public static int BACTERY_Y = 8;
	public static int BACK_CAOZUO_X = 90;
	public static int BACK_CAOZUO_Y = 200;
	public static int TIME_TEXT_X = 72;
	public static int TIME_TEXT_Y = 52;
	public static int HORN_X = 244;
	public static int HORN_Y = 6;
	public static int TABLE_W = 629;
	public static int TABLE_H = 277;
	public static int TOP_H = 76;
	public static int BOTTOM_H = 74;
	public static int TABLE_X = 85;
	public static int TABLE_Y = 80;

	public static int TOP_X = 178;
	public static int TOP_Y = 0;
	public static int BOTTOM_X = 0;
	public static int BOTTOM_Y = 406;

	public static int TOTAL_X = 300;
	public static int TOTAL_Y = 15;

	public static int BASE_X = 215;
	public static int BASE_Y = 20;
	public static int NOW_Y = 55;
	public static int MIN_TURN_X = 475;
	public static int MIN_TURN_Y = 20;
	public static int MAX_TURN_Y = 55;
	public static int GIF_X = 215;

	// tool bar
	public static int CHAT_X = 209;
	/**
	 * Resolves to 345 + 18 = 363, the same Y as ROBOT_BT_Y.
	 */
	public static int CHAT_Y = 345 + myself_move_down;

	public static int TOOL_L_X = 190;
	/**
	 * Resolves to 355 + 18 - 65 + 10 = 318.
	 */
	public static int TOOL_L_Y = 355 + myself_move_down - 65 + 10;

	public static int ROOM_BG_X = 45;
	public static int ROOM_BG_Y = 111;
	
	public static int MEINV_X=320;
	public static int MEINV_Y=10;
	
	public static int DIANDANG_BT_X=670;
	public static int DIANDANG_BT_Y=15;
	
	public static int ROOM_BUY_X=740;
	public static int ROOM_BUY_Y=15;
	
	public static int CHEST_X=600;
	public static int CHEST_Y=15;
	
	public static int LOTTERY_BT_X=538;
	public static int LOTTERY_BT_Y=363;
	
	public static int LOTTERY_TIME_X=538;
	public static int LOTTERY_TIME_Y=363;
	
	public static int ROBOT_BT_X=269;
	public static int ROBOT_BT_Y=345 + myself_move_down;

	// TRANS 下注
	public static int BTN_TO_RIGHT_X = 0;
	public static int BTN_TO_RIGHT_Y = 60;
	/**
	 * TRAN_X and TRAN_Y give two points, (0, 180) and (400, 180).
	 */
	public static int[] TRAN_X = {0,400};
	public static int[] TRAN_Y = { 180, 180 };
	// CMPCARD WAIT FOR COMPARE
	public static int[] cmp_bg_x_y = { 225, 100 };
	public static int[] is_compare = { 255, 230 };
	public static int[] be_compared = { 480, 230 };
	public static int[] flash_x_y = { 320, 230 };

	// result of cmp card left top
	public static int result_bg_x = 7;
	public static int result_bg_y = 20;
	public static int[] result_item_x = { 0, 140, 280, 420, 560 };

	// 从座位到桌面筹码
	public static int[] seat_x = { 688, 688, 10, 10, 326 };
	/**
	 * The five-entry arrays from here to user_tran_y line up by index. Only the last seat Y takes
	 * myself_move_down, giving 310 + 18 = 328.
	 */
	public static int[] seat_y = { 245, 80, 80, 245, 310 + myself_move_down };
	/**
	 * Unlike seat_x, these and the following five-entry arrays contain negative entries, so they
	 * cannot all be on-screen points by themselves.
	 */
	public static int[] over_chip_x = { -10, -10, 10, 10, 50 };
	public static int[] over_chip_y = { 50, 50, 50, 50, 0 };
	public static int[] deal_x = { -95, -95, 110, 110, 10 };
	public static int[] deal_y = { 65, 60, 60, 65, -75 };
	public static int[] gif_x = { -95, -95, 95, 95, 10 };
	public static int[] gif_y = { 10, 30, 30, 10, -75 };

	public static int[] tran_bg_x = { 618, 618, 0, 0, 270 };
	public static int[] tran_bg_y = { 245, 80, 80, 245, 290 };
	public static int[] tran_x = { 648, 648, 10, 10, 358 };
	public static int[] tran_y = { 245, 80, 80, 245, 305 };
	public static int[] allin_x = { -135, -135, 150, 150, 60 };
	public static int[] allin_y = { 10, 50, 50, 10, -45 };
	public static int[] user_tool_cmp_x = { -34, -34, 90, 90, 235 };
	public static int[] user_tool_cmp_y = { 48, 48, 48, 48, -40 };
	public static int[] user_zhuang_x = { -40, -40, 95, 95, 185 };
	public static int[] user_zhuang_y = { 0, 83, 83, 0, -40 };
	public static int[] user_card_change_x = { -85, -85, 103, 103, 202 };
	public static int[] user_card_change_y = { 10, 5, 5, 10, -35 };
	public static int[] user_tran_x = { -85, -85, 103, 103, 208 };
	public static int[] user_tran_y = { 70, 5, 5, 70, 0 };

	public static int deal_delta_user_x = 17;
	public static int deal_delta_self_x = 65;
	public static int deal_delta_user_y = 0;
	public static int deal_delta_self_y = 0;

	public static int user_icon_w_h = 85;
	public static int user_icon_x = 7;
	public static int user_icon_y = 24;
	public static int user_money_x = 2;
	public static int user_money_y = 126;
	public static int user_nick_x = 2;
	public static int user_nick_y = 19;
	public static int user_out_money_x = 30;
	public static int user_out_money_y = 153;
	public static int self_nick_x = 95;
	public static int self_nick_y = 20;
	public static int self_money_x = 95;
	public static int self_money_y = 45;
	public static int self_out_money_x = 125;
	public static int self_out_money_y = 80;
	public static int self_icon_x = 6;
	public static int self_icon_y = 2;
	/**
	 * Index 4 is written as sums and resolves to x 71 and y -35.
	 */
	public static int[] ready_x = { -60, -60, 105, 105, 1 + 70 };
	public static int[] ready_y = { 75, 85, 85, 75, -27 - 8 };
	public static int user_card_state_x = 10;
	public static int user_card_state_y = 10;
	public static int self_card_state_x = 60;
	public static int self_card_state_y = 10;


	// actions
	public static int ACTIONS_Y = 424;
	public static int ACTION_ALLIN_X = 667;
	public static int ACTION_FOLLOW_X = 17;
	public static int ACTION_ADD_X = 147;
	public static int ACTION_LOOK_X = 277;
	public static int ACTION_CMP_X = 537;
	public static int ACTION_GU_X = 407;
	public static int ACTION_CHANGE_X = 415;
	public static int ACTION_READY_X = 330;
	public static int ACTION_READY_Y = 225;
	/**
	 * Resolves to 415 + 18 - 6 = 427.
	 */
	public static int ACTION_READY_DOWN_Y = 415 + myself_move_down - 6;

	//ADD_AC
	public static int ADD_ACTION_S_X = 147;
	public static int ADD_ACTION_S_Y = 400;
	/**
	 * The five ADD_ACTION values step by 95, 95, 97 and 90 from 0 up to 377.
	 */
	public static int ADD_ACTION_1 = 0;
	public static int ADD_ACTION_2 = 95;
	public static int ADD_ACTION_3 = 190;
	public static int ADD_ACTION_4 = 287;
	public static int ADD_ACTION_5 = 377;

	public static int CHIP_IN_X_BASE = 250;
	public static int CHIP_IN_X_RADOM = 250;
	public static int CHIP_IN_Y_BASE = 170;
	public static int CHIP_IN_Y_RADOM = 80;
	/**
	 * These are declared as float although they are given whole-number values, unlike the int
	 * coordinates above.
	 */
	public static float DEAL_INIT_X = 500;
	public static float DEAL_INIT_Y = 6;
	public static float DEAL_ANGLE = 30;
}
