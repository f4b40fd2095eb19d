/*
 * Game-server stand-in: not the game's real servers, which can't be had here. A small local
 * replacement on 127.0.0.1 (HTTP, and the hall, lottery and room sockets) for the tests and the
 * start, answering each request from the request and its own small state.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** Starts every part of the stand-in once per JVM, each on a free port of 127.0.0.1. */
public final class StandInServer {
    public static final String HOST = "127.0.0.1";
    private static StandInServer running;

    /** The players known to the stand-in (made by register or guest login). */
    public final Accounts accounts = new Accounts();

    /** Ports of the room servers by kind ("card", "million", "dice"), put there by each room server as it starts. */
    public final Map<String, Integer> roomPorts = new ConcurrentHashMap<>();

    /** The HTTP part (every Http* call, the address list, room addresses). */
    public HttpStandIn http;
    /** The im server of the hall and lottery sockets. */
    public ImServer im;

    private StandInServer() {
    }

    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.open();
            running = s;
        }
        return running;
    }

    /** The URL of the address list, which tells the app every other address. */
    public String addressList() {
        return http.base() + "/addr/list";
    }

    /** Runs r on a daemon thread of its own. */
    static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** Listens on a free port of HOST and serves each connection on a daemon thread of its own. */
    static ServerSocket listen(String name, Consumer<Socket> serve) throws IOException {
        ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName(HOST));
        daemon(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    daemon(() -> serve.accept(s), name + "-conn");
                } catch (IOException e) {
                    return;
                }
            }
        }, name + "-accept");
        return ss;
    }

    private void open() throws IOException {
        // each part of the stand-in is started here
        im = new ImServer(accounts);
        http = new HttpStandIn(this);
        new DiceServer(this);
        new CardRoomServer(this);
        new MillionRoomServer(this);
    }
}
