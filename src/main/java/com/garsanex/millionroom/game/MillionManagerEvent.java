/*
 * Forwards room actions to the room socket: each method makes one MillionRoomSocketPro call and
 * passes its arguments unchanged. Sitting, leaving, betting, banker requests and chat all go out
 * through this one object.
 */
package com.garsanex.millionroom.game;

import com.tortator.net.socket.millionroom.MillionRoomSocketPro;
import com.garsanex.millionroom.MillionBaseRoomActivity;

public class MillionManagerEvent {
	
	private static final String TAG = MillionManagerEvent.class.getSimpleName();

	private MillionRoomSocketPro socket;
	private MillionBaseRoomActivity room;

	public MillionManagerEvent(MillionBaseRoomActivity room, MillionRoomSocketPro socket){
		this.socket = socket;
		this.room = room;
	}
	public void sitDown(int channel_seatID) {
		socket.room_sitdown(channel_seatID);
	}
	public void leaveRoom() {
		socket.leaveRoom();
	}
	public void leaveSeat() {
		socket.leaveSeat();
	}
	
	public void betting(int where, int amount){
		socket.betting(where, amount);  
	}
	public void requestBanker(){
		socket.requestBanker();
	}

	public void requestDownBanker(){
		socket.requestDownBanker();
	}

	public void requestBankerList(){
		socket.requestBankerList();
	}
	
	public void sendChatMsg(String text) {
		socket.sendTextMsg(text);
		
	}
	/**
	 * pos is not sent; only type and which reach sendCommonMsg.
	 */
	public void sendChat(int type, int which,int pos) {
		socket.sendCommonMsg(type ,which);
	}
}
