/*
 * Holds shared room state for the room activity: room ids, the current status code (-1 until set),
 * and the socket and event handler it uses.
 */
package com.garsanex.entity;

import android.app.Activity;

import com.tortator.net.socket.millionroom.MillionRoomSocketPro;
import com.garsanex.millionroom.game.MillionManagerEvent;

public class MillionRoomInfo extends Activity {

	public int millionRoomId = 0;// 百万房间id

	public int millionFriendId = 0;// 百万好友房间id

	public int roomStatus = -1;

	// 房间状态
	public final int BETTING=0, WAIT_RESULT=1, WAIT_NEXT_GAME=2;
	

	public MillionRoomSocketPro socket;
	public MillionManagerEvent event;

}
