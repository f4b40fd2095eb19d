/* Part of the game-server stand-in (see StandInServer): its players. */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in's players by uid. */
public final class Accounts {
    /** One player as the stand-in keeps it. */
    public static final class Account {
        public int uid;
        public String account, password, token, name;
        public int coin, gem, vip, sex;
    }

    private final Map<Integer, Account> byUid = new LinkedHashMap<>();

    public synchronized Account byUid(int uid) {
        return byUid.get(uid);
    }

    public synchronized void add(Account a) {
        byUid.put(a.uid, a);
    }
}
