/*
 * Drives the overlay shown between rounds: a "waiting for result" text, a "waiting for next game"
 * text and a seconds countdown, all children of this group and hidden at first. waitResult shows
 * the first text and hides the table's add group. conutTime switches to the next-game text, sets
 * the room status to WAIT_NEXT_GAME and starts a CountDownTimer whose ticks update the countdown.
 * When the timer finishes, nextGameBegin hides the overlay and clears chips, table cards, results
 * and areas, and then the deal manager deals. reset hides everything and cancels the timer on the
 * UI thread.
 */
package com.garsanex.millionroom.game;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.teltania.ttznm.game.widget.TextSprite;
import com.tortator.surface.scene.Group;
import com.garsanex.millionroom.MillionRoomActivity;

public class MillionActionMgr extends Group {
	
	/**
	 * Surface that owns this group; nextGameBegin resets its card, result and table managers.
	 */
	public MillionManagerSurface manager;
	public MillionRoomActivity room;
	public TextSprite count_down;
	public TextSprite wait_result;
	public TextSprite wait_nextgame;
	/**
	 * Timer for the current countdown; each conutTime call replaces it, and reset cancels it and
	 * sets it to null.
	 */
	public MyCount myCount;
	
	
	public MillionActionMgr(MillionManagerSurface mgr ,MillionRoomActivity room) {
		super(true);
		this.manager = mgr;
		this.room = room;
		init();
	}

	private void init() {
		this.visiable = false;
		count_down = new TextSprite("", 30, Color.YELLOW);
		wait_result = new TextSprite("请等待开奖结果！", 20, Color.WHITE);
		wait_nextgame = new TextSprite("等待下一局开始",20,Color.WHITE);
		
		wait_result.visiable = false;
		wait_nextgame.visiable = false;
		count_down.visiable = false;
		
		this.children.add(wait_result);
		this.children.add(wait_nextgame);
		this.children.add(count_down);
		// Both wait texts share one spot, so the code shows only one of them at a time; the
		// countdown sits to their right.
		wait_result.setPosition(325, 450);
		wait_nextgame.setPosition(325, 450);
		count_down.setPosition(470, 450);
		
	}
	
	
	public void waitResult(){
		this.visiable = true;
		wait_result.visiable = true;
		// The add group stays hidden until the deal manager shows it again when betting reopens.
		room.manager.tableMgr.isShowAddGroup(false);
		
	}
	
	/**
	 * 等待下一句开始
	 */
	public void waitNextGame(){
		this.visiable = true;
		wait_result.visiable = false;
		wait_nextgame.visiable = true;
		count_down.visiable = true;
		room.manager.mask.visiable = false;
	}
	
	/**
	 * 下一局开始
	 */
	public void nextGameBegin(){
		this.visiable = false;
		wait_nextgame.visiable = false;
		count_down.visiable = false;
		// Clearing the whole table here means each new round starts with no chips, cards, result
		// or area state left from the last one.
		room.manager.chips.clear(); //清除筹码
		manager.tableCardMgr.reset(); //清除牌堆
		manager.resultMgr.reset(); //清除开奖结果
		manager.tableMgr.reset(); //清除区域
	}
	
	/**
	 * Shows the next-game overlay, sets WAIT_NEXT_GAME, then counts down time ms, ticking every
	 * interval ms. When the timer finishes it starts the next game and deals.
	 */
	public void conutTime(long time,long interval){
		room.manager.millionActionMgr.waitNextGame();
		
		// counting down to the next game
		room.roomStatus = room.WAIT_NEXT_GAME;
		myCount = new MyCount(time,interval);
		myCount.start();
		
	}
	
	public void reset(){
		this.visiable = false;
		wait_result.visiable = false;
		wait_nextgame.visiable = false;
		count_down.visiable = false;
		// The cancel and null check are posted to the UI thread rather than run on the caller's
		// thread.
		room.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(myCount != null){
					myCount.cancel();
					myCount = null;
				}
			}
		});
	}
	
	public class MyCount extends CountDownTimer {
		long  millisInFuture;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.millisInFuture =millisInFuture;
		}

		/**
		 * Ends the wait: nextGameBegin clears the last round, then dealCard starts the deal, which
		 * sets the room back to BETTING once its own timing runs out.
		 */
		@Override
		public void onFinish() {
			myCount.cancel();
			room.manager.millionActionMgr.nextGameBegin();		
			room.manager.dealMgr.dealCard();
		}

		@Override
		public void onTick(long millisUntilFinished) {
				// Shows whole seconds, truncated: 4999 ms left shows "4".
				count_down.setText((millisUntilFinished/1000)+ "");
		}
		
	}
	
	


}
