package com.teltania.ttznm.entity;

import android.os.SystemClock;

/**
 * The lottery draw state held by GameApp.lotteryInfo; the lottery socket fills it with the time to
 * the next draw, which counts down from when it came.
 */
public class LotteryInfo {
	/** Seconds to the next draw when the server told it. */
	public final int time;
	/** SystemClock.elapsedRealtime() then. */
	public final long at;

	public LotteryInfo(int time) {
		this.time = time;
		this.at = SystemClock.elapsedRealtime();
	}

	/** Seconds left to the next draw, 0 once it is due. */
	public int getLeftTime() {
		return Math.max(0, time - (int) ((SystemClock.elapsedRealtime() - at) / 1000));
	}

	/** The time left as mm:ss. */
	public String getLeftText() {
		int s = getLeftTime();
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
