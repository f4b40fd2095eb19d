package com.teltania.ttznm.pop.chat;

/**
 * One line of the room chat history: who said it, what, and whether it is the player's own.
 */
public class RoomChatEntity {

	private int croomuid;
	private String croomuname;
	private String croomutext;
	private int croomistatus;// 1为自己发送
	private int vip;

	public int getCroomuid() {
		return croomuid;
	}

	public void setCroomuid(int croomuid) {
		this.croomuid = croomuid;
	}

	public String getCroomuname() {
		return croomuname;
	}

	public void setCroomuname(String croomuname) {
		this.croomuname = croomuname;
	}

	public String getCroomutext() {
		return croomutext;
	}

	public void setCroomutext(String croomutext) {
		this.croomutext = croomutext;
	}

	public int getCroomistatus() {
		return croomistatus;
	}

	public void setCroomistatus(int croomistatus) {
		this.croomistatus = croomistatus;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}
}
