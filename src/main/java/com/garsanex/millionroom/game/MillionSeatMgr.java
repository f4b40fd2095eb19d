/*
 * Keeps nine seat sprites, with index 8 as the banker seat, and tracks whether the local player
 * holds one of them. seat fills a seat from player data, flagging the player's own seat and
 * setting the table's stand state to 1 for the banker seat or 2 for any other. initSeat empties a
 * seat and undoes those flags, and reset clears the banker flags and empties every seat.
 */
package com.garsanex.millionroom.game;

import com.teltania.ttznm.entity.SelfInfo;
import com.tortator.surface.scene.Group;
import com.garsanex.million.game.widget.MillionRoomUser;
import com.garsanex.millionroom.MillionRoomActivity;

/**
 * 座位管理类
 * */
public class MillionSeatMgr extends Group {

	private MillionRoomActivity room;
	public MillionRoomUser[] users;
	public boolean isSelfSeat = false;
	public int selfSeat = -1;
	public boolean isBanker = false;
	public boolean isBanking = false;

	public final int userNo = 9;
	public int loop;
	public int maxBankerCoin;
	public int minBankerCoin;

	public MillionSeatMgr(MillionRoomActivity activityRoom, boolean touchAble) {
		super(touchAble);
		users = new MillionRoomUser[userNo];
		room = activityRoom;
		init();
	}

	private void init() {
		for (int i = 0; i < userNo; i++) {
			users[i] = new MillionRoomUser(i, room);
			addSprite(users[i]);
		}
	}

	public void seat(int seat_index, int sex, String icon, String name,
			int coin, int vip, int uid) {
		if (uid == SelfInfo.instance().getUID()) {
			room.manager.seatMgr.users[seat_index].self_seat = true;
			isSelfSeat = true;
			if (seat_index == 8) {
				selfSeat = 8;
				isBanker = true;
				isBanking = true;
				room.manager.tableMgr.stand.state=1;
			} else {
				selfSeat = seat_index;
				room.manager.tableMgr.stand.state=2;
			}
		}
		// A system banker is always drawn in seat 8 whatever seat_index is, with fixed text and
		// zeroed data; the own-seat check above still runs first.
		if (icon.equals("sys")) {
			users[8].money.setText("系统 999亿");
			users[8].nick.setText("百万大赢家");
			users[8].vipSprite.setvip(-1);
			users[8].iconSprite.setSystIcon();

			users[8].coin = 0;
			users[8].uid = 0;
			users[8].vip = 0;
			users[8].icon = "";
		} else {
			// Integer division truncates: 25000 shows as 2万, while exactly 10000 is not over the
			// limit and shows as 10000.
			if (Math.abs(coin) > 10000) {
				users[seat_index].money.setText(coin/10000+"万");
			} else {
				users[seat_index].money.setText(coin+"");
			}
			// Names longer than four characters are cut to four plus two dots, and the cut form is
			// also what gets stored in name.
			if (name.length() > 4) {
				name = name.substring(0, 4) + "..";
			}
			users[seat_index].nick.setText(name);
			users[seat_index].vipSprite.setvip(vip);
			users[seat_index].iconSprite.setUserIcon(users[seat_index].iconSprite, sex, icon);
			users[seat_index].isSeat=true;

			users[seat_index].name = name;
			users[seat_index].coin = coin;
			users[seat_index].vip = vip;
			users[seat_index].uid = uid;
			users[seat_index].sex = sex;
			users[seat_index].icon = icon;
		}
	}

	/**
	 * 初始座位
	 * */
	public void initSeat(int seat_index) {
		if (room.manager.seatMgr.users[seat_index].self_seat) {
			room.manager.tableMgr.stand.state=1;
			room.manager.seatMgr.users[seat_index].self_seat = false;
			isSelfSeat = false;
			selfSeat = -1;

			// Banker flags are cleared only when the player leaves seat 8.
			if (seat_index == 8) {
				isBanker = false;
				isBanking = false;
			}
		}
		users[seat_index].isSeat =false;
		users[seat_index].money.setText("");
		users[seat_index].nick.setText("");
		users[seat_index].vipSprite.setvip(-1);
		users[seat_index].iconSprite.setSitIcon();
		
		users[seat_index].name = "";
		users[seat_index].coin = 0;
		users[seat_index].vip = 0;
		users[seat_index].uid = 0;
		users[seat_index].icon = "";
	}

	public void reset() {
		isBanker = false;
		isBanking = false;
		for (int i = 0; i < userNo; i++) {
			initSeat(i);
		}
	}
}
