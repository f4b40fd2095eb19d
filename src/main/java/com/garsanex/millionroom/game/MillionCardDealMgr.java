/*
 * Animates the deal to five table positions with three cards each. dealCard shows a deck card at
 * the origin and slides it to the deal row. It then builds fifteen hidden MillionCards, and each
 * one moves from the deal row to a table slot after its own staggered delay. drawFrame adds up the
 * elapsed time; once that passes dismissTime it resets, sets the room back to BETTING, shows the
 * add group and starts the betting countdown. setCardGroup places the same fifteen slots directly,
 * with no animation.
 */
package com.garsanex.millionroom.game;

import android.graphics.Canvas;

import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.Card;
import com.teltania.ttznm.sound.SoundManager;
import com.tortator.surface.scene.Group;
import com.garsanex.million.game.widget.MillionCard;
import com.garsanex.millionroom.MillionRoomActivity;

public class MillionCardDealMgr extends Group {
	private int initCardX =  RoomPos.DEAL_CARD_ORGIN_X ;
	private int initCardY =  RoomPos.DEAL_CARD_ORGIN_Y ;
	private int moveCardY =  RoomPos.DEAL_CARD_Y ;
	/**
	 * Number of table positions; each position gets three cards, so a deal has fifteen.
	 */
	private final int cards_num = 5;
	Card card;
	private float dealTime = 0;
	public float dismissTime = 0;
	private final float downTime = RoomPos.DEAL_CARD_DOWN_TIME;
	private final float dealTimeDeta = RoomPos.DEAL_CARD_TIME;
	MillionManagerSurface mgr;
	MillionRoomActivity room;
	public MillionCardDealMgr(MillionManagerSurface mgr,boolean touchAble,MillionRoomActivity room) {
		super(touchAble);
		this.mgr = mgr;
		this.room = room;
		card = new Card(-1);
		addSprite(card);
		
		// Long enough for all fifteen staggered starts plus the initial drop: with, say,
		// DEAL_CARD_TIME 0.2 and DEAL_CARD_DOWN_TIME 0.5, it is 0.2*5*3+0.5 = 3.5 s.
		dismissTime = dealTimeDeta * cards_num * 3 + downTime;
		init();
	}
	
	private void init(){
		this.visiable = false;
		card.visiable = false;
		card.setPosition(initCardX, initCardY);
		dealTime = 0;
	}
	
	@Override
	public void drawFrame(Canvas canvas, float detalTime) {
		if (visiable) {
			dealTime += detalTime;
			// Once the deal time has passed, betting reopens: status goes to BETTING, the add group is
			// shown again, and the betting countdown starts on the UI thread.
			if (dealTime > dismissTime) {
				// reset hides the group and zeroes dealTime, so this branch runs once per deal.
				this.reset();
				// back to the normal betting state
				room.roomStatus = room.BETTING;
				room.manager.tableMgr.isShowAddGroup(true);
				room.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SoundManager.play("audio/dice/dnc_start.mp3");
						// CountDownTimer needs a thread with a Looper, so its start is posted to
						// the UI thread instead of running in the draw pass. Its length is
						// (pourtime - 6) seconds in milliseconds, ticking every 500 ms; pourtime
						// 20 gives 14000 ms.
						room.manager.progressMgr.conutTime((room.manager.progressMgr.pourtime-6)*1000,500L);
					}
				});
			} 
			super.drawFrame(canvas, detalTime);
		}
	}
	
	public void dealCard(){
		visiable = true;
		card.visiable = true;
		// Moves the deck card from the origin down to the deal row with no delay.
		card.move(initCardX, moveCardY, 0);
		this.mgr.tableCardMgr.visiable = true;
		setDealTime();
	}
	
	public void setCardGroup() {
		// Resetting first stops a running deal timer, so the drawFrame timeout won't fire over
		// these statically placed cards.
		this.reset();
		for (int i = 0; i < cards_num; i++) {
		MillionCard card0 =  new MillionCard(-1);
		MillionCard card1 =  new MillionCard(-1);
		MillionCard card2=   new MillionCard(-1);
		// Only a horizontal offset here, while setDealTime also shifts each card down by
		// deal_delta_user_y.
		final int deltaX = RoomPos.deal_delta_user_x;
		mgr.tableCardMgr.tableCard[i].setCard(1, card0);
		mgr.tableCardMgr.tableCard[i].setCard(2, card1);
		mgr.tableCardMgr.tableCard[i].setCard(3, card2);
		mgr.tableCardMgr.tableCard[i].visiable = true;
		
	
		card0.setPosition(RoomPos.tablecard_x[i], RoomPos.tablecard_y[i]);

		card1.setPosition(RoomPos.tablecard_x[i] + deltaX, RoomPos.tablecard_y[i]);

		card2.setPosition(RoomPos.tablecard_x[i] + deltaX * 2, RoomPos.tablecard_y[i]);
		
		card0.visiable = true;
		card1.visiable = true;
		card2.visiable = true;
		}
		mgr.tableCardMgr.visiable = true;
	}
	
	private void setDealTime(){
		for (int i = 0; i < cards_num; i++) {
			final int index0 = i ;
			// The delays go first card at every position, then second cards, then third cards:
			// position 2's second card uses index 7 and starts at downTime + 7*dealTimeDeta.
			final int index1 = i +5;
			final int index2 = i + 10;
			final MillionCard cs0 = new MillionCard(-1);
			final MillionCard cs1 = new MillionCard(-1);
			final MillionCard cs2 = new MillionCard(-1);
			cs0.setPosition(initCardX, moveCardY);
			cs1.setPosition(initCardX, moveCardY);
			cs2.setPosition(initCardX, moveCardY);
			// Each card stays hidden until its onMove callback shows it and plays the deal sound.
			cs0.setOnMove(new Runnable(){

				
				@Override
				public void run() {
					cs0.visiable = true;
					SoundManager.play("audio/game/g_deal.ogg");				
				}
				
			});
			
			cs1.setOnMove(new Runnable(){

				
				@Override
				public void run() {
					cs1.visiable = true;
					SoundManager.play("audio/game/g_deal.ogg");				
				}
				
			});
			
			cs2.setOnMove(new Runnable(){

				
				@Override
				public void run() {
					cs2.visiable = true;
					SoundManager.play("audio/game/g_deal.ogg");				
				}
				
			});
			
			cs0.visiable = false;
			cs1.visiable = false;
			cs2.visiable = false;
			
			mgr.tableCardMgr.tableCard[i].visiable = true;
			// Slots 1 to 3 of each position hold the three cards, replacing any cards set earlier.
			mgr.tableCardMgr.tableCard[i].setCard(1, cs0);
			mgr.tableCardMgr.tableCard[i].setCard(2, cs1);
			mgr.tableCardMgr.tableCard[i].setCard(3, cs2);
			final int x_init = RoomPos.tablecard_x[i];
			final int y = RoomPos.tablecard_y[i];
			
			cs0.move(x_init, y, downTime+dealTimeDeta*index0);
			final int deltaX = RoomPos.deal_delta_user_x;
			final int deltaY = RoomPos.deal_delta_user_y;
			cs1.move(x_init + deltaX, y + deltaY, downTime + dealTimeDeta * index1);
			cs2.move( deltaX*2 + x_init, deltaY*2 + y, downTime + dealTimeDeta * index2);
		}
	}

	public void reset() {
		// Only this group and the deck card are reset; cards already handed to tableCardMgr stay
		// where they are.
		this.visiable = false;
		card.visiable = false;
		card.setPosition(initCardX, initCardY);
		dealTime = 0;
	}

}
