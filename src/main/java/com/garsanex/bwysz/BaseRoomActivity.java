package com.garsanex.bwysz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Button;

import com.teltania.ttznm.entity.LotteryInfo;
import com.teltania.ttznm.entity.RoomInfo;
import com.teltania.ttznm.game.ManagerEvent;
import com.teltania.ttznm.game.ManagerSurface;
import com.teltania.ttznm.game.privateroom.PriRoomPop;
import com.teltania.ttznm.net.socket.room.RoomSockerPro;
import com.teltania.ttznm.pop.PlaySettingPop;
import com.teltania.ttznm.pop.RechargeCenterPop;
import com.teltania.ttznm.pop.chat.ChatMsgPop;
import com.teltania.ttznm.pop.room.FastBuyGoldPop;
import com.teltania.ttznm.pop.room.RoomBackPop;
import com.teltania.ttznm.pop.room.RoomLotteryPop;
import com.teltania.ttznm.pop.room.RoomZuanBuyGoldPop;
import com.tortator.GameApp;
import com.tortator.surface.CanvasSurfaceView;
import com.tortator.surface.TouchDispacher;
import com.tortator.surface.scene.SurfaceDrawable;

/**
 * Base of the three-card room activity: the room's engine parts, clock and battery display,
 * leaving, and the room-type rules (11 tool room, 31 private room).
 */
public class BaseRoomActivity extends RoomInfo {
	/** Automatic readies left after the player's last tap on the action bar. */
	private static final int AUTO_READY = 3;

	public ManagerSurface manager;
	public RoomSockerPro socket;
	public ManagerEvent event;
	protected CanvasSurfaceView view;
	protected TouchDispacher disPacher;
	protected Message message;
	protected BatteryReceiver receiver;
	protected Thread updateCurrentTime;
	protected Button room_btn_to_right;
	public PlaySettingPop rplaySettingPop;
	public RoomLotteryPop lotteryPop;
	public ChatMsgPop chatMsgPop;
	/** Between a hand's start and its end (set by the room reader). */
	public volatile boolean playing;
	private int autoReady;

	/** Shows the clock text (what 1) on the table. */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && manager != null) {
				manager.table.setTimeText((String) msg.obj);
			}
		}
	};

	/** Every second: the time to the next lottery draw (GameApp.lotteryInfo) on the table and in the lottery pop. */
	private final Runnable lotteryTick = new Runnable() {
		public void run() {
			LotteryInfo info = GameApp.instance().lotteryInfo;
			if (info != null && manager != null) {
				manager.table.setLotteryTimeText(info.getLeftText());
				if (lotteryPop != null) {
					lotteryPop.updateTime();
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	public class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) && manager != null) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				if (scale > 0) {
					manager.table.setBattery(level * 100 / scale);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler.post(lotteryTick);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return disPacher.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		new RoomBackPop(this).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/** Close the room socket (no leave request, the activity stays). */
	public void close() {
		if (socket != null) {
			socket.close();
		}
	}

	/** Leave the room for the hall. */
	public void exit() {
		manager.table.disconnect.visiable = false;
		SurfaceDrawable.BitmapPool.instance().freeAllCache();
		socket.leaveRoom();
		socket.close();
		GameApp.instance().hallSoc.updateLocal(0, "");
		finish();
	}

	/** Clear the per-table state (a new table or a re-entry). */
	public void reset() {
		playing = false;
	}

	public boolean isMatch() {
		return false;
	}

	public boolean isTool() {
		return roomType == 11;
	}

	public boolean isPrivate() {
		return roomType == PriRoomPop.ROOM_TYPE;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setAutoReady() {
		autoReady = AUTO_READY;
	}

	public int getAutoReady() {
		return autoReady;
	}

	public void delAutoReady() {
		if (autoReady > 0) {
			autoReady--;
		}
	}

	public void showRoomExchange() {
		runOnUiThread(new Runnable() {
			public void run() {
				new RoomZuanBuyGoldPop(BaseRoomActivity.this).show();
			}
		});
	}

	public void showRoomBuy() {
		runOnUiThread(new Runnable() {
			public void run() {
				new RechargeCenterPop(BaseRoomActivity.this).show();
			}
		});
	}

	public void showSixBuy() {
		runOnUiThread(new Runnable() {
			public void run() {
				new FastBuyGoldPop(BaseRoomActivity.this, true).show();
			}
		});
	}
}
