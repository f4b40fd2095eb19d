/*
 * Part of the game-server stand-in (see StandInServer): the session calls of the hall pops
 * (change password, own info, purse, friends, rank lists, shop, trading market, private rooms), answered from
 * the stand-in's players and its own small state. HttpStandIn hands it the paths it doesn't know.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Accounts.Account;

/** Hall pop calls; every method runs with the accounts locked (HttpStandIn.answer). */
public final class HallPops {
    /** Shop: gems paid and coins got for each gold package (MarketPop.GOLDS). */
    static final int[][] GOLDS = {{10, 100000}, {50, 550000}, {100, 1200000}, {500, 6500000}};
    /** Shop: coin price of tools 1..5 (MarketPop.TOOL_PRICES). */
    static final int[] TOOL_PRICES = {5000, 10000, 10000, 2000, 10000};
    /** Gems a private room costs for 1, 3 and 24 hours. */
    static final Map<Integer, Integer> ROOM_RENT = Map.of(1, 10, 3, 25, 24, 100);

    /** Friends of each player, by uid (kept both ways). */
    static final Map<Integer, Set<Integer>> friends = new HashMap<>();
    /** Gold offered on the trading market: {id, seller uid, seller, coins, gems}. */
    public static final List<JSONObject> offers = new ArrayList<>();
    /** Private rooms: {roomid, name, host, pwd, bpour, hours, end (its System.currentTimeMillis())}. */
    static final List<JSONObject> rooms = new ArrayList<>();
    private static int offerIds, roomIds = 3100;

    private HallPops() {
    }

    static String fail(int result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg).toString();
    }

    /** The reply to a session call of a, null for a path that isn't one of these. */
    static String answer(StandInServer server, String path, JSONObject req, Account a) throws JSONException {
        switch (path) {
        case "/user/change_password":
            if (!a.password.equals(req.optString("old"))) {
                return fail(2, "原密码错误");
            }
            a.password = req.optString("password");
            return new JSONObject().put("result", 0).put("msg", "修改密码成功").toString();
        case "/user/save_info":
            a.remark = req.optString("remark");
            a.contact = req.optString("phone");
            a.address = req.optString("address");
            return new JSONObject().put("result", 0).put("msg", "保存成功").toString();
        case "/purse/info":
        case "/purse/deposit":
        case "/purse/takeout": {
            int coins = path.equals("/purse/info") ? 0 : req.optInt("coins");
            boolean in = path.equals("/purse/deposit");
            if (coins < 0 || coins > (in ? a.coin : a.safe)) {
                return fail(1, in ? "身上的金币不够" : "保险箱里的金币不够");
            }
            a.coin += in ? -coins : coins;
            a.safe += in ? coins : -coins;
            return money(a).put("safe", a.safe).toString();
        }
        case "/friend/list":
            return friendList(server, a);
        case "/friend/add": {
            Account t = server.accounts.byUid(req.optInt("target"));
            if (t == null) {
                return fail(1, "该玩家不存在");
            }
            if (t == a || of(a.uid).contains(t.uid)) {
                return fail(2, "你们已经是好友了");
            }
            // the stand-in's players accept every request
            of(a.uid).add(t.uid);
            of(t.uid).add(a.uid);
            return new JSONObject().put("result", 0).put("msg", "好友请求已发送").toString();
        }
        case "/friend/delete":
            of(a.uid).remove(req.optInt("target"));
            of(req.optInt("target")).remove(a.uid);
            return friendList(server, a);
        case "/rank/list":
            return rank(server, req.optInt("type"));
        case "/shop/buy_gold": {
            int id = req.optInt("id", -1);
            if (id < 0 || id >= GOLDS.length) {
                return fail(1, "没有这种商品");
            }
            if (a.gem < GOLDS[id][0]) {
                return fail(2, "对不起,您的钻石不够");
            }
            a.gem -= GOLDS[id][0];
            a.coin += GOLDS[id][1];
            return money(a).toString();
        }
        case "/shop/buy_tool": {
            int tid = req.optInt("tid");
            if (tid < 1 || tid > TOOL_PRICES.length) {
                return fail(1, "没有这种道具");
            }
            if (a.coin < TOOL_PRICES[tid - 1]) {
                return fail(2, "对不起,您的金币不够");
            }
            a.coin -= TOOL_PRICES[tid - 1];
            a.props.merge(String.valueOf(tid), 1, Integer::sum);
            return money(a).put("props", new JSONObject(a.props)).toString();
        }
        case "/trade/list":
            return trade(a).toString();
        case "/trade/sell": {
            int coins = req.optInt("coins"), gems = req.optInt("gems");
            if (coins <= 0 || gems <= 0) {
                return fail(1, "请输入出售的金币和价格");
            }
            if (a.coin < coins) {
                return fail(2, "对不起,您的金币不够");
            }
            a.coin -= coins;
            offers.add(new JSONObject().put("id", ++offerIds).put("uid", a.uid).put("seller", a.name)
                    .put("coins", coins).put("gems", gems));
            return trade(a).toString();
        }
        case "/trade/buy": {
            JSONObject o = null;
            for (JSONObject x : offers) {
                if (x.getInt("id") == req.optInt("id")) {
                    o = x;
                }
            }
            if (o == null) {
                return fail(1, "该商品已被买走");
            }
            if (o.getInt("uid") == a.uid) {
                return fail(3, "不能买自己出售的金币");
            }
            if (a.gem < o.getInt("gems")) {
                return fail(2, "对不起,您的钻石不够");
            }
            offers.remove(o);
            a.gem -= o.getInt("gems");
            a.coin += o.getInt("coins");
            Account seller = server.accounts.byUid(o.getInt("uid"));
            if (seller != null) {
                seller.gem += o.getInt("gems");
            }
            return trade(a).toString();
        }
        case "/priroom/list":
            return roomList();
        case "/priroom/create": {
            Integer rent = ROOM_RENT.get(req.optInt("hours"));
            if (rent == null || req.optString("name").trim().isEmpty()) {
                return fail(1, "房间设置不正确");
            }
            if (a.gem < rent) {
                return fail(2, "对不起,您的钻石不够");
            }
            JSONObject r = new JSONObject().put("roomid", roomIds + 1).put("name", req.optString("name"))
                    .put("host", a.name).put("pwd", req.optString("pwd")).put("bpour", req.optInt("bpour"))
                    .put("hours", req.optInt("hours")).put("end", System.currentTimeMillis() + req.optInt("hours") * 3600000L);
            JSONObject in = enter(server, r);
            if (in.getInt("result") == 0) {
                roomIds++;
                a.gem -= rent;
                rooms.add(r);
                in.put("gems", a.gem);
            }
            return in.toString();
        }
        case "/priroom/enter":
            for (JSONObject r : rooms) {
                if (r.getInt("roomid") == req.optInt("roomid")) {
                    if (!r.getString("pwd").isEmpty() && !r.getString("pwd").equals(req.optString("pwd"))) {
                        return fail(2, "房间密码错误");
                    }
                    return enter(server, r).toString();
                }
            }
            return fail(1, "房间不存在");
        }
        return null;
    }

    private static Set<Integer> of(int uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static JSONObject person(Account p) throws JSONException {
        return new JSONObject().put("uid", p.uid).put("nickname", p.name).put("sex", p.sex).put("vip", p.vip)
                .put("icon", "");
    }

    private static String friendList(StandInServer server, Account a) throws JSONException {
        JSONArray list = new JSONArray();
        for (int uid : of(a.uid)) {
            Account f = server.accounts.byUid(uid);
            if (f != null) {
                list.put(person(f).put("online", f.token != null ? 1 : 0));
            }
        }
        return new JSONObject().put("result", 0).put("friends", list).put("enemies", new JSONArray()).toString();
    }

    /** type 0 coins, 1 charm (gifts held), 2 VIP points, 4 newest players; the top 20. */
    private static String rank(StandInServer server, int type) throws JSONException {
        List<Account> all = new ArrayList<>(server.accounts.all());
        Comparator<Account> by;
        switch (type) {
        case 1:
            by = Comparator.comparingInt(HallPops::charm);
            break;
        case 2:
            by = Comparator.comparingInt(p -> p.score);
            break;
        case 4:
            by = Comparator.comparingInt(p -> p.uid);
            break;
        default:
            by = Comparator.comparingInt(p -> p.coin);
            break;
        }
        all.sort(by.reversed());
        JSONArray list = new JSONArray();
        for (Account p : all.subList(0, Math.min(20, all.size()))) {
            int value = type == 1 ? charm(p) : type == 2 ? p.score : p.coin;
            list.put(person(p).put("value", value));
        }
        return list.toString();
    }

    private static int charm(Account p) {
        int n = 0;
        for (int v : p.gifts.values()) {
            n += v;
        }
        return n;
    }

    private static JSONObject money(Account a) throws JSONException {
        return new JSONObject().put("result", 0).put("coins", a.coin).put("gems", a.gem);
    }

    private static JSONObject trade(Account a) throws JSONException {
        return money(a).put("offers", new JSONArray(offers));
    }

    private static String roomList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject r : rooms) {
            list.put(new JSONObject().put("roomid", r.get("roomid")).put("name", r.get("name")).put("host", r.get("host"))
                    .put("bpour", r.get("bpour")).put("people", 0).put("lock", r.getString("pwd").isEmpty() ? 0 : 1));
        }
        return new JSONObject().put("result", 0).put("rooms", list).toString();
    }

    private static JSONObject enter(StandInServer server, JSONObject r) throws JSONException {
        Integer port = server.roomPorts.get("card");
        if (port == null) {
            return new JSONObject().put("result", 1).put("msg", "房间暂未开放");
        }
        return new JSONObject().put("result", 0).put("roomid", r.get("roomid")).put("ip", StandInServer.HOST)
                .put("port", port);
    }
}
