/*
 * Tests song downloads for a user signed in through MediaHost, which also fetches songs, runs the
 * download service in-process and reads rows and notifications. Each outcome is checked through
 * several traces: the saved file on external storage, the per-user JSON list of downloads, toasts,
 * broadcasts, and notifications whose ids equal the song ids (1, 11 and 17 below). saved and
 * records rebuild the paths the download code writes to, so a change in that storage layout must
 * be matched here. Other tests cover the DownloadSongManagement queue, wake locks, a damaged list
 * file, and the Download tab's play, select and delete actions.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.DownloadSongManagement;
import com.zenvitra.utils.DownloadSongService;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.NotificationBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/** Downloads with their notifications, cancel, queue and failure, and the Download tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    static {
        TestBackend.server();
    }

    private String userId;

    @Before
    public void setUp() {
        userId = MediaHost.signIn();
    }

    /**
     * The download's expected location: external storage, a hidden folder, then the user id, the
     * album id and the song's file name.
     */
    private File saved(SongDataModel song) {
        return new File(Environment.getExternalStorageDirectory(), ".Alex Rowan/" + userId + "/" + song.AlbumID + "/" + song.Song);
    }

    /**
     * Reads the per-user download list as raw text; the assertions search it for "SongID" entries.
     */
    private String records() {
        return Global.GetJsonData(MediaHost.app(), Constant.DOWNLOADFILE + userId + ".json");
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle(50);
    }

    @Test
    public void aRowDownloadIsSavedRecordedNotifiedAndListedOnTheDownloadTab() throws Exception {
        // Favouriting the song gives the favourites list a row with a download button.
        SongDataModel song = MediaHost.songs(userId, "1").get(0);
        MediaHost.favourite(userId, song);
        // The Download tab is opened before the download and must start empty, so the later row
        // shows it updates while already open.
        DownloadDataActivity downloads = Robolectric.buildActivity(DownloadDataActivity.class, MediaHost.fromHome(3)).setup().get();
        assertEquals(0, MediaHost.rows(downloads));
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TestBackend.waitUntil(() -> MediaHost.rows(favourites) == 1);

        MediaHost.row(favourites, 0).findViewById(R.id.img_download).performClick();
        // The click only requests the service; runDownload runs it with the captured intent.
        Intent start = shadowOf(MediaHost.app()).getNextStartedService();
        assertEquals(DownloadSongService.class.getName(), start.getComponent().getClassName());
        MediaHost.runDownload(start);

        // The saved length must match the bytes served for this song, so a partial write would
        // fail here.
        assertEquals(16044, saved(song).length());
        assertTrue(records().contains("\"SongID\":\"1\""));
        // Notification id 1 matches the SongID "1" recorded above.
        assertEquals("Download complete", text(MediaHost.notifications().getNotification(1)));
        TestBackend.waitUntil(() -> MediaHost.rows(downloads) == 1);
        assertEquals("Sunrise Breath", MediaHost.title(MediaHost.row(downloads, 0)));
    }

    @Test
    public void cancelDownloadFromTheNotificationStopsItAndDeletesThePartialFile() throws Exception {
        final SongDataModel song = MediaHost.songs(userId, "4").get(0);
        Global.assigndownloaddata(MediaHost.app());
        Global.downloadSongManagement.downloadFile(song);
        final boolean[] cancelled = {false};
        PrintStream log = ShadowLog.stream;
        // The service logs the length once the song is connected, before it reads: the user taps
        // "Cancel Download" on the progress notification then.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("/File: ") && !cancelled[0]) {
                    Notification.Action cancel = MediaHost.notifications().getNotification(11).actions[0];
                    cancelled[0] = "Cancel Download".contentEquals(cancel.title);
                    // The action's saved intent goes straight to the receiver, since nothing taps
                    // the notification here.
                    new NotificationBroadcastReceiver().onReceive(MediaHost.app(), shadowOf(cancel.actionIntent).getSavedIntent());
                }
            }
        };
        try {
            MediaHost.runDownload(shadowOf(MediaHost.app()).getNextStartedService());
        } finally {
            // The original log stream is restored even if the download throws, so later tests log
            // normally.
            ShadowLog.stream = log;
        }
        assertTrue(cancelled[0]);
        // The partial file is deleted and song 11 never enters the list.
        assertFalse(saved(song).exists());
        assertFalse(records().contains("\"SongID\":\"11\""));
        Notification ended = MediaHost.notifications().getNotification(11);
        assertEquals("Download failed", text(ended));
        // Notification 11 is replaced by a failure notice with no Cancel action left.
        assertTrue(ended.actions == null || ended.actions.length == 0);
    }

    @Test
    public void aDownloadSentWithoutALengthStillCompletes() throws Exception {
        // A chunked reply has no Content-Length, so the service reads a length of -1.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A response length of 0 makes the JDK HttpServer use chunked transfer encoding, so no
            // Content-Length header is sent.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[20000]);
            }
        });
        chunked.start();
        String songs = Constant.ALUMN_IMAGE_URL;
        // The download is expected to build its URL from this base, so it reads from the local
        // server; the old value is restored in finally.
        Constant.ALUMN_IMAGE_URL = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/";
        try {
            SongDataModel song = MediaHost.songs(userId, "1").get(0);
            MediaHost.download(song);
            assertEquals(20000, saved(song).length());
            assertTrue(records().contains("\"SongID\":\"1\""));
            assertEquals("Download complete", text(MediaHost.notifications().getNotification(1)));
        } finally {
            Constant.ALUMN_IMAGE_URL = songs;
            // stop(0) shuts the server down without waiting for open exchanges.
            chunked.stop(0);
        }
    }

    @Test
    public void aDownloadThatCannotStartLeavesTheQueueForTheNextOne() throws Exception {
        List<SongDataModel> songs = MediaHost.songs(userId, "3");
        final boolean[] refused = {false};
        // From Android O the system refuses to start a service while the app is in the background.
        DownloadSongManagement manager = new DownloadSongManagement(new ContextWrapper(MediaHost.app()) {
            @Override
            public ComponentName startService(Intent service) {
                if (!refused[0]) {
                    refused[0] = true;
                    throw new IllegalStateException("Not allowed to start service");
                }
                return super.startService(service);
            }
        });
        manager.downloadFile(songs.get(0));
        // The refused start must show the failure toast and free its queue place.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        TestBackend.idle(50);
        manager.downloadFile(songs.get(1));
        // The second request then reaches the service, with its own song id in the "url" extra.
        assertEquals(songs.get(1).SongID, shadowOf(MediaHost.app()).getNextStartedService().getStringExtra("url"));
    }

    @Test
    public void askingAgainForTheSongInProgressLetsItsFirstWakeLockGo() throws Exception {
        SongDataModel song = MediaHost.songs(userId, "4").get(0);
        Global.assigndownloaddata(MediaHost.app());
        Global.downloadSongManagement.downloadFile(song);
        // Asking again for the same song must release the first lock and hold a new one, so
        // repeated taps leave no extra lock held.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        Global.downloadSongManagement.downloadFile(song);
        assertFalse(first.isHeld());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aDamagedDownloadListReadsAsEmptyAndIsWrittenAfresh() throws Exception {
        // The JSON stops mid-object; the tab must read it as empty, and a new download must write
        // a valid list again.
        Global.WriteJsonData(MediaHost.app(), "{\"SongDataModel\":[{\"SongID\":\"1\"", Constant.DOWNLOADFILE + userId + ".json");
        DownloadDataActivity tab = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
        assertEquals(0, MediaHost.rows(tab));
        SongDataModel song = MediaHost.songs(userId, "6").get(0);
        MediaHost.download(song);
        assertTrue(records().contains("\"SongID\":\"" + song.SongID + "\""));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void moreThanThreeQueuedDownloadsShowTheWaitMessage() throws Exception {
        List<SongDataModel> songs = MediaHost.songs(userId, "4");
        songs.addAll(MediaHost.songs(userId, "6"));
        for (SongDataModel song : songs) {
            MediaHost.favourite(userId, song);
        }
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TestBackend.waitUntil(() -> MediaHost.rows(favourites) == 5);
        // Four taps bring the queue to 4 and show the queued toast.
        for (int i = 0; i < 4; i++) {
            MediaHost.row(favourites, i).findViewById(R.id.img_download).performClick();
        }
        assertEquals("Added to download queue", ShadowToast.getTextOfLatestToast());
        assertEquals(4, Global.downloadSongManagement.DownloadQueueSize());
        // A fifth tap is refused with the wait message, and the queue stays at 4.
        MediaHost.row(favourites, 4).findViewById(R.id.img_download).performClick();
        assertEquals("Please wait, other downloads are in progress.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, Global.downloadSongManagement.DownloadQueueSize());
        // Queued songs wait for the running one, so only one service start is recorded.
        assertEquals(1, shadowOf(MediaHost.app()).getAllStartedServices().size());
    }

    @Test
    public void aDownloadThatCannotBeSavedShowsTheErrorNotification() throws Exception {
        SongDataModel song = MediaHost.songs(userId, "6").get(0);
        File album = saved(song).getParentFile();
        // A plain file put where the album directory belongs stops the service from saving the
        // song.
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile());
        MediaHost.download(song);
        Notification failed = MediaHost.notifications().getNotification(17);
        assertEquals("Download failed", text(failed));
        assertTrue(failed.actions == null || failed.actions.length == 0);
        // The failed song 17 is not added to the list.
        assertFalse(records().contains("\"SongID\":\"17\""));
        boolean refreshed = false;
        for (Intent sent : shadowOf(MediaHost.app()).getBroadcastIntents()) {
            // Checks that the "com.zenvitra.albumsong" broadcast is sent even when the download
            // fails.
            refreshed |= "com.zenvitra.albumsong".equals(sent.getAction());
        }
        assertTrue(refreshed);
    }

    @Test
    public void theDownloadTabPlaysAllAndDeletesTheSelectedSongsThenAllOfThem() throws Exception {
        List<SongDataModel> songs = MediaHost.songs(userId, "3");
        MediaHost.download(songs.get(0));
        MediaHost.download(songs.get(1));
        DownloadDataActivity tab = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
        assertEquals(2, MediaHost.rows(tab));

        // Play all opens NowPlayingActivity, sets call_from_download, and loads both downloaded
        // songs as the playing list.
        shadowOf(tab).clickMenuItem(R.id.action_play_all);
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Global.call_from_download);
        assertEquals(2, Global.playingSong.SongDataModel.size());

        shadowOf(tab).clickMenuItem(R.id.delete);
        // Delete with nothing selected only shows a toast.
        assertEquals("Please select at least one song", ShadowToast.getTextOfLatestToast());
        // Tapping the song image selects that row for deletion.
        MediaHost.row(tab, 0).findViewById(R.id.img_song).performClick();
        shadowOf(tab).clickMenuItem(R.id.delete);
        confirm();
        assertFalse(saved(songs.get(0)).exists());
        assertTrue(saved(songs.get(1)).exists());
        assertEquals(1, MediaHost.rows(tab));
        assertEquals(songs.get(1).SongTitle, MediaHost.title(MediaHost.row(tab, 0)));
        // Only the selected song's file and list entry are removed; the other song stays.
        assertFalse(records().contains("\"SongID\":\"8\""));

        // Delete all also asks for confirmation, and then empties both the tab and the list.
        shadowOf(tab).clickMenuItem(R.id.action_delete_all);
        confirm();
        assertFalse(saved(songs.get(1)).exists());
        assertEquals(0, MediaHost.rows(tab));
        assertFalse(records().contains("\"SongID\":\"9\""));
    }

    @Test
    public void aSelectedSongShownInANewRowIsDeselectedByOneTap() throws Exception {
        MediaHost.download(MediaHost.songs(userId, "3").get(0));
        DownloadDataActivity tab = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
        MediaHost.row(tab, 0).findViewById(R.id.img_song).performClick();
        // Binding row 0 into a new holder (null) puts the selected song in a fresh view; one tap
        // there must clear the selection.
        TestBackend.bind(MediaHost.list(tab), null, 0).itemView.findViewById(R.id.img_song).performClick();
        assertTrue(Global.Selection.isEmpty());
    }

    @Test
    public void theDownloadTabListsAndPlaysOffline() throws Exception {
        SongDataModel song = MediaHost.songs(userId, "6").get(1);
        MediaHost.download(song);
        TestBackend.offline();
        // Offline, the tab still lists from the saved download list.
        DownloadDataActivity tab = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
        assertEquals(song.SongTitle, MediaHost.title(MediaHost.row(tab, 0)));
        MediaHost.row(tab, 0).findViewById(R.id.img_fav).performClick();
        // Favouriting needs the network, so it shows neterror.
        assertEquals(tab.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        // On this tab the download button plays the saved song and opens NowPlayingActivity.
        MediaHost.row(tab, 0).findViewById(R.id.img_download).performClick();
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
