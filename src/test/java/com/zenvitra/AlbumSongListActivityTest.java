/*
 * Robolectric tests that sign in a fresh user against TestBackend, open AlbumSongListActivity as
 * the home tiles do and check what the screen shows and starts: album details, song rows, the
 * promo song, favourites, the playlist picker, download queuing, play all and the offline cache.
 * The static helpers poll with TestBackend.waitUntil until the asynchronous replies are on screen
 * before reading views, and TestBackend.offline switches the app to its no-network branch.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.DownloadSongService;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.MyPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The album screen (details, songs, promo song, favourite, playlist, downloads, play all, cache). */
@RunWith(RobolectricTestRunner.class)
public class AlbumSongListActivityTest {

    static {
        // Touching the server in a static initialiser starts it before any setUp or test runs.
        TestBackend.server();
    }

    String userId;

    /** A new verified user of the stand-in, stored as the signed-in user, with storage granted. */
    static String signIn(String name) {
        // Stores the user name beside the id that TestBackend.signIn returns, and grants both
        // storage permissions.
        Application app = RuntimeEnvironment.getApplication();
        String id = TestBackend.signIn(name);
        new MyPreferences(app).setUserName(Constant.USERNAME_PREFERENCES, name);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return id;
    }

    /** Opens an album as the home screen's tiles do, and waits for its details when online. */
    static AlbumSongListActivity open(String albumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSongListActivity.class)
                .putExtra("AlbumId", albumId).putExtra("AlbumName", "Album " + albumId);
        final AlbumSongListActivity activity = Robolectric.buildActivity(AlbumSongListActivity.class, intent).setup().get();
        // Only online is there a reply to wait for; btn_price turning visible marks that the album
        // details are on screen.
        if (Global.isInternetConnected()) {
            TestBackend.waitUntil(() -> activity.findViewById(R.id.btn_price).getVisibility() == View.VISIBLE);
        }
        return activity;
    }

    static View row(AlbumSongListActivity activity, final int position) {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows appear only after the adapter is filled and laid out, so this polls until the
        // holder at that position exists.
        TestBackend.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(AlbumSongListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean playAllShown(AlbumSongListActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Idling first lets the pending menu redraw run, so the visibility read matches the loaded
        // album.
        TestBackend.idle(100);
        return toolbar.getMenu().findItem(R.id.play_all).isVisible();
    }

    @Before
    public void setUp() {
        // Each test signs in its own new user and keeps the id in userId.
        userId = signIn("Album Listener");
    }

    @Test
    public void freeAlbumShowsDetailsSongsAndPromoAndPlaysAll() {
        AlbumSongListActivity activity = open("1");
        assertEquals("Album 1", activity.getSupportActionBar().getTitle());
        assertEquals("Morning Calm", text(activity, R.id.txt_albumname));
        assertEquals("size: 12.9 MB", text(activity, R.id.txt_size));
        assertEquals("Download All", text(activity, R.id.btn_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_promo_song).getVisibility());
        assertEquals("Morning Calm Preview", text(activity, R.id.promo_title));
        assertEquals("Gentle Awakening", ((TextView) row(activity, 1).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.img_download).getVisibility());

        // Tapping the second row's title plays that song: the player list's first entry is SongID
        // 2.
        row(activity, 1).findViewById(R.id.title).performClick();
        Intent one = shadowOf(activity).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("2", Global.playingSong.SongDataModel.get(0).SongID);

        assertTrue(playAllShown(activity));
        shadowOf(activity).clickMenuItem(R.id.play_all);
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), all.getComponent().getClassName());
        // Play all puts the album's three songs in the player list.
        assertEquals(3, Global.playingSong.SongDataModel.size());
    }

    @Test
    public void paidAlbumHidesSongActionsAndPlayAll() {
        AlbumSongListActivity activity = open("2");
        assertEquals("Buy Now!", text(activity, R.id.btn_price));
        assertEquals("Price : 199", text(activity, R.id.txt_price));
        // On a paid album the download icon is gone, play all is hidden and tapping a song only
        // shows the purchase toast, starting nothing.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.img_download).getVisibility());
        assertFalse(playAllShown(activity));
        row(activity, 0).findViewById(R.id.title).performClick();
        assertEquals("You Need to Purchase this Album", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void promoFavouriteTurnsOnAndOffAtTheServer() {
        AlbumSongListActivity activity = open("1");
        activity.findViewById(R.id.img_favorite).performClick();
        TestBackend.waitUntil(() -> "Added successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the album reads the favourite flag back from the server: "1" after the first
        // tap, "0" after the second.
        assertEquals("1", open("1").albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite);

        ShadowToast.reset();
        activity.findViewById(R.id.img_favorite).performClick();
        TestBackend.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("0", open("1").albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite);

        // Offline the tap is refused locally with the network error toast.
        TestBackend.offline();
        activity.findViewById(R.id.img_favorite).performClick();
        assertEquals(activity.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToPlaylistOpensThePlaylistPickerForThatSong() {
        AlbumSongListActivity activity = open("1");
        activity.findViewById(R.id.img_playlist).performClick();
        Intent promo = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddtoPlayListActivity.class.getName(), promo.getComponent().getClassName());
        // The promo song's id, 101, is handed over through Global.SongId; a row's id also goes as
        // the SongID extra.
        assertEquals("101", Global.SongId);

        row(activity, 2).findViewById(R.id.img_playlist).performClick();
        Intent song = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddtoPlayListActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("3", song.getStringExtra("SongID"));
        assertEquals("3", Global.SongId);
    }

    @Test
    public void downloadOneSongThenDownloadAllQueuesTheAlbum() {
        AlbumSongListActivity activity = open("1");
        Application app = RuntimeEnvironment.getApplication();
        row(activity, 0).findViewById(R.id.img_download).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadSongService.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("url"));
        // One tapped song starts DownloadSongService and is the only entry in the download queue.
        assertEquals(1, Global.downloadSongManagement.DownloadQueueSize());

        activity.findViewById(R.id.btn_price).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idle(50);
        // Confirming download all grows the queue from one entry to three.
        assertEquals(3, Global.downloadSongManagement.DownloadQueueSize());
        assertEquals(activity.getString(R.string.download_queue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownAlbumSaysItDoesNotExist() {
        AlbumSongListActivity activity = open("999");
        assertEquals("Album does not exist.", ShadowToast.getTextOfLatestToast());
        // An unknown id shows the server's message and leaves the album name empty.
        assertEquals("", text(activity, R.id.txt_albumname));
    }

    @Test
    public void offlineTheLastOpenedAlbumComesFromItsCache() {
        // This first, online open leaves the cached copy of album 1 that the offline open below
        // reads.
        open("1");
        TestBackend.offline();
        AlbumSongListActivity cached = open("1");
        assertEquals("Morning Calm", text(cached, R.id.txt_albumname));
        assertEquals("Sunrise Breath", ((TextView) row(cached, 0).findViewById(R.id.title)).getText().toString());

        // Album 3 was never opened online, so offline it shows no name and no price button.
        AlbumSongListActivity other = open("3");
        assertEquals("", text(other, R.id.txt_albumname));
        assertEquals(View.GONE, other.findViewById(R.id.btn_price).getVisibility());
    }
}
