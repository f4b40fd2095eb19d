/*
 * Holds ten chat bubbles, indexes 0 to 9, each built with its index and placed by
 * millionSetPosition. showChat hands the text to the bubble at that index, and an index outside 0
 * to 9 throws.
 */
package com.garsanex.millionroom.game;

import com.teltania.ttznm.game.widget.ChatSprite;
import com.tortator.surface.scene.Group;

import java.util.ArrayList;

public class MillionChatMgr extends Group {
	private ArrayList<ChatSprite> chats;

	public MillionChatMgr() {		
		super(false);
		chats = new ArrayList<ChatSprite>();
		int count = 10;
		for(int index=0;index<count;index++){
			ChatSprite bubble = new ChatSprite(index);
			chats.add(bubble);
			addSprite(bubble);
			bubble.millionSetPosition();
		}
	}
	
	public void showChat(int index, String text){
		chats.get(index).millionShowChat(text);
	}
}
