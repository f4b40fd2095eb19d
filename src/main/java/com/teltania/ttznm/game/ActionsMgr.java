/*
 * Runs the player's control bar in a room: ready and change-room buttons, six turn buttons, a text
 * label and a popup of five chip buttons, all wired to one click handler that identifies the
 * clicked sprite by its asset path. Game flow drives it through joinRoom, setGameStart,
 * setDealEnd, inAction, allInAction and endAction, which set visibility and enabled state from the
 * room's bet values and the seated self; clicks are forwarded to room.event. checkAction must be
 * fed frame time so that an open turn is followed automatically. joinRoom has to run before any
 * chip button is used, because the five chip buttons are built there.
 */
package com.teltania.ttznm.game;

import android.graphics.Color;

import com.teltania.ttznm.game.data.ChipData;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.Self;
import com.teltania.ttznm.game.widget.TextSprite;
import com.tortator.surface.BaseRenender;
import com.tortator.surface.interfaces.IClickListener;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.PaintButton;
import com.tortator.surface.scene.Sprite;
import com.tortator.surface.scene.SurfacePop;
import com.tortator.util.LogUtil;
import com.garsanex.bwysz.ActGameLand;

public class ActionsMgr extends Group implements IClickListener {

	private PaintButton ready,change;
	public PaintButton atnFollow;
	public PaintButton atnAdd;
	public PaintButton atnLook;
	public PaintButton atnGiveUp;
	public PaintButton atnCmp;
	public PaintButton atnAllin;

	/**
	 * Counted in the deltaTime units given to checkAction while the self is acting; once it passes
	 * followTime the turn is followed automatically and the counter restarts at zero.
	 */
	private float inActionTime = 0;
	private float followTime = 1;
	
	private PaintButton add1,add2,add3,add4,add5;
	private SurfacePop addGroup;
	private TextSprite look;
	private ActGameLand room ;
	
	public ActionsMgr(ActGameLand room) {
		super(true);
		this.room = room;
		init();
	}

	public void joinRoom(boolean canReady){
		showReady(true,canReady);
		initAdds();
	}
	
	/**
	 * Change is always hidden here, and the action buttons get the opposite of isShow.
	 */
	public void showReady(boolean isShow, boolean canReady) {
		ready.visiable = isShow;
		change.visiable = false;
		
		ready.setDisable(!canReady);
		setReadyPos(canReady);
		showAction(!isShow);
		// A ready button that cannot be used is hidden, not just disabled, even when isShow is
		// true.
		if(!canReady){
			ready.visiable = false;
		}
		// This overrides the label visibility that showAction set just above, so the label ends up
		// shown exactly when canReady is false.
		look.visiable = !canReady;
		
	}
	
	/**
	 * In a game, ready hides and the action buttons appear; outside one, ready is asked to show
	 * but stays hidden because canReady is false. Both paths then leave give-up as the only
	 * enabled turn button until inAction runs.
	 */
	public void setGameStart(boolean inGame){
		if(inGame){
			showReady(false,false);			
		}else{
			showReady(true,false);
		}
		this.endAction();
	}
	
	public void setDealEnd(boolean inGame){
		if(inGame){
			showAction(inGame);
		}
		
		// If the self may not act, the action bar is swapped for the ready area with ready
		// unavailable.
		if(!room.manager.seats.getSelf().canAction){
			actionOver(false);
		}
	}
	
	public void actionOver(boolean gameOver){
		this.showAction(false);
		this.showReady(true,gameOver);
	}
	
	
	
	/**
	 * All-in needs the room to allow it (canAllIn > 0) and the seats to agree. Raise is enabled
	 * only while the current bet is below the top bet: currMoney 100 with tpour 500 enables it,
	 * 500 with 500 does not. Compare opens once the table's turn count reaches room.compare.
	 */
	public void inAction() {
		if(room.canAllIn > 0){
			atnAllin.setDisable(!room.manager.seats.canAllin());			
		}else{
			atnAllin.setDisable(true);
		}
		atnFollow.setDisable(false);
		atnAdd.setDisable(!(room.currMoney < room.tpour));
		setLookBtn();
		atnCmp.setDisable(!(room.manager.table.getCurrTurn() >= room.compare));
		atnGiveUp.setDisable(false);
	}

	public void allInAction(){
		atnAllin.setDisable(false);
		atnFollow.setDisable(true);
		atnAdd.setDisable(true);
		setLookBtn();
		atnCmp.setDisable(true);
		atnGiveUp.setDisable(false);
		look.visiable = false;
		// Marking the self inAllIn also stops checkAction from auto-following.
		room.manager.seats.getSelf().inAllIn = true;
	}
	
	/**
	 * Clearing inAction stops the auto-follow timer in checkAction.
	 */
	public void endAction(){
		Self self = room.manager.seats.getSelf();
		self.inAction = false;
		self.inAllIn = false;
		atnAllin.setDisable(true);
		atnFollow.setDisable(true);
		atnAdd.setDisable(true);
		setLookBtn();
		atnCmp.setDisable(true);
		atnGiveUp.setDisable(false);
		look.visiable = false;
	}
	
	public void setLookBtn(){
		Self self = room.manager.seats.getSelf();
		
		// Look is enabled only after the room's turn passes can_look_round and while the self's
		// cards are not in state 1, the state that the look click sets.
		if(room.currTurn > room.can_look_round){
			if(self.cards.state == 1){
				atnLook.setDisable(true);
			}else{
				atnLook.setDisable(false);
			}
		}else{
			atnLook.setDisable(true);
		}
	}


	@Override
	public void onCLick(Sprite s) {
		room.setAutoReady();
		room.manager.seats.dismissCmp();
		String asset = s.getAsset();
		if(ready.getAsset().equals(asset)){
			clickReady();
		}else if(change.getAsset().equals(asset)){
			// In match rooms the change request is ignored; otherwise ready is disabled and hidden
			// once the change is sent.
			if(!room.isMatch()){
				room.event.changeRoom();
				ready.setDisable(true);
				ready.visiable = false;
			}
			
		}else if(atnFollow.getAsset().equals(asset)){
			followAction();
		}else if(atnAdd.getAsset().equals(asset)){
			setAddsVisiable(true);
		}else if(atnCmp.getAsset().equals(asset)){
			room.manager.table.robot.reset();
			room.manager.seats.showCmp();
		}else if(atnGiveUp.getAsset().equals(asset)){
			room.manager.seats.getSelf().inAllIn = false;
			atnGiveUp.setDisable(true);
			room.event.giveUp();
		}else if(atnLook.getAsset().equals(asset)){
			room.event.cardLook();
			atnLook.setDisable(true);
			room.manager.seats.getSelf().cards.setCardState(1);
		}else if(atnAllin .getAsset().equals(asset)){
			room.event.allIn();
			this.endAction();
		}else if(add1.getAsset().equals(asset)){
			addOk(add1.getAsset());
		}else if(add2.getAsset().equals(asset)){
			addOk(add2.getAsset());
		}else if(add3.getAsset().equals(asset)){
			addOk(add3.getAsset());
		}else if(add4.getAsset().equals(asset)){
			addOk(add4.getAsset());
		}else if(add5.getAsset().equals(asset)){
			addOk(add5.getAsset());
		}
		
	}
	public  void clickReady() {
		LogUtil.e("", "clickReady");
		// Ready is sent only if the self can cover room.multipy; otherwise the click leaves
		// everything unchanged.
		if(room.manager.seats.getSelf().canFollow(room.multipy)){
			this.ready.setDisable(true);
			ready.visiable = false;
			setReadyPos(false);
			room.event.sendReady();
			look.visiable = false;
		}
	}
	

	private void addOk(String asset) {
		setAddsVisiable(false);
		Self self = room.manager.seats.getSelf();
		// The chip's value comes from its asset path and is doubled when the self has looked at
		// the cards, so a 200 chip sends 400. If the self cannot cover the amount nothing is sent,
		// but the popup still closes and the turn still ends.
		int money =  ChipData.getChipMoney(asset);
		if(self.cards.isLook()){
			money *= 2;
		}
		if(self.canFollow( money)){
			room.event.chipAdd(money);
		}
		addGroup.visiable = false;
		this.endAction();
	}
	
	private void followAction() {
		room.event.chipIFollow();
		this.endAction();
	}
	
	public void autofollowAction(){
		Self self = room.manager.seats.getSelf();
		// All four flags must hold; the non-short-circuit & gives the same result as && here.
		if(!self.inAllIn & self.inAction & self.inGame & self.canAction){
			
			followAction();
			
		}
	}

	/**
	 * Called each frame. With followTime at 1, the turn is followed on the first frame where the
	 * accumulated time exceeds 1.
	 */
	public void checkAction(float deltaTime) {
		Self self = room.manager.seats.getSelf();
		if(!self.inAllIn & self.inAction){
			
			inActionTime += deltaTime;
			if(inActionTime > followTime){
				inActionTime = 0;
				autofollowAction();
			}
		}
	}
	
	private void setReadyPos(boolean isUp){
		int deltaX = 0;
		// Match rooms shift the ready button, change button and label 60 to the right.
		if(room.isMatch()){
			deltaX = 60;
		}
		// isUp picks the upper row at ACTION_READY_Y, otherwise the lower row. The label always
		// sits on the lower row and is reset to empty white text in the loading state.
		if(isUp){
			ready.setPosition(RoomPos.ACTION_READY_X + deltaX + 7, (RoomPos.ACTION_READY_Y + 46));
			change.setPosition(RoomPos.ACTION_CHANGE_X + deltaX, (RoomPos.ACTION_READY_Y));
		}else{
			ready.setPosition(RoomPos.ACTION_READY_X + deltaX + 7, (RoomPos.ACTION_READY_DOWN_Y + 46));
			change.setPosition(RoomPos.ACTION_CHANGE_X + deltaX, (RoomPos.ACTION_READY_DOWN_Y));
		}
		
		look.setPosition(RoomPos.ACTION_READY_X + deltaX, RoomPos.ACTION_READY_DOWN_Y + 30);
		look.setText("");
		look.setColor(Color.WHITE);
		look.loading = true;
	}
	
	
	private String getChipSpirte(int index){
		String spriteName = null;
		int base = room.bpour;
		int top = room.tpour;
		// Chip 1 uses the base bet, chips 2 to 4 use the top bet with offsets -3, -2 and -1 passed
		// to ChipData, and chip 5 uses the top bet itself; any other index yields null.
		switch(index){
		case 1:
			spriteName = ChipData.getChipRes(base);
			break;
		case 2:
			spriteName = ChipData.getChipRes(top, -3);
			break;
		case 3:
			spriteName = ChipData.getChipRes(top, -2);
			break;
		case 4:
			spriteName = ChipData.getChipRes(top, -1);
			break;
		case 5:
			spriteName = ChipData.getChipRes(top);
			break;
		}
		return spriteName;
	}
	
	
	
	
	private void showAction(boolean show){
		atnAllin.visiable = show;
		atnFollow.visiable = show;
		atnAdd.visiable = show;
		atnLook .visiable = show;
		atnGiveUp.visiable = show;
		atnCmp.visiable = show;
		look.visiable = !show;
	}
	
	private void init(){
		ready = new PaintButton("room/button_ready_n.png");
		change = new PaintButton("room/button_ready_n.png");
		atnFollow = new PaintButton("room/action_follow.png");
		atnAdd = new PaintButton("room/action_add.png");
		atnLook = new PaintButton("room/action_look.png");
		atnGiveUp = new PaintButton("room/action_giveup.png");
		atnCmp = new PaintButton("room/action_cmp.png");
		atnAllin = new PaintButton("room/action_allin.png");
		addGroup = new SurfacePop("room/adds_bg.png",true);
		look = new TextSprite("", 20,Color.YELLOW);
		
		addSprite(look);
		addSprite(ready);
		// The change button joins the scene only in non-match rooms, although it still gets a
		// position and a listener below.
		if(!room.isMatch()){
			addSprite(change);
		}
		addSprite(atnAdd);
		addSprite(atnCmp);
		addSprite(atnFollow);
		addSprite(atnGiveUp);
		addSprite(atnLook);
		addSprite(addGroup);
		
		float actionsY = RoomPos.ACTIONS_Y + BaseRenender.dY;
		
		addSprite(atnAllin);
		atnAllin.setPosition(RoomPos.ACTION_ALLIN_X, actionsY);
		atnAllin.setClickListener(this);
		
		atnAdd.setPosition(RoomPos.ACTION_ADD_X, actionsY);
		atnLook.setPosition(RoomPos.ACTION_LOOK_X, actionsY);
		atnGiveUp.setPosition(RoomPos.ACTION_GU_X, actionsY);
		atnCmp.setPosition(RoomPos.ACTION_CMP_X, actionsY);
		atnFollow.setPosition(RoomPos.ACTION_FOLLOW_X, actionsY);
		
		addGroup.setPosition(RoomPos.ADD_ACTION_S_X, RoomPos.ADD_ACTION_S_Y - 60 - 14);
		
		ready.setClickListener(this);
		change.setClickListener(this);
		atnAdd.setClickListener(this);
		atnCmp.setClickListener(this);
		atnFollow.setClickListener(this);
		atnGiveUp.setClickListener(this);
		atnLook.setClickListener(this);

		
		// Starts with the actions hidden and ready hidden (canReady false), leaving only the label
		// visible.
		showAction(false);
		showReady(true,false);
		addGroup.visiable = false;
	}
	
	
	
	private void initAdds(){
		
		addGroup.visiable = false;
		// The chips are built from the room's current base and top bets, so those must be known
		// when joinRoom runs. Their positions are relative to the popup they are added to.
		add1 = new PaintButton(this.getChipSpirte(1));
		add2 = new PaintButton(this.getChipSpirte(2));
		add3 = new PaintButton(this.getChipSpirte(3));
		add4 = new PaintButton(this.getChipSpirte(4));
		add5 = new PaintButton(this.getChipSpirte(5));
		
		addGroup.addSprite(add1);
		addGroup.addSprite(add2);
		addGroup.addSprite(add3);
		addGroup.addSprite(add4);
		addGroup.addSprite(add5);

		int deltaX = 39;
		int deltaY = 25;
		add1.setPosition(RoomPos.ADD_ACTION_1 + deltaX, deltaY);
		add2.setPosition(RoomPos.ADD_ACTION_2 + deltaX , deltaY);
		add3.setPosition(RoomPos.ADD_ACTION_3  + deltaX, deltaY);
		add4.setPosition(RoomPos.ADD_ACTION_4  + deltaX, deltaY);
		add5.setPosition(RoomPos.ADD_ACTION_5  + deltaX, deltaY);
		
		
		add1.setClickListener(this);
		add2.setClickListener(this);
		add3.setClickListener(this);
		add4.setClickListener(this);
		add5.setClickListener(this);
		
	}
	protected void setAddsVisiable(boolean visiable) {

		addGroup.visiable = visiable;
		if(visiable){
			// A chip is enabled only if it is worth more than the current bet: with currMoney 200
			// and chips of 100, 200 and 500, only 500 stays enabled.
			add1.setDisable(room.currMoney >= ChipData.getChipMoney(add1.getAsset()));
			add2.setDisable(room.currMoney >= ChipData.getChipMoney(add2.getAsset()));
			add3.setDisable(room.currMoney >= ChipData.getChipMoney(add3.getAsset()));
			add4.setDisable(room.currMoney >= ChipData.getChipMoney(add4.getAsset()));
			add5.setDisable(room.currMoney >= ChipData.getChipMoney(add5.getAsset()));
		}
		
	}



}
