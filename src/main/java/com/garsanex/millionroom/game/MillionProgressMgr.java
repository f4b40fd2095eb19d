/*
 * Runs a timed countdown bar: two sprites share one position, and conutTime starts an Android
 * CountDownTimer whose ticks shrink the front sprite's shown width with the time left. On finish
 * the action manager is told to wait for the result, the room mask shows and the room enters its
 * wait-result status. reset then hides the group, cancels the timer on the UI thread and restores
 * the full 108-pixel width.
 */
package com.garsanex.millionroom.game;

import android.os.CountDownTimer;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.scene.Group;
import com.garsanex.bwysz.uc.R;
import com.garsanex.million.game.widget.MillionProgressSprite;
import com.garsanex.millionroom.MillionRoomActivity;

public class MillionProgressMgr extends Group {

	public MillionRoomActivity room;
	public MillionProgressSprite after_progress;
	public MillionProgressSprite frist_progress;
	public float timeWidth = 1.0f;
	public MillionManagerSurface mg;
	public MyCount myCount;
	public int pourtime;

	public MillionProgressMgr(float sX, float sY, boolean touchAble) {
		super(sX, sY, touchAble);
	}

	public MillionProgressMgr(int drawid, boolean touchAble) {
		super(drawid, touchAble);
	}

	public MillionProgressMgr(String name, boolean touchAble) {
		super(name, touchAble);
	}

	public MillionProgressMgr(boolean touchAble, MillionManagerSurface mg,
			MillionRoomActivity room) {
		super(touchAble);
		visiable = false;
		this.mg = mg;
		this.room = room;
		init();
	}

	private void init() {
		after_progress = new MillionProgressSprite(R.drawable.million_after_progress,108,11,false);
		frist_progress = new MillionProgressSprite(R.drawable.million_frist_progress,108,11,true);
		children.add(after_progress);
		children.add(frist_progress);
		after_progress.setPosition(RoomPos.MILLION_PROGRESS_X,
				RoomPos.MILLION_PROGRESS_Y);
		frist_progress.setPosition(RoomPos.MILLION_PROGRESS_X,
				RoomPos.MILLION_PROGRESS_Y);
	}

	public void conutTime(long len, long interval) {
		room.manager.tableMgr.isShowAddGroup(true);
		myCount = new MyCount(len, interval);
		this.visiable = true;
		myCount.start();
	}

	public void reset() {
		visiable = false;
		// The cancel is posted to the UI thread, so the width reset below takes effect at once
		// while the timer stops later.
		room.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (myCount != null) {
					myCount.cancel();
					myCount = null;
				}
			}
		});

		timeWidth = 1.0f;
		frist_progress.shownWidth = (int) (108 * timeWidth);
		frist_progress.setBitmap(frist_progress.tempBitmap);
	}

	// 倒计时类
	public class MyCount extends CountDownTimer {
		long millisInFuture;
		int length;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Scales 108 pixels by the duration in seconds over pourtime minus 6, with integer
			// division; e.g. 12000 ms and a pourtime of 18 give 12000*108/1000/12 = 108, the full
			// width, and pourtime of 6 throws on division by zero.
			length = (int) ((millisInFuture * 108) / 1000 / (room.manager.progressMgr.pourtime-6));
			this.millisInFuture = millisInFuture;
		}

		@Override
		public void onFinish() {
			myCount.cancel();
			mg.millionActionMgr.waitResult();
			room.manager.mask.visiable=true;
			room.roomStatus=room.WAIT_RESULT;
			reset();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 6000 ms left of 12000 gives 0.5, so with a length of 108 the bar shows 54
			// pixels.
			timeWidth = (float) millisUntilFinished / this.millisInFuture;
			frist_progress.shownWidth = (int) (length * timeWidth);
			frist_progress.setBitmap(frist_progress.tempBitmap);
		}
	}
}
