package com.garsanex.entity;

/**
 * The player's own result on one betting area in a round.
 */
public class MillionResultSelfInfo {
	public int area;// 1~4
	public int times;// 倍率
	public long betcoins;
	public long wincoins;
}
