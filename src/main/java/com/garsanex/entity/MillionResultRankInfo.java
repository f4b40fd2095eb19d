package com.garsanex.entity;

/**
 * One row of a round's winners list; the rank is the row's position.
 */
public class MillionResultRankInfo {
	public String nickname;
	public long coins;// 本局赢的钱
}
