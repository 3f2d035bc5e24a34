package com.eltefen.yztz.tznjiaoshi;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** Test helper: one server stand-in per JVM, reset to its seed for each test, reached through the proxy setting. */
public final class TestServer {
    private static StubServer server;

    private TestServer() { }

    /** Starts the stand-in once, points the JVM's proxy setting at it and gives it a fresh copy of the seed. */
    public static synchronized StubServer start() throws Exception {
        if (server == null) {
            server = new StubServer(Store.load());
            int port = server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        } else {
            server.store = Store.load();
        }
        return server;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            Thread.sleep(20);
        }
    }
}
