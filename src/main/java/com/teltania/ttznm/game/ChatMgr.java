/*
 * Creates five chat bubbles, one per client seat 0..4, each placed at the seat position plus that
 * seat's gif offset. showChat passes text to one seat's bubble and ignores any seat outside 0..4.
 */
package com.teltania.ttznm.game;

import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.ChatSprite;
import com.tortator.surface.scene.Group;

/**
 * One chat bubble per client seat of the five-seat room.
 */
public class ChatMgr extends Group {
	private ChatSprite[] chats = new ChatSprite[5];

	public ChatMgr() {
		super(false);
		for (int i = 0; i < 5; i++) {
			chats[i] = new ChatSprite(i);
			addSprite(chats[i]);
			chats[i].setPosition(RoomPos.seat_x[i] + RoomPos.gif_x[i], RoomPos.seat_y[i] + RoomPos.gif_y[i]);
		}
	}

	public void showChat(int cid, String text) {
		if (cid >= 0 && cid < 5) {
			chats[cid].millionShowChat(text);
		}
	}
}
