package com.teltania.ttznm.entity;

import java.util.ArrayList;

/**
 * Result of one hand of the three-card room, built by RoomReader from the hand-over reply and
 * shown by ResultPop.
 */
public class GameResult {
	/** Whether the local player played this hand. */
	public boolean selfPlayFlag;
	/** Winning server seat, 1-based. */
	public int wseate;
	private ArrayList<UserGameResult> results = new ArrayList<UserGameResult>();

	public ArrayList<UserGameResult> getResultList() {
		return results;
	}

	public static class UserGameResult {
		/** Server seat 0..4. */
		public int serverSid;
		/** 1 = win. */
		public int winType;
		/** Coins won (positive) or lost (negative). */
		public int winMoney;
		/** Three card values; cards[0] <= 0 means not revealed. */
		public int[] cards = new int[3];
	}
}
