/*
 * Servers.up() starts the game-server stand-in (stubs/server/standin, once per JVM) and points the
 * app's one server setting (HttpConfig's address list) at it, with every address the list would
 * give, so a test may start at any screen. Call it before the app makes its first request.
 */
package com.garsanex.testsupport;

import com.teltania.ttznm.net.http.HttpConfig;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.StandInServer;

public final class Servers {
    private Servers() {
    }

    public static StandInServer up() {
        StandInServer s;
        try {
            s = StandInServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("ttznm.address", s.addressList());
        HttpConfig.ADDRESS = new String[] {s.addressList()};
        HttpConfig.IP = StandInServer.HOST;
        String base = s.http.base();
        HttpConfig.LOGIN_ADDR = base;
        HttpConfig.TASK_ADDR = base;
        HttpConfig.WALLET_ADDR = base;
        HttpConfig.MARKET_ADDR = base;
        HttpConfig.WEB_ADDR = base;
        HttpConfig.IM_ADDR = StandInServer.HOST + ":" + s.im.port();
        HttpConfig.iconPre = base + "/image/";
        return s;
    }
}
