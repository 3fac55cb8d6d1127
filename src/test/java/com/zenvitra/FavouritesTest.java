/*
 * Drives the favourites screen under Robolectric against the test backend, which the static block
 * starts, and signs in a fresh user before each test. The first test marks every song of album 1
 * as a favourite and downloads two of them. It then plays all, deletes the first row and finally
 * deletes everything. After each step it checks the list, the server's favourite ids and the
 * isFavourite flag in the download file. The second test checks the refusals for an empty
 * selection and for no network, and that the cached list is shown and playable offline.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Favourite tab lists, plays all, deletes the selected songs and deletes all. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    static {
        // Runs once for the class before any test, so every test talks to the same backend.
        TestBackend.server();
    }

    private String userId;

    @Before
    public void setUp() {
        // Each test gets a newly signed-in user; record reads the download file named after this
        // id.
        userId = MediaHost.signIn();
    }

    private String record(String songId) {
        String records = Global.GetJsonData(MediaHost.app(), Constant.DOWNLOADFILE + userId + ".json");
        // Finds this song's record in the download JSON; the next search for the flag key starts
        // from there, so it reads that record's flag rather than the first one in the file.
        int at = records.indexOf("\"SongID\":\"" + songId + "\"");
        // The key "isFavourite": with its quotes is 14 characters, so +15 skips one more character
        // and takes the single one after it; for "isFavourite":"1" it returns 1.
        return records.substring(records.indexOf("\"isFavourite\":", at) + 15, records.indexOf("\"isFavourite\":", at) + 16);
    }

    /**
     * Presses the positive button of the most recently shown dialog, which must be an AlertDialog
     * that is already showing.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theFavouriteTabListsPlaysAllAndDeletesSelectedThenAllMirroringTheDownloads() throws Exception {
        // Favourites every song of album 1; the tab is later expected to show three rows.
        for (SongDataModel song : MediaHost.songs(userId, "1")) {
            MediaHost.favourite(userId, song);
        }
        List<SongDataModel> songs = MediaHost.songs(userId, "1");
        MediaHost.download(songs.get(0));
        MediaHost.download(songs.get(1));
        // Song 1 is both downloaded and favourited, so its download record carries flag 1.
        assertEquals("1", record("1"));

        // Built with the intent from MediaHost.fromHome(2); the list loads asynchronously, so the
        // test polls until the three rows appear.
        FavoriteActivity tab = Robolectric.buildActivity(FavoriteActivity.class, MediaHost.fromHome(2)).setup().get();
        TestBackend.waitUntil(() -> MediaHost.rows(tab) == 3);
        assertEquals("Gentle Awakening", MediaHost.title(MediaHost.row(tab, 1)));

        // Play all must start NowPlayingActivity with no extras, set call_from_fav and load the
        // whole list into the player, third entry included.
        shadowOf(tab).clickMenuItem(R.id.action_play_all);
        Intent play = shadowOf(tab).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertNull(play.getExtras());
        assertTrue(Global.call_from_fav);
        assertEquals("Quiet Coffee", Global.playingSong.SongDataModel.get(2).SongTitle);

        // Tapping the first row's image selects that song, so delete has something to remove and
        // asks for confirmation.
        MediaHost.row(tab, 0).findViewById(R.id.img_song).performClick();
        shadowOf(tab).clickMenuItem(R.id.delete);
        confirm();
        TestBackend.waitUntil(() -> MediaHost.rows(tab) == 2);
        assertEquals("Removed from favourites.", ShadowToast.getTextOfLatestToast());
        // Deleting removes song 1 from the server and clears its flag in the download record,
        // while song 2 keeps 1.
        assertEquals(Arrays.asList("2", "3"), MediaHost.favouriteIds(userId));
        assertEquals("0", record("1"));
        assertEquals("1", record("2"));

        // Delete all also needs confirmation, then empties the list and the server set and clears
        // song 2's flag.
        shadowOf(tab).clickMenuItem(R.id.action_delete_all);
        confirm();
        TestBackend.waitUntil(() -> MediaHost.rows(tab) == 0);
        assertEquals(Collections.emptyList(), MediaHost.favouriteIds(userId));
        assertEquals("0", record("2"));
    }

    @Test
    public void offlineTheCachedListIsShownAndNothingSelectedOrNoNetworkIsRefused() throws Exception {
        // Takes the third song of album 4 as the only favourite.
        SongDataModel song = MediaHost.songs(userId, "4").get(2);
        MediaHost.favourite(userId, song);
        FavoriteActivity online = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TestBackend.waitUntil(() -> MediaHost.rows(online) == 1);
        // Delete with nothing selected is refused with a toast instead of a dialog.
        shadowOf(online).clickMenuItem(R.id.delete);
        assertEquals("Please select at least one song", ShadowToast.getTextOfLatestToast());

        // A new activity built offline must still show the row, read from what the online screen
        // cached.
        TestBackend.offline();
        FavoriteActivity offline = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(song.SongTitle, MediaHost.title(MediaHost.row(offline, 0)));
        // Delete all offline is refused with the network error string.
        shadowOf(offline).clickMenuItem(R.id.action_delete_all);
        assertEquals(offline.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        // Tapping a title plays just that song, marked with Status Single_song.
        MediaHost.row(offline, 0).findViewById(R.id.title).performClick();
        Intent play = shadowOf(offline).getNextStartedActivity();
        assertEquals("Single_song", play.getStringExtra("Status"));
        assertEquals(song.SongID, Global.playingSong.getCurrentPlayingSong().SongID);
    }
}
