/* Part of the game-server stand-in (see StandInServer): the million room's server. */
package standin;

import com.tortator.net.socket.coder.DataPacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * One million room ("万人场") on its own port ("million" in roomPorts). While anyone is in, rounds
 * follow each other: betting (pourtime s, the deal included), bets closed (closeSec s), then the
 * result and a pause (waitSec s) in which the app counts down to its next deal. The banker's hand
 * and the four areas get three cards each from a shuffled deck (card = suit * 16 + rank, rank
 * 2~14); an area wins when its hand beats the banker's (ties go to the banker) and wins or loses
 * its bet times the winning hand's rate (豹子, 顺金 4, 金花 3, 顺子 2, 对子, 散牌 1). The banker
 * is the system, or players from the queue for LOOP rounds each. Balances are the accounts' coins.
 */
public final class MillionRoomServer {
	/** Phase lengths in seconds; pourtime must stay above 6 (the app divides by pourtime - 6). */
	public static volatile int pourtime = 30, closeSec = 3, waitSec = 8;
	public static final int LOOP = 5, MASTERCOST = 10000000, MINMASTERCOST = 5000000, MIN_ENTER = 100000;
	private static final int[] CHIPS = { 20000, 50000, 100000, 500000, 5000000 };
	private static final int[] TIMES = { 0, 0, 4, 4, 3, 2, 1, 1 };

	private final Accounts accounts;
	private final ServerSocket ss;
	private final Random random = new Random();
	private final List<Player> players = new ArrayList<>();
	private final Player[] seats = new Player[8];
	private final LinkedList<Player> queue = new LinkedList<>();
	/** The player banker, null for the system. */
	private Player banker;
	private int bankerRounds;
	private boolean bankerQuits;
	/** 0 idle, 1 betting, 2 bets closed, 3 result shown / waiting for the next round. */
	private int phase;
	private long phaseEnd;
	/** Phase ends asked for by advance() and not yet done. */
	private int skip;
	private int round;
	/** The hands of the next round instead of a shuffled deal ([0] the banker's); set by tests only. */
	public static volatile int[][] nextHands;
	private final long[] areas = new long[4];
	/** The round's hands: 0 the banker, 1~4 the areas. */
	private int[][] hands = new int[5][3];

	private static final class Player {
		final Socket socket;
		Accounts.Account acc;
		final long[] bets = new long[4];

		Player(Socket s) {
			socket = s;
		}
	}

	/** The running room (one per JVM, started by StandInServer). */
	public static volatile MillionRoomServer running;

	public MillionRoomServer(StandInServer server) throws IOException {
		running = this;
		accounts = server.accounts;
		ss = StandInServer.listen("million", s -> serve(new Player(s)));
		server.roomPorts.put("million", ss.getLocalPort());
		StandInServer.daemon(this::rounds, "million-rounds");
	}

	/** Ends the current phase now (the rounds go on as usual from there). */
	public synchronized void advance() {
		skip++;
		notifyAll();
	}

	/** The seat (0~7, 8 banker) of uid, -1 standing or not in. */
	public synchronized int seatOf(int uid) {
		if (banker != null && banker.acc.uid == uid) return 8;
		for (int i = 0; i < 8; i++) {
			if (seats[i] != null && seats[i].acc.uid == uid) return i;
		}
		return -1;
	}

	/** Whether uid is in the room. */
	public synchronized boolean inRoom(int uid) {
		return byUid(uid) != null;
	}

	private void rounds() {
		try {
			while (true) {
				synchronized (this) {
					while (players.isEmpty()) {
						phase = 0;
						wait();
					}
					if (phase == 0) startRound();
					int r = round;
					waitPhase(r);
					if (r != round || players.isEmpty()) continue;
					if (phase == 1) {
						phase = 2;
						phaseEnd = System.currentTimeMillis() + closeSec * 1000L;
						broadcast(0x065A, new JSONObject().put("msg", "本局已停止下注，请等待开奖！"));
					} else if (phase == 2) {
						phase = 3;
						phaseEnd = System.currentTimeMillis() + waitSec * 1000L;
						settle();
					} else {
						phase = 0;
					}
				}
			}
		} catch (InterruptedException | JSONException e) {
			// the stand-in stops with the JVM
		}
	}

	/** Until the phase ends, advance() is called, the round is restarted or the room empties. */
	private void waitPhase(int r) throws InterruptedException {
		long left;
		while (skip == 0 && r == round && !players.isEmpty() && (left = phaseEnd - System.currentTimeMillis()) > 0) {
			wait(left);
		}
		if (skip > 0) skip--;
	}

	/** Next banker, fresh cards, empty areas; tells everyone the banker. */
	private void startRound() throws JSONException {
		phase = 1;
		round++;
		phaseEnd = System.currentTimeMillis() + pourtime * 1000L;
		Arrays.fill(areas, 0);
		for (Player p : players) Arrays.fill(p.bets, 0);
		if (banker != null && (bankerQuits || bankerRounds >= LOOP || banker.acc.coin < MINMASTERCOST
				|| !players.contains(banker))) {
			banker = null;
		}
		while (banker == null && !queue.isEmpty()) {
			Player p = queue.poll();
			if (players.contains(p) && p.acc.coin >= MASTERCOST) {
				banker = p;
				bankerRounds = 0;
				bankerQuits = false;
				for (int i = 0; i < 8; i++) {
					if (seats[i] == p) {
						seats[i] = null;
						broadcast(0x0659, new JSONObject().put("seatid", i));
					}
				}
			}
		}
		List<Integer> deck = new ArrayList<>();
		for (int s = 0; s < 4; s++) {
			for (int r = 2; r <= 14; r++) deck.add(s * 16 + r);
		}
		Collections.shuffle(deck, random);
		hands = new int[5][3];
		for (int i = 0; i < 15; i++) hands[i % 5][i / 5] = deck.get(i);
		if (nextHands != null) {
			hands = nextHands;
			nextHands = null;
		}
		broadcast(0x0656, bankerInfo(new JSONObject()));
		broadcast(0x0657, counts());
	}

	private JSONObject bankerInfo(JSONObject js) throws JSONException {
		js.put("upnum", queue.size());
		if (banker == null) {
			js.put("sys", 1);
		} else {
			js.put("sys", 0).put("master", user(banker));
		}
		return js;
	}

	private JSONObject counts() throws JSONException {
		int stand = 0;
		for (Player p : players) {
			if (seatOf(p.acc.uid) < 0) stand++;
		}
		return new JSONObject().put("standnum", stand).put("upnum", queue.size());
	}

	private static JSONObject user(Player p) throws JSONException {
		return new JSONObject().put("uid", p.acc.uid).put("nickname", p.acc.name).put("icon", "")
				.put("coins", p.acc.coin).put("sex", p.acc.sex).put("vip", p.acc.vip);
	}

	/** Hand type 2 豹子 .. 7 散牌. */
	static int type(int[] hand) {
		int[] r = ranks(hand);
		boolean flush = hand[0] / 16 == hand[1] / 16 && hand[1] / 16 == hand[2] / 16;
		boolean straight = r[0] - 1 == r[1] && r[1] - 1 == r[2];
		if (r[0] == r[2]) return 2;
		if (straight && flush) return 3;
		if (flush) return 4;
		if (straight) return 5;
		if (r[0] == r[1] || r[1] == r[2]) return 6;
		return 7;
	}

	/** Ranks high to low; A-2-3 counts as the lowest straight (3-2-1). */
	private static int[] ranks(int[] hand) {
		int[] r = { hand[0] % 16, hand[1] % 16, hand[2] % 16 };
		Arrays.sort(r);
		r = new int[] { r[2], r[1], r[0] };
		if (r[0] == 14 && r[1] == 3 && r[2] == 2) r = new int[] { 3, 2, 1 };
		return r;
	}

	/** Orders hands of one type: a pair by its rank first, else rank by rank. */
	private static int key(int[] hand) {
		int[] r = ranks(hand);
		if (r[0] == r[1] && r[1] != r[2]) return (r[0] << 8) | (r[0] << 4) | r[2];
		if (r[1] == r[2] && r[0] != r[1]) return (r[1] << 8) | (r[1] << 4) | r[0];
		return (r[0] << 8) | (r[1] << 4) | r[2];
	}

	static boolean beats(int[] a, int[] b) {
		int ta = type(a), tb = type(b);
		return ta < tb || ta == tb && key(a) > key(b);
	}

	private void settle() throws JSONException {
		int[] types = new int[5];
		for (int i = 0; i < 4; i++) types[i] = type(hands[i + 1]);
		types[4] = type(hands[0]);
		int[] wins = new int[4];
		for (int i = 0; i < 4; i++) wins[i] = beats(hands[i + 1], hands[0]) ? 1 : 0;
		long bankerNet = 0;
		List<long[]> nets = new ArrayList<>();
		List<JSONArray> selfs = new ArrayList<>();
		for (Player p : players) {
			long net = 0;
			JSONArray self = new JSONArray();
			for (int a = 0; a < 4; a++) {
				if (p.bets[a] <= 0) continue;
				int times = wins[a] == 1 ? TIMES[types[a]] : TIMES[types[4]];
				long w = wins[a] == 1 ? p.bets[a] * times : -p.bets[a] * times;
				p.acc.coin += p.bets[a] + w;
				net += w;
				self.put(new JSONObject().put("area", a + 1).put("times", times).put("betcoins", p.bets[a])
						.put("wincoins", w));
			}
			bankerNet -= net;
			nets.add(new long[] { net });
			selfs.add(self);
		}
		if (banker != null) {
			banker.acc.coin += bankerNet;
			bankerRounds++;
		}
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < players.size(); i++) {
			if (nets.get(i)[0] > 0) order.add(i);
		}
		order.sort((x, y) -> Long.compare(nets.get(y)[0], nets.get(x)[0]));
		JSONArray rank = new JSONArray();
		for (int i = 0; i < order.size() && i < 5; i++) {
			rank.put(new JSONObject().put("nickname", players.get(order.get(i)).acc.name)
					.put("coins", nets.get(order.get(i))[0]));
		}
		JSONArray seatCoins = new JSONArray();
		for (int i = 0; i < 8; i++) {
			if (seats[i] != null) seatCoins.put(new JSONObject().put("seatid", i).put("coins", seats[i].acc.coin));
		}
		if (banker != null) seatCoins.put(new JSONObject().put("seatid", 8).put("coins", banker.acc.coin));
		JSONArray cards = new JSONArray();
		for (int[] h : hands) cards.put(new JSONArray().put(h[0]).put(h[1]).put(h[2]));
		JSONArray t = new JSONArray(), w = new JSONArray();
		for (int x : types) t.put(x);
		for (int x : wins) w.put(x);
		for (int i = 0; i < players.size(); i++) {
			Player p = players.get(i);
			long net = p == banker ? bankerNet : nets.get(i)[0];
			send(p, 0x0651, new JSONObject().put("cards", cards).put("types", t).put("wins", w)
					.put("time", waitSec).put("selfwin", net).put("coins", p.acc.coin).put("seats", seatCoins)
					.put("rank", rank).put("self", selfs.get(i)));
		}
	}

	private void serve(Player p) {
		try (Socket s = p.socket) {
			InputStream in = s.getInputStream();
			DataPacket dp;
			while ((dp = DataPacket.read(in)) != null) {
				String body = dp.readStringContent();
				JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
				synchronized (this) {
					if (dp.getCmd() == 0x0650) {
						p = enter(p, req);
					} else if (p.acc != null && players.contains(p)) {
						if (!handle(p, dp.getCmd(), req)) break;
					}
				}
			}
		} catch (IOException | JSONException e) {
			// the connection ends
		}
		synchronized (this) {
			// a dropped connection leaves the room, unless a reconnect took its place
			if (players.contains(p)) {
				try {
					handle(p, 0x0660, new JSONObject());
				} catch (JSONException e) {
					// left anyway
				}
			}
		}
	}

	/** The enter request; a player already in (a reconnect) gets the new connection. */
	private Player enter(Player p, JSONObject req) throws JSONException {
		Accounts.Account acc = accounts.session(req.optInt("uid"), req.optString("token"));
		if (acc == null) {
			send(p, 0x0650, new JSONObject().put("code", 1).put("msg", "登录已失效，请重新登录！"));
			return p;
		}
		Player old = null;
		for (Player q : players) {
			if (q.acc.uid == acc.uid) old = q;
		}
		if (old == null && acc.coin < MIN_ENTER) {
			send(p, 0x0650, new JSONObject().put("code", 2).put("msg", "金币不足10万，不能进入百万大赢家！"));
			return p;
		}
		p.acc = acc;
		if (old != null) {
			System.arraycopy(old.bets, 0, p.bets, 0, 4);
			players.set(players.indexOf(old), p);
			for (int i = 0; i < 8; i++) {
				if (seats[i] == old) seats[i] = p;
			}
			if (banker == old) banker = p;
			int q = queue.indexOf(old);
			if (q >= 0) queue.set(q, p);
			close(old);
		} else {
			if (phase == 0 || players.isEmpty()) {
				skip = 0;
				startRound();
			}
			players.add(p);
			notifyAll();
		}
		JSONObject js = new JSONObject().put("code", 0).put("msg", "").put("phase", phase)
				.put("time", (int) Math.max(0, (phaseEnd - System.currentTimeMillis() + 999) / 1000))
				.put("loop", LOOP).put("mastercost", MASTERCOST).put("minmastercost", MINMASTERCOST)
				.put("pourtime", pourtime).put("applymaster", queue.contains(p) ? 1 : 0);
		bankerInfo(js);
		js.put("standnum", counts().getInt("standnum"));
		JSONArray sit = new JSONArray();
		for (int i = 0; i < 8; i++) {
			if (seats[i] != null) sit.put(user(seats[i]).put("seatid", i));
		}
		js.put("sitplayers", sit).put("areas", new JSONArray().put(areas[0]).put(areas[1]).put(areas[2]).put(areas[3]));
		send(p, 0x0650, js);
		broadcast(0x0657, counts());
		return p;
	}

	/** One request of a player in the room; false when the player left. */
	private boolean handle(Player p, int cmd, JSONObject req) throws JSONException {
		int uid = p.acc.uid;
		switch (cmd) {
		case 0x0652: {
			int area = req.optInt("area", -1), coins = req.optInt("coins");
			long mine = p.bets[0] + p.bets[1] + p.bets[2] + p.bets[3];
			String msg = null;
			if (phase != 1) msg = "本局已停止下注！";
			else if (p == banker) msg = "庄家不能下注！";
			else if (area < 0 || area > 3 || Arrays.binarySearch(CHIPS, coins) < 0) msg = "下注无效！";
			else if ((coins + mine) * 4L > p.acc.coin - coins) msg = "亲，押注超限！请使用小额筹码押注或下局继续押注！";
			if (msg != null) {
				send(p, cmd, new JSONObject().put("code", 1).put("msg", msg).put("uid", uid).put("area", area)
						.put("coins", coins));
				return true;
			}
			p.acc.coin -= coins;
			p.bets[area] += coins;
			areas[area] += coins;
			broadcast(cmd, new JSONObject().put("code", 0).put("uid", uid).put("seatid", seatOf(uid))
					.put("area", area).put("coins", coins)
					.put("areas", new JSONArray().put(areas[0]).put(areas[1]).put(areas[2]).put(areas[3])));
			return true;
		}
		case 0x0653:
			if (p == banker || queue.contains(p)) {
				send(p, cmd, new JSONObject().put("code", 1).put("msg", "你已经在上庄队列中了！"));
			} else if (p.acc.coin < MASTERCOST) {
				send(p, cmd, new JSONObject().put("code", 2).put("msg", "金币不足1000万，不能上庄！"));
			} else {
				queue.add(p);
				send(p, cmd, new JSONObject().put("code", 0).put("msg", "申请上庄成功，请等待上庄！")
						.put("upnum", queue.size()));
				broadcast(0x0657, counts());
			}
			return true;
		case 0x0654:
			if (queue.remove(p)) {
				send(p, cmd, new JSONObject().put("code", 0).put("msg", "已取消上庄申请！"));
				broadcast(0x0657, counts());
			} else if (p == banker) {
				bankerQuits = true;
				send(p, cmd, new JSONObject().put("code", 0).put("msg", "本局结束后下庄！"));
			} else {
				send(p, cmd, new JSONObject().put("code", 1).put("msg", "你还没有申请上庄！"));
			}
			return true;
		case 0x0655: {
			JSONArray list = new JSONArray();
			for (Player q : queue) {
				list.put(new JSONObject().put("uid", q.acc.uid).put("nickname", q.acc.name).put("coins", q.acc.coin));
			}
			send(p, cmd, new JSONObject().put("list", list));
			return true;
		}
		case 0x0658: {
			int seat = req.optInt("seatid", -1);
			String msg = null;
			if (seat < 0 || seat > 7) msg = "座位无效！";
			else if (seatOf(uid) >= 0) msg = "亲，你已经有座位了！";
			else if (seats[seat] != null) msg = "该座位已经有人了！";
			if (msg != null) {
				send(p, cmd, new JSONObject().put("code", 1).put("msg", msg));
			} else {
				seats[seat] = p;
				broadcast(cmd, user(p).put("code", 0).put("seatid", seat));
				broadcast(0x0657, counts());
			}
			return true;
		}
		case 0x0659:
			standUp(p);
			return true;
		case 0x0660:
			standUp(p);
			queue.remove(p);
			players.remove(p);
			broadcast(0x0657, counts());
			close(p);
			notifyAll();
			return false;
		case 0x0663: {
			int type = req.optInt("type");
			String msg = req.optString("msg");
			if (type < 1 || type > 3 || msg.isEmpty()) return true;
			broadcast(cmd, new JSONObject().put("uid", uid).put("seatid", seatOf(uid)).put("nickname", p.acc.name)
					.put("vip", p.acc.vip).put("type", type).put("msg", msg));
			return true;
		}
		case 0x0664: {
			int seat = req.optInt("seatid", -1);
			Player t = seat >= 0 && seat < 8 ? seats[seat] : null;
			if (seat == 8) {
				send(p, cmd, new JSONObject().put("code", 2).put("msg", "不能踢庄家！"));
			} else if (t == null) {
				send(p, cmd, new JSONObject().put("code", 3).put("msg", "该座位没有人！"));
			} else if (t.acc.vip >= p.acc.vip) {
				send(p, cmd, new JSONObject().put("code", 1).put("msg", "亲，VIP等级比别人高才能踢人哦！"));
			} else {
				seats[seat] = null;
				broadcast(cmd, new JSONObject().put("code", 0).put("seatid", seat).put("uid", t.acc.uid)
						.put("msg", "你被" + p.acc.name + "请离了座位！"));
				broadcast(0x0657, counts());
			}
			return true;
		}
		case 0x0665: {
			Player t = byUid(req.optInt("uid"));
			if (t == null || t == p) {
				send(p, cmd, new JSONObject().put("code", 1).put("msg", "对方不在房间里！"));
			} else {
				send(t, cmd, new JSONObject().put("uid", uid).put("msg", p.acc.name + "请求加你为好友"));
				send(p, cmd, new JSONObject().put("code", 0).put("msg", "好友请求已发送！"));
			}
			return true;
		}
		case 0x0666: {
			boolean yes = req.optInt("res") == 1;
			Player t = byUid(req.optInt("uid"));
			if (t != null) {
				send(t, cmd, new JSONObject().put("code", 0)
						.put("msg", p.acc.name + (yes ? "同意" : "拒绝") + "了你的好友请求"));
			}
			send(p, cmd, new JSONObject().put("code", 0).put("msg", yes ? "你们已经是好友了！" : "已拒绝好友请求"));
			return true;
		}
		default:
			return true;
		}
	}

	private Player byUid(int uid) {
		for (Player q : players) {
			if (q.acc.uid == uid) return q;
		}
		return null;
	}

	private void standUp(Player p) throws JSONException {
		for (int i = 0; i < 8; i++) {
			if (seats[i] == p) {
				seats[i] = null;
				broadcast(0x0659, new JSONObject().put("seatid", i));
				broadcast(0x0657, counts());
			}
		}
	}

	private void broadcast(int cmd, JSONObject js) {
		for (Player p : new ArrayList<>(players)) send(p, cmd, js);
	}

	private static void send(Player p, int cmd, JSONObject js) {
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		dp.writeStringContent(js.toString());
		dp.writeEnd();
		try {
			OutputStream out = p.socket.getOutputStream();
			synchronized (p) {
				out.write(dp.getBytes());
				out.flush();
			}
		} catch (IOException e) {
			// a closed connection gets nothing
		}
	}

	private static void close(Player p) {
		try {
			p.socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
