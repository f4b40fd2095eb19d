/* Part of the game-server stand-in (see StandInServer): the dice game's room server. */
package standin;

import com.teltania.ttznm.net.share.DiceCommand;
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
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One dice room on its own port ("dice" in roomPorts). While anyone is in, rounds follow each
 * other: betting (betMs), the roll of two dice (rollMs), then the result, and a pause (waitMs);
 * a round ends early when the room empties.
 * Areas and odds (the return on a stake, stake included): 1-5 and 8-11 the sum 3-7 and 8-11
 * (36 / the ways to throw it), 12 小 (sum 6 or less) and 13 大 (above 6) 2, 14-19 the double of
 * 1-6 36, 20 any double 6. Balances are the accounts' coins.
 */
public final class DiceServer implements DiceCommand {
    /** Phase lengths in ms. */
    public static volatile long betMs = 20000, rollMs = 3000, waitMs = 5000;
    /** A player's cap for one round. */
    public static final int TOP = 5000000;
    private static final int[] CHIPS = { 1000, 5000, 10000, 100000, 1000000, 5000000 };

    private final Accounts accounts;
    private final ServerSocket ss;
    private final Random random = new Random();
    private final List<Player> players = new ArrayList<>();
    /** Dice of the last 3 rolls in pairs, newest first. */
    private final LinkedList<Integer> history = new LinkedList<>();
    /** 0 idle, 1 betting, 2 rolling, 3 result. */
    private int phase;
    private int first, second, total, allcoins;

    private static final class Player {
        final Socket socket;
        Accounts.Account acc;
        final Map<Integer, Integer> pours = new LinkedHashMap<>();
        int bets;

        Player(Socket s) {
            socket = s;
        }

        int stake() {
            int sum = 0;
            for (int c : pours.values()) sum += c;
            return sum;
        }
    }

    public DiceServer(StandInServer server) throws IOException {
        accounts = server.accounts;
        for (int i = 0; i < 6; i++) history.add(1 + random.nextInt(6));
        ss = StandInServer.listen("dice", s -> serve(new Player(s)));
        server.roomPorts.put("dice", ss.getLocalPort());
        StandInServer.daemon(this::rounds, "dice-rounds");
    }

    private void rounds() {
        try {
            while (true) {
                synchronized (this) {
                    phase = 0;
                    while (players.isEmpty()) wait();
                    phase = 1;
                    total = 0;
                    allcoins = 0;
                    for (Player p : players) {
                        p.pours.clear();
                        p.bets = 0;
                    }
                    broadcast(DICE_START, new JSONObject().put("top", TOP).put("time", betMs / 1000));
                    broadcast(DICE_STATS, stats());
                    if (!pause(betMs)) continue;
                    phase = 2;
                    first = 1 + random.nextInt(6);
                    second = 1 + random.nextInt(6);
                    broadcast(DICE_ROLL, new JSONObject().put("first", first).put("second", second));
                    if (!pause(rollMs)) continue;
                    phase = 3;
                    settle();
                    pause(waitMs);
                }
            }
        } catch (InterruptedException | JSONException e) {
            // the stand-in stops with the JVM
        }
    }

    /** Waits ms (letting the players in meanwhile); false when the room empties, which ends the round. */
    private synchronized boolean pause(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        for (long left = ms; left > 0 && !players.isEmpty(); left = end - System.currentTimeMillis()) wait(left);
        return !players.isEmpty();
    }

    /** The return on a stake of 1 in area for the dice a and b (0 = lost). */
    static int odds(int area, int a, int b) {
        int sum = a + b;
        boolean pair = a == b;
        if (area >= 1 && area <= 5) return sum == area + 2 ? 36 / ways(sum) : 0;
        if (area >= 8 && area <= 11) return sum == area ? 36 / ways(sum) : 0;
        if (area == 12) return sum <= 6 ? 2 : 0;
        if (area == 13) return sum > 6 ? 2 : 0;
        if (area >= 14 && area <= 19) return pair && a == area - 13 ? 36 : 0;
        if (area == 20) return pair ? 6 : 0;
        return 0;
    }

    private static int ways(int sum) {
        return 6 - Math.abs(sum - 7);
    }

    private static String areaName(int area) {
        if (area >= 1 && area <= 5) return (area + 2) + "点";
        if (area >= 8 && area <= 11) return area + "点";
        if (area == 12) return "小";
        if (area == 13) return "大";
        if (area >= 14 && area <= 19) return "对" + (area - 13);
        return "对子";
    }

    private static boolean validArea(int area) {
        return area >= 1 && area <= 20 && area != 6 && area != 7;
    }

    private void settle() throws JSONException {
        history.addFirst(second);
        history.addFirst(first);
        while (history.size() > 6) history.removeLast();
        Map<Player, Integer> wins = new LinkedHashMap<>();
        Map<Player, JSONArray> mine = new LinkedHashMap<>();
        for (Player p : players) {
            int win = 0;
            JSONArray my = new JSONArray();
            for (Map.Entry<Integer, Integer> e : p.pours.entrySet()) {
                int o = odds(e.getKey(), first, second);
                int pay = e.getValue() * o;
                win += pay;
                my.put(new JSONObject().put("jiangxiang", areaName(e.getKey())).put("beilv", o)
                        .put("chouma", e.getValue()).put("jiangjin", pay));
            }
            p.acc.coin += win;
            wins.put(p, win);
            mine.put(p, my);
        }
        List<Player> ranked = new ArrayList<>(players);
        ranked.removeIf(p -> wins.get(p) <= 0);
        ranked.sort((x, y) -> wins.get(y) - wins.get(x));
        JSONArray top = new JSONArray();
        for (int i = 0; i < ranked.size() && i < 5; i++) {
            Player p = ranked.get(i);
            top.put(new JSONObject().put("paiming", i + 1).put("name", p.acc.name).put("win", wins.get(p)));
        }
        for (Player p : new ArrayList<>(players)) {
            send(p, DICE_RESULT, new JSONObject().put("coins", p.acc.coin).put("win", wins.get(p))
                    .put("my", mine.get(p)).put("players", top).put("history", new JSONArray(history)));
            p.pours.clear();
        }
    }

    private JSONObject stats() throws JSONException {
        return new JSONObject().put("number", players.size()).put("total", total).put("allcoins", allcoins);
    }

    private void serve(Player p) {
        try (Socket s = p.socket) {
            InputStream in = s.getInputStream();
            DataPacket dp;
            while ((dp = DataPacket.read(in)) != null) {
                String body = dp.readStringContent();
                JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                synchronized (this) {
                    if (!handle(p, dp.getCmd(), req)) break;
                }
            }
        } catch (IOException | JSONException e) {
            // the player is gone
        } finally {
            synchronized (this) {
                if (players.remove(p)) {
                    notifyAll();
                    try {
                        broadcast(DICE_STATS, stats());
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    /** Answers one request; false when the player leaves. */
    private boolean handle(Player p, int cmd, JSONObject req) throws JSONException {
        if (cmd == DICE_ENTER) {
            Accounts.Account acc = accounts.session(req.optInt("uid"), req.optString("token"));
            if (acc == null) {
                send(p, DICE_ENTER, new JSONObject().put("code", 1).put("msg", "登录已失效，请重新登录"));
                return false;
            }
            p.acc = acc;
            for (Player o : new ArrayList<>(players)) {
                if (o.acc.uid == acc.uid) {
                    // the same player again: the older connection is closed, this round's bets stay
                    players.remove(o);
                    p.pours.putAll(o.pours);
                    p.bets = o.bets;
                    send(o, DICE_CLOSE, new JSONObject().put("msg", "您的账号已在别处进入房间"));
                    try {
                        o.socket.close();
                    } catch (IOException e) {
                    }
                }
            }
            players.add(p);
            JSONObject pours = new JSONObject();
            for (Map.Entry<Integer, Integer> e : p.pours.entrySet()) pours.put(String.valueOf(e.getKey()), e.getValue());
            send(p, DICE_ENTER, stats().put("code", 0).put("status", phase == 1 ? 1 : 3).put("coins", acc.coin)
                    .put("top", TOP).put("isTen", 1).put("history", new JSONArray(history)).put("pours", pours));
            broadcast(DICE_STATS, stats());
            notifyAll();
            return true;
        }
        if (p.acc == null) return false;
        switch (cmd) {
        case DICE_POUR: {
            int chip = req.optInt("chip"), area = req.optInt("area");
            String msg = null;
            if (phase != 1) msg = "本轮投注已结束，请等待下一轮";
            else if (!validArea(area) || !isChip(chip)) msg = "无效的下注";
            else if (p.acc.coin < chip) msg = "金币不足，不能下注";
            else if (p.stake() + chip > TOP) msg = "押注超限";
            if (msg != null) {
                send(p, DICE_POUR, new JSONObject().put("code", 1).put("msg", msg));
                break;
            }
            p.acc.coin -= chip;
            p.pours.merge(area, chip, Integer::sum);
            p.bets++;
            total++;
            allcoins += chip;
            send(p, DICE_POUR, new JSONObject().put("code", 0).put("chip", chip).put("area", area).put("coins", p.acc.coin));
            broadcast(DICE_STATS, stats());
            break;
        }
        case DICE_CLEAR:
            if (phase != 1) {
                send(p, DICE_CLEAR, new JSONObject().put("code", 1).put("msg", "本轮投注已结束"));
                break;
            }
            int stake = p.stake();
            p.acc.coin += stake;
            allcoins -= stake;
            total -= p.bets;
            p.bets = 0;
            p.pours.clear();
            send(p, DICE_CLEAR, new JSONObject().put("code", 0).put("coins", p.acc.coin));
            broadcast(DICE_STATS, stats());
            break;
        case DICE_UPDATE_MONEY:
            send(p, DICE_UPDATE_MONEY, new JSONObject().put("coins", p.acc.coin));
            break;
        case DICE_LEAVE:
            return false;
        }
        return true;
    }

    private static boolean isChip(int chip) {
        for (int c : CHIPS) if (c == chip) return true;
        return false;
    }

    private void broadcast(int cmd, JSONObject body) {
        for (Player p : new ArrayList<>(players)) send(p, cmd, body);
    }

    private static void send(Player p, int cmd, JSONObject body) {
        DataPacket dp = DataPacket.allocPacket();
        dp.writeBegin(cmd, (byte) 1);
        dp.writeStringContent(body.toString());
        dp.writeEnd();
        try {
            OutputStream out = p.socket.getOutputStream();
            out.write(dp.getBytes());
            out.flush();
        } catch (IOException e) {
            // a closed player is dropped by its reader
        }
    }
}
