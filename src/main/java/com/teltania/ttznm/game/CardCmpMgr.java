/*
 * Plays the card comparison between two players as a timed overlay. startCompare hides both users'
 * own hands, moves three card backs per side to the compare spots and restarts the clock.
 * drawFrame advances the clock: after DEAL_TIME it draws the versus panel with icons and trimmed
 * names and cycles a five-frame flash until FLASH_TIME. It then sends the cards back once, marks
 * the loser's side with lose cards and a sound, and later hides itself. The next frame drawn while
 * hidden passes the turn to the next user and reports the result to both players, so drawFrame
 * must keep being called after the overlay hides.
 */
package com.teltania.ttznm.game;

import android.graphics.Canvas;
import android.graphics.Color;

import com.teltania.ttznm.game.data.ResConst;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.Card;
import com.teltania.ttznm.game.widget.TextSprite;
import com.teltania.ttznm.game.widget.User;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.sound.SoundManager;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.Sprite;
import com.tortator.util.FileUtils;
import com.tortator.widget.WebTextView;
import com.garsanex.bwysz.uc.R;

import java.io.File;
import java.util.ArrayList;

public class CardCmpMgr extends Group {
	/**
	 * Seat of the winner given to startCompare; each side wins when its user's seat equals it.
	 */
	private int winnerId;
	public static final float FLASH_TIME = 2.0f;
	public static float DEAL_TIME = 0.45f;
	private User next;
	private ManagerSurface gm;

	/**
	 * Makes the return-to-seat and loser marking run a single time per compare; startCompare
	 * clears it.
	 */
	private boolean overDeal = false;
	private float detaFlash = 0.0f;
	private int flashId = 0;
	/**
	 * Time since startCompare in deltaTime units; every stage in drawFrame is keyed on it.
	 */
	private float animTimes;


	private boolean soundFlag = false;

	private ArrayList<Card> cards_com;
	private ArrayList<Card> cards_be_com;
	private User u_com, u_be_com;
	private Sprite flash;
	private Sprite cmp_bg;
	
	private Sprite com_icon;
	private TextSprite com_text;
    private Sprite beCom_icon;
	private TextSprite beCom_text;
	
	private float delayTimes;
	/**
	 * Set when the overlay hides itself and consumed by the next hidden frame, so onAnimFishDelay
	 * runs exactly once.
	 */
	private boolean delayFlag;
	public CardCmpMgr(ManagerSurface gm) {
		super(false);
		this.gm = gm;
		cards_com = new ArrayList<Card>();
		cards_be_com = new ArrayList<Card>();

		this.visiable = false;
		
		this.addFlashes();
		
		for(int i = 0; i < 3; i++ ){
			Card com  = new Card(-1);
			cards_com.add(com);

			Card be_com  = new Card(-1);
			cards_be_com.add(be_com);
			
			this.addSprite(com);
			this.addSprite(be_com);
		}
		this.cmp_bg = new Sprite("room/anim/cmp_vs_bg.png");
		this.cmp_bg.setPosition(RoomPos.cmp_bg_x_y[0], RoomPos.cmp_bg_x_y[1]);
		
		com_icon = new Sprite(-1);
		beCom_icon = new Sprite(-1);
		com_text = new TextSprite("", 18, Color.WHITE);
		beCom_text = new TextSprite("", 18, Color.WHITE);

		com_icon.setPosition(RoomPos.cmp_bg_x_y[0] + 30, RoomPos.cmp_bg_x_y[1] + 20);
		com_text.setPosition(RoomPos.cmp_bg_x_y[0] + 30, RoomPos.cmp_bg_x_y[1] + 125 - 30);
		
		beCom_icon.setPosition(RoomPos.cmp_bg_x_y[0] + 255, RoomPos.cmp_bg_x_y[1] + 20);
		beCom_text.setPosition(RoomPos.cmp_bg_x_y[0] + 255, RoomPos.cmp_bg_x_y[1] + 125 - 30);

	}
	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (visiable) {
			this.animTimes += deltaTime;
			// The panel, icons and names are not child sprites, so they are drawn here by hand,
			// and only after the deal stage.
			if (this.animTimes >= DEAL_TIME) {
				this.cmp_bg.drawFrame(canvas, deltaTime);
				
				this.com_icon.drawFrame(canvas, deltaTime);
				this.com_text.drawFrame(canvas, deltaTime);

				this.beCom_icon.drawFrame(canvas, deltaTime);
				this.beCom_text.drawFrame(canvas, deltaTime);

			}
			super.drawFrame(canvas, deltaTime);
			// With DEAL_TIME 0.45 and FLASH_TIME 2.0, the flash runs from 0.45 to 2.0. overDeal
			// runs on the first frame past 2.0, and the overlay hides on the first frame past
			// 2.45. Frames between 2.0 and 2.45 only draw.
			if (this.animTimes >= DEAL_TIME
					&& this.animTimes <= CardCmpMgr.FLASH_TIME) {
				flash.setAsset(getFlashAsset(deltaTime));
				flash.drawFrame(canvas, deltaTime);
			} else if (this.animTimes > FLASH_TIME && !this.overDeal) {
				this.overDeal = true;
				overDeal();
			} else if (this.animTimes > (DEAL_TIME + CardCmpMgr.FLASH_TIME)) {				
				this.setVisiableFlag(false);
				
				this.delayFlag = true;
			}
			
		}else{
			
			delayTimes += deltaTime;			
			if(this.delayFlag){			
				this.onAnimFishDelay();
				this.delayFlag = false;
				
			}
			
		}
		
	}
	
	/**
	 * Remaining time is 2.0 + 2.5 × 0.45 − animTimes, which is 3.125 − animTimes, so 2.125 at
	 * animTimes 1.0; it is 0 while hidden.
	 */
	public float getLeftCmpTime() {
		return visiable?CardCmpMgr.FLASH_TIME + 2.5f * DEAL_TIME - animTimes:0.0f;
	}
	public void setNextUser(User next) {
		this.next = next;	
	}
	/**
	 * Sets the default icon by sex, then loads the user's icon from the network into the sprite.
	 * @param iconSprite
	 * @param user
	 */
	private void setUserIcon(Sprite iconSprite ,User user){
		// Sex 0 picks the male default and any other value the female one. The network image is
		// requested only when icon is longer than four characters, and it is cached at the path
		// FileUtils derives from the icon name. Any exception is printed and the default icon
		// stays.
		iconSprite.setDrableId(user.sex == 0?R.drawable.user_icon_default_m:R.drawable.user_icon_default_w);
		try {			
			if(user.icon != null && user.icon.length() > 4){
				String cacheFile = FileUtils.getIconPath(user.icon);			
				WebTextView.getNetImage(HttpConfig.iconPre + user.icon, new File(cacheFile), iconSprite);		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}					
	}
	public void startCompare(int winnerSid, User come, User be_com, User next) {
		// With either user null the call returns before any state changes.
		if (come == null || be_com == null) {
			return;
		}
		this.winnerId = winnerSid;
		u_com = come;
		u_be_com = be_com;
		this.next = next;
		
		this.setUserIcon(this.com_icon, come);
		this.setUserIcon(this.beCom_icon, be_com);
		
		String com_nick = come.name;
		// Names longer than 10 characters are cut to the first 10 characters plus two dots, so a
		// 12-character name shows 10 characters and "..".
		this.com_text.setText(com_nick.length()>10?com_nick.substring(0,10)+".." : com_nick);
		String beCom_nick = be_com.name;
		this.beCom_text.setText(beCom_nick.length()>10?beCom_nick.substring(0,10)+".." : beCom_nick);
		
		if (come != null && be_com != null) {
			overDeal = false;
			// Cards start at each user's seat and are then moved to the compare spots; both rows
			// use the y of is_compare.
			setCmpCardPos(come,true);
			setCmpCardPos(be_com,false);

			for (int i = 0; i < 3; i++) {
				cards_com.get(i)
						.setAsset("room/card/card_back.png");
				cards_be_com.get(i).setAsset("room/card/card_back.png");
				
				cards_com.get(i).move(RoomPos.is_compare[0] + RoomPos.deal_delta_user_x * i, RoomPos.is_compare[1], 0);
				cards_be_com.get(i).move(RoomPos.be_compared[0] + RoomPos.deal_delta_user_x * i, RoomPos.is_compare[1], 0);
			
			}
			// Hides both users' own hands while the overlay shows these copies, and restarts the
			// flash frame.
			this.setVisiableFlag(true);
			this.animTimes = 0;
		}
	}
	/**
	 * Places the compare cards at the user's seat.
	 * @param user
	 * @param isCmp
	 */
	private void setCmpCardPos(User user,boolean isCmp) {
		int x_init = RoomPos.seat_x[user.uIndex]
				+ RoomPos.deal_x[user.uIndex];
		int y = RoomPos.seat_y[user.uIndex]
				+ RoomPos.deal_y[user.uIndex];
		// The self's cards use the self spacing deal_delta_self_x instead of deal_delta_user_x.
		int deltaX = RoomPos.deal_delta_user_x;
		if(user.isSelf()){
			deltaX = RoomPos.deal_delta_self_x;
		}
		for (int i = 0; i < 3; i++) {
			if(isCmp){
				cards_com.get(i).setPosition(deltaX * i
						+ x_init, y);				
			}else{
				cards_be_com.get(i).setPosition(deltaX * i
						+ x_init, y);
			}
		}
		
	}
	private void setVisiableFlag(boolean thisVisiable) {
		// Needs u_com and u_be_com set by startCompare; each user's hand gets the opposite of the
		// overlay's visibility.
		u_com.cards.visiable = !thisVisiable;
		u_be_com.cards.visiable = !thisVisiable;	
		this.visiable= thisVisiable;
		flashId = 0;
		soundFlag= false;
		
		this.delayTimes = 0;
	}
	
	/**
	 * Hides the overlay without restoring the users' hands and without setting delayFlag.
	 */
	public void reset() {
		this.visiable= false;
		flashId = 0;
		soundFlag= false;
		this.delayTimes = 0;
	}
	
	private void onAnimFishDelay(){
		// The next user gets the turn only while the room is still playing; the result is reported
		// to both users regardless.
		if(this.next != null && gm.room.isPlaying()){
			next.inAction();
		}
		u_com.setCmp(winnerId == u_com.seat);
		u_be_com.setCmp(winnerId == u_be_com.seat);
		
	}
	
	public void onConnect(){
		visiable = false;
	}
	

	/**
	 * Uses the same seat-based positions as setCmpCardPos but moves the cards there instead of
	 * placing them.
	 */
	private void backToSeat(User user,boolean isCmp){
		int x_init = RoomPos.seat_x[user.uIndex]
				+ RoomPos.deal_x[user.uIndex];
		int y = RoomPos.seat_y[user.uIndex]
				+ RoomPos.deal_y[user.uIndex];
		
		int deltaX = RoomPos.deal_delta_user_x;
		if(user.isSelf()){
			deltaX = RoomPos.deal_delta_self_x;
		}
		
		for (int i = 0; i < 3; i++) {
			if(isCmp){
				cards_com.get(i).move(deltaX * i + x_init, y, 0);
			}else{
				cards_be_com.get(i).move(deltaX * i + x_init, y, 0);
			}
		}
	}
	
	private void overDeal() {
		backToSeat(u_com,true);
		backToSeat(u_be_com,false);
		
		// Only the challenger's seat is checked: if it is not the winner's, the challenger loses,
		// otherwise the compared user does.
		if(u_com.seat != winnerId){//比了输了
			for (int i = 0; i < 3; i++) {			
				cards_com.get(i).setAsset("room/card/card_lose.png");
			}
			// State 2 marks a lost hand. A losing self also loses the right to act and hears the
			// lose tip; otherwise the win sound plays.
			u_com.cards.state = 2;
			if(u_com.isSelf()){
				u_com.canAction = false;
				
				SoundManager.play("audio/game/cmp_lose_tip.ogg");
			}else{
				SoundManager.play("audio/game/wrc_s_win.ogg");
			}
		}else{//比了赢了
			u_be_com.cards.state = 2;
			for (int i = 0; i < 3; i++) {		
				cards_be_com.get(i).setAsset("room/card/card_lose.png");
			}
			if(u_be_com.isSelf()){
				u_be_com.canAction = false;
				SoundManager.play("audio/game/cmp_lose_tip.ogg");
			}else{
				SoundManager.play("audio/game/wrc_s_win.ogg");
			}
		}

	}
	private void addFlashes() {
		flash = new Sprite(-1);		
		flash.setPosition(RoomPos.flash_x_y[0], RoomPos.flash_x_y[1]);
	}
	

	private String getFlashAsset(float deltaTime) {
		// The flash frame advances each time about 0.1 of time accumulates, with any overshoot
		// dropped, and loops through the five COMPARE_FLASH entries; after 0.35 of flash time it
		// shows entry 3.
		detaFlash += deltaTime;
		if (detaFlash >= 0.1f) {
			detaFlash = 0.0f;
			flashId++;
		}
		

		if (!soundFlag) {
			soundFlag = true;
			
		}

		return ResConst.COMPARE_FLASH[flashId % 5];

	}

}
