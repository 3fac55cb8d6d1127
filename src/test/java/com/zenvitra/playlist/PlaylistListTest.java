/*
 * Robolectric tests for the playlists screen, run against the local test backend that the static
 * block starts, so every request the screens send goes there. Each test signs in a user through
 * PlaylistFixture, creates playlists on the backend and opens the screen, then waits until the
 * RecyclerView has bound the expected rows. Helpers wrap the view lookups. Each deletion is
 * checked twice: on screen (rows, toast, menu visibility) and on the backend, by posting
 * viewallplaylistdata directly. Global.Selection is static state that the row checkboxes and the
 * delete action share.
 */
package com.zenvitra.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitra.MoreDataActivity;
import com.zenvitra.NowPlayingActivity;
import com.zenvitra.PlaylistListActivity;
import com.zenvitra.R;
import com.zenvitra.SinglePlayListActivity;
import com.zenvitra.TestBackend;
import com.zenvitra.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The playlists screen (More tab): every playlist with its songs, delete selected / all, See All, a song. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistListTest {

    static {
        // Runs once when the class loads, before any test builds an activity, so the screen's
        // requests reach the test backend.
        TestBackend.server();
    }

    private static PlaylistListActivity open() {
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and its load request is sent before the test reads them.
        return Robolectric.buildActivity(PlaylistListActivity.class).setup().get();
    }

    private static RecyclerView list(PlaylistListActivity screen) {
        return screen.findViewById(R.id.listview_playlist);
    }

    private static PlaylistListActivity loaded(int rows) {
        PlaylistListActivity screen = open();
        // getChildCount counts rows laid out in the RecyclerView, not adapter items, so the wait
        // ends only once the backend answer is bound and every expected row fits on screen.
        TestBackend.waitUntil(() -> list(screen).getChildCount() == rows);
        return screen;
    }

    private static View row(PlaylistListActivity screen, int i) {
        // Indexes laid-out children; with the list unscrolled, child 0 is the first playlist.
        return list(screen).getChildAt(i);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.playlist_position)).getText().toString();
    }

    private static boolean menuShows(PlaylistListActivity screen, int id) {
        // Lets pending main-thread work run first, so the toolbar menu reflects the latest data
        // before its visibility is read.
        TestBackend.idle(20);
        // findItem returns null for an id the menu lacks, which would throw here instead of
        // returning false.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    @Test
    public void moreTabOpensPlaylistsAndDeletesTheTickedOne() {
        String user = PlaylistFixture.signIn();
        PlaylistFixture.playlist(user, "Calm", "1", "2");
        PlaylistFixture.playlist(user, "Sleep", "4");
        // Enters through the More tab. Robolectric records the started intent but does not launch
        // the activity, so the list screen is built separately below.
        MoreDataActivity more = Robolectric.buildActivity(MoreDataActivity.class).setup().get();
        more.findViewById(R.id.layout_playlist).performClick();
        assertEquals(PlaylistListActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        PlaylistListActivity screen = loaded(2);
        assertEquals("Calm", name(row(screen, 0)));
        assertEquals("Sleep", name(row(screen, 1)));
        // Holds one child row per song. Calm was given songs 1 and 2, so there are two, and child
        // 1 of each row is its title.
        LinearLayout songs = row(screen, 0).findViewById(R.id.llayout_viewallplaylist);
        assertEquals(2, songs.getChildCount());
        assertEquals("Sunrise Breath", ((TextView) ((LinearLayout) songs.getChildAt(0)).getChildAt(1)).getText().toString());
        assertTrue(menuShows(screen, R.id.delete) && menuShows(screen, R.id.action_delete_all));

        // Ticking the checkbox adds the playlist to Global.Selection, which the delete action
        // reads.
        row(screen, 0).findViewById(R.id.check_playList).performClick();
        shadowOf(screen).clickMenuItem(R.id.delete);
        PlaylistFixture.confirm();
        PlaylistFixture.awaitToast("Playlist deleted.");
        TestBackend.waitUntil(() -> list(screen).getChildCount() == 1 && "Sleep".equals(name(row(screen, 0))));
        // Checks the backend itself. The response text doubles as the failure message.
        String all = PlaylistFixture.post("viewallplaylistdata", "userid", user);
        assertFalse(all, all.contains("Calm"));
    }

    @Test
    public void deleteAllEmptiesTheListAndShowsTheEmptyView() {
        String user = PlaylistFixture.signIn();
        PlaylistFixture.playlist(user, "One", "1");
        // A playlist with no songs still gets its own row, so two rows are expected.
        PlaylistFixture.playlist(user, "Two");
        PlaylistListActivity screen = loaded(2);
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        PlaylistFixture.confirm();
        PlaylistFixture.awaitToast("All playlists deleted.");
        TestBackend.waitUntil(() -> screen.findViewById(R.id.parent_layout_playlist).getVisibility() == View.VISIBLE);
        // With no rows there are no children to count, so the adapter's item count is checked
        // instead.
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertFalse(menuShows(screen, R.id.delete) || menuShows(screen, R.id.action_delete_all));
        // The exact body for a user with no playlists left.
        assertEquals("{\"PlayList\":[]}", PlaylistFixture.post("viewallplaylistdata", "userid", user));
    }

    @Test
    public void nothingTickedIsRefusedAndNoDropsTheSelection() {
        String user = PlaylistFixture.signIn();
        PlaylistFixture.playlist(user, "Keep", "3");
        PlaylistListActivity screen = loaded(1);
        // With nothing ticked, delete shows a toast and no dialog.
        shadowOf(screen).clickMenuItem(R.id.delete);
        assertEquals("Please select At least one", ShadowToast.getTextOfLatestToast());

        row(screen, 0).findViewById(R.id.check_playList).performClick();
        shadowOf(screen).clickMenuItem(R.id.delete);
        // Answering No must clear Global.Selection and untick the box while the backend keeps the
        // playlist.
        PlaylistFixture.press(DialogInterface.BUTTON_NEGATIVE);
        TestBackend.idle(50);
        assertTrue(Global.Selection.isEmpty());
        assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.check_playList)).isChecked());
        assertTrue(PlaylistFixture.post("viewallplaylistdata", "userid", user).contains("Keep"));

        // One tap ticks it again.
        row(screen, 0).findViewById(R.id.check_playList).performClick();
        // The size is 1 rather than 0 because the No left the checkbox and Global.Selection in
        // step, so this tap adds the playlist instead of toggling it off.
        assertEquals(1, Global.Selection.size());
    }

    @Test
    public void seeAllOpensThePlaylistAndASongOpensNowPlaying() {
        String user = PlaylistFixture.signIn();
        String id = PlaylistFixture.playlist(user, "Ocean", "11");
        PlaylistListActivity screen = loaded(1);
        // See All passes both the id and the name that SinglePlayListActivity reads as extras.
        row(screen, 0).findViewById(R.id.playlist_show).performClick();
        Intent single = shadowOf(screen).getNextStartedActivity();
        assertEquals(SinglePlayListActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(id, single.getStringExtra("playlist_id"));
        assertEquals("Ocean", single.getStringExtra("playlist_name"));

        LinearLayout songs = row(screen, 0).findViewById(R.id.llayout_viewallplaylist);
        ((LinearLayout) songs.getChildAt(0)).getChildAt(0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Single_song", play.getStringExtra("Status"));
        assertEquals(1, Global.playingSong.SongDataModel.size());
        assertEquals("11", Global.playingSong.SongDataModel.get(0).SongID);
    }

    @Test
    public void offlineShowsTheCachedPlaylistsAndDeletesNothing() {
        String user = PlaylistFixture.signIn();
        PlaylistFixture.playlist(user, "Travel", "17");
        // The first, online visit lets the screen store the playlists. The screen is then finished
        // so that a new one opens after going offline.
        loaded(1).finish();
        TestBackend.offline();
        PlaylistListActivity screen = open();
        TestBackend.idle(50);
        assertEquals("Travel", name(row(screen, 0)));
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        // Offline, delete all is refused with the network error toast, and the fixture's direct
        // post still shows Travel kept.
        assertEquals(screen.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertTrue(PlaylistFixture.post("viewallplaylistdata", "userid", user).contains("Travel"));
    }
}
