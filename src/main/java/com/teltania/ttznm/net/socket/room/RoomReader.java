/*
 * Decodes each room packet's JSON body and sends it by command number to the seat, table, chip,
 * deal, compare and result parts of the room's ManagerSurface. Players are found by the server's
 * seat id through getUserByServerId. When a packet's seat does not resolve, the per-player steps
 * are skipped, but table-wide effects such as the pot total or the turn still apply. enter
 * rebuilds the room from a full snapshot, gameStart and gameOver bracket a hand, and the betting
 * cases keep room.currMoney and the table total in step with the server's numbers.
 */
package com.teltania.ttznm.net.socket.room;

import android.view.Gravity;

import com.teltania.ttznm.entity.GameResult;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.ManagerSurface;
import com.teltania.ttznm.game.widget.Self;
import com.teltania.ttznm.game.widget.User;
import com.teltania.ttznm.net.socket.hall.HallSockerPro;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.room.CardChangePop;
import com.teltania.ttznm.pop.room.FriendAdd;
import com.tortator.net.socket.coder.DataPacket;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Applies the room server's replies and broadcasts to the room. Runs on the socket thread:
 * sprites are changed directly, Android views only through runOnUiThread.
 */
public class RoomReader {
	/**
	 * The room activity whose manager and fields every handler updates; it is set once in the
	 * constructor.
	 */
	private ActGameLand room;

	public RoomReader(ActGameLand room) {
		this.room = room;
	}

	/**
	 * An absent or empty body becomes an empty JSONObject, so handlers fall back to their opt*
	 * defaults instead of failing. Any exception from parsing or from a handler is printed and the
	 * packet is dropped; it is not rethrown to the socket.
	 */
	public void handCMD(DataPacket dp) {
		int cmd = dp.getCmd();
		try {
			String body = dp.readStringContent();
			JSONObject json = body == null || body.length() == 0 ? new JSONObject() : new JSONObject(body);
			handle(cmd, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key yields -1, which is passed to getUserByServerId as is; callers treat a null
	 * result as "no such seat".
	 */
	private User user(JSONObject json, String key) {
		return room.manager.seats.getUserByServerId(json.optInt(key, -1));
	}

	private boolean isSelf(User u) {
		return u != null && u.isSelf();
	}

	/**
	 * Always returns exactly three entries. Missing positions, a null array or non-numeric values
	 * stay 0, and entries past the third are dropped; e.g. [5, 12] gives {5, 12, 0}.
	 */
	private static int[] ints(JSONArray a) {
		int[] r = new int[3];
		for (int i = 0; a != null && i < 3 && i < a.length(); i++) {
			r[i] = a.optInt(i);
		}
		return r;
	}

	private void handle(int cmd, final JSONObject json) throws Exception {
		final ManagerSurface m = room.manager;
		// Most commands name the acting player as seatid, so it is resolved once here; u may be
		// null, and every case that uses it checks first.
		User u = user(json, "seatid");
		switch (cmd) {
		case RoomSockerPro.ENTER:
			enter(json);
			break;
		case RoomSockerPro.SIT:
			seat(json);
			m.table.setMatchWaiting(false);
			break;
		case RoomSockerPro.STAND:
			// Only other players are logged out of their seat on STAND; the own seat is left as it
			// is.
			if (u != null && !u.isSelf()) {
				u.userLogout();
			}
			m.table.setMatchWaiting(true);
			break;
		case RoomSockerPro.READY:
			if (u != null) {
				u.setReady(true);
			}
			break;
		case RoomSockerPro.GAME_START:
			gameStart(json);
			break;
		case RoomSockerPro.TURN:
			// With no currmoney key the previous stake is kept.
			room.currMoney = json.optInt("currmoney", room.currMoney);
			m.table.setTurn(json.optInt("turn"));
			if (u == null) {
				break;
			}
			// While a compare animation still has time left, the next actor is queued on the
			// compare manager instead of starting its action now.
			if (m.cmp.getLeftCmpTime() > 0) {
				m.cmp.setNextUser(u);
			} else {
				u.inAction();
			}
			if (u.isSelf() && json.optInt("allin") == 1) {
				m.actions.allInAction();
			}
			break;
		case RoomSockerPro.FOLLOW:
		case RoomSockerPro.ADD:
		case RoomSockerPro.ALL_IN:
			room.currMoney = json.optInt("currmoney", room.currMoney);
			bet(u, json);
			// ALL_IN marks the seat as all-in after the bet has been applied like a follow or add.
			if (cmd == RoomSockerPro.ALL_IN && u != null) {
				u.setAllIn();
			}
			break;
		case RoomSockerPro.LOOK:
			if (u != null) {
				u.cards.setCardState(1);
				// The card values are optional; without them only the looked state is set.
				if (json.has("cards")) {
					u.showCards(ints(json.optJSONArray("cards")));
				}
			}
			break;
		case RoomSockerPro.GIVE_UP:
			if (u != null) {
				u.setGiveUp();
				if (u.isSelf()) {
					m.actions.actionOver(false);
				}
			}
			break;
		case RoomSockerPro.COMPARE:
			room.currMoney = json.optInt("currmoney", room.currMoney);
			bet(u, json);
			// tseatid is the opponent. The animation runs only when both seats resolve, but the
			// bet and the end of the own action apply either way.
			User t = user(json, "tseatid");
			if (u != null && t != null) {
				m.cmp.startCompare(json.optInt("winseatid"), u, t, null);
			}
			if (isSelf(u)) {
				m.actions.endAction();
			}
			break;
		case RoomSockerPro.GAME_OVER:
			gameOver(json);
			break;
		case RoomSockerPro.USE_TOOL:
			tool(u, json);
			break;
		case RoomSockerPro.CHANGE_CARD:
			// The cast to Self relies on isSelf having confirmed the own seat.
			if (isSelf(u)) {
				((Self) u).changeCard(json.optInt("old"), json.optInt("card"));
			}
			break;
		case RoomSockerPro.UPDATE_MONEY:
			if (u != null) {
				u.setCoins(json.optInt("coins"));
				if (u.isSelf()) {
					// SelfInfo.coin is kept equal to the own seat's coins here, as in bet,
					// gameStart and gameOver.
					SelfInfo.instance().coin = json.optInt("coins");
				}
			}
			break;
		case RoomSockerPro.FRIEND_ASK:
			room.runOnUiThread(new Runnable() {
				public void run() {
					new FriendAdd(room, json.optString("msg"), json.optInt("uid")).show();
				}
			});
			break;
		case RoomSockerPro.HORN:
			// Without a color key the horn uses the same colour as relayed world broadcasts.
			m.table.setHornText(json.optString("msg"), json.optInt("color", HallSockerPro.HORN_COLOR));
			break;
		case RoomSockerPro.NO_MONEY:
			room.payMMS();
			break;
		case RoomSockerPro.MATCH_WAIT:
			m.table.setMatchWaiting(json.optInt("waiting"));
			break;
		case RoomSockerPro.CHAT:
			chat(u, json);
			break;
		default:
			break;
		}
	}

	/**
	 * A missing or nonzero code hands msg to the room and stops. On success the room is reset,
	 * then the rule values, own seat id, stake, turn and pot are taken from the snapshot. Players
	 * are seated only after that, so the own seat id is already known when each seat is filled.
	 */
	private void enter(JSONObject json) {
		if (json.optInt("code", -1) != 0) {
			room.onEnterFail(json.optString("msg"));
			return;
		}
		ManagerSurface m = room.manager;
		room.reset();
		room.bpour = json.optInt("bpour");
		room.tpour = json.optInt("tpour");
		room.compare = json.optInt("compare");
		room.wheel = json.optInt("wheel");
		room.multipy = json.optInt("multipy");
		room.can_look_round = json.optInt("can_look_round");
		room.canAllIn = json.optInt("canallin");
		room.playing = json.optInt("playing") == 1;
		m.seats.setSelfSId(json.optInt("seatid"));
		m.table.setRoomInfo(room);
		// The stake defaults to the base bet bpour when currmoney is absent.
		room.currMoney = json.optInt("currmoney", room.bpour);
		m.table.setTurn(json.optInt("turn"));
		m.table.addTotal(json.optInt("total"));
		JSONArray players = json.optJSONArray("players");
		for (int i = 0; players != null && i < players.length(); i++) {
			seat(players.optJSONObject(i));
		}
		m.actions.joinRoom(!room.playing);
		// Entering during a hand in which the player is dealt marks the game as started and the
		// deal as finished at once.
		if (room.playing && m.seats.getSelf().inGame) {
			m.actions.setGameStart(true);
			m.actions.setDealEnd(true);
		}
		m.table.setMatchWaiting(json.optInt("waiting"));
		if (room.isPrivate()) {
			m.table.setPrivateTime(json.optInt("lefttime"));
		}
		room.onEnterOK();
	}

	/** Fill a seat from the server's player data. */
	private void seat(JSONObject p) {
		// A seat that does not resolve is skipped. The optional states (look, cards, giveup) apply
		// only when they are present or set to 1.
		User u = user(p, "seatid");
		if (u == null) {
			return;
		}
		u.setInfo(p.optInt("seatid"), p.optInt("uid"), p.optString("nickname"), p.optString("icon"),
				p.optLong("coins"), p.optInt("sex"));
		boolean inGame = p.optInt("ingame") == 1;
		u.newHand(inGame);
		u.setReady(p.optInt("ready") == 1);
		if (p.optInt("look") == 1) {
			u.cards.setCardState(1);
		}
		if (p.has("cards")) {
			u.showCards(ints(p.optJSONArray("cards")));
		}
		if (p.optInt("giveup") == 1) {
			u.setGiveUp();
		}
		// The own seat records whether it is dealt in; enter reads this right after seating.
		if (u.isSelf()) {
			((Self) u).inGame = inGame;
		}
	}

	/**
	 * coins is this action's stake and always goes to the pot, even for an unresolved seat. The
	 * seat's outlay grows by it, and its balance is replaced by usercoins; chips fly only for a
	 * positive stake. E.g. coins 20, usercoins 480: pot +20 and the seat shows 480.
	 */
	private void bet(User u, JSONObject json) {
		int coins = json.optInt("coins");
		room.manager.table.addTotal(coins);
		if (u == null) {
			return;
		}
		u.addOut(coins);
		u.setCoins(json.optLong("usercoins"));
		if (u.isSelf()) {
			SelfInfo.instance().coin = json.optInt("usercoins");
		}
		if (coins > 0) {
			room.manager.chips.chipIn(u.uIndex, coins);
		}
	}

	/**
	 * Resets every table manager and clears the last hand of each occupied seat (uid not 0). It
	 * then deals in only the seats listed in seats, hiding their cards. Each dealt player antes
	 * bpour, so with 3 dealt and bpour 10 the pot grows by 30. coins[i] pairs with the i-th
	 * resolved seat in the seats order.
	 */
	private void gameStart(JSONObject json) {
		ManagerSurface m = room.manager;
		room.playing = true;
		m.table.reset();
		m.chips.reset();
		m.deal.reset();
		m.cmp.reset();
		m.over.reset();
		room.bpour = json.optInt("bpour", room.bpour);
		JSONArray seats = json.optJSONArray("seats");
		for (User u : m.seats.users) {
			if (u.uid != 0) {
				u.newHand(false);
			}
		}
		ArrayList<User> dealt = new ArrayList<User>();
		for (int i = 0; seats != null && i < seats.length(); i++) {
			User u = m.seats.getUserByServerId(seats.optInt(i));
			if (u != null) {
				u.newHand(true);
				u.cards.visiable = false;
				dealt.add(u);
			}
		}
		Self self = m.seats.getSelf();
		// Whether the own seat is among those dealt decides if its action bar starts.
		self.inGame = dealt.contains(self);
		room.currMoney = json.optInt("currmoney", room.bpour);
		for (User u : dealt) {
			m.table.addTotal(room.bpour);
			u.addOut(room.bpour);
			m.chips.chipIn(u.uIndex, room.bpour);
		}
		JSONArray coins = json.optJSONArray("coins");
		for (int i = 0; coins != null && i < coins.length() && i < dealt.size(); i++) {
			dealt.get(i).setCoins(coins.optLong(i));
			if (dealt.get(i).isSelf()) {
				SelfInfo.instance().coin = coins.optInt(i);
			}
		}
		m.actions.setGameStart(self.inGame);
		m.deal.deal(dealt.toArray(new User[0]));
	}

	/**
	 * All results are parsed and balances updated before the wait. Afterwards the cards are shown,
	 * the over panel is filled in result order, and chips move to each winner (wintype 1).
	 */
	private void gameOver(JSONObject json) {
		room.playing = false;
		GameResult result = new GameResult();
		result.wseate = json.optInt("wseate");
		result.selfPlayFlag = json.optInt("selfplay") == 1;
		JSONArray list = json.optJSONArray("results");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			GameResult.UserGameResult r = new GameResult.UserGameResult();
			r.serverSid = o.optInt("seatid");
			r.winType = o.optInt("wintype");
			r.winMoney = o.optInt("winmoney");
			r.cards = ints(o.optJSONArray("cards"));
			result.getResultList().add(r);
			User u = room.manager.seats.getUserByServerId(r.serverSid);
			if (u != null && o.has("coins")) {
				u.setCoins(o.optLong("coins"));
				if (u.isSelf()) {
					SelfInfo.instance().coin = o.optInt("coins");
				}
			}
		}
		// a running compare animation ends first (this is the socket thread: later packets wait)
		long wait = (long) (room.manager.cmp.getLeftCmpTime() * 1000);
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				// An interrupt skips the display, but balances and playing were already updated.
				return;
			}
		}
		ManagerSurface m = room.manager;
		m.actions.actionOver(true);
		m.seats.timer.visiable = false;
		m.seats.getSelf().inGame = false;
		int i = 0;
		for (GameResult.UserGameResult r : result.getResultList()) {
			User u = m.seats.getUserByServerId(r.serverSid);
			if (u == null) {
				continue;
			}
			// A first card of 0 means no cards came for that seat, so its hand stays hidden.
			if (r.cards[0] > 0) {
				u.showCards(r.cards);
			}
			// i counts only resolved seats, so the panel rows have no gaps.
			m.over.setResult(i++, u.name, r.winMoney, r.winType == 1);
			if (r.winType == 1) {
				m.chips.chipOut(u.uIndex);
			}
		}
		room.showResultPop(result);
	}

	/**
	 * A nonzero code shows the server's msg in a tip and stops, and a success for another seat
	 * changes nothing here. Tool 1 reveals the returned cards and opens the change popup. Every
	 * own success lowers that tool's count by one and refreshes the tool bar if it exists.
	 */
	private void tool(User u, final JSONObject json) {
		if (json.optInt("code") != 0) {
			room.runOnUiThread(new Runnable() {
				public void run() {
					new CommTipPop(room, json.optString("msg"), true).show();
				}
			});
			return;
		}
		if (!isSelf(u)) {
			return;
		}
		int toolId = json.optInt("toolid");
		if (toolId == 1) {
			final int[] cards = ints(json.optJSONArray("cards"));
			u.showCards(cards);
			room.runOnUiThread(new Runnable() {
				public void run() {
					new CardChangePop(room, cards).showAtLocation(Gravity.CENTER, 0, 0);
				}
			});
		}
		SelfInfo.instance().addToolNum(toolId, -1);
		if (room.manager.table.tools != null) {
			room.manager.table.tools.setToolNumber();
		}
	}

	/**
	 * type 1 is a gif index and type 2 an index into common_language, where an index out of range
	 * gives empty text; other types carry the text itself. E.g. type 2 with msg "3" shows phrase
	 * 3. A non-numeric msg for types 1 or 2 throws, which handCMD catches.
	 */
	private void chat(User u, JSONObject json) {
		if (u == null) {
			return;
		}
		int type = json.optInt("type");
		String msg = json.optString("msg");
		if (type == 1) {
			room.manager.gifs.showGif(u.uIndex, Integer.parseInt(msg));
			return;
		}
		if (type == 2) {
			String[] phrases = room.getResources().getStringArray(R.array.common_language);
			int i = Integer.parseInt(msg);
			msg = i >= 0 && i < phrases.length ? phrases[i] : "";
		}
		room.manager.chatMgr.showChat(u.uIndex, msg);
		// Other players' lines are also logged in the chat popup while it is open.
		if (room.chatMsgPop != null && !u.isSelf()) {
			final String text = msg;
			final String name = u.name;
			room.runOnUiThread(new Runnable() {
				public void run() {
					room.chatMsgPop.addMsgRecode(text, name, 0, 0);
				}
			});
		}
	}
}
