/*
 * Base for every test here. Each test runs under Robolectric with a fresh replacement mall server,
 * and the app's plain HTTP is routed through that server via the JVM proxy properties. Before each
 * test the server starts on a free port and the proxy points at it. After each test, in this
 * order, windows close, the looper drains, the server stops, the proxy is cleared and the User
 * singleton is reset. network cuts or restores access, route exposes a server route, waitFor pumps
 * the main looper until background requests deliver, and setPosition feeds a GPS fix.
 */
package com.tallalia.integralmall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManagerGlobal;

import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.stub.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.BooleanSupplier;

/**
 * Starts the mall server replacement (stubs/server) for each test and points the app's HttpURLConnection at it
 * through the JVM's proxy properties, so that Constant.URL stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {
    /**
     * A new server is built for each test, so tables one test changes never reach the next.
     */
    protected MallServer server;
    /**
     * This is the port the server bound to, kept so that network(true) can point the proxy back at
     * it.
     */
    private int port;

    static {
        // each test's server may get a port that an earlier, stopped one had: no kept-alive connection may be reused
        System.setProperty("http.keepAlive", "false");
    }

    @Before
    public void startServer() {
        server = new MallServer("stubs/server/data");
        // Passing 0 lets the system choose a free port, and the port actually bound is kept in
        // port.
        port = server.start(0);
        // These properties apply to http URLs, so app requests arrive at the local server while
        // the URLs they name stay unchanged.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopServer() {
        // the test's windows close: what the screens' leftover threads post later (countdowns, late replies) then lays
        // out no view while the next test's application is being set up
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        // Idling right after closeAll runs what is already queued inside this test, not during the
        // next one.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Clearing the static instance keeps the next test from inheriting this one's user id or
        // location.
        User.instance = null;
    }

    /** Network down: the app's requests go to a port where nothing listens and fail; up: they reach the server again. */
    protected void network(boolean up) {
        int to = port;
        if (!up) {
            // Opening a socket on port 0 yields a port that was free a moment ago. Closing it at
            // once leaves nothing listening there, so connections to it are refused.
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
                to = s.getLocalPort();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Only the port changes and the host stays local. With keep-alive off, no pooled
        // connection to the old port is reused, so the next request goes to the new one.
        System.setProperty("http.proxyPort", String.valueOf(to));
    }

    /** The server's route for act/op, for a test that wraps it with server.route. */
    @SuppressWarnings("unchecked")
    protected MallServer.Route route(String act, String op) throws ReflectiveOperationException {
        // routes is private in MallServer and keyed as act, a slash, then op, for example
        // seller/nearby_goods. An unknown pair yields null.
        java.lang.reflect.Field f = MallServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return ((java.util.Map<String, MallServer.Route>) f.get(server)).get(act + "/" + op);
    }

    /** Runs the main looper until the condition holds: requests run on the pool's threads and answer on it. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Each wait is capped at 20 seconds. The condition is checked before any idling, so a
        // condition that already holds returns without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Pool threads post their replies to the main looper. idle runs whatever has arrived,
            // and the 20 ms sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Gives the device a GPS fix, the way the location service would. */
    public static void setPosition(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setLocationEnabled(true);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The time stamps are set to now, so the fix carries current wall-clock and
        // elapsed-realtime values like a live one, with 5 m accuracy.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setAccuracy(5);
        slm.simulateLocation(l);
    }
}
