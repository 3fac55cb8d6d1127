package com.zenvitra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.MyPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Shared test helper: starts the backend stand-in in-process on a free port and points the app at
 * it (the zenvitra.server property, read once when Constant loads), signs in a new user of it,
 * switches the network off and on, waits on the paused main looper, where Volley delivers its
 * answers, and binds a list's row as the list does.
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

    /** Binds a holder (a new one when null) to the list's row at position, as the list does when it builds or recycles a row. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder bind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        if (holder == null) {
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        }
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** A new verified user of the stand-in (unique e-mail and mobile), stored as the signed-in user. */
    public static String signIn(String name) {
        String n = String.valueOf(System.nanoTime());
        String id = server().addUser(name, "user" + n + "@example.com", "7" + n.substring(n.length() - 9), "+91", "secret1", true);
        new MyPreferences(RuntimeEnvironment.getApplication()).setUserId(Constant.USERID_PREFERENCES, id);
        return id;
    }

    /** Wifi and mobile data both disconnected, so Global.isInternetConnected() is false. */
    public static void offline() {
        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
    }

    /** Wifi and mobile data both connected again. */
    public static void online() {
        setNetwork(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
    }

    private static void setNetwork(NetworkInfo.DetailedState detailedState, NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailedState, type, 0, true, state));
        }
    }
}
