/*
 * Runs the dice game's socket. On connect it enters with the stored uid and token. It sends bet,
 * clear, money-update and leave commands, and turns each reply or push into fields of the dice
 * activity and the static stake counters of ActBaseDic. act.status carries the phase the view
 * follows: 1 when betting opens, 2 when the dice roll, 3 with the result, 4 after a disconnect and
 * 1546 after a close push, while the enter reply sets it from the server. Every body is JSON, and
 * handCMD dispatches it by command id, logging any failure instead of throwing.
 */
package com.teltania.ttznm.net.socket.dice;

import android.util.Log;

import com.teltania.ttznm.entity.DiceResultMyHistory;
import com.teltania.ttznm.entity.DiceResultPlayer;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.share.DiceCommand;
import com.teltania.ttznm.pop.CommTipPop;
import com.tortator.net.socket.NIOSocket;
import com.tortator.net.socket.coder.DataPacket;
import com.garsanex.bwysz.ActBaseDic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Socket of the dice game. Replies and pushes only write the fields of the dice activity; the
 * dice view reads them on every frame. Command ids and keys: {@link DiceCommand}.
 */
public class DiceSockerPro extends NIOSocket implements DiceCommand {

	private static final String TAG = "dice";
	private ActBaseDic act;

	public DiceSockerPro(ActBaseDic act, String host, int port) {
		super(host, port);
		this.act = act;
	}

	public void open() {
		super.connect();
	}

	@Override
	protected void onConnected() throws Exception {
		// Entering is the first packet sent on each connection.
		JSONObject jo = new JSONObject();
		jo.put("uid", SelfInfo.instance().getUID());
		jo.put("token", SelfInfo.instance().token);
		send(DICE_ENTER, jo);
	}

	@Override
	protected void onDisconnected() {
		// A close push has already set 1546, and keeping it stops a later disconnect from turning
		// that into state 4.
		if (act.status != 1546) {
			act.status = 4;
		}
	}

	/** 下注 */
	public void pour(int chip, int area) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("chip", chip);
			jo.put("area", area);
			send(DICE_POUR, jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 清除本轮下注 */
	public void clearAll() {
		send(DICE_CLEAR, null);
	}

	/** 游戏外增加的金币 */
	public void sendUpdateMoney(int addCoins) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("coins", addCoins);
			send(DICE_UPDATE_MONEY, jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 离开 */
	public void leave() {
		send(DICE_LEAVE, null);
	}

	private void send(int cmd, JSONObject jo) {
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		// The body is written only when jo is not null, so clear and leave send the header alone.
		if (jo != null) {
			dp.writeStringContent(jo.toString());
		}
		dp.writeEnd();
		write(dp);
	}

	@Override
	protected void handCMD(DataPacket dp) {
		try {
			int cmd = dp.getCmd();
			String body = dp.readStringContent();
			// An empty or missing body parses as an empty object, so every optInt below reads 0.
			JSONObject jo = body == null || body.length() == 0 ? new JSONObject() : new JSONObject(body);
			Log.i(TAG, "cmd=" + cmd + " " + body);
			switch (cmd) {
			case DICE_ENTER:
				if (jo.optInt("code") != 0) {
					// A failed enter shows the message, and closing that tip finishes the
					// activity.
					tip(jo.optString("msg"), true);
					break;
				}
				setCoins(jo.optInt("coins"));
				act.top = jo.optInt("top");
				act.isTen = jo.optInt("isTen") == 1;
				stats(jo);
				history(jo.optJSONArray("history"));
				// The stake counters are cleared before the server's per-area totals are added, so
				// a repeated enter replaces them instead of doubling them.
				clearPours();
				JSONObject pours = jo.optJSONObject("pours");
				if (pours != null) {
					// Area keys "1" to "20" are read. A missing key gives 0, and addPour adds
					// nothing for an area it has no counter for.
					for (int area = 1; area <= 20; area++) {
						int c = pours.optInt(String.valueOf(area));
						addPour(area, c);
						act.havepour += c;
					}
				}
				// pourOk is set true after every enter, start, pour and clear reply, failed ones
				// included.
				act.pourOk = true;
				// the timer bar only fits a round seen from its start
				act.isOneShowTime = false;
				act.status = jo.optInt("status");
				break;
			case DICE_START:
				// A new round zeroes the per-area stakes and the round's own total before betting
				// opens.
				clearPours();
				act.havepour = 0;
				act.top = jo.optInt("top");
				act.pourOk = true;
				ActBaseDic.countTouzhu = 0;
				act.isOneShowTime = true;
				act.isCountTime = true;
				act.status = 1;
				break;
			case DICE_POUR:
				if (jo.optInt("code") == 0) {
					// On success the chip is added to the area's stake and to the round total, and
					// the coins come from the server.
					int chip = jo.optInt("chip");
					addPour(jo.optInt("area"), chip);
					act.havepour += chip;
					setCoins(jo.optInt("coins"));
				} else {
					tip(jo.optString("msg"), false);
				}
				act.pourOk = true;
				break;
			case DICE_CLEAR:
				if (jo.optInt("code") == 0) {
					clearPours();
					act.havepour = 0;
					setCoins(jo.optInt("coins"));
				} else {
					tip(jo.optString("msg"), false);
				}
				act.pourOk = true;
				break;
			case DICE_UPDATE_MONEY:
				// on the UI thread, after the pawn's or the recharge's own addition there, so the
				// server's total is what stays
				final int coins = jo.optInt("coins");
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setCoins(coins);
					}
				});
				break;
			case DICE_STATS:
				stats(jo);
				break;
			case DICE_ROLL:
				act.firstPour = jo.optInt("first");
				act.secondPour = jo.optInt("second");
				act.countDiceTiem = 0;
				ActBaseDic.countMaiDing = 0;
				act.status = 2;
				break;
			case DICE_RESULT:
				ArrayList<DiceResultMyHistory> mine = new ArrayList<DiceResultMyHistory>();
				JSONArray my = jo.optJSONArray("my");
				// A missing array gives an empty list; a non-object element throws and stops this
				// packet.
				for (int i = 0; my != null && i < my.length(); i++) {
					JSONObject o = my.getJSONObject(i);
					DiceResultMyHistory h = new DiceResultMyHistory();
					h.jiangxiang = o.optString("jiangxiang");
					h.beilv = o.optInt("beilv");
					h.chouma = o.optInt("chouma");
					h.jiangjin = o.optInt("jiangjin");
					mine.add(h);
				}
				ArrayList<DiceResultPlayer> players = new ArrayList<DiceResultPlayer>();
				JSONArray ps = jo.optJSONArray("players");
				for (int i = 0; ps != null && i < ps.length(); i++) {
					JSONObject o = ps.getJSONObject(i);
					DiceResultPlayer p = new DiceResultPlayer();
					p.paiming = o.optInt("paiming");
					p.name = o.optString("name");
					p.win = o.optInt("win");
					players.add(p);
				}
				// The results are assigned as whole new lists rather than filled in place.
				act.resultMyHistories = mine;
				act.resultPlayers = players;
				act.nowWinMoney = jo.optInt("win");
				setCoins(jo.optInt("coins"));
				history(jo.optJSONArray("history"));
				// The status and the popup flag are set only after every result field is written.
				act.status = 3;
				act.isResultPop = true;
				break;
			case DICE_CLOSE:
				// kicked or the room closed: no reconnect, the view closes the game
				isReconnect = false;
				act.status = 1546;
				break;
			}
		} catch (Exception e) {
			// An exception stops the rest of that packet, and fields set before it stay changed.
			Log.i(TAG, "bad packet " + e);
		}
	}

	private void setCoins(int coins) {
		act.coins = coins;
		// SelfInfo.coin is written too, so the shared profile's balance matches the game's.
		SelfInfo.instance().coin = coins;
	}

	private void stats(JSONObject jo) {
		act.number = jo.optInt("number");
		act.total = jo.optInt("total");
		act.allcoins = jo.optInt("allcoins");
	}

	/** the dice of the last 3 rolls, in pairs, newest first */
	private void history(JSONArray h) throws JSONException {
		// Fewer than six numbers leaves the previous history as it was. Only the first six go into
		// diceHistorys, while the whole array is kept as a string.
		if (h == null || h.length() < 6) {
			return;
		}
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < 6; i++) {
			list.add(h.getInt(i));
		}
		act.diceHistorys = list;
		act.history = h.toString();
	}

	private void tip(final String msg, final boolean exit) {
		// The popups are shown through runOnUiThread; with exit, closing the tip finishes the
		// activity.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (exit) {
					new CommTipPop(act, msg, false, new Runnable() {
						@Override
						public void run() {
							act.finish();
						}
					}).show();
				} else {
					new CommTipPop(act, msg, false).show();
				}
			}
		});
	}

	private static void clearPours() {
		// Zeroes each of the eighteen static counters that addPour can add to.
		ActBaseDic.three = ActBaseDic.four = ActBaseDic.five = ActBaseDic.six = ActBaseDic.sevent = 0;
		ActBaseDic.eight = ActBaseDic.nine = ActBaseDic.ten = ActBaseDic.eleven = ActBaseDic.twelve = 0;
		ActBaseDic.thirteen = ActBaseDic.fourteen = ActBaseDic.fifteen = ActBaseDic.sixteen = 0;
		ActBaseDic.seventeen = ActBaseDic.eighteen = ActBaseDic.nineteen = ActBaseDic.twenty = 0;
	}

	/** the area ids of the view's tap map and the stakes it draws for them */
	private static void addPour(int area, int c) {
		// Areas 1 to 5 add to three through sevent, and 8 to 20 add to eight through twenty; other
		// ids add nothing. For example, area 9 with a chip of 100 adds 100 to nine.
		switch (area) {
		case 1: ActBaseDic.three += c; break;
		case 2: ActBaseDic.four += c; break;
		case 3: ActBaseDic.five += c; break;
		case 4: ActBaseDic.six += c; break;
		case 5: ActBaseDic.sevent += c; break;
		case 8: ActBaseDic.eight += c; break;
		case 9: ActBaseDic.nine += c; break;
		case 10: ActBaseDic.ten += c; break;
		case 11: ActBaseDic.eleven += c; break;
		case 12: ActBaseDic.twelve += c; break;
		case 13: ActBaseDic.thirteen += c; break;
		case 14: ActBaseDic.fourteen += c; break;
		case 15: ActBaseDic.fifteen += c; break;
		case 16: ActBaseDic.sixteen += c; break;
		case 17: ActBaseDic.seventeen += c; break;
		case 18: ActBaseDic.eighteen += c; break;
		case 19: ActBaseDic.nineteen += c; break;
		case 20: ActBaseDic.twenty += c; break;
		}
	}
}
