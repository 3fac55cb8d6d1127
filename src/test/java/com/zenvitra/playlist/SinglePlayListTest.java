/*
 * Robolectric tests for one playlist's song screen, opened with the same playlist_id and
 * playlist_name extras that See All sends. Each test stores its signed-in user in the user field,
 * which songsOf uses to read the playlist straight from the backend's getsingleplaylistdata.
 * Checks cover the title, the rows, play all, removing a song by long press, by selected art or
 * all at once, a download, offline use and a playlist deleted on the backend. Results are
 * confirmed both on screen and through songsOf.
 */
package com.zenvitra.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zenvitra.NowPlayingActivity;
import com.zenvitra.R;
import com.zenvitra.SinglePlayListActivity;
import com.zenvitra.TestBackend;
import com.zenvitra.utils.DownloadSongService;
import com.zenvitra.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One playlist's screen: its songs, play all, remove a song (long press), the selected ones or all. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayListTest {

    static {
        // Starts the test backend when the class loads, before any activity is built.
        TestBackend.server();
    }

    /**
     * JUnit 4 makes a new instance for each test, so every test assigns this before songsOf can
     * use it.
     */
    private String user;

    /** Opens the screen as the playlists screen's "See All" does. */
    private static SinglePlayListActivity open(String id, String name) {
        Intent intent = new Intent().putExtra("playlist_name", name).putExtra("playlist_id", id);
        return Robolectric.buildActivity(SinglePlayListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(SinglePlayListActivity screen) {
        return screen.findViewById(R.id.recycler_view_single_playlist);
    }

    private static SinglePlayListActivity loaded(String id, int rows) {
        // Always passes "Mine" as the name. Tests that check the title call open directly.
        SinglePlayListActivity screen = open(id, "Mine");
        TestBackend.waitUntil(() -> list(screen).getChildCount() == rows);
        return screen;
    }

    private static String title(SinglePlayListActivity screen, int i) {
        return ((TextView) list(screen).getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    private static boolean menuShows(SinglePlayListActivity screen, int id) {
        TestBackend.idle(20);
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    private String songsOf(String id) {
        // Returns the raw JSON text. Tests look for substrings such as "\"SongID\":\"4\"".
        return PlaylistFixture.post("getsingleplaylistdata", "userid", user, "playlistid", id);
    }

    @Test
    public void showsTheSongsUnderTheNameAndPlaysThemAll() {
        user = PlaylistFixture.signIn();
        String id = PlaylistFixture.playlist(user, "Morning", "1", "2", "3");
        SinglePlayListActivity screen = open(id, "Morning");
        // The title comes from the playlist_name extra and is set before any data loads, so it is
        // asserted before the wait.
        assertEquals("Morning", screen.getSupportActionBar().getTitle().toString());
        TestBackend.waitUntil(() -> list(screen).getChildCount() == 3);
        assertEquals("Sunrise Breath", title(screen, 0));
        // Rows follow playlist order, so songs 1, 2 and 3 fill rows 0 to 2.
        assertEquals("Quiet Coffee", title(screen, 2));
        assertTrue(menuShows(screen, R.id.action_play_all) && menuShows(screen, R.id.delete) && menuShows(screen, R.id.action_delete_all));

        // Cleared first, so the later assert proves that play all sets it.
        Global.call_from_single = false;
        shadowOf(screen).clickMenuItem(R.id.action_play_all);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), play.getComponent().getClassName());
        // Play all sends no extras, unlike the single-song launch, which sends Status.
        assertNull(play.getExtras());
        assertTrue(Global.call_from_single);
        assertEquals(3, Global.playingSong.SongDataModel.size());
        // All three songs are queued in playlist order, so index 1 is song 2.
        assertEquals("2", Global.playingSong.SongDataModel.get(1).SongID);
    }

    @Test
    public void longPressRemovesThatSongAfterYes() {
        user = PlaylistFixture.signIn();
        String id = PlaylistFixture.playlist(user, "Rain", "4", "5");
        SinglePlayListActivity screen = loaded(id, 2);
        // A long press stores the row's song id in Global.playlist_song_id before asking, and the
        // confirm removes that song.
        list(screen).getChildAt(0).findViewById(R.id.title).performLongClick();
        assertEquals("4", Global.playlist_song_id);
        PlaylistFixture.confirm();
        PlaylistFixture.awaitToast("Removed from the playlist.");
        // Song 4 is gone, and song 5's row, Night Rain, is the only one left.
        TestBackend.waitUntil(() -> list(screen).getChildCount() == 1 && "Night Rain".equals(title(screen, 0)));
        assertFalse(songsOf(id).contains("\"SongID\":\"4\""));
    }

    @Test
    public void deleteSelectedRemovesTheTappedArtsOnlyAndWantsOne() {
        user = PlaylistFixture.signIn();
        String id = PlaylistFixture.playlist(user, "Bowls", "8", "9", "10");
        SinglePlayListActivity screen = loaded(id, 3);
        // With no selection, delete shows a toast and opens no dialog.
        shadowOf(screen).clickMenuItem(R.id.delete);
        assertEquals("Please select At least one", ShadowToast.getTextOfLatestToast());

        // Tapping the art selects a row; rows 0 and 2 hold songs 8 and 10.
        list(screen).getChildAt(0).findViewById(R.id.img_song).performClick();
        list(screen).getChildAt(2).findViewById(R.id.img_song).performClick();
        shadowOf(screen).clickMenuItem(R.id.delete);
        // No leaves the backend unchanged, so song 8 is still present.
        PlaylistFixture.press(DialogInterface.BUTTON_NEGATIVE);
        TestBackend.idle(50);
        assertTrue(songsOf(id).contains("\"SongID\":\"8\""));

        // No re-tapping is needed. Unlike on the playlists screen, the selection survives the No,
        // so delete goes straight to the dialog.
        shadowOf(screen).clickMenuItem(R.id.delete);
        PlaylistFixture.confirm();
        PlaylistFixture.awaitToast("Removed from the playlist.");
        // Songs 8 and 10 are removed, leaving song 9, Heart Opening, and the selection is emptied
        // afterwards.
        TestBackend.waitUntil(() -> list(screen).getChildCount() == 1 && "Heart Opening".equals(title(screen, 0)));
        assertTrue(Global.Selection.isEmpty());
    }

    @Test
    public void aDownloadStartsWhenTheAppIsRestoredStraightIntoThisScreen() {
        user = PlaylistFixture.signIn();
        String id = PlaylistFixture.playlist(user, "Restored", "6");
        // Only the home screen makes the download manager, so a restored process has none here.
        Global.downloadSongManagement = null;
        SinglePlayListActivity screen = loaded(id, 1);
        // Even with no download manager set, tapping the download icon must start
        // DownloadSongService.
        list(screen).getChildAt(0).findViewById(R.id.img_download).performClick();
        // The service is started through the application, so the application's shadow records it.
        Intent download = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals(DownloadSongService.class.getName(), download.getComponent().getClassName());
    }

    @Test
    public void deleteAllEmptiesThePlaylistAndHidesTheMenu() {
        user = PlaylistFixture.signIn();
        String id = PlaylistFixture.playlist(user, "Forest", "17", "18");
        SinglePlayListActivity screen = loaded(id, 2);
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        PlaylistFixture.confirm();
        PlaylistFixture.awaitToast("All songs removed from the playlist.");
        // The adapter's item count is used because an empty list has no children to count.
        TestBackend.waitUntil(() -> list(screen).getAdapter().getItemCount() == 0);
        // With no songs left, all three menu actions are hidden.
        assertFalse(menuShows(screen, R.id.action_play_all) || menuShows(screen, R.id.delete) || menuShows(screen, R.id.action_delete_all));
        assertEquals("{\"Playlistsongs\":[]}", songsOf(id));
    }

    @Test
    public void offlineShowsTheCachedSongsAndRemovesNothing() {
        user = PlaylistFixture.signIn();
        String id = PlaylistFixture.playlist(user, "Waves", "11");
        // The first, online visit lets the screen store the songs before the backend is made
        // unreachable.
        loaded(id, 1).finish();
        TestBackend.offline();
        SinglePlayListActivity screen = open(id, "Waves");
        TestBackend.idle(50);
        assertEquals("Waves at Dawn", title(screen, 0));
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        // Offline, delete all is refused with the network error toast, and the backend still holds
        // the song.
        assertEquals(screen.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertTrue(songsOf(id).contains("Waves at Dawn"));
    }

    @Test
    public void aPlaylistDeletedElsewhereFindsNoData() {
        user = PlaylistFixture.signIn();
        String id = PlaylistFixture.playlist(user, "Gone", "12");
        // Deletes the playlist on the backend before the screen opens, so its fetch finds nothing.
        PlaylistFixture.post("deleteplaylist", "userid", user, "playlistid", id, "isdeleteall", "0");
        SinglePlayListActivity screen = open(id, "Gone");
        PlaylistFixture.awaitToast("No data found.");
        assertEquals(0, list(screen).getAdapter().getItemCount());
        // With no data, play all stays hidden.
        assertFalse(menuShows(screen, R.id.action_play_all));
    }
}
