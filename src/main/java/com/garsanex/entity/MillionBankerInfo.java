package com.garsanex.entity;

/**
 * One player in the million room's banker queue, from the banker-list reply.
 */
public class MillionBankerInfo {
	public int uid;
	public String nickname;
	public long coins;
}
