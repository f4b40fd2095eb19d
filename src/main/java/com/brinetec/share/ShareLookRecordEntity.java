/*
 * Holds one invite record as plain values. Each setter stores exactly what it is given and each
 * getter returns it, with no checks. Until they are set, the two int awards read 0 and the three
 * strings read null.
 */
package com.brinetec.share;

/**
 * 邀请记录: one invited friend, what they recharged and the two awards it gave.
 */
public class ShareLookRecordEntity {

	private String inviteDate;
	private String friendNickName;
	/**
	 * Kept as text, unlike the two int award fields; nothing here parses it or checks its format.
	 */
	private String rechargeAmount;
	private int award1;
	private int award2;

	public ShareLookRecordEntity() {
	}

	public String getInviteDate() {
		return inviteDate;
	}

	public void setInviteDate(String inviteDate) {
		this.inviteDate = inviteDate;
	}

	public String getFriendNickName() {
		return friendNickName;
	}

	public void setFriendNickName(String friendNickName) {
		this.friendNickName = friendNickName;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public int getAward1() {
		return award1;
	}

	public void setAward1(int award1) {
		this.award1 = award1;
	}

	public int getAward2() {
		return award2;
	}

	public void setAward2(int award2) {
		this.award2 = award2;
	}
}
