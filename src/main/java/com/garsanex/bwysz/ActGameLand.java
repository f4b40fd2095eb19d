/*
 * Runs one game room screen. onCreate reads the server ip, port, roomType, friendUid and roomid
 * from the launching intent. It then wires the CanvasSurfaceView to a ManagerSurface renderer fed
 * by a TouchDispacher, opens a RoomSockerPro whose input goes to a RoomReader, builds a
 * ManagerEvent over that socket and records itself as GameApp's current activity. Room callbacks
 * such as onEnterOK, onEnterFail, showResultPop and payMMS post their UI work through
 * runOnUiThread. Room music starts on entry and on resume when the music setting is on, and an
 * open lottery pop is dismissed on stop and rebuilt after restart.
 */
package com.garsanex.bwysz;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.teltania.ttznm.entity.GameResult;
import com.teltania.ttznm.game.ManagerEvent;
import com.teltania.ttznm.game.ManagerSurface;
import com.teltania.ttznm.game.widget.User;
import com.teltania.ttznm.net.socket.room.RoomReader;
import com.teltania.ttznm.net.socket.room.RoomSockerPro;
import com.teltania.ttznm.pay.PayUtil;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.RechargeCenterPop;
import com.teltania.ttznm.pop.room.FastBuyGoldPop;
import com.teltania.ttznm.pop.room.ResultPop;
import com.teltania.ttznm.pop.room.RoomListPop;
import com.teltania.ttznm.pop.room.RoomLotteryPop;
import com.teltania.ttznm.sound.MusicMgr;
import com.teltania.ttznm.sound.SoundManager;
import com.tortator.GameApp;
import com.tortator.surface.CanvasSurfaceView;
import com.tortator.surface.TouchDispacher;
import com.tortator.util.LogUtil;
import com.tortator.util.SharedPreferenceUtil;
import com.garsanex.bwysz.uc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActGameLand extends BaseRoomActivity implements View.OnClickListener {
	private ResultPop resultPop;
	/**
	 * Filled from the "friendUid" extra and set back to 0 once the room is entered.
	 */
	public int friendUid = 0;

	private String ip = "";
	private int port = 18700;
	public int roomid = 0;

	/**
	 * Runs after the room accepts the player: hides loading, then on the UI thread reports
	 * roomType and "ip:port" to the hall socket (host with port 18701 gives "host:18701") and
	 * starts room music unless it is already playing.
	 */
	public void onEnterOK() {
		manager.dismissLoading();
		friendUid = 0;
		runOnUiThread(new Runnable() {
			public void run() {
				GameApp.instance().hallSoc.updateLocal(roomType, ip + ":"
						+ port);
				if (SharedPreferenceUtil.getYinyueValue()
						&& !MusicMgr.isRoomPlay()) {
					MusicMgr.playRoom();
				}

			}
		});
	}

	/**
	 * Set when onStop dismisses a lottery pop; onRestart reads it to rebuild the pop and then
	 * clears it.
	 */
	public boolean reopenLottery = false;

	/**
	 * Reads the lotteryPop of whichever ActGameLand is GameApp's current activity, but sets the
	 * reopen flag on this instance.
	 */
	protected void onStop() {
		super.onStop();
		if (GameApp.instance().currentAct instanceof ActGameLand) {
			ActGameLand currentAct = (ActGameLand) GameApp.instance().currentAct;
			if (currentAct.lotteryPop != null) {
				currentAct.lotteryPop.dismiss();
				reopenLottery = true;
			}
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		room_btn_to_right = (Button) findViewById(R.id.room_to_right);
		room_btn_to_right.setOnClickListener(this);

		// Missing extras fall back to roomType 1, port 18701, friendUid 0 and roomid 0; ip and
		// port must be read before the socket below is opened.
		Intent intent = getIntent();
		ip = intent.getStringExtra("ip");
		roomType = intent.getIntExtra("roomType", 1);
		port = intent.getIntExtra("port", 18701);
		friendUid = intent.getIntExtra("friendUid", 0);
		roomid = intent.getIntExtra("roomid", 0);
		view = (CanvasSurfaceView) findViewById(R.id.surface);
		disPacher = new TouchDispacher();
		manager = new ManagerSurface(this, disPacher);
		view.setRender(manager);
		socket = new RoomSockerPro(this, ip, port, new RoomReader(this));
		socket.open();
		// ManagerEvent takes the socket, so it is built only after the socket is opened.
		event = new ManagerEvent(this, socket);
		GameApp.instance().currentAct = this;
		initBatteryReceiver();
		initCurrentTime();
		// On the first-time flag, taps the room list button after 1500 ms, which opens RoomListPop
		// through onClick.
		if (SharedPreferenceUtil.IsFrist_Hall()) {
			room_btn_to_right.postDelayed(new Runnable() {
				public void run() {
					room_btn_to_right.performClick();
				}
			}, 1500);
		}
	}

	public boolean canAllin() {
		return true;
	}

	public void onSurfaceChanged() {

	}

	/**
	 * Closes the connection first, then shows msg; confirming clears the hall socket's room record
	 * with type 0 and an empty address and leaves the room.
	 */
	public void onEnterFail(final String msg) {
		LogUtil.e("enter room parse fail");
		close();
		runOnUiThread(new Runnable() {
			public void run() {
				new CommTipPop(ActGameLand.this, msg, false, new Runnable() {
					public void run() {
						GameApp.instance().hallSoc.updateLocal(0, "");
						exit();
					}
				}).showAtLocation(Gravity.CENTER, 0, 0);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		SoundManager.soundResume();
		if (SharedPreferenceUtil.getYinyueValue() && !MusicMgr.isRoomPlay()) {
			MusicMgr.playRoom();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (rplaySettingPop != null) {
			rplaySettingPop.dismiss();
			rplaySettingPop = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.soundStop();
		// 棋牌房间音效
		MusicMgr.clearRoom();
	}

	/**
	 * A pop still showing is dismissed and replaced, so each result gets a fresh ResultPop and at
	 * most one is open.
	 */
	public void showResultPop(final GameResult result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (resultPop == null) {
					resultPop = new ResultPop(ActGameLand.this);
				} else {
					resultPop.dismiss();
					resultPop = new ResultPop(ActGameLand.this);
				}
				resultPop.show(result);
			}
		});
	}

	@Override
	public void reset() {
		super.reset();
		manager.table.reset();
		manager.chips.reset();
		manager.deal.reset();
		manager.cmp.reset();
		manager.over.reset();
		for (User user : manager.seats.users) {
			user.userLogout();
		}
	}

	/**
	 * Room type 1 opens the recharge center; every other type opens the quick gold purchase pop.
	 */
	public void payMMS() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (roomType == 1) {
					new RechargeCenterPop(ActGameLand.this).show();
				} else {
					new FastBuyGoldPop(ActGameLand.this, true).show();
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The user is refreshed for the stored PayUtil order id only when the request code is 4
		// and the result code is 20.
		if (requestCode == 4
				& resultCode == 20) {
			PayUtil.updateUser(this, PayUtil.orderId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取当前的时间，并作显示和定时更新
	 */
	public void initCurrentTime() {
		// The thread runs the body once; after that the body reposts itself on handler every 5000
		// ms and sends message 1 with the time as "HH:mm", e.g. "09:05".
		updateCurrentTime = new Thread() {
			@Override
			public void run() {
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String currentTime = formatter.format(curDate);
				message = handler.obtainMessage(1, currentTime);
				handler.sendMessage(message);
				handler.postDelayed(this, 5000);
			}
		};
		updateCurrentTime.start();
	}

	private void initBatteryReceiver() {
		receiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.room_to_right:
			new RoomListPop(ActGameLand.this).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Waits 3000 ms, builds a new RoomLotteryPop on the room manager, then clears the flag so
		// the pop is reopened once.
		if (reopenLottery) {
			room_btn_to_right.postDelayed(new Runnable() {
				@Override
				public void run() {
					manager.room.lotteryPop = new RoomLotteryPop(manager.room);
					manager.room.lotteryPop.show();
					ActGameLand.this.reopenLottery = false;
				}
			}, 3000);
		}
	}
}
