package com.zenvitra.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitra.AddtoPlayListActivity;
import com.zenvitra.AlbumSongListActivity;
import com.zenvitra.R;
import com.zenvitra.TestBackend;
import com.zenvitra.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A song's plus icon opens the picker, which creates a playlist and adds the song to it. */
@RunWith(RobolectricTestRunner.class)
public class AddToPlayListTest {

    static {
        TestBackend.server();
    }

    private static AddtoPlayListActivity open(Intent intent) {
        return Robolectric.buildActivity(AddtoPlayListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(AddtoPlayListActivity screen) {
        return screen.findViewById(R.id.recycler_view_playlist);
    }

    @Test
    public void plusIconOpensPickerThatCreatesAPlaylistAndAddsTheSong() {
        String user = PlaylistFixture.signIn();
        Intent albumIntent = new Intent().putExtra("AlbumId", "1").putExtra("AlbumName", "Morning Calm");
        AlbumSongListActivity album = Robolectric.buildActivity(AlbumSongListActivity.class, albumIntent).setup().get();
        // The promo song layout shows only after the song list has arrived, so the plus icon has a
        // song to carry.
        TestBackend.waitUntil(() -> album.findViewById(R.id.layout_promo_song).isShown());
        album.findViewById(R.id.img_playlist).performClick();
        Intent picker = shadowOf(album).getNextStartedActivity();
        assertEquals(AddtoPlayListActivity.class.getName(), picker.getComponent().getClassName());
        // Song 101 goes out both as the extra and in Global.SongId, the global the picker uses.
        assertEquals("101", picker.getStringExtra("SongID"));
        assertEquals("101", Global.SongId);

        AddtoPlayListActivity screen = open(picker);
        ((EditText) screen.findViewById(R.id.txt_name)).setText("  Evening  ");
        screen.findViewById(R.id.img_right).performClick();
        PlaylistFixture.awaitToast("Playlist created.");
        // After creating the playlist, the name field is cleared.
        assertEquals("", ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
        TestBackend.waitUntil(() -> list(screen).getChildCount() == 1);
        TextView row = list(screen).getChildAt(0).findViewById(R.id.txtPlaylistName);
        assertEquals("Evening", row.getText().toString());

        row.performClick();
        PlaylistFixture.awaitToast("Song added to Evening.");
        String all = PlaylistFixture.post("viewallplaylistdata", "userid", user);
        assertTrue(all, all.contains("\"Name\":\"Evening\"") && all.contains("\"SongID\":\"101\""));
    }

    @Test
    public void emptyNameAndASongAlreadyThereAreRefused() {
        String user = PlaylistFixture.signIn();
        // The playlist already holds song 4, so adding it again must be refused.
        PlaylistFixture.playlist(user, "Focus", "4");
        // The picker is opened directly here, not from an album, so the global is set by hand.
        Global.SongId = "4";
        AddtoPlayListActivity screen = open(new Intent().putExtra("SongID", "4"));
        TestBackend.waitUntil(() -> list(screen).getChildCount() == 1);

        // Clicked with the name field still empty.
        screen.findViewById(R.id.imgPlaylist).performClick();
        PlaylistFixture.awaitToast("Please add playlist name.");

        list(screen).getChildAt(0).findViewById(R.id.txtPlaylistName).performClick();
        PlaylistFixture.awaitToast("This song is in the playlist already.");
    }

    @Test
    public void offlineListsTheCachedPlaylistsAndCreatesNothing() {
        String user = PlaylistFixture.signIn();
        // Created while online, so the first open below loads and caches it.
        PlaylistFixture.playlist(user, "Cached one");
        AddtoPlayListActivity online = open(new Intent());
        TestBackend.waitUntil(() -> list(online).getChildCount() == 1);
        online.finish();

        TestBackend.offline();
        AddtoPlayListActivity screen = open(new Intent());
        // Only a short idle: with no network, the row can come from the cache alone.
        TestBackend.idle(50);
        TextView row = list(screen).getChildAt(0).findViewById(R.id.txtPlaylistName);
        assertEquals("Cached one", row.getText().toString());
        ((EditText) screen.findViewById(R.id.txt_name)).setText("Nope");
        screen.findViewById(R.id.img_right).performClick();
        assertEquals(screen.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        // No row is added, so the adapter still holds just the cached playlist.
        assertEquals(1, list(screen).getAdapter().getItemCount());
    }
}
