/*
 * Builds the game room's drawing surface. The constructor creates the table, seat, card, chip,
 * compare, result, chat and gift managers, then hands them all to the stage, and onDraw passes
 * each frame to the stage. Other classes reach these managers through the public fields: for
 * example, TableMgr reads room and roomtype from this object. The window size is kept in static
 * fields, so any code can read it without an instance.
 */
package com.teltania.ttznm.game;

import android.graphics.Canvas;

import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.FriendAddSprite;
import com.teltania.ttznm.game.widget.MatchItemWinSprite;
import com.tortator.surface.BaseRenender;
import com.tortator.surface.TouchDispacher;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

public class ManagerSurface extends BaseRenender {
	public static int windowWidth;
	public static int windowHigh;
	public TableMgr table;
	public GifMgr gifs;
	public SeatMgr seats;
	public CardDealMgr deal;
	public ActionsMgr actions;
	public ChipManager chips;
	public CardCmpMgr cmp;
	public GameResultMgr over;
	public ChatMgr chatMgr;
	public GiftAnmiMgr gifts;
	public int roomtype;
	public ActGameLand room;
	public FriendAddSprite friend;
	public MatchItemWinSprite match_item_f;
	public ManagerSurface(final ActGameLand room,TouchDispacher touchDispacher) {
		super(touchDispacher);
		
		this.room=room;
		// roomtype must be copied from the static ActGameLand.roomType before TableMgr is built,
		// because the TableMgr constructor reads manager.roomtype.
		roomtype=ActGameLand.roomType;
		
		// TableMgr's constructor reads manager.room and manager.roomtype, so both assignments
		// above must come first.
		table=new TableMgr(this);
		gifs=new GifMgr();
		seats=new SeatMgr(room,true);
		deal=new CardDealMgr(this,false);
		actions=new ActionsMgr(room);
		chips=new ChipManager(this);
		cmp=new CardCmpMgr(this);
		over=new GameResultMgr(this);
		chatMgr=new ChatMgr();
		gifts=new GiftAnmiMgr(this);
		friend=new FriendAddSprite("room/friend_msg.png");
		match_item_f=new MatchItemWinSprite(R.drawable.first_place);
		match_item_f.visiable=false;
		// The win badge starts hidden at the top centre of the full layout width and stays hidden
		// until setMatchItemWin shows it.
		match_item_f.resetPosition(RoomPos.FULL_W/2, 0);
		
		
		// The stage receives the sprites in this order, from table first to friend last.
		// Reordering these calls changes the order the stage holds them in.
		stage.addSprite(table);
		stage.addSprite(chips);
		stage.addSprite(deal);
		stage.addSprite(seats);
		stage.addSprite(cmp);
		stage.addSprite(actions);
		stage.addSprite(gifs);
		stage.addSprite(over);
		stage.addSprite(gifts);
		stage.addSprite(match_item_f);
		stage.addSprite(chatMgr);
		stage.addSprite(friend);
	}
	
	public void dismissLoading(){
		
	}
	@Override
	public void onDraw(Canvas canvas, float deltaTime) {
		stage.drawFrame(canvas, deltaTime);
	}

	public void recycle() {
		stage.recycle();
	}
	public void setMatchItemWin(int cid){
		// Only client seat indices 0 to 4 are accepted, which matches SeatMgr's five seats. Any
		// other value is ignored. For example, cid 4 animates the badge toward seat_x[4] and
		// seat_y[4].
		if(cid<0 ||cid>=5){
			return;
		}else{
			match_item_f.visiable=true;
			match_item_f.setDealAnim(RoomPos.seat_x[cid], RoomPos.seat_y[cid], true);
		}
	}
	@Override
	public void setWH(int mWidth, int mHeight) {
		super.setWH(mWidth, mHeight);
		// The base class records the new size first, and then the room is told the surface has
		// changed.
		room.onSurfaceChanged();
		
	}

	@Override
	public void setWindow(int w, int h) {
		windowWidth=w;
		windowHigh=h;
	}

}
