/*
 * Part of the game-server stand-in (see StandInServer): the HTTP server the app's Http* classes
 * and direct posts talk to. Every request is a JSON object posted to a path; every reply is
 * computed from the request and the stand-in's state. Two pages answer a browser's GET: the web
 * pay page and the invite link.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Accounts.Account;

/** The stand-in's HTTP part on a free port of 127.0.0.1. */
public final class HttpStandIn {
    /** Gems each VIP card (vtype 1..3) costs; each gem is one VIP point and 1000 coins. */
    static final int[] VIP_GEMS = {0, 10, 30, 300};
    /** VIP points at which each level from 1 up starts. */
    static final int[] VIP_LEVELS = {6, 50, 101, 201, 501, 1001, 3001, 5001, 7001, 9001, 11001, 13001, 15001,
            20001, 30001, 40001, 50001, 70001, 100001, 500001, 1000001, 5000001, 10000001, 20000001, 50000001};
    /** Coins on each of the 16 slots of the lucky wheel. */
    static final int[] WHEEL = {100, 200, 500, 1000, 100, 2000, 200, 5000, 100, 300, 500, 10000, 200, 800, 100, 50000};
    /** Coins the bankruptcy subsidy gives, to players with at most SUBSIDY_BELOW coins, SUBSIDIES times. */
    static final int SUBSIDY = 2000, SUBSIDY_BELOW = 1000, SUBSIDIES = 3;
    /** Coins one pawned gift brings, by gift id (4 ring, 5 castle). */
    static final int RING = 5000, CASTLE = 50000;
    /** How long a day reward's captcha holds. */
    static final long CODE_MS = 5 * 60 * 1000;

    private final StandInServer server;
    private final Accounts accounts;
    private final HttpServer http;
    private final Random random = new Random();
    private int orders;

    /** System notices ({title, msg}) and the feedback received ({uid, content, contact}). */
    public final List<JSONObject> notices = new ArrayList<>(), feedback = new ArrayList<>();

    HttpStandIn(StandInServer server) throws IOException {
        this.server = server;
        this.accounts = server.accounts;
        http = HttpServer.create(new InetSocketAddress(StandInServer.HOST, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        try {
            notices.add(new JSONObject().put("title", "欢迎").put("msg", "欢迎来到游戏大厅"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL of every HTTP service. */
    public String base() {
        return "http://" + StandInServer.HOST + ":" + port();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String reply;
        try {
            JSONObject req = body(ex.getRequestBody());
            reply = path.startsWith("/image/") ? null
                    : path.equals("/payment/wap") || path.equals("/invite") ? page(path, query(ex.getRequestURI()))
                    : answer(path, req);
        } catch (JSONException | RuntimeException e) {
            reply = "{\"result\":3,\"msg\":\"bad request\"}";
        }
        if (reply == null) {
            status = 404;
            reply = "";
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (reply.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static JSONObject body(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        String s = buf.toString(StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JSONObject() : new JSONObject(s);
    }

    /** The parameters of a GET's query. */
    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        for (String kv : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + body + "</p></body></html>";
    }

    /**
     * The web pay page (WapActivity) and the invite link (the share text's url). Like every billing
     * stand-in here the pay page takes no money: its one link hands the order back unpaid. Opening
     * an invite link makes a guest player for the friend who follows it and records the invitation.
     */
    private String page(String path, Map<String, String> q) {
        if (path.equals("/payment/wap")) {
            String back = base() + "/payment/wap_return?orderid="
                    + URLEncoder.encode(q.getOrDefault("orderid", ""), StandardCharsets.UTF_8) + "&paid=0";
            return html("网页支付", "网页支付暂未开通，本订单未付款。<br><a href=\"" + back + "\">返回游戏</a>");
        }
        synchronized (accounts) {
            String id = q.getOrDefault("inviter", "");
            Account inviter = id.matches("\\d{1,9}") ? accounts.byUid(Integer.parseInt(id)) : null;
            if (inviter == null) {
                return html("邀请好友", "邀请链接无效");
            }
            Account friend = accounts.create(null, Integer.toString(100000 + random.nextInt(900000)), true);
            friend.unionid = "invited:" + friend.uid; // no device's
            accounts.invite(inviter, friend);
            return html("邀请好友", "你已接受" + inviter.name + "的邀请。你的游戏账号：" + friend.account + "，密码："
                    + friend.password);
        }
    }

    private static String fail(int result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg).toString();
    }

    /** The reply to req at path, null for an unknown path. */
    private String answer(String path, JSONObject req) throws JSONException {
        synchronized (accounts) {
            switch (path) {
            case "/addr/list":
                return new JSONObject().put("version", 1).put("login", base()).put("task", base())
                        .put("wallet", base()).put("shop", base()).put("web", base())
                        .put("im", StandInServer.HOST + ":" + server.im.port()).toString();
            case "/version/check":
            case "/version/check_hand":
                // no newer version than the one the app runs
                return new JSONObject().put("result", 0).put("version", req.optInt("vercode", 0)).toString();
            case "/user/fast_register":
                return fastRegister(req);
            case "/user/login":
                return login(req);
            case "/user/sms_code":
                return smsCode(req);
            case "/user/register":
                return register(req);
            case "/user/find_password":
                return findPassword(req);
            case "/share/friend_num":
            case "/share/invite_award":
            case "/share/invite_rank":
            case "/share/invite_log":
            case "/share/draw_award":
                return share(path, req);
            case "/payment/db_add_coin":
                return "fail";
            case "/payment/channel":
                return new JSONObject().put("channel", 0).put("msg", "").toString();
            case "/payment/get_order":
                return new JSONObject().put("result", 0).put("orderid", "W" + ++orders).toString();
            }
            Account a = accounts.session(req.optInt("uid"), req.optString("token"));
            if (a == null) {
                return path.equals("/bank/subsidy") ? "" : fail(99, "登录已失效，请重新登录");
            }
            return answer(path, req, a);
        }
    }

    /** Calls made within a session of a. */
    private String answer(String path, JSONObject req, Account a) throws JSONException {
        switch (path) {
        case "/notice/get_notice":
            return new JSONArray(notices).toString();
        case "/activityex/pull":
            return activities().toString();
        case "/user/bind":
            return bind(req, a);
        case "/bank/subsidy":
            if (a.coin > SUBSIDY_BELOW || a.subsidies >= SUBSIDIES) {
                return "";
            }
            a.subsidies++;
            a.coin += SUBSIDY;
            return new JSONObject().put("result", 0).put("addcoins", SUBSIDY).toString();
        case "/reward/day_login":
            return dayReward(req, a);
        case "/shop/pawn":
            return pawn(req, a);
        case "/shop/zuan_gold": { // gems for coins in a room (RoomZuanBuyGoldPop), 10000 a gem
            int zuan = req.optInt("zuan");
            if (zuan <= 0 || zuan > a.gem) return fail(1, "钻石不足");
            a.gem -= zuan;
            a.coin += zuan * 10000;
            return new JSONObject().put("result", 0).put("coins", a.coin).put("gems", a.gem).toString();
        }
        case "/task/chest":
            int add = req.optInt("min") * 100;
            a.coin += add;
            return new JSONObject().put("result", 0).put("addcoins", add).toString();
        case "/payment/uc/get_order":
            return new JSONObject().put("result", 0).put("order", "UC" + a.uid + "-" + ++orders).toString();
        case "/payment/add_coin":
        case "/payment/recharge_update":
            // no payment ever reaches the stand-in
            return new JSONObject().put("result", 1).put("info", "订单未支付").toString();
        case "/vip/buy":
            return buyVip(req, a);
        case "/lucky/draw":
            if (a.free <= 0) {
                return fail(1, "没有免费抽奖机会");
            }
            a.free--;
            int slot = random.nextInt(WHEEL.length);
            a.coin += WHEEL[slot];
            return new JSONObject().put("result", 0).put("bid", slot + 2).put("free", a.free).put("coin", a.coin)
                    .put("props", new JSONObject(a.props)).put("update", 1)
                    .put("msg", "恭喜您获得" + WHEEL[slot] + "金币").toString();
        case "/feedback/submit":
            if (req.optString("content").trim().isEmpty()) {
                return fail(1, "反馈内容不能为空");
            }
            feedback.add(new JSONObject().put("uid", a.uid).put("content", req.optString("content"))
                    .put("contact", req.optString("contact")));
            return new JSONObject().put("result", 0).toString();
        case "/user/part_info":
            Account t = accounts.byUid(req.optInt("target"));
            if (t == null) {
                return fail(1, "用户不存在");
            }
            return new JSONObject().put("result", 0).put("coins", t.coin).put("vlevel", t.vip).put("sex", t.sex)
                    .put("accu", t.accu).put("gems", t.gem).put("wins", 0).put("faileds", 0).put("remark", t.remark)
                    .put("phone", t.contact).put("address", t.address).put("rgifts", new JSONArray())
                    .put("props", new JSONObject(t.props)).put("trans", new JSONArray()).toString();
        case "/share/info":
            return new JSONObject().put("result", 0).put("title", "邀请好友").put("content", "一起来玩吧！")
                    .put("url", base() + "/invite?inviter=" + a.uid).toString();
        case "/room/address":
            Integer port = server.roomPorts.get(req.optString("type"));
            if (port == null) {
                return fail(1, "房间暂未开放");
            }
            return new JSONObject().put("result", 0).put("ip", StandInServer.HOST).put("port", port).toString();
        }
        return HallPops.answer(server, path, req, a);
    }

    private String fastRegister(JSONObject req) throws JSONException {
        String unionid = req.optString("unionid");
        Account a = accounts.guestOf(unionid);
        if (a == null) {
            a = accounts.create(null, Integer.toString(100000 + random.nextInt(900000)), true);
            a.unionid = unionid;
        }
        return new JSONObject().put("result", 0).put("account", a.account).put("password", a.password).toString();
    }

    private String login(JSONObject req) throws JSONException {
        Account a = accounts.byAccount(req.optString("account"));
        if (a == null) {
            return fail(1, "账号不存在");
        }
        if (!a.password.equals(req.optString("password"))) {
            return fail(2, "密码错误");
        }
        accounts.login(a);
        return new JSONObject().put("result", 0).put("msg", "").put("uid", a.uid).put("token", a.token)
                .put("nickname", a.name).put("icon", "").put("sex", a.sex).put("coins", a.coin).put("gems", a.gem)
                .put("accu", a.accu).put("vlevel", a.vip).put("score", a.score).put("props", new JSONObject(a.props))
                .put("gifts", new JSONObject(a.gifts)).put("free", a.free).put("dayReward", a.dayReward)
                .put("condays", a.condays).put("luck_msg", "每日登录可获得免费抽奖机会").toString();
    }

    private String smsCode(JSONObject req) throws JSONException {
        String phone = req.optString("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail(5, "手机号码不正确");
        }
        accounts.newCode(phone);
        return new JSONObject().put("result", 0).put("msg", "验证码已发送").toString();
    }

    private String register(JSONObject req) throws JSONException {
        String phone = req.optString("phone");
        if (accounts.byAccount(req.optString("account")) != null || accounts.byPhone(phone) != null) {
            return fail(4, "该手机号已注册");
        }
        if (!accounts.useCode(phone, req.optString("code"))) {
            return fail(3, "验证码错误");
        }
        accounts.create(req.optString("account"), req.optString("password"), false).phone = phone;
        return new JSONObject().put("result", 0).put("msg", "注册成功").toString();
    }

    private String findPassword(JSONObject req) throws JSONException {
        String phone = req.optString("phone");
        Account a = accounts.byPhone(phone);
        if (a == null) {
            return fail(6, "该手机号未注册");
        }
        if (!accounts.useCode(phone, req.optString("code"))) {
            return fail(3, "验证码错误");
        }
        a.password = req.optString("password");
        return new JSONObject().put("result", 0).put("msg", "修改密码成功").toString();
    }

    private String bind(JSONObject req, Account a) throws JSONException {
        String phone = req.optString("phone");
        if (!a.isFast) {
            return fail(7, "该账号已绑定手机");
        }
        if (accounts.byAccount(req.optString("account")) != null || accounts.byPhone(phone) != null) {
            return fail(4, "该手机号已注册");
        }
        if (!accounts.useCode(phone, req.optString("code"))) {
            return fail(3, "验证码错误");
        }
        a.account = req.optString("account");
        a.password = req.optString("password");
        a.phone = phone;
        a.isFast = false;
        return new JSONObject().put("result", 0).put("msg", "绑定成功").toString();
    }

    /**
     * The activities on this week: the ten-yuan offer (amount 10; its gifts "金币..", "钻石..") and the
     * daily login gift (amount 0, what /reward/day_login gives).
     */
    private static JSONArray activities() throws JSONException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String from = day.format(new Date()) + " 00:00:00";
        String to = day.format(new Date(System.currentTimeMillis() + 6L * 24 * 3600 * 1000)) + " 23:59:59";
        return new JSONArray()
                .put(new JSONObject().put("title", "十元特惠礼包").put("amount", 10).put("image", "")
                        .put("context", "充值10元即得100000金币和10颗钻石")
                        .put("give", new JSONArray().put("金币100000").put("钻石10"))
                        .put("effect_time", from).put("expire_time", to))
                .put(new JSONObject().put("title", "每日登录有礼").put("amount", 0).put("image", "")
                        .put("context", "每天登录领取" + Accounts.DAY_REWARD + "金币和一次免费抽奖")
                        .put("give", new JSONArray().put("金币" + Accounts.DAY_REWARD).put("抽奖1次"))
                        .put("effect_time", from).put("expire_time", to));
    }

    /**
     * The day's login reward behind a captcha: a claim with no code (11), with a code when none
     * holds (13, stale) or with a wrong one (12) gets a new code; the one last sent pays.
     */
    private String dayReward(JSONObject req, Account a) throws JSONException {
        if (a.dayReward <= 0) {
            return fail(1, "今日奖励已领取");
        }
        String code = req.optString("code");
        int result = code.isEmpty() ? 11
                : a.dayCode == 0 || System.currentTimeMillis() - a.dayCodeAt > CODE_MS ? 13
                : code.equals(String.valueOf(a.dayCode)) ? 0 : 12;
        if (result != 0) {
            a.dayCode = 1000 + random.nextInt(9000);
            a.dayCodeAt = System.currentTimeMillis();
            return new JSONObject().put("result", result).put("code", a.dayCode).toString();
        }
        a.dayCode = 0;
        JSONObject day = new JSONObject().put("result", 0).put("addcoins", a.dayReward).put("addaccus", 0)
                .put("freetime", 1).put("msg", "");
        a.coin += a.dayReward;
        a.free++;
        a.condays++;
        a.dayReward = 0;
        return day.toString();
    }

    private String pawn(JSONObject req, Account a) throws JSONException {
        String gid = String.valueOf(req.optInt("gid"));
        int num = req.optInt("num");
        int have = a.gifts.getOrDefault(gid, 0);
        if (num <= 0 || num > have || !(gid.equals("4") || gid.equals("5"))) {
            return fail(1, "礼物数量不足");
        }
        a.gifts.put(gid, have - num);
        int add = num * (gid.equals("4") ? RING : CASTLE);
        a.coin += add;
        return new JSONObject().put("result", 0).put("addcoins", add).toString();
    }

    private String buyVip(JSONObject req, Account a) throws JSONException {
        int vtype = req.optInt("vtype");
        if (vtype < 1 || vtype >= VIP_GEMS.length) {
            return fail(1, "没有这种VIP卡");
        }
        int gems = VIP_GEMS[vtype];
        if (a.gem < gems) {
            return fail(2, "对不起,您的钻石不够");
        }
        a.gem -= gems;
        a.score += gems;
        a.coin += gems * 1000;
        int level = 0;
        while (level < VIP_LEVELS.length && a.score >= VIP_LEVELS[level]) {
            level++;
        }
        a.vip = level;
        return new JSONObject().put("result", 0).put("gems", a.gem).put("coins", a.coin).put("vlevel", a.vip)
                .put("score", a.score).put("props", new JSONObject(a.props))
                .put("msg", "购买成功，获得" + gems * 1000 + "金币").toString();
    }

    /** The invite page's calls, by the player's uid. */
    private String share(String path, JSONObject req) throws JSONException {
        if (path.equals("/share/invite_rank")) {
            JSONArray rank = new JSONArray();
            for (Account a : accounts.all()) {
                if (a.inviteAward > 0) {
                    rank.put(new JSONObject().put("nickname", a.name).put("award1", a.inviteAward).put("award2", 0));
                }
            }
            return rank.toString();
        }
        Account a = accounts.byUid(req.optInt("uid"));
        if (a == null) {
            return fail(1, "用户不存在");
        }
        switch (path) {
        case "/share/friend_num":
            long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            int week = 0;
            for (long when : a.invited.values()) {
                week += when >= weekAgo ? 1 : 0;
            }
            return new JSONArray().put(a.invited.size()).put(week).toString();
        case "/share/invite_award":
            return new JSONArray().put(a.inviteAward).put(a.inviteAward - a.inviteAwardDrawn).toString();
        case "/share/draw_award":
            int coin = a.inviteAward - a.inviteAwardDrawn;
            a.inviteAwardDrawn = a.inviteAward;
            a.coin += coin;
            return new JSONObject().put("result", 0).put("coin", coin).toString();
        default:
            JSONArray log = new JSONArray();
            for (Map.Entry<Integer, Long> e : a.invited.entrySet()) {
                Account f = accounts.byUid(e.getKey());
                log.put(new JSONObject().put("inviteTime", new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date(e.getValue()))).put("nickname", f.name).put("rmb", "0")
                        .put("award1", Accounts.INVITE_AWARD).put("award2", 0));
            }
            return log.toString();
        }
    }
}
