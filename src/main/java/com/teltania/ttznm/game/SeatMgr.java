/*
 * Holds the table's five seats. Indices 0 to 3 are other players' User sprites and index 4 is the
 * local player's Self. Server seat ids are rotated into client indices with the self server id
 * stored by setSelfSId, so the local player's server seat always maps to index 4. The turn timer
 * is drawn after the seats. The class also drives compare-target selection and the all-in check.
 */
package com.teltania.ttznm.game;

import android.graphics.Canvas;

import com.teltania.ttznm.game.widget.Self;
import com.teltania.ttznm.game.widget.TimerRect;
import com.teltania.ttznm.game.widget.User;
import com.tortator.surface.scene.Group;
import com.tortator.util.LogUtil;
import com.garsanex.bwysz.ActGameLand;

public class SeatMgr extends Group {
	public final int userNo=5;
	public User[] users=new User[userNo];
	private int selfSId;
	private ActGameLand room;
	public TimerRect timer;
	public SeatMgr(ActGameLand room,boolean touchable) {
		super(touchable);
		this.room = room;
		// The loop stops before index 4 because that slot is filled separately with the Self
		// subclass.
		for(int i = 0;i<userNo-1;i++){
			users[i] = new User(this,i);
			addSprite(users[i]);
		}
		users[4]=new Self(this,4);
		addSprite(users[4]);
		
		// The timer is not added as a child sprite. drawFrame draws it by hand after the seat
		// group.
		timer=new TimerRect(room);
	}
	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		super.drawFrame(canvas, deltaTime);
		timer.drawFrame(canvas, deltaTime);
	}
	public void showCmp(){
		int canbe=0;
		User c_user=null;
		// max is true when the current turn equals the room's compare value, and it is passed to
		// each seat's canBeCmp test.
		boolean max = room.manager.table.getCurrTurn()==room.compare;
		for(User u:users){
			if(u.canBeCmp(max)){
				canbe++;
				c_user=u;
				u.showCmp(true);
			}
		}
		// When exactly one seat can be compared, the compare is sent at once and the markers are
		// cleared. With zero or several candidates, the markers stay shown so the player can
		// choose.
		if(canbe==1){
			room.event.actCmp(c_user.seat);
			dismissCmp();
		}
	}
	public void dismissCmp(){
		for(User u:users){
			u.showCmp(false);
		}
	}
	
	public void showTimer(int client_sid){
		timer.start(client_sid);
	}
	
	public User getUserByServerId(int seat){
		User u=null;
		if(seat<0 || seat >4){
			LogUtil.i("seat Id outIndex:"+seat);
		}else{
			// For example, with selfSId 2: server seat 2 gives (4-2+2)%5 = 4, the local player;
			// server seat 3 gives 0; server seat 0 gives 2.
			seat=(4-selfSId+seat)%5;
			u=users[seat];
		}
		return u;
	}
	public int getClientByServerId(int seat){
		// Out-of-range ids are logged and fall back to client index 0 instead of returning an
		// error value.
		if(seat<0 || seat >4){
			LogUtil.i("seat Id outIndex:"+seat);
			seat=0;
		}else{
			seat=(4-selfSId+seat)%5;
		}
		return seat;
	}
	public User getUserByIndex(int seat){
		User u=null;
		if(seat<0 || seat >4){
			LogUtil.i("seat Id outIndex:"+seat);
		}else{
			u=users[seat];
		}
		return u;
	}
	//是否可以梭哈
	public boolean canAllin(){
		boolean isokTable=room.canAllin();
		// Counts opponent seats that can still act. All-in is allowed only when the room allows it
		// and exactly one opponent remains.
		int cn=0;
		for(User u:users){
			if(u.isSelf()){
				continue;
			}
			if(u.canAction){
				cn++;
			}
		}
		return isokTable&&cn==1;
	}
	public User getUserByClientId(int seat){
		User u=null;
		if(seat<0 || seat >4){
			LogUtil.i("座位 Id outIndex:"+seat);
		}else{
			u=users[seat];
		}
		return u;
	}
	public Self getSelf(){
		return (Self) users[4];
	}
	public void setSelfSId(int sid){
		LogUtil.i("","用户自身server ID" + sid);
		this.selfSId = sid;
		// A new self id changes the rotation, so seats 0 to 3 are logged out. The Self seat at
		// index 4 is kept.
		for(int i = 0;i<userNo-1;i++){
			users[i].userLogout();
		}
	}
	public int getSelfSid(){
		return selfSId;
	}
	public User getUserByUId(int uid){
		for(User u:users){
			// Returns the first seat with a matching uid, or null if none matches.
			if(u.uid==uid){
				return u;
			}
		}
		return null;
	}
	
	public ManagerEvent getEventMgr(){
		return room.event;
	}
	public ActGameLand getRoom(){
		return room;
	}
	
	
}
