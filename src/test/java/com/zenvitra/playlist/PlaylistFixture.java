package com.zenvitra.playlist;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zenvitra.TestBackend;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/** Playlist tests' set-up: a signed-in user of the stand-in, playlists made through its API, dialogs. */
final class PlaylistFixture {

    private static final AtomicInteger N = new AtomicInteger();

    private PlaylistFixture() {
    }

    /** A new verified user of the stand-in, stored as the signed-in user, and the app's globals as the start screen sets them. */
    static String signIn() {
        int n = N.incrementAndGet();
        String id = TestBackend.signIn("Playlist User " + n);
        Global.assignGlobalData(RuntimeEnvironment.getApplication());
        return id;
    }

    /** Posts a form to the stand-in (path under rkinsite/Playlistapi/) and returns the body. */
    static String post(String name, String... keyValues) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Constant.SUB_URL_GETPLAYLIST + name).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int r; (r = in.read(buf)) > 0; ) bytes.write(buf, 0, r);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Creates a playlist for the user holding the given songs and returns its id. */
    static String playlist(String userId, String name, String... songIds) {
        String body = post("addplaylist", "userid", userId, "name", name);
        String id = body.replaceAll(".*\"PlayListID\"\\s*:\\s*\"?(\\d+).*", "$1");
        for (String song : songIds) post("addplaylistsong", "userid", userId, "playlistid", id, "songid", song);
        return id;
    }

    /** Presses a button of the latest (support) alert dialog. */
    static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits until a toast with exactly this text has been shown. */
    static void awaitToast(String text) {
        TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
