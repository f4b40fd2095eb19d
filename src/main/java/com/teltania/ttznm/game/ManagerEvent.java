/*
 * Turns the room player's actions into requests on the room socket. Each action method sends one
 * RoomSockerPro command, either bare or with a single named int field. Changing room is left to
 * the socket itself. Chat travels as a type code plus text through the socket's sendChat.
 */
package com.teltania.ttznm.game;

import com.garsanex.bwysz.BaseRoomActivity;
import com.teltania.ttznm.net.socket.room.RoomSockerPro;

public class ManagerEvent {
	private RoomSockerPro socket;
	private BaseRoomActivity room;

	public ManagerEvent(BaseRoomActivity room, RoomSockerPro socket) {
		this.room = room;
		this.socket = socket;
	}

	public void sendReady() {
		socket.send(RoomSockerPro.READY, null);
	}

	public void chipIFollow() {
		socket.send(RoomSockerPro.FOLLOW, null);
	}

	public void chipAdd(int coins) {
		socket.send(RoomSockerPro.ADD, "coins", coins);
	}

	public void cardLook() {
		socket.send(RoomSockerPro.LOOK, null);
	}

	public void giveUp() {
		socket.send(RoomSockerPro.GIVE_UP, null);
	}

	public void allIn() {
		socket.send(RoomSockerPro.ALL_IN, null);
	}

	public void actCmp(int serverSeat) {
		socket.send(RoomSockerPro.COMPARE, "seatid", serverSeat);
	}

	/** 1 change card, 3 no compare, 5 double. */
	public void useTool(int toolId) {
		socket.send(RoomSockerPro.USE_TOOL, "toolid", toolId);
	}

	/** The card given up for the change-card tool. */
	public void changeCard(int cardValue) {
		socket.send(RoomSockerPro.CHANGE_CARD, "card", cardValue);
	}

	public void changeRoom() {
		socket.changeRoom();
	}

	/** Chat: type 1 expression (which = gif id), 2 phrase (which = phrase index). */
	public void sendChat(int type, int which, int pos) {
		// The expression or phrase number is sent as its decimal text, so phrase 2 goes as "2".
		socket.sendChat(type, String.valueOf(which));
	}

	public void sendChatMsg(String text) {
		// Typed text goes as chat type 3, after the expression and phrase types of sendChat.
		socket.sendChat(3, text);
	}
}
