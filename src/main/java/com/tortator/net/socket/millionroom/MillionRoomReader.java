/*
 * Decodes each packet from the million-room socket as JSON and dispatches on its command code to
 * update the room: seats, the banker queue, bets per area, table cards, results, chat and friend
 * requests. All table state lives in the MillionRoomActivity and its MillionManagerSurface,
 * reached through mg(). The reader itself keeps only whether an enter reply has been seen. Any
 * exception while handling one packet is logged and that packet dropped, so none leaves handCMD.
 */
package com.tortator.net.socket.millionroom;

import android.util.Log;
import android.widget.Toast;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.pop.base.MillionBankerPop;
import com.teltania.ttznm.pop.base.MillionResultPop;
import com.teltania.ttznm.pop.room.FriendAdd;
import com.tortator.net.socket.coder.DataPacket;
import com.garsanex.bwysz.uc.R;
import com.garsanex.entity.MillionBankerInfo;
import com.garsanex.entity.MillionEnterRoomParse;
import com.garsanex.entity.MillionResultRankInfo;
import com.garsanex.entity.MillionResultSelfInfo;
import com.garsanex.million.game.widget.MillionCard;
import com.garsanex.million.game.widget.MillionOutMoneyText;
import com.garsanex.million.game.widget.MillionRoomUser;
import com.garsanex.million.game.widget.MillionTextSprite;
import com.garsanex.millionroom.MillionRoomActivity;
import com.garsanex.millionroom.game.MillionManagerSurface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Applies what the million room server sends to the room. Runs on the socket thread: surface
 * sprites are changed here directly, Android views, pops and timers through runOnUiThread.
 */
public class MillionRoomReader {

	/**
	 * These are compared with DataPacket.getCmd(), which reads the 2-byte command as unsigned.
	 */
	public static final int ENTER = 0x0650;
	public static final int RESULT = 0x0651;// 开奖结果
	public static final int BET = 0x0652;
	public static final int APPLY_BANKER = 0x0653;
	public static final int QUIT_BANKER = 0x0654;
	public static final int BANKER_LIST = 0x0655;
	public static final int BANKER_CHANGE = 0x0656;// 换庄(每局开始)
	public static final int COUNTS = 0x0657;// 围观人数, 排队人数
	public static final int SIT = 0x0658;
	public static final int STAND = 0x0659;
	public static final int BET_CLOSED = 0x065A;// 停止下注
	public static final int CHAT = 0x0663;
	public static final int KICK = 0x0664;
	public static final int ADD_FRIEND = 0x0665;
	public static final int FRIEND_ANSWER = 0x0666;

	private MillionRoomActivity room;
	/** An enter reply after the first one comes from a reconnect: the table starts over. */
	private boolean entered = false;

	public MillionRoomReader(MillionRoomActivity room) {
		this.room = room;
	}

	public void handCMD(DataPacket dp) {
		int cmd = dp.getCmd();
		try {
			String body = dp.readStringContent();
			Log.i("millionroom_debug", "收到 cmd=0x" + Integer.toHexString(cmd) + " " + body);
			// An empty body becomes an empty object, so the opt lookups below return their
			// defaults instead of failing; a body that is not JSON throws and is logged by the
			// catch.
			JSONObject js = body.length() > 0 ? new JSONObject(body) : new JSONObject();
			switch (cmd) {
			case ENTER:
				// reset runs before the new parse, so a reconnect's enter data lands on a cleared
				// table rather than on the old round.
				if (entered) {
					room.reset();
				}
				entered = true;
				new MillionEnterRoomParse(room, body);
				break;
			case RESULT:
				result(js);
				break;
			case BET:
				bet(js);
				break;
			case APPLY_BANKER:
				// Code 0 means the server accepted; in every case the server's msg, if any, is
				// toasted.
				if (js.optInt("code") == 0) {
					mg().seatMgr.isBanker = true;
					mg().tableMgr.banker_num.setText("排队人数:" + js.optInt("upnum"));
				}
				toast(js.optString("msg"));
				break;
			case QUIT_BANKER:
				if (js.optInt("code") == 0) {
					mg().seatMgr.isBanker = false;
				}
				toast(js.optString("msg"));
				break;
			case BANKER_LIST:
				bankerList(js);
				break;
			case BANKER_CHANGE:
				// Seat 8 is the banker's seat. It is cleared first, then filled either with the
				// system banker (uid 0, coins 0, vip -1) or with the player in master. With uid 0,
				// setSeatCoin leaves the system banker's balance untouched.
				mg().seatMgr.initSeat(8);
				if (js.optInt("sys") == 1) {
					mg().seatMgr.seat(8, 1, "sys", "百万大赢家", 0, -1, 0);
				} else {
					// A missing master makes getJSONObject throw, so the seat stays cleared and
					// the queue count is not updated.
					JSONObject m = js.getJSONObject("master");
					mg().seatMgr.seat(8, m.optInt("sex"), m.optString("icon"), m.optString("nickname"),
							m.optInt("coins"), m.optInt("vip", -1), m.optInt("uid"));
				}
				mg().tableMgr.banker_num.setText("排队人数:" + js.optInt("upnum"));
				break;
			case COUNTS:
				mg().tableMgr.others_num.setText(js.optInt("standnum") + "人");
				mg().tableMgr.banker_num.setText("排队人数:" + js.optInt("upnum"));
				break;
			case SIT:
				if (js.optInt("code") == 0) {
					mg().seatMgr.seat(js.optInt("seatid"), js.optInt("sex"), js.optString("icon"),
							js.optString("nickname"), js.optInt("coins"), js.optInt("vip", -1), js.optInt("uid"));
				} else {
					toast(js.optString("msg"));
				}
				break;
			case STAND:
				mg().seatMgr.initSeat(js.optInt("seatid"));
				break;
			case BET_CLOSED:
				mg().tableMgr.addGroup.msg = js.optString("msg");
				mg().tableMgr.addGroup.canBet = false;
				break;
			case CHAT:
				chat(js);
				break;
			case KICK:
				if (js.optInt("code") == 0) {
					mg().seatMgr.initSeat(js.optInt("seatid"));
					// Only the kicked player gets the toast; everyone else just sees the seat
					// emptied.
					if (js.optInt("uid") == SelfInfo.instance().getUID()) {
						toast(js.optString("msg"));
					}
				} else {
					toast(js.optString("msg"));
				}
				break;
			case ADD_FRIEND:
				if (js.has("code")) {// 自己请求的回复
					toast(js.optString("msg"));
				} else {// 别人请求加自己为好友
					final String msg = js.optString("msg");
					final int uid = js.optInt("uid");
					room.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new FriendAdd(room, msg, uid).show();
						}
					});
				}
				break;
			case FRIEND_ANSWER:
				toast(js.optString("msg"));
				break;
			}
		} catch (Exception e) {
			Log.i("millionroom_debug", "处理 cmd=0x" + Integer.toHexString(cmd) + " 出错 " + e);
		}
	}

	private MillionManagerSurface mg() {
		return room.manager;
	}

	private void toast(final String msg) {
		// A missing msg arrives as "" from optString, so replies without a message show nothing.
		if (msg == null || msg.length() == 0) {
			return;
		}
		room.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(room, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static String wan(long coins) {
		// The switch to 万 happens strictly above 10000: 10000 shows as "10000" and 10001 as "1万".
		// Integer division drops the rest, so 25999 gives "2万".
		return Math.abs(coins) > 10000 ? coins / 10000 + "万" : String.valueOf(coins);
	}

	private void showSelfCoin() {
		room.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// SelfInfo is read when the UI thread runs the post, so the balance shown is the
				// one at that moment.
				room.money.setText(wan(SelfInfo.instance().coin));
			}
		});
	}

	private void setSeatCoin(int seatid, int coins) {
		// Valid seats are 0..8. An empty seat (uid 0) is left alone, so a balance for a player who
		// has already stood up is dropped.
		if (seatid < 0 || seatid > 8 || mg().seatMgr.users[seatid].uid == 0) {
			return;
		}
		MillionRoomUser u = mg().seatMgr.users[seatid];
		u.coin = coins;
		u.money.setText(wan(coins));
	}

	/**
	 * The own bet's reply and everyone's bets. A refused own bet gives back what
	 * MillionTableMgr.whichChipBet took off before sending.
	 */
	private void bet(JSONObject js) {
		int self = SelfInfo.instance().getUID();
		int uid = js.optInt("uid");
		int area = js.optInt("area");
		int coins = js.optInt("coins");
		int seatid = js.optInt("seatid", -1);
		if (js.optInt("code") != 0) {
			// Only the player's own refused bet in area 0..3 is rolled back. The coins return to
			// the balance and the seat and come off that area's own and total counters. For
			// example, own 50000 and total 120000 on area 2 become 0 and 70000, so the own label
			// falls back to "点击下注".
			if (uid == self && area >= 0 && area < 4) {
				SelfInfo.instance().coin += coins;
				showSelfCoin();
				int selfSeat = mg().seatMgr.selfSeat;
				// The seat is credited only when the own seat index is set and that seat still
				// holds this player.
				if (selfSeat > -1 && mg().seatMgr.users[selfSeat].uid == self) {
					setSeatCoin(selfSeat, mg().seatMgr.users[selfSeat].coin + coins);
				}
				MillionOutMoneyText out = new MillionOutMoneyText[] { mg().tableMgr.outMoneySprite1,
						mg().tableMgr.outMoneySprite2, mg().tableMgr.outMoneySprite3,
						mg().tableMgr.outMoneySprite4 }[area];
				MillionTextSprite all = new MillionTextSprite[] { mg().tableMgr.area_bet_coins1,
						mg().tableMgr.area_bet_coins2, mg().tableMgr.area_bet_coins3,
						mg().tableMgr.area_bet_coins4 }[area];
				out.coins -= coins;
				out.setText(out.coins > 0 ? out.coins / 10000 + "万" : "点击下注");
				all.coins -= coins;
				all.setText(all.coins > 0 ? all.coins / 10000 + "万" : "");
			}
			toast(js.optString("msg"));
			return;
		}
		// Only other players' accepted bets throw chips and lower a seat balance here; for the
		// player's own accepted bet only the area totals below change.
		if (uid != self) {
			int[] invest = new int[4];
			// Only the bet's area is non-zero. An area outside 0..3 throws and the packet is
			// dropped.
			invest[area] = coins;
			// Standing players go to index 9, and so does seat 8, the banker, since only 0..7 pass
			// through.
			mg().chips.othersChipIn(invest, seatid >= 0 && seatid < 8 ? seatid : 9);
			if (seatid >= 0 && seatid < 8) {
				setSeatCoin(seatid, mg().seatMgr.users[seatid].coin - coins);
			}
		}
		JSONArray arr = js.optJSONArray("areas");
		// The totals are replaced only when all four area sums come along; otherwise they stay as
		// they were.
		if (arr != null && arr.length() >= 4) {
			long[] areas = new long[4];
			for (int i = 0; i < 4; i++) {
				areas[i] = arr.optLong(i);
			}
			mg().tableMgr.setAreaBetCoins(areas);
		}
	}

	/**
	 * The round's result: cards turn over, hand types and win/lose marks show, balances change,
	 * then the result pop and the countdown to the next round.
	 */
	private void result(JSONObject js) throws Exception {
		JSONArray cards = js.getJSONArray("cards");
		// Each round builds new sprites for five hands of three cards. Card k of hand i sits k *
		// deal_delta_user_x to the right of that hand's table position, and a short array makes
		// getInt throw, which stops the result there.
		for (int i = 0; i < 5; i++) {
			JSONArray hand = cards.getJSONArray(i);
			for (int k = 0; k < 3; k++) {
				MillionCard card = new MillionCard(-1);
				card.setPosition(RoomPos.tablecard_x[i] + k * RoomPos.deal_delta_user_x, RoomPos.tablecard_y[i]);
				card.setCardValue(hand.getInt(k));
				mg().tableCardMgr.tableCard[i].setCard(k + 1, card);
			}
			mg().tableCardMgr.tableCard[i].visiable = true;
		}
		mg().tableCardMgr.visiable = true;
		// The pop reads types[4], so types needs at least five entries.
		final int[] types = ints(js.getJSONArray("types"));
		mg().resultMgr.setCardType(types);
		mg().resultMgr.setResultValue(ints(js.getJSONArray("wins")));

		// The own balance is replaced, not adjusted, and only when the result carries coins.
		if (js.has("coins")) {
			SelfInfo.instance().coin = js.optInt("coins");
			showSelfCoin();
		}
		JSONArray seats = js.optJSONArray("seats");
		for (int i = 0; seats != null && i < seats.length(); i++) {
			JSONObject s = seats.getJSONObject(i);
			// An entry without seatid gets -1 and is skipped by setSeatCoin.
			setSeatCoin(s.optInt("seatid", -1), s.optInt("coins"));
		}
		final ArrayList<MillionResultRankInfo> rank = new ArrayList<MillionResultRankInfo>();
		JSONArray arr = js.optJSONArray("rank");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			MillionResultRankInfo r = new MillionResultRankInfo();
			r.nickname = arr.getJSONObject(i).optString("nickname");
			r.coins = arr.getJSONObject(i).optLong("coins");
			rank.add(r);
		}
		final ArrayList<MillionResultSelfInfo> selfs = new ArrayList<MillionResultSelfInfo>();
		arr = js.optJSONArray("self");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			MillionResultSelfInfo s = new MillionResultSelfInfo();
			s.area = o.optInt("area");
			s.times = o.optInt("times");
			s.betcoins = o.optLong("betcoins");
			s.wincoins = o.optLong("wincoins");
			selfs.add(s);
		}
		final int selfwin = js.optInt("selfwin");
		final int time = js.optInt("time");
		// The pop and countdown are posted only after all the parsing above succeeds. time is
		// taken as seconds, so 15 becomes 15000 ms.
		room.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new MillionResultPop(room, rank, selfs, selfwin, types[4]).show();
				room.manager.millionActionMgr.conutTime(time * 1000L, 100);
			}
		});
	}

	private static int[] ints(JSONArray arr) {
		int[] r = new int[arr.length()];
		for (int i = 0; i < r.length; i++) {
			// optInt gives 0 for a missing or non-numeric element instead of throwing.
			r[i] = arr.optInt(i);
		}
		return r;
	}

	private void bankerList(JSONObject js) throws Exception {
		final ArrayList<MillionBankerInfo> list = new ArrayList<MillionBankerInfo>();
		JSONArray arr = js.optJSONArray("list");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			MillionBankerInfo b = new MillionBankerInfo();
			b.uid = o.optInt("uid");
			b.nickname = o.optString("nickname");
			b.coins = o.optLong("coins");
			list.add(b);
		}
		// A missing list still opens the pop, empty.
		room.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new MillionBankerPop(list, room).show();
			}
		});
	}

	/**
	 * A chat line: a bubble at the sender's seat (9 for standing players), the gif for type 1,
	 * and a line in the chat history. The own text was already put in the history when sent.
	 */
	private void chat(JSONObject js) {
		final int type = js.optInt("type");
		String msg = js.optString("msg");
		int seatid = js.optInt("seatid", -1);
		// Seats 0..8 keep their own bubble; anything else, including the -1 default, uses bubble
		// 9.
		int bubble = seatid < 0 || seatid > 8 ? 9 : seatid;
		final int uid = js.optInt("uid");
		final boolean self = uid == SelfInfo.instance().getUID();
		String text;
		if (type == 1) {
			// For type 1, msg is a gif index; a non-numeric msg throws and drops the whole chat
			// packet, as it does for type 2.
			mg().gifs.showGif(bubble, Integer.parseInt(msg));
			text = "[表情]";
		} else {
			if (type == 2) {
				String[] phrases = room.getResources().getStringArray(R.array.common_language);
				int i = Integer.parseInt(msg);
				// An index outside the common_language array gives an empty bubble and an empty
				// history line.
				text = i >= 0 && i < phrases.length ? phrases[i] : "";
			} else {
				text = msg;
			}
			mg().chatMgr.showChat(bubble, text);
		}
		// Only the player's own type-3 lines skip the history. The player's own emoji and phrase
		// lines are still added there, passed as own (1) rather than another player's (0).
		if (self && type == 3) {
			return;
		}
		final String line = text;
		final String nickname = js.optString("nickname");
		final int vip = js.optInt("vip");
		room.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				room.manager.tableMgr.getChatPop().addMsgRecode(line, nickname, vip, self ? 1 : 0);
			}
		});
	}
}
