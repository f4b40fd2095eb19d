/*
 * Room screen that connects to the game server. onCreate reads the server address and login values
 * from the intent, computes the scale and centring offsets, and binds the top-bar views. It then
 * builds the touch dispatcher, surface manager, socket and event handler in that order, because
 * each one is handed the one built before it. onEnterOK and onEnterFail handle the room-entry
 * result: one records the hall location and starts music, the other shows an error that leads to
 * exit. The back key is refused in the middle of a round for the banker or anyone with a bet down.
 */
package com.garsanex.millionroom;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.SelfInfoPop;
import com.teltania.ttznm.sound.MusicMgr;
import com.teltania.ttznm.sound.SoundManager;
import com.teltania.ttznm.utils.UserUtil;
import com.tortator.GameApp;
import com.tortator.net.socket.millionroom.MillionRoomReader;
import com.tortator.net.socket.millionroom.MillionRoomSocketPro;
import com.tortator.surface.CanvasSurfaceView;
import com.tortator.surface.TouchDispacher;
import com.tortator.util.SharedPreferenceUtil;
import com.tortator.widget.WebTextView;
import com.garsanex.bwysz.ActBaseHall;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.game.MillionManagerEvent;
import com.garsanex.millionroom.game.MillionManagerSurface;

public class MillionRoomActivity extends MillionBaseRoomActivity {

	/**
	 * Ratios of window size to the room's design size, set in init. They are static, so other
	 * classes can read them without this activity.
	 */
	public static float scaleX;
	public static float scaleY;
	/**
	 * Pixel offsets that centre the scaled room along the longer axis; the other offset stays 0.
	 */
	public int dX;
	public int dY;
	public String ip;
	public int port;
	public int uid;
	public String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_millionroom);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.ip = getIntent().getStringExtra("ip");
		this.port = getIntent().getIntExtra("port", 0);
		// Falls back to 19990 when the intent has no uid.
		this.uid = getIntent().getIntExtra("uid", 19990);
		this.token = getIntent().getStringExtra("token");
		init();
		initView();
		// Must be created before the manager, which receives it, and before any touch reaches the
		// base onTouchEvent.
		disPacher = new TouchDispacher();
		manager = new MillionManagerSurface(this, disPacher);
		view.setRender(manager);
		// The socket opens only after the manager is rendering. The event handler comes after the
		// socket because it takes the socket.
		socket = new MillionRoomSocketPro(this, ip, port, new MillionRoomReader(this));
		socket.open();
		event = new MillionManagerEvent(this, socket);
		// Makes popups built from GameApp's current activity attach to this screen.
		GameApp.instance().currentAct = this;
	}
	
	private void initView() {
		view = (CanvasSurfaceView) findViewById(R.id.surface);
		icon = (WebTextView) findViewById(R.id.icon);
		u_vip=(ImageView)findViewById(R.id.u_vip);
		name = (TextView) findViewById(R.id.name);
		money = (TextView) findViewById(R.id.money);
		gem = (TextView) findViewById(R.id.gem);
		
		selfPop = new SelfInfoPop(this);
		
		icon.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				selfPop.showSelf();
				return true;
			}
		});
		
		if(SelfInfo.instance().icon.length() > 0) {
			ActBaseHall.setUIcon(icon, SelfInfo.instance().icon);
		} else {
			updataNewsUserIcon();
		}
		name.setText(SelfInfo.instance().name);

		// Values above 10000 are divided by 10000 and shown with a W suffix. Exactly 10000 is
		// shown in full, since the test is strictly greater.
		if (SelfInfo.instance().coin > 10000) {
			money.setText(SelfInfo.instance().coin / 10000 + "W");
		} else
			money.setText(String.valueOf(SelfInfo.instance().coin));
		gem.setText(String.valueOf(SelfInfo.instance().zuan));
		UserUtil.setVip(u_vip);
	}


	private void init() {
		Display display = getWindowManager().getDefaultDisplay();
		int windowWidth = display.getWidth();
		int windwHigh = display.getHeight();
		// Say FULL_W is 800 and FULL_H is 480 on a 1280x720 window. Then scaleX is 1.6, scaleY is
		// 1.5 and radio is the smaller, 1.5. That gives dX = |1200 - 1280| / 2 = 40 and dY = 0.
		scaleX = (float)windowWidth / RoomPos.FULL_W;
		scaleY = (float)windwHigh / RoomPos.FULL_H;
		float radio = 1.0f;
		if(scaleX >= scaleY) {
			radio = scaleY;
		} else {
			radio = scaleX;
		}
		// Center the scaled room inside the window
		if(scaleX >= scaleY) {
			dX = (int) (Math.abs(RoomPos.FULL_W*radio - windowWidth) / 2);
			dY = 0;
		} else {
			dX = 0; 
			dY = (int) (Math.abs(RoomPos.FULL_H*radio - windwHigh) / 2);
		}
	}
	
	public void onEnterOK() {
		// The loading screen is dismissed on the caller's thread; only the work below is posted to
		// the UI thread.
		manager.dismissLoading();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Records this room's ip:port with the hall socket; exit later resets this to 0
				// and an empty string.
				GameApp.instance().hallSoc.updateLocal(81, ip + ":" + port);
				if(SharedPreferenceUtil.getYinyueValue() && !MusicMgr.isRoomPlay()) {
					MusicMgr.playRoom();	
				}
			}
		});
	}
	
	public void onEnterFail(final String msg) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The room socket is closed before the error is shown. Confirming the popup then
				// resets the hall location and calls exit.
				manager.room.socket.close();
				CommTipPop error = new CommTipPop(
						MillionRoomActivity.this, 
						msg, 
						false, 
						new Runnable() {
							@Override
							public void run() {
								GameApp.instance().hallSoc.updateLocal(0, "");
								exit();
							}
						}
					);
				error.showAtLocation(Gravity.CENTER, 0, 0);
			}
		});
	}
	
	/**
	 * Returns each of the eight table managers to its reset state, one after another.
	 */
	public void reset() {
		manager.resultMgr.reset();
		manager.chips.reset();
		manager.dealMgr.reset();
		manager.tableCardMgr.reset();
		manager.tableMgr.reset();
		manager.seatMgr.reset();
		manager.progressMgr.reset();
		manager.millionActionMgr.reset();
	}
	
	@Override
	public void onBackPressed() {
		// While BETTING or WAIT_RESULT, the banker and anyone with coins in one of the four bet
		// spots are refused. Everyone else gets the exit popup.
		if (roomStatus == BETTING || 
				roomStatus == WAIT_RESULT) {
			// The banker is checked first, so a banker who has also bet sees the banker message.
			if (manager.seatMgr.isBanker) {
				new CommTipPop(
						this,
						"亲,你正在当庄,等待这局开奖结果公布才可以离开房间！",
						false
						).show();
			} else if (manager.tableMgr.outMoneySprite1.coins > 0L ||
					manager.tableMgr.outMoneySprite2.coins > 0L ||
					manager.tableMgr.outMoneySprite3.coins > 0L ||
					manager.tableMgr.outMoneySprite4.coins > 0L) {
				new CommTipPop(
						this,
						"亲,你已经下注,等待这局开奖结果公布才可以离开房间！",
						false
						).show();
			} else {
				manager.tableMgr.showExitPop();
			}
		} else {
			manager.tableMgr.showExitPop();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Repeats the sound and room-music stop from the base onPause, so music stays cleared once
		// the screen is hidden.
		SoundManager.soundStop();
		MusicMgr.clearRoom();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the base onResume, which already resumes sound and calls playRoom when the
		// music setting is on. This second call happens only if isRoomPlay reports that no room
		// music is playing.
		if(SharedPreferenceUtil.getYinyueValue() && !MusicMgr.isRoomPlay()) {
			MusicMgr.playRoom();
		}
	}
}
