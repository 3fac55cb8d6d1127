package com.zenvitra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.DownloadSongService;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The host's part for the player, download and tab tests: a
 * signed-in user of the stand-in with storage granted, a running task, MediaPlayer media info per
 * data source, the MusicService the player binds, and DownloadSongService run on the intents the
 * app starts. Also calls made straight to the stand-in to arrange or read a user's favourites.
 */
final class MediaHost {

    private MediaHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new verified user of the stand-in, stored as the signed-in user. */
    static String signIn() {
        String id = TestBackend.signIn("Listener");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Statics outlive a test; the screens set these again.
        Global.call_from_fav = Global.call_from_download = Global.call_from_album = Global.call_from_single = false;
        // So does LocalBroadcastManager, with the download managers of earlier tests registered: a
        // queue left there (its downloads never run) starts its next song on this user's next download.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        return id;
    }

    /** The MusicService the player binds to, one connection per screen as on a device. */
    static MusicService musicService(final List<MediaPlayer> players) {
        topActivity(NowPlayingActivity.class);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicService.class), service.onBind(null));
        shadowOf(app()).setBindServiceCallsOnServiceConnectedDirectly(true);
        return service;
    }

    /** The running task, with this activity on top. */
    static void topActivity(Class<? extends Activity> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), activity);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A one-minute sound at this data source. */
    static void media(String dataSource) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dataSource), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Runs DownloadSongService on the intent the app started, until it stops itself. */
    static void runDownload(Intent intent) {
        final DownloadSongService service = Robolectric.buildService(DownloadSongService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        TestBackend.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        TestBackend.idle(100);
    }

    /** Queues the song as its row's download icon does and runs the download. */
    static void download(SongDataModel song) {
        Global.assigndownloaddata(app());
        Global.downloadSongManagement.downloadFile(song);
        runDownload(shadowOf(app()).getNextStartedService());
    }

    /** The intent the home screen's bottom navigation starts for a tab. */
    static Intent fromHome(int item) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(item);
        return shadowOf(home).getNextStartedActivity();
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler_view);
    }

    static int rows(Activity screen) {
        RecyclerView list = list(screen);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A laid-out row of the screen's list. */
    static View row(Activity screen, int position) {
        TestBackend.idle(50);
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View view) {
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    static List<SongDataModel> songs(String userId, String albumId) throws Exception {
        return JSonUtils.albumSongListModel(post(Constant.ALBUMSONGLIST, "albumid=" + albumId + "&userid=" + userId)).getAlbumData().getSonglist();
    }

    static void favourite(String userId, SongDataModel song) throws Exception {
        post(Constant.FAVORITELIST, "albumid=" + song.AlbumID + "&userid=" + userId + "&songid=" + song.SongID + "&key=1");
    }

    /** The SongIDs the stand-in holds as the user's favourites. */
    static List<String> favouriteIds(String userId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (SongDataModel song : JSonUtils.getFavoriteModel(post(Constant.GETFAVORITE, "userid=" + userId)).FavouriteList) {
            ids.add(song.SongID);
        }
        return ids;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
