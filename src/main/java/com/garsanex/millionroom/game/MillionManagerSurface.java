/*
 * Builds the room's scene. It creates each manager group and sprite, keeps them in public fields
 * so managers can reach one another through this object, and adds them to the stage. onDraw draws
 * the whole stage every frame, and recycle releases it. setWindow stores the window size in static
 * fields shared by all instances.
 */
package com.garsanex.millionroom.game;

import android.graphics.Canvas;

import com.teltania.ttznm.game.GifMgr;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.FriendAddSprite;
import com.teltania.ttznm.game.widget.table.RoomDisconnet;
import com.tortator.surface.BaseRenender;
import com.tortator.surface.TouchDispacher;
import com.tortator.surface.scene.Sprite;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.MillionRoomActivity;

public class MillionManagerSurface extends BaseRenender {
	
	public static int windowWidth;
	public static int windowHigh;
	public MillionTableMgr tableMgr;
	public MillionTableCardMgr tableCardMgr;
	public MillionSeatMgr seatMgr;
	public MillionCardDealMgr dealMgr;
	public MillionChipMgr chips;
	public MillionResltMgr resultMgr;
	public MillionProgressMgr progressMgr;
	public Sprite mask;
	public MillionActionMgr millionActionMgr;
	public RoomDisconnet roomDisconnet;
	public FriendAddSprite friend;
	public GifMgr gifs;
	public int roomtype;
	public MillionRoomActivity room;
	public MillionChatMgr chatMgr;

	public MillionManagerSurface(MillionRoomActivity activity, TouchDispacher touchDispacher){
		super(touchDispacher);
		room = activity;
		tableMgr = new MillionTableMgr(this,activity);
		tableCardMgr = new MillionTableCardMgr(false);
		seatMgr = new MillionSeatMgr(activity,true);
		dealMgr = new MillionCardDealMgr(this, false,activity);
		chips = new MillionChipMgr(this);
		resultMgr = new MillionResltMgr(false);
		roomDisconnet = new RoomDisconnet();
		progressMgr = new MillionProgressMgr(false,this,activity);
		millionActionMgr = new MillionActionMgr(this,activity);
		friend = new FriendAddSprite("room/friend_msg.png");
		mask = new Sprite(R.drawable.dice_toast_maiding);
		mask.visiable =false;
		gifs = new GifMgr(true);
		chatMgr  = new MillionChatMgr();
		stage.addSprite(tableMgr);
		stage.addSprite(dealMgr);
		stage.addSprite(tableCardMgr);
		stage.addSprite(progressMgr);
		stage.addSprite(chips);
		stage.addSprite(seatMgr);
		stage.addSprite(mask);
		stage.addSprite(resultMgr);
		stage.addSprite(millionActionMgr);
		stage.addSprite(gifs);
		stage.addSprite(chatMgr);
		stage.addSprite(friend);
		stage.addSprite(roomDisconnet);
		// The mask and the disconnect notice are both placed relative to the HORN anchor point.
		mask.setPosition(RoomPos.HORN_X-80, RoomPos.HORN_Y+180);
		roomDisconnet.setPosition(RoomPos.HORN_X+100, RoomPos.HORN_Y + 100);
	}

	@Override
	public void onDraw(Canvas canvas, float detalTime) {
		stage.drawFrame(canvas, detalTime);
	}

	/**
	 * Does nothing.
	 */
	public void dismissLoading() {	}

	public void recycle() {
		stage.recycle();
	}
	
	@Override
	public void setWH(int width, int height) {
		super.setWH(width, height);
	}

	@Override
	public void setWindow(int width, int high) {
		// The fields are static, so the last setWindow call sets the size for every surface; setWH
		// only reaches the base class.
		windowWidth = width;
		windowHigh = high;
	}
}
