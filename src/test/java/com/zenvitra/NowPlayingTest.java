/*
 * Drives the now-playing screen and MusicService end to end under Robolectric. Each test builds a
 * queue, either the three favourited songs of album 1 through the Favourite tab's Play all or one
 * downloaded file through the Download tab. It then opens NowPlayingActivity from the exact Intent
 * that tab started and waits until the service reports playback. Assertions read the shadowed
 * MediaPlayer's data source, the service's last foreground notification and the screen's labels.
 * setUp rebuilds the players list and the service for each test, and playAll keeps the activity
 * controller in screen so a test can drive its lifecycle.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The now-playing screen and MusicService, started from the Favourite and Download tabs. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    static {
        // Runs once at class load, before any setUp, so TestBackend's server exists before a user
        // signs in.
        TestBackend.server();
    }

    /**
     * Handed to MediaHost.musicService, which fills it with the service's players in creation
     * order. Index 0 is the first player, and a second Play all after a stop is expected at index
     * 1.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MusicService service;
    private String userId;
    /**
     * Set by playAll so a test can pause the activity through its lifecycle controller, not just
     * hold the instance.
     */
    private ActivityController<NowPlayingActivity> screen;

    @Before
    public void setUp() {
        // Signing in first gives the user id that keys the favourites, the downloads and the JSON
        // record file name.
        userId = MediaHost.signIn();
        service = MediaHost.musicService(players);
    }

    /** "Play all" on the Favourite tab holding album 1's three songs, streamed from the stand-in. */
    private NowPlayingActivity playAll() throws Exception {
        // Each song is favourited for this user and its media URL is registered so the shadowed
        // MediaPlayer can prepare it. The URL is the image-URL constant plus the song's file name,
        // which the first test checks against the player's data source.
        for (SongDataModel song : MediaHost.songs(userId, "1")) {
            MediaHost.favourite(userId, song);
            MediaHost.media(Constant.ALUMN_IMAGE_URL + song.Song);
        }
        FavoriteActivity tab = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Play all is clicked only after the tab lists all three rows; clicking earlier could
        // queue fewer songs and shift every later song-name assertion.
        TestBackend.waitUntil(() -> MediaHost.rows(tab) == 3);
        shadowOf(tab).clickMenuItem(R.id.action_play_all);
        // The screen is built from the Intent the tab started, so that Intent's extras decide
        // which queue the service plays.
        screen = Robolectric.buildActivity(NowPlayingActivity.class, shadowOf(tab).getNextStartedActivity()).setup();
        // The tests treat isPng as the playing flag. Preparing the stream does not finish at once,
        // so the helper blocks until the flag turns true.
        TestBackend.waitUntil(service::isPng);
        return screen.get();
    }

    /**
     * Reads a TextView's text by id from any view tree; callers pass the decor view so labels are
     * found anywhere in the window.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String song(NowPlayingActivity player) {
        return text(player.getWindow().getDecorView(), R.id.txt_songname);
    }

    private static void click(NowPlayingActivity player, int id) {
        player.findViewById(id).performClick();
    }

    @Test
    public void playAllStreamsAndPlayPauseNextPreviousSeekAndEndDriveTheService() throws Exception {
        NowPlayingActivity player = playAll();
        assertEquals("Sunrise Breath", song(player));
        assertEquals(DataSource.toDataSource(Constant.ALUMN_IMAGE_URL + "morning-calm-01.wav"), shadowOf(players.get(0)).getDataSource());
        // The foreground notification's ticker text carries the current song name.
        assertEquals("Sunrise Breath", shadowOf(service).getLastForegroundNotification().tickerText.toString());

        // btnPlay toggles playback: the first click pauses and records a user pause in
        // Global.pauseByMe, and the second click resumes.
        click(player, R.id.btnPlay);
        assertFalse(service.isPng());
        assertTrue(Global.pauseByMe);
        click(player, R.id.btnPlay);
        assertTrue(service.isPng());

        // Forward moves from song one to song two and restarts playback, hence the wait before
        // reading the label.
        click(player, R.id.btnForward);
        TestBackend.waitUntil(service::isPng);
        assertEquals("Gentle Awakening", song(player));
        // Backward from song two goes to song one, and backward again wraps from song one to the
        // last song, so two clicks land on Quiet Coffee.
        click(player, R.id.btnBackward);
        click(player, R.id.btnBackward);
        TestBackend.waitUntil(service::isPng);
        assertEquals("Quiet Coffee", song(player));
        assertEquals("Quiet Coffee", shadowOf(service).getLastForegroundNotification().tickerText.toString());

        // Seeking needs the length the one-second refresh shows; the user lets go half way.
        TestBackend.waitUntil(() -> text(player.getWindow().getDecorView(), R.id.songTotalDurationLabel).equals("00:01:00"));
        // With a total of 00:01:00, releasing at progress 50 (half the bar) maps to 30 seconds.
        // The label reads 00:00:30, and after 50 ms of looper time the service position is at
        // least 30000 ms.
        SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
        bar.setProgress(50);
        // The seek is applied on release, so the listener's onStopTrackingTouch is invoked by hand
        // after the progress is set.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("00:00:30", text(player.getWindow().getDecorView(), R.id.songCurrentDurationLabel));
        TestBackend.idle(50);
        assertTrue(service.getPosn() >= 30000);

        // The End menu item finishes the screen, stops playback, clears MusicService.serviceEnable
        // and removes every notification.
        shadowOf(player).clickMenuItem(R.id.action_end);
        assertTrue(player.isFinishing());
        assertFalse(service.isPng());
        assertFalse(MusicService.serviceEnable);
        assertEquals(0, MediaHost.notifications().size());
    }

    @Test
    public void repeatShuffleAndTheSongListChooseTheNextSong() throws Exception {
        NowPlayingActivity player = playAll();
        // With repeat on, forward replays Sunrise Breath instead of advancing; the second click
        // turns repeat off before shuffle is switched on.
        click(player, R.id.img_repeat);
        click(player, R.id.btnForward);
        assertEquals("Sunrise Breath", song(player));
        click(player, R.id.img_repeat);
        assertFalse(service.repeat);
        click(player, R.id.img_shuffel);
        assertTrue(service.shuffle);

        // btnPrevious opens the sliding song-list panel and hides the player container instead of
        // changing songs.
        click(player, R.id.btnPrevious);
        View panel = player.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.container_play_activity).getVisibility());
        // Gives the panel's list 400 ms of looper time to lay out, so a view holder exists for
        // position 2.
        TestBackend.idle(400);
        android.support.v7.widget.RecyclerView queue = (android.support.v7.widget.RecyclerView) player.findViewById(R.id.recycler_view_fav);
        assertEquals(3, queue.getAdapter().getItemCount());
        // Tapping the third row plays Quiet Coffee at once; the panel closes afterwards, hence the
        // wait before checking visibility.
        queue.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Quiet Coffee", song(player));
        TestBackend.waitUntil(() -> panel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, player.findViewById(R.id.container_play_activity).getVisibility());
    }

    @Test
    public void notificationActionsAndAPhoneCallControlThePlayer() throws Exception {
        NowPlayingActivity player = playAll();
        // Notification actions arrive as onStartCommand calls with rising start ids. ACTION_PLAY
        // toggles: this first call pauses and the next one resumes.
        service.onStartCommand(new Intent(player, MusicService.class).setAction(Constant.ACTION_PLAY), 0, 2);
        assertFalse(service.isPng());
        service.onStartCommand(new Intent(player, MusicService.class).setAction(Constant.ACTION_PLAY), 0, 3);
        assertTrue(service.isPng());
        TestBackend.idle(300);
        service.onStartCommand(new Intent(player, MusicService.class).setAction(Constant.ACTION_NEXT), 0, 4);
        TestBackend.waitUntil(service::isPng);
        assertEquals("Gentle Awakening", shadowOf(service).getLastForegroundNotification().tickerText.toString());
        TestBackend.idle(300);
        // Previous from Gentle Awakening returns to Sunrise Breath, and the screen's label follows
        // the service.
        service.onStartCommand(new Intent(player, MusicService.class).setAction(Constant.ACTION_PREVIOUS), 0, 5);
        TestBackend.waitUntil(service::isPng);
        assertEquals("Sunrise Breath", song(player));

        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback, and the return to the idle call state resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(service.isPng());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(service.isPng());

        // ACTION_STOP finishes the screen as well as stopping playback and removing the
        // notifications.
        service.onStartCommand(new Intent(player, MusicService.class).setAction(Constant.ACTION_STOP), 0, 6);
        assertTrue(player.isFinishing());
        assertFalse(service.isPng());
        assertEquals(0, MediaHost.notifications().size());
    }

    @Test
    public void thePlayerPausedUnderTheYoutubePlayerStopsTheMusicService() throws Exception {
        NowPlayingActivity player = playAll();
        // With YoutubeVideoPlayer marked as the top activity, pausing the now-playing screen must
        // stop MusicService. The stopped-service Intent is matched by class name.
        MediaHost.topActivity(YoutubeVideoPlayer.class);
        screen.pause();
        assertEquals(MusicService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theLastSongEndsOnTheFirstAndPlayFromTheNotificationStartsIt() throws Exception {
        NowPlayingActivity player = playAll();
        // Kept to prove that the song which starts after the queue ends is the first one.
        DataSource first = shadowOf(players.get(0)).getDataSource();
        click(player, R.id.btnBackward);
        TestBackend.waitUntil(service::isPng);
        assertEquals("Quiet Coffee", song(player));
        // reset() ends looping on a device; Robolectric's player keeps the flag initMusicPlayer set.
        players.get(0).setLooping(false);
        // Seeks 100 ms before the end of the one-minute track, so completion comes shortly and
        // playback stops instead of carrying on.
        service.seek(59900);
        TestBackend.waitUntil(() -> !service.isPng());
        // After the last song ends, the service sits paused on the first song; ACTION_PLAY then
        // starts it on the same player.
        service.onStartCommand(new Intent(player, MusicService.class).setAction(Constant.ACTION_PLAY), 0, 2);
        TestBackend.waitUntil(service::isPng);
        assertEquals(first, shadowOf(players.get(0)).getDataSource());
        assertEquals("Sunrise Breath", song(player));
    }

    @Test
    public void playAllAfterTheNotificationClosedThePlayerPlaysAgain() throws Exception {
        NowPlayingActivity player = playAll();
        // A stop from the notification tears playback down. The second Play all is therefore
        // expected to create a new player, index 1, streaming the first song again.
        service.onStartCommand(new Intent(player, MusicService.class).setAction(Constant.ACTION_STOP), 0, 2);
        assertFalse(service.isPng());
        playAll();
        assertEquals(DataSource.toDataSource(Constant.ALUMN_IMAGE_URL + "morning-calm-01.wav"), shadowOf(players.get(1)).getDataSource());
    }

    @Test
    public void theNotificationShowsBeforeItsArtHasDownloadedAndThenTakesIt() throws Exception {
        // The latch holds the art download back until the first notification has been checked;
        // served records whether the downloader ever returned.
        CountDownLatch art = new CountDownLatch(1);
        AtomicBoolean served = new AtomicBoolean();
        // Replaces Picasso's static singleton with one whose downloader waits up to five seconds
        // on the latch, then returns a solid red 60 by 60 bitmap.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(MediaHost.app()).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                try {
                    art.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                served.set(true);
                Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                red.eraseColor(Color.RED);
                return new Response(red, false, 0);
            }

            @Override
            public void shutdown() {
            }
        }).build());
        try {
            playAll();
            // The notification is already in the foreground while the art is still blocked.
            assertFalse(served.get());
            Notification shown = shadowOf(service).getLastForegroundNotification();
            assertEquals("Sunrise Breath", shown.tickerText.toString());
            art.countDown();
            // Once the latch opens, the service posts a new notification object; comparing
            // references detects the replacement.
            TestBackend.waitUntil(() -> MediaHost.notifications().getAllNotifications().get(0) != shown);
            Notification withArt = MediaHost.notifications().getAllNotifications().get(0);
            // The notification's RemoteViews are inflated into a throwaway parent to read the
            // pixel actually set on img_song.
            ImageView image = withArt.contentView.apply(MediaHost.app(), new FrameLayout(MediaHost.app())).findViewById(R.id.img_song);
            assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        } finally {
            // Clearing the static singleton keeps this blocking downloader out of later tests.
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        }
    }

    @Test
    public void aDownloadedSongPlaysFromItsFileAndItsFavouriteIsMirroredIntoTheRecord() throws Exception {
        // The first song of album 3 is marked downloaded and its local file is registered with the
        // media shadow, so playback must use the file path.
        SongDataModel chakra = MediaHost.songs(userId, "3").get(0);
        MediaHost.download(chakra);
        String file = Global.downloadSongManagement.songLocation(chakra);
        MediaHost.media(file);
        DownloadDataActivity tab = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
        // Tapping a row's img_download opens the player for that one song and sets
        // Global.call_from_download.
        MediaHost.row(tab, 0).findViewById(R.id.img_download).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals("Single_song", next.getStringExtra("Status"));
        assertTrue(Global.call_from_download);

        NowPlayingActivity player = Robolectric.buildActivity(NowPlayingActivity.class, next).setup().get();
        TestBackend.waitUntil(service::isPng);
        assertEquals(DataSource.toDataSource(file), shadowOf(players.get(0)).getDataSource());
        // A single-song queue hides the forward button.
        assertEquals(View.GONE, player.findViewById(R.id.btnForward).getVisibility());

        // Favouriting a downloaded song writes isFavourite into this user's JSON record under
        // Constant.DOWNLOADFILE and adds the song to the server's favourite ids.
        click(player, R.id.img_fav);
        String records = Constant.DOWNLOADFILE + userId + ".json";
        TestBackend.waitUntil(() -> Global.GetJsonData(player, records).contains("\"isFavourite\":\"1\""));
        assertTrue(MediaHost.favouriteIds(userId).contains(chakra.SongID));

        // Add to playlist opens AddtoPlayListActivity with the current song's id.
        click(player, R.id.btnAddPlaylist);
        Intent playlist = shadowOf(player).getNextStartedActivity();
        assertEquals(AddtoPlayListActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals(chakra.SongID, playlist.getStringExtra("SongID"));
    }
}
