/*
 * Base for the room screens. It holds the top-bar views, the popups and the surface manager, sends
 * touches to a dispatcher, and starts or stops sound as the screen resumes or pauses. Each popup
 * is created on first use and reused after that, and creation and showing are posted with
 * runOnUiThread, so callers on other threads can request them. exit tears down the room connection
 * and closes the screen.
 */
package com.garsanex.millionroom;

import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pop.SelfInfoPop;
import com.teltania.ttznm.pop.base.MillionChatMsgPop;
import com.teltania.ttznm.pop.base.MillionRoomRule;
import com.teltania.ttznm.pop.base.MillionUserInfoPop;
import com.teltania.ttznm.pop.hall.SysMsgPop;
import com.teltania.ttznm.pop.room.FastBuyGoldPop;
import com.teltania.ttznm.sound.MusicMgr;
import com.teltania.ttznm.sound.SoundManager;
import com.tortator.GameApp;
import com.tortator.surface.CanvasSurfaceView;
import com.tortator.surface.TouchDispacher;
import com.tortator.surface.scene.SurfaceDrawable;
import com.tortator.util.SharedPreferenceUtil;
import com.tortator.widget.WebTextView;
import com.garsanex.bwysz.uc.R;
import com.garsanex.entity.MillionRoomInfo;
import com.garsanex.million.game.widget.MillionBaseUser;
import com.garsanex.millionroom.game.MillionManagerSurface;

public class MillionBaseRoomActivity extends MillionRoomInfo {

	public TextView money;
	public TextView name;
	public WebTextView icon;
	public ImageView u_vip;
	public TextView gem;
	public MillionRoomRule rulePop;
	public MillionChatMsgPop chatMsgPop;
	public MillionManagerSurface manager;
	CanvasSurfaceView view;
	/**
	 * The subclass must assign this before touches arrive, because onTouchEvent calls it directly.
	 */
	TouchDispacher disPacher;
	protected SelfInfoPop selfPop;
	MillionUserInfoPop uInfoPop = null;
	SysMsgPop sysmsgpop = null;
	FastBuyGoldPop fastBuyGoldPop = null;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return disPacher.onTouchEvent(event);
	}

	/**
	 * One user popup is reused. It is shown centred and then given the user, so it always displays
	 * the most recent request.
	 */
	public void showUserPop(final MillionBaseUser user) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(uInfoPop == null) {
					uInfoPop = new MillionUserInfoPop(MillionBaseRoomActivity.this);
				}
				uInfoPop.showAtLocation(Gravity.CENTER, 0, 0);
				uInfoPop.setUser(user);
			}
		});
	}
	
	public void showSysMsgPop(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(sysmsgpop == null) {
					// Built against GameApp's current activity rather than this instance.
					sysmsgpop = new SysMsgPop(GameApp.instance().currentAct);
				}
				sysmsgpop.showAtLocation(Gravity.CENTER, 0, 0);
			}
		});
	}
	
	public void showMoneyBuyGoldPop() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(fastBuyGoldPop == null) {
					fastBuyGoldPop = new FastBuyGoldPop(GameApp.instance().currentAct, false);
				}
				fastBuyGoldPop.showAtLocation(Gravity.CENTER, 0, 0);
			}
		});
	}
	
	/**
	 * Hides the disconnect indicator and frees the cached bitmaps. It then tells the server it is
	 * leaving before closing the socket, resets the hall-side location to 0 with an empty string,
	 * and finally finishes the activity.
	 */
	public void exit() {
		manager.roomDisconnet.visiable = false;
		SurfaceDrawable.BitmapPool.instance().freeAllCache();
		socket.leaveRoom();
		socket.close();
		GameApp.instance().hallSoc.updateLocal(0, "");
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sound effects always resume; room music plays only when the music setting is on.
		SoundManager.soundResume();
		if(SharedPreferenceUtil.getYinyueValue()) {
			MusicMgr.playRoom();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.soundStop();
		MusicMgr.clearRoom();
	}
	
	public void updataNewsUserIcon() {
		// Sets a default picture only when the user's icon string is empty. A sex of 0 picks the
		// male default, and any other value picks the female one.
		if(SelfInfo.instance().icon.length() <= 0) {
			if(SelfInfo.instance().sex == 0){
				icon.setBackgroundResource(R.drawable.user_icon_default_m);
			}else {
				icon.setBackgroundResource(R.drawable.user_icon_default_w);
			}
		}
	}
}
