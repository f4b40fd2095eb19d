/* Part of the game-server stand-in (see StandInServer): its players. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The stand-in's players by uid, made by register, guest login or an invite link, and the codes it "sent" by SMS. */
public final class Accounts {
    /** One player as the stand-in keeps it. */
    public static final class Account {
        public int uid;
        public String account, password, token, name;
        public int coin, gem, vip, sex;
        public String phone = "", unionid = "";
        public boolean isFast;
        public int accu, score, free, dayReward, condays;
        /** Tools and gifts by id. */
        public final Map<String, Integer> props = new LinkedHashMap<>(), gifts = new LinkedHashMap<>();
        /** Players this one invited (uid to when); invite awards earned, and drawn of them. */
        public final Map<Integer, Long> invited = new LinkedHashMap<>();
        public int inviteAward, inviteAwardDrawn;
        /** Subsidies granted. */
        public int subsidies;
        /** The captcha last sent for the day reward (0 if none), and when. */
        public int dayCode;
        public long dayCodeAt;
        /** What the player shows others (signature, contact, address), and the coins in the purse. */
        public String remark = "", contact = "", address = "";
        public int safe;
    }

    /** Coins a new player starts with, and the daily login reward waiting for them. */
    public static final int START_COINS = 5000, DAY_REWARD = 2000;
    /** Coins an inviter earns for each player invited. */
    public static final int INVITE_AWARD = 3000;

    private final Map<Integer, Account> byUid = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private int nextUid = 10001;

    public synchronized Account byUid(int uid) {
        return byUid.get(uid);
    }

    public synchronized void add(Account a) {
        byUid.put(a.uid, a);
        nextUid = Math.max(nextUid, a.uid + 1);
    }

    /** A new player with the starting coins, one free lucky draw and the day's reward waiting. */
    public synchronized Account create(String account, String password, boolean isFast) {
        Account a = new Account();
        a.uid = nextUid++;
        a.account = account == null ? "guest" + a.uid : account;
        a.password = password;
        a.name = "玩家" + a.uid;
        a.isFast = isFast;
        a.coin = START_COINS;
        a.free = 1;
        a.dayReward = DAY_REWARD;
        add(a);
        return a;
    }

    public synchronized Account byAccount(String account) {
        for (Account a : byUid.values()) {
            if (a.account.equals(account)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byPhone(String phone) {
        for (Account a : byUid.values()) {
            if (phone != null && phone.length() > 0 && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** The guest account made for a device, or null. */
    public synchronized Account guestOf(String unionid) {
        for (Account a : byUid.values()) {
            if (a.isFast && a.unionid.equals(unionid)) {
                return a;
            }
        }
        return null;
    }

    /** The player whose session this is, or null. */
    public synchronized Account session(int uid, String token) {
        Account a = byUid.get(uid);
        return a != null && a.token != null && a.token.equals(token) ? a : null;
    }

    /** Starts a new session for a and returns its token. */
    public synchronized String login(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a.token;
    }

    /** Makes and records a new 6-digit code for phone (as if sent by SMS). */
    public synchronized String newCode(String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        codes.put(phone, code);
        return code;
    }

    /** The last code sent to phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Whether code is the one last sent to phone; a matched code is used up. */
    public synchronized boolean useCode(String phone, String code) {
        if (code != null && code.equals(codes.get(phone))) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    /** Records that inviter invited invitee, earning the inviter INVITE_AWARD coins. */
    public synchronized void invite(Account inviter, Account invitee) {
        inviter.invited.put(invitee.uid, System.currentTimeMillis());
        inviter.inviteAward += INVITE_AWARD;
    }

    /** All players, oldest first. */
    public synchronized List<Account> all() {
        return new ArrayList<>(byUid.values());
    }
}
