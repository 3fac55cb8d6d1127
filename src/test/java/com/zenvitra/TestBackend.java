package com.zenvitra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Shared test helper: starts the backend stand-in in-process on a free port and points the app at
 * it (the zenvitra.server property, read once when Constant loads), and waits on the paused main
 * looper, where Volley delivers its answers.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** Call before any app class that builds URLs loads, e.g. from a static block of the test class. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("zenvitra.server", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper, its clock kept in step with real time, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            idle(20);
        }
    }

    /** Runs the main looper for the given time, as on a device. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
