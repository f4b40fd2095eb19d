/* Part of the game-server stand-in (see StandInServer): the three-card room's server. */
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
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The three-card rooms ("card" in roomPorts). Each player who enters gets a table of five seats
 * (own seat 2) with stand-in players (bots) on seats 0 and 3, or joins a friend's table (fid) or a
 * private room's (roomid: the table of that id, with the base bet and end time it was rented with).
 * A hand starts when every seated player is ready: each pays the base bet (bpour), gets three
 * cards (card = suit * 16 + rank, rank 2~14), and turns go round the seats. Bots follow until
 * round compare + 1, then compare with the next seat; they answer an all-in with an all-in. A
 * compare is won by the better hand (three of a kind, then a pair, then the highest cards; the
 * challenger loses a tie); the hand ends when one seat is left or after wheel rounds (the best
 * hand left wins the pot). A player's coins are the account's. All table logic runs on one
 * thread.
 */
public final class CardRoomServer {
	static final int ENTER = 0x0701, READY = 0x0702, FOLLOW = 0x0703, ADD = 0x0704, LOOK = 0x0705,
			GIVE_UP = 0x0706, COMPARE = 0x0707, ALL_IN = 0x0708, USE_TOOL = 0x0709, CHANGE_CARD = 0x070A,
			CHANGE_ROOM = 0x070B, LEAVE = 0x070C, UPDATE_MONEY = 0x070D, FRIEND_REPLY = 0x070E,
			SIT = 0x0720, STAND = 0x0721, GAME_START = 0x0722, TURN = 0x0723, GAME_OVER = 0x0724,
			FRIEND_ASK = 0x0725, HORN = 0x0726, NO_MONEY = 0x0727, CHAT = 0x0729;
	/** The app's compare animation (ms): the next turn waits for it. */
	private static final long CMP_DELAY = 3000;
	private static final int[] LADDER = { 100, 500, 1000, 5000, 10000, 20000, 50000, 100000 };

	/** Delays in ms: a bot's move, the deal (before the first turn), a human's turn. */
	public static volatile long botDelay = 500, dealDelay = 1500, turnTimeout = 20000;
	/** Bots on a new table (seats 0, 3, 4 in that order). */
	public static volatile int bots = 2;
	/** If set, the next hand's cards, three per dealt seat in seat order (then cleared). */
	public static volatile int[] nextCards;
	/** The running server (one per JVM, started by StandInServer). */
	public static volatile CardRoomServer running;

	private final Accounts accounts;
	private final ServerSocket ss;
	private final ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "card-room");
		t.setDaemon(true);
		return t;
	});
	private final List<Table> tables = new ArrayList<>();
	private int nextTable = 1, nextBot = 900001;
	/** Friend replies received: "uid:res" each. */
	public final List<String> friendReplies = Collections.synchronizedList(new ArrayList<String>());

	private final class Conn {
		final Socket socket;
		final OutputStream out;
		Seat seat;
		boolean asked;

		Conn(Socket s) throws IOException {
			socket = s;
			out = s.getOutputStream();
		}

		synchronized void send(int cmd, JSONObject body) {
			DataPacket dp = DataPacket.allocPacket();
			dp.writeBegin(cmd, (byte) 1);
			if (body != null) {
				dp.writeStringContent(body.toString());
			}
			dp.writeEnd();
			try {
				out.write(dp.getBytes());
				out.flush();
			} catch (IOException e) {
				// the reader sees the drop
			}
		}
	}

	private final class Seat {
		int no, uid, sex;
		String name;
		long botCoins, spent;
		Accounts.Account acc;
		Conn conn;
		boolean ready, inGame, look, out, allIn, noCmp;
		int[] cards = new int[3];

		long coins() {
			return acc != null ? acc.coin : botCoins;
		}

		void pay(long n) {
			spent += n;
			if (acc != null) {
				acc.coin -= n;
			} else {
				botCoins -= n;
			}
		}

		boolean active() {
			return inGame && !out;
		}

		JSONObject info() throws JSONException {
			return new JSONObject().put("seatid", no).put("uid", uid).put("nickname", name).put("icon", "")
					.put("coins", coins()).put("sex", sex).put("vip", 0);
		}
	}

	private final class Table {
		final int id, roomType, bpour, tpour, compare = 2, wheel = 10, lookRound = 0, canAllIn = 1;
		final Seat[] seats = new Seat[5];
		/** A private room's end (System.currentTimeMillis()), else 0. */
		final long end;
		boolean playing, allInMode;
		int currMoney, total, turn, cur = -1, turnId;
		long allInAmount;
		List<Integer> deck = new ArrayList<>();

		/** A table of roomType, or of the private room pri (HallPops.rooms) when given. */
		Table(int roomType, JSONObject pri) {
			id = pri != null ? pri.optInt("roomid") : nextTable++;
			this.roomType = roomType;
			int base = roomType >= 2 && roomType <= 4 ? roomType - 1 : 0;
			if (pri != null) {
				base = Math.min(Math.max(0, Arrays.binarySearch(LADDER, pri.optInt("bpour"))), LADDER.length - 4);
			}
			bpour = LADDER[base];
			tpour = LADDER[base + 3];
			end = pri != null ? pri.optLong("end") : 0;
		}

		int multipy() {
			return bpour * 10;
		}
	}

	public CardRoomServer(StandInServer server) throws IOException {
		running = this;
		accounts = server.accounts;
		ss = StandInServer.listen("card", this::read);
		server.roomPorts.put("card", ss.getLocalPort());
	}

	private void read(Socket s) {
		Conn c;
		try {
			c = new Conn(s);
		} catch (IOException e) {
			return;
		}
		try (InputStream in = c.socket.getInputStream()) {
			DataPacket dp;
			while ((dp = DataPacket.read(in)) != null) {
				int cmd = dp.getCmd();
				String body = dp.readStringContent();
				JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
				exec.execute(() -> safely(() -> handle(c, cmd, json)));
			}
		} catch (IOException | JSONException e) {
			// dropped
		}
		exec.execute(() -> safely(() -> dropped(c)));
	}

	private interface Job {
		void run() throws JSONException;
	}

	private static void safely(Job j) {
		try {
			j.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void later(long ms, Job j) {
		exec.schedule(() -> safely(j), ms, TimeUnit.MILLISECONDS);
	}

	/** For tests: {table id, seat} of uid, or null. */
	public int[] seatOf(int uid) throws Exception {
		return exec.submit(() -> {
			for (Table t : tables) {
				for (Seat s : t.seats) {
					if (s != null && s.uid == uid) {
						return new int[] { t.id, s.no };
					}
				}
			}
			return null;
		}).get();
	}

	/** Drop uid's connection as a network failure would (for tests). */
	public void cut(int uid) {
		exec.execute(() -> {
			for (Table t : tables) {
				for (Seat s : t.seats) {
					if (s != null && s.uid == uid && s.conn != null) {
						try {
							s.conn.socket.close();
						} catch (IOException e) {
							// closed
						}
					}
				}
			}
		});
	}

	private void handle(Conn c, int cmd, JSONObject j) throws JSONException {
		if (cmd == ENTER) {
			enter(c, j);
			return;
		}
		Seat s = c.seat;
		if (s == null) {
			return;
		}
		Table t = tableOf(s);
		switch (cmd) {
		case READY:
			ready(t, s);
			break;
		case FOLLOW:
			if (myTurn(t, s)) {
				follow(t, s);
			}
			break;
		case ADD:
			if (myTurn(t, s)) {
				add(t, s, j.optInt("coins"));
			}
			break;
		case LOOK:
			look(t, s);
			break;
		case GIVE_UP:
			giveUp(t, s);
			break;
		case COMPARE:
			if (myTurn(t, s)) {
				compare(t, s, j.optInt("seatid", -1));
			}
			break;
		case ALL_IN:
			if (myTurn(t, s)) {
				allIn(t, s);
			}
			break;
		case USE_TOOL:
			tool(t, s, j.optInt("toolid"));
			break;
		case CHANGE_CARD:
			changeCard(t, s, j.optInt("card"));
			break;
		case CHANGE_ROOM:
			leave(t, s);
			seatIn(c, new Table(t.roomType, null), s.acc);
			break;
		case LEAVE:
			leave(t, s);
			c.seat = null;
			break;
		case UPDATE_MONEY:
			all(t, UPDATE_MONEY, new JSONObject().put("seatid", s.no).put("coins", s.coins()));
			break;
		case FRIEND_REPLY:
			friendReplies.add(j.optInt("uid") + ":" + j.optInt("res"));
			break;
		case CHAT:
			all(t, CHAT, new JSONObject().put("seatid", s.no).put("type", j.optInt("type")).put("msg", j.optString("msg")));
			break;
		default:
			break;
		}
	}

	private Table tableOf(Seat s) {
		for (Table t : tables) {
			if (Arrays.asList(t.seats).contains(s)) {
				return t;
			}
		}
		return null;
	}

	private boolean myTurn(Table t, Seat s) {
		return t.playing && t.cur == s.no && s.active();
	}

	private void all(Table t, int cmd, JSONObject body) {
		for (Seat s : t.seats) {
			if (s != null && s.conn != null) {
				s.conn.send(cmd, body);
			}
		}
	}

	private void enter(Conn c, JSONObject j) throws JSONException {
		Accounts.Account a = accounts.session(j.optInt("uid"), j.optString("token"));
		if (a == null) {
			c.send(ENTER, new JSONObject().put("code", 1).put("msg", "登录已失效，请重新登录"));
			return;
		}
		for (Table t : tables) {
			for (Seat s : t.seats) {
				if (s != null && s.acc == a) {
					// back after a drop: the seat was kept
					s.conn = c;
					c.seat = s;
					c.send(ENTER, enterReply(t, s));
					if (t.playing && t.cur == s.no) {
						c.send(TURN, turnBody(t));
					}
					return;
				}
			}
		}
		int roomType = j.optInt("roomtype", 1);
		Table table = null;
		for (Table t : tables) {
			for (Seat s : t.seats) {
				if (s != null && s.acc != null && (s.uid == j.optInt("fid") || t.id == j.optInt("roomid"))
						&& free(t) >= 0) {
					table = t;
				}
			}
		}
		if (table == null) {
			table = new Table(roomType, roomType == 31 ? privateRoom(j.optInt("roomid")) : null);
		}
		if (a.coin < table.multipy()) {
			c.send(ENTER, new JSONObject().put("code", 2).put("msg", "金币不足" + table.multipy() + "，不能进入该房间"));
			return;
		}
		seatIn(c, table, a);
	}

	/** The private room rented as roomid, or null. */
	private JSONObject privateRoom(int roomid) {
		synchronized (accounts) {
			for (JSONObject r : HallPops.rooms) {
				if (r.optInt("roomid") == roomid) {
					return r;
				}
			}
		}
		return null;
	}

	private int free(Table t) {
		int[] order = { 2, 1, 4, 0, 3 };
		for (int i : order) {
			if (t.seats[i] == null) {
				return i;
			}
		}
		return -1;
	}

	private void seatIn(Conn c, Table t, Accounts.Account a) throws JSONException {
		if (!tables.contains(t)) {
			tables.add(t);
			int[] botSeats = { 0, 3, 4 };
			for (int i = 0; i < bots && i < botSeats.length; i++) {
				Seat b = new Seat();
				b.no = botSeats[i];
				b.uid = nextBot++;
				b.name = "玩家" + b.uid % 1000;
				b.sex = i % 2;
				b.botCoins = 1000000;
				b.ready = true;
				t.seats[b.no] = b;
			}
		}
		Seat s = new Seat();
		s.no = free(t);
		s.acc = a;
		s.uid = a.uid;
		s.name = a.name == null ? "" : a.name;
		s.sex = a.sex;
		s.conn = c;
		c.seat = s;
		t.seats[s.no] = s;
		for (Seat o : t.seats) {
			if (o != null && o != s && o.conn != null) {
				o.conn.send(SIT, s.info());
			}
		}
		c.send(ENTER, enterReply(t, s));
	}

	private JSONObject enterReply(Table t, Seat me) throws JSONException {
		JSONArray players = new JSONArray();
		for (Seat s : t.seats) {
			if (s != null) {
				JSONObject p = s.info().put("ready", s.ready ? 1 : 0).put("ingame", s.inGame ? 1 : 0)
						.put("look", s.look ? 1 : 0).put("giveup", s.inGame && s.out ? 1 : 0);
				if (s == me && s.look) {
					p.put("cards", new JSONArray(s.cards));
				}
				players.put(p);
			}
		}
		return new JSONObject().put("code", 0).put("seatid", me.no).put("bpour", t.bpour).put("tpour", t.tpour)
				.put("compare", t.compare).put("wheel", t.wheel).put("multipy", t.multipy())
				.put("can_look_round", t.lookRound).put("canallin", t.canAllIn).put("playing", t.playing ? 1 : 0)
				.put("turn", t.turn).put("currmoney", t.playing ? t.currMoney : t.bpour).put("total", t.total)
				.put("waiting", 0).put("players", players)
				.put("lefttime", Math.max(0, (t.end - System.currentTimeMillis()) / 1000));
	}

	private void dropped(Conn c) throws JSONException {
		Seat s = c.seat;
		if (s == null || s.conn != c) {
			return;
		}
		s.conn = null;
		Table t = tableOf(s);
		if (t != null && !(t.playing && s.inGame)) {
			leave(t, s);
		}
	}

	private void leave(Table t, Seat s) throws JSONException {
		if (t == null) {
			return;
		}
		if (t.playing && s.active()) {
			giveUp(t, s);
		}
		t.seats[s.no] = null;
		all(t, STAND, new JSONObject().put("seatid", s.no).put("uid", s.uid));
		boolean humans = false;
		for (Seat o : t.seats) {
			humans |= o != null && o.acc != null;
		}
		if (!humans) {
			tables.remove(t);
			t.turnId++;
		} else if (!t.playing) {
			maybeStart(t);
		}
	}

	private void ready(Table t, Seat s) throws JSONException {
		if (t.playing || s.ready) {
			return;
		}
		if (s.coins() < t.multipy()) {
			s.conn.send(NO_MONEY, new JSONObject().put("msg", "金币不足，请充值"));
			return;
		}
		s.ready = true;
		all(t, READY, new JSONObject().put("seatid", s.no));
		maybeStart(t);
	}

	private void maybeStart(Table t) {
		int n = 0;
		for (Seat s : t.seats) {
			if (s != null) {
				if (!s.ready) {
					return;
				}
				n++;
			}
		}
		if (n >= 2) {
			later(300, () -> start(t));
		}
	}

	private void start(Table t) throws JSONException {
		if (t.playing || !tables.contains(t)) {
			return;
		}
		List<Seat> dealt = new ArrayList<>();
		for (Seat s : t.seats) {
			if (s != null && s.ready) {
				dealt.add(s);
			}
		}
		if (dealt.size() < 2) {
			return;
		}
		t.deck.clear();
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 2; rank <= 14; rank++) {
				t.deck.add(suit * 16 + rank);
			}
		}
		Collections.shuffle(t.deck);
		int[] fixed = nextCards;
		nextCards = null;
		if (fixed != null) {
			for (int i = fixed.length - 1; i >= 0; i--) {
				t.deck.remove(Integer.valueOf(fixed[i]));
				t.deck.add(0, fixed[i]);
			}
		}
		JSONArray seats = new JSONArray(), coins = new JSONArray();
		t.total = 0;
		for (Seat s : dealt) {
			s.ready = false;
			s.inGame = true;
			s.out = s.look = s.allIn = s.noCmp = false;
			s.spent = 0;
			for (int i = 0; i < 3; i++) {
				s.cards[i] = t.deck.remove(0);
			}
			s.pay(t.bpour);
			t.total += t.bpour;
			seats.put(s.no);
			coins.put(s.coins());
		}
		t.playing = true;
		t.allInMode = false;
		t.currMoney = t.bpour;
		t.turn = 1;
		all(t, GAME_START, new JSONObject().put("seats", seats).put("coins", coins).put("bpour", t.bpour)
				.put("currmoney", t.currMoney).put("total", t.total));
		int id = t.turnId;
		later(dealDelay, () -> {
			if (t.turnId == id && t.playing) {
				giveTurn(t, dealt.get(0).no);
			}
		});
	}

	private JSONObject turnBody(Table t) throws JSONException {
		return new JSONObject().put("seatid", t.cur).put("turn", t.turn).put("currmoney", t.currMoney)
				.put("allin", t.allInMode ? 1 : 0);
	}

	private void giveTurn(Table t, int no) throws JSONException {
		t.cur = no;
		int id = ++t.turnId;
		all(t, TURN, turnBody(t));
		Seat s = t.seats[no];
		if (s.acc == null) {
			later(botDelay, () -> {
				if (t.turnId == id) {
					bot(t, s);
				}
			});
		} else {
			later(turnTimeout, () -> {
				if (t.turnId == id && t.playing) {
					giveUp(t, s);
				}
			});
		}
	}

	private void bot(Table t, Seat s) throws JSONException {
		if (t.allInMode) {
			allIn(t, s);
			return;
		}
		if (t.turn > t.compare) {
			Seat target = nextActive(t, s.no);
			if (target != null && target != s && !target.noCmp) {
				compare(t, s, target.no);
				return;
			}
		}
		follow(t, s);
	}

	private Seat nextActive(Table t, int from) {
		for (int i = 1; i <= 5; i++) {
			Seat s = t.seats[(from + i) % 5];
			if (s != null && s.active()) {
				return s;
			}
		}
		return null;
	}

	private int activeCount(Table t) {
		int n = 0;
		for (Seat s : t.seats) {
			if (s != null && s.active()) {
				n++;
			}
		}
		return n;
	}

	/** After a move: end the hand or give the next seat its turn (a new round past seat 4). */
	private void next(Table t, long delay) {
		int id = ++t.turnId;
		later(delay, () -> {
			if (t.turnId != id || !t.playing) {
				return;
			}
			if (activeCount(t) <= 1) {
				over(t);
				return;
			}
			Seat n = nextActive(t, t.cur);
			if (n.no <= t.cur) {
				t.turn++;
			}
			if (t.turn > t.wheel) {
				over(t);
			} else {
				giveTurn(t, n.no);
			}
		});
	}

	private long cost(Table t, Seat s) {
		return (long) t.currMoney * (s.look ? 2 : 1);
	}

	private boolean canPay(Seat s, long n) throws JSONException {
		if (s.coins() >= n) {
			return true;
		}
		if (s.conn != null) {
			s.conn.send(NO_MONEY, new JSONObject().put("msg", "金币不足，请充值"));
		}
		return false;
	}

	private JSONObject bet(Table t, Seat s, long n) throws JSONException {
		s.pay(n);
		t.total += n;
		return new JSONObject().put("seatid", s.no).put("coins", n).put("currmoney", t.currMoney)
				.put("usercoins", s.coins());
	}

	private void follow(Table t, Seat s) throws JSONException {
		long n = cost(t, s);
		if (canPay(s, n)) {
			all(t, FOLLOW, bet(t, s, n));
			next(t, 0);
		}
	}

	private void add(Table t, Seat s, int coins) throws JSONException {
		int unit = s.look ? coins / 2 : coins;
		if (unit <= t.currMoney || unit > t.tpour || !canPay(s, coins)) {
			return;
		}
		t.currMoney = unit;
		all(t, ADD, bet(t, s, coins));
		next(t, 0);
	}

	private void look(Table t, Seat s) throws JSONException {
		if (!t.playing || !s.active() || s.look || t.turn <= t.lookRound) {
			return;
		}
		s.look = true;
		for (Seat o : t.seats) {
			if (o != null && o.conn != null) {
				JSONObject b = new JSONObject().put("seatid", s.no);
				if (o == s) {
					b.put("cards", new JSONArray(s.cards));
				}
				o.conn.send(LOOK, b);
			}
		}
	}

	private void giveUp(Table t, Seat s) throws JSONException {
		if (!t.playing || !s.active() || activeCount(t) <= 1) {
			return;
		}
		s.out = true;
		all(t, GIVE_UP, new JSONObject().put("seatid", s.no));
		if (t.cur == s.no || activeCount(t) <= 1) {
			next(t, 300);
		}
	}

	private void compare(Table t, Seat s, int target) throws JSONException {
		Seat o = target >= 0 && target < 5 ? t.seats[target] : null;
		if (t.turn < t.compare || o == null || o == s || !o.active()) {
			return;
		}
		long n = cost(t, s);
		if (!canPay(s, n)) {
			return;
		}
		JSONObject b = bet(t, s, n);
		Seat win = rank(s.cards) > rank(o.cards) ? s : o;
		(win == s ? o : s).out = true;
		all(t, COMPARE, b.put("tseatid", o.no).put("winseatid", win.no));
		next(t, CMP_DELAY);
	}

	private void allIn(Table t, Seat s) throws JSONException {
		if (t.canAllIn <= 0 || activeCount(t) != 2) {
			return;
		}
		Seat o = nextActive(t, s.no);
		long n = Math.min(s.coins(), t.allInMode ? t.allInAmount : o.coins());
		t.allInAmount = n;
		JSONObject b = bet(t, s, n);
		s.allIn = true;
		all(t, ALL_IN, b);
		if (!t.allInMode) {
			t.allInMode = true;
			next(t, 0);
			return;
		}
		Seat win = rank(s.cards) > rank(o.cards) ? s : o;
		(win == s ? o : s).out = true;
		all(t, COMPARE, new JSONObject().put("seatid", s.no).put("tseatid", o.no).put("winseatid", win.no)
				.put("coins", 0).put("currmoney", t.currMoney).put("usercoins", s.coins()));
		next(t, CMP_DELAY);
	}

	private void tool(Table t, Seat s, int toolId) throws JSONException {
		JSONObject b = new JSONObject().put("toolid", toolId).put("seatid", s.no);
		if (!t.playing || !s.active()) {
			s.conn.send(USE_TOOL, b.put("code", 1).put("msg", "牌局中才能使用道具"));
			return;
		}
		if (toolId == 1) {
			b.put("cards", new JSONArray(s.cards));
		} else if (toolId == 3) {
			s.noCmp = true;
		}
		s.conn.send(USE_TOOL, b.put("code", 0));
	}

	private void changeCard(Table t, Seat s, int card) throws JSONException {
		for (int i = 0; i < 3 && t.playing && s.active(); i++) {
			if (s.cards[i] == card) {
				s.cards[i] = t.deck.remove(0);
				s.conn.send(CHANGE_CARD, new JSONObject().put("seatid", s.no).put("old", card).put("card", s.cards[i]));
				return;
			}
		}
	}

	/** Three of a kind, then a pair, then the high cards. */
	static int rank(int[] cards) {
		int[] r = new int[3];
		for (int i = 0; i < 3; i++) {
			r[i] = cards[i] & 15;
		}
		Arrays.sort(r);
		int kind = r[0] == r[2] ? 2 : (r[0] == r[1] || r[1] == r[2]) ? 1 : 0;
		int pair = kind == 1 ? r[1] : 0;
		return ((kind * 16 + pair) * 16 + r[2]) * 256 + r[1] * 16 + r[0];
	}

	private void over(Table t) throws JSONException {
		t.playing = false;
		t.turnId++;
		Seat win = null;
		for (Seat s : t.seats) {
			if (s != null && s.active() && (win == null || rank(s.cards) > rank(win.cards))) {
				win = s;
			}
		}
		long won = win.spent;
		win.pay(-t.total);
		win.spent = won;
		for (Seat viewer : t.seats) {
			if (viewer == null || viewer.conn == null) {
				continue;
			}
			JSONArray results = new JSONArray();
			for (Seat s : t.seats) {
				if (s == null || !s.inGame) {
					continue;
				}
				boolean shown = s == win || s == viewer || (s.out && s.look);
				results.put(new JSONObject().put("seatid", s.no).put("wintype", s == win ? 1 : 0)
						.put("winmoney", s == win ? t.total - s.spent : -s.spent).put("coins", s.coins())
						.put("cards", new JSONArray(shown ? s.cards : new int[3])));
			}
			viewer.conn.send(GAME_OVER, new JSONObject().put("wseate", win.no + 1)
					.put("selfplay", viewer.inGame ? 1 : 0).put("results", results));
		}
		all(t, HORN, new JSONObject().put("msg", "恭喜" + win.name + "赢得" + t.total + "金币").put("color", 0xFFFFFF00));
		Seat bot = null;
		for (Seat s : t.seats) {
			if (s != null) {
				if (s.acc == null && bot == null) {
					bot = s;
				}
				s.inGame = false;
			}
		}
		for (Seat s : t.seats) {
			if (s != null && s.conn != null && !s.conn.asked && bot != null) {
				s.conn.asked = true;
				s.conn.send(FRIEND_ASK, new JSONObject().put("uid", bot.uid).put("msg", bot.name + "请求加您为好友"));
			}
		}
		later(500, () -> {
			for (Seat s : t.seats) {
				if (s != null && s.acc != null && s.conn == null) {
					leave(t, s);
				}
			}
			for (Seat s : t.seats) {
				if (s != null && s.acc == null) {
					s.ready = true;
					all(t, READY, new JSONObject().put("seatid", s.no));
				}
			}
			maybeStart(t);
		});
	}
}
