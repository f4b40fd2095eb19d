/*
 * Part of the game-server stand-in (see StandInServer): the im server the hall socket
 * (HallSockerPro) and the lottery socket (LotterySockerPro) connect to, in the app's own packet
 * framing (com.tortator.net.socket.coder.DataPacket).
 */
package standin;

import com.tortator.net.socket.coder.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Accounts.Account;

/**
 * Hall logins, where each player is, world broadcasts (a horn card each), friends' messages; the lottery
 * channel's members and its draw times.
 */
public final class ImServer {
    static final int LOGIN = 0x0101, LOCAL = 0x0102, BROADCAST = 0x0103, BROADCAST_PUSH = 0x0104, EXIT = 0x0105,
            FRIEND_MSG = 0x0106, FRIEND_MSG_PUSH = 0x0107;
    static final int LOTTERY_ENTER = 0x0201, LOTTERY_EXIT = 0x0202, LOTTERY_TIME = 0x0203;
    /** The tool id of the horn card. */
    static final String HORN = "4";
    /** Seconds between two lottery draws (on the clock's multiples of it). */
    static final long DRAW_PERIOD = 600;

    private final Accounts accounts;
    private final ServerSocket socket;
    /** Logged-in hall connections. */
    private final List<Conn> hall = new CopyOnWriteArrayList<>();

    /** Where each logged-in player is, by uid: "0:" in the hall, else "roomType:ip:port". */
    public final Map<Integer, String> where = new ConcurrentHashMap<>();
    /** Players in the lottery channel. */
    public final List<Integer> lottery = new CopyOnWriteArrayList<>();
    /** Broadcasts relayed, in order. */
    public final List<String> broadcasts = new CopyOnWriteArrayList<>();

    ImServer(Accounts accounts) throws IOException {
        this.accounts = accounts;
        socket = StandInServer.listen("im", s -> new Conn(s).serve());
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** One client connection. */
    private final class Conn {
        final Socket s;
        Account who;

        Conn(Socket s) {
            this.s = s;
        }

        void serve() {
            try (Socket sock = s; InputStream in = sock.getInputStream()) {
                DataPacket dp;
                while ((dp = DataPacket.read(in)) != null) {
                    String body = dp.readStringContent();
                    if (!handle(dp.getCmd(), body.isEmpty() ? new JSONObject() : new JSONObject(body))) {
                        break;
                    }
                }
            } catch (IOException | JSONException e) {
                // connection gone or garbled: drop it
            }
            hall.remove(this);
        }

        /** False when the client leaves. */
        boolean handle(int cmd, JSONObject req) throws IOException, JSONException {
            if (cmd == LOGIN || cmd == LOTTERY_ENTER) {
                who = accounts.session(req.optInt("uid"), req.optString("token"));
                if (cmd == LOGIN) {
                    send(LOGIN, new JSONObject().put("result", who == null ? 1 : 0));
                    if (who != null) {
                        where.put(who.uid, "0:");
                        hall.add(this);
                    }
                } else if (who != null) {
                    lottery.add(who.uid);
                    StandInServer.daemon(this::draws, "lottery-draw");
                }
                return who != null;
            }
            if (who == null) {
                return false;
            }
            switch (cmd) {
            case LOCAL:
                where.put(who.uid, req.optInt("type") + ":" + req.optString("addr"));
                return true;
            case BROADCAST:
                // each broadcast takes a horn card (tool 4); without one it goes nowhere
                synchronized (accounts) {
                    int horns = who.props.getOrDefault(HORN, 0);
                    if (horns <= 0) {
                        return true;
                    }
                    who.props.put(HORN, horns - 1);
                }
                String msg = req.optString("msg");
                broadcasts.add(msg);
                for (Conn c : hall) {
                    try {
                        c.send(BROADCAST_PUSH, new JSONObject().put("msg", msg));
                    } catch (IOException e) {
                        // that client is gone; its own thread drops it
                    }
                }
                return true;
            case FRIEND_MSG: {
                // relayed to the friend's hall connections; none that takes it means offline
                boolean online = false;
                JSONObject push = new JSONObject().put("from", who.uid).put("msg", req.optString("msg"));
                for (Conn c : hall) {
                    if (c.who.uid == req.optInt("to")) {
                        try {
                            c.send(FRIEND_MSG_PUSH, push);
                            online = true;
                        } catch (IOException e) {
                            // that connection is gone; its own thread drops it
                        }
                    }
                }
                send(FRIEND_MSG, online ? new JSONObject().put("result", 0)
                        : new JSONObject().put("result", 1).put("msg", "对方不在线"));
                return true;
            }
            case EXIT:
                where.remove(who.uid);
                return false;
            case LOTTERY_EXIT:
                lottery.remove((Integer) who.uid);
                return false;
            }
            return true;
        }

        /** Tells a lottery member the seconds to the next draw, now and after each draw, until it leaves. */
        void draws() {
            try {
                while (!s.isClosed()) {
                    long left = DRAW_PERIOD - System.currentTimeMillis() / 1000 % DRAW_PERIOD;
                    send(LOTTERY_TIME, new JSONObject().put("time", left));
                    Thread.sleep(left * 1000);
                }
            } catch (IOException | JSONException | InterruptedException e) {
                // the member left
            }
        }

        void send(int cmd, JSONObject body) throws IOException {
            DataPacket dp = DataPacket.allocPacket();
            dp.writeBegin(cmd, (byte) 1);
            dp.writeStringContent(body.toString());
            dp.writeEnd();
            synchronized (this) {
                OutputStream out = s.getOutputStream();
                out.write(dp.getBytes());
                out.flush();
            }
        }
    }
}
