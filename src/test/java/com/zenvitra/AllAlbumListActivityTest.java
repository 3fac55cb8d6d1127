/*
 * Drives the all-albums screen under Robolectric against the backend reached through TestBackend.
 * Each test builds the activity and polls until the grid adapter reports all six titles, then
 * reads the titles back by inflating cells through the adapter. The search field filters the grid
 * at once as text changes, while keyword suggestions arrive later through the field's adapter.
 * When offline, the grid is filled from the file the online load saved; with no such file, a toast
 * appears instead.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitra.model.SearchModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.DelayAutoCompleteTextView;
import com.zenvitra.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The all-albums grid, keyword suggestions, filtering, and the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class AllAlbumListActivityTest {

    static {
        // Runs TestBackend.server() when the class loads, before any test builds an activity.
        TestBackend.server();
    }

    /**
     * The grid order after a full load; the tests compare both the size and the order against this
     * list.
     */
    private static final List<String> ALL = Arrays.asList("Morning Calm", "Deep Sleep Journey", "Chakra Balance",
            "Ocean Breath", "Himalayan Bowls", "Forest Walk");

    /**
     * Reads the titles through the adapter rather than through visible children, so cells outside
     * the laid-out area are counted too.
     */
    static List<String> titles(AllAlbumListActivity activity) {
        GridView grid = activity.findViewById(R.id.grid_view_album);
        List<String> out = new ArrayList<>();
        // The null check in the loop condition gives an empty list before the adapter is set,
        // which lets waitUntil poll this safely right after setup.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Each position is inflated with a null convertView, so every cell is a fresh view
            // with its own title.
            View cell = grid.getAdapter().getView(i, null, grid);
            out.add(((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString());
        }
        return out;
    }

    /**
     * Builds a new activity and waits for the full grid, so callers start from the loaded state;
     * the load also writes the album cache file that the offline test relies on.
     */
    private AllAlbumListActivity openLoaded() {
        final AllAlbumListActivity activity = Robolectric.buildActivity(AllAlbumListActivity.class).setup().get();
        TestBackend.waitUntil(() -> titles(activity).size() == ALL.size());
        return activity;
    }

    @Test
    public void homeIconOpensGridOfAllAlbumsAndATileOpensItsAlbum() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home icon is expected to start AllAlbumListActivity, and the captured intent is used
        // to build it so any extras from home reach it.
        home.findViewById(R.id.img_all_album).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AllAlbumListActivity.class.getName(), next.getComponent().getClassName());

        final AllAlbumListActivity activity = Robolectric.buildActivity(AllAlbumListActivity.class, next).setup().get();
        TestBackend.waitUntil(() -> titles(activity).size() == ALL.size());
        assertEquals(ALL, titles(activity));
        assertEquals("All Albums", activity.getSupportActionBar().getTitle());
        // The fetched list is saved under Constant.ALLALBUMFILE; finding "Albums" in it shows the
        // response was cached.
        assertTrue(Global.GetJsonData(activity, Constant.ALLALBUMFILE).contains("Albums"));

        GridView grid = activity.findViewById(R.id.grid_view_album);
        // Position 3 is the fourth title, Ocean Breath, whose id is expected to be "4"; the click
        // goes to the cell's layout_grid_item view.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.layout_grid_item).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSongListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("4", album.getStringExtra("AlbumId"));
        assertEquals("Ocean Breath", album.getStringExtra("AlbumName"));
    }

    @Test
    public void typingSuggestsKeywordsAndChoosingOneFiltersTheGrid() {
        AllAlbumListActivity activity = openLoaded();
        final DelayAutoCompleteTextView search = activity.findViewById(R.id.auto_complete_album_search);
        ProgressBar loading = activity.findViewById(R.id.pb_loading_indicator);
        // Focus is taken first so setText acts on the field as typed input would.
        search.requestFocus();
        search.setText("Him");
        // Typing filters the grid at once; the keyword request waits for a pause in typing.
        assertEquals(Arrays.asList("Himalayan Bowls"), titles(activity));
        // The loading bar shows while the delayed keyword request is pending, and must be GONE
        // once suggestions arrive.
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The adapter is captured once; the wait polls its count until the keyword response gives
        // exactly one entry.
        final ListAdapter suggestions = search.getAdapter();
        TestBackend.waitUntil(() -> suggestions.getCount() == 1);
        assertEquals("Himalayan", ((SearchModel.SearchData) suggestions.getItem(0)).getKeyword());
        assertEquals(View.GONE, loading.getVisibility());

        // Choosing the suggestion puts the keyword in the field, and the grid stays filtered by
        // it.
        BuyAlbumTest.tapFirstSuggestion(search);
        assertEquals("Himalayan", search.getText().toString());
        assertEquals(Arrays.asList("Himalayan Bowls"), titles(activity));

        // Grid matching ignores case, since "sleep" finds "Deep Sleep Journey", and empty text
        // brings back all six.
        search.setText("sleep");
        assertEquals(Arrays.asList("Deep Sleep Journey"), titles(activity));
        search.setText("");
        assertEquals(ALL, titles(activity));
    }

    /** One filtering pass of the field's suggestions, as typing runs it; returns its count of matches. */
    private static int suggest(DelayAutoCompleteTextView search, String typed) {
        // A one-element array lets the callback store the count; -1 means no result yet, so the
        // wait can tell a real 0 from a pending pass.
        final int[] count = {-1};
        ((Filterable) search.getAdapter()).getFilter().filter(typed, c -> count[0] = c);
        // filter(CharSequence, FilterListener) does its work off the main thread and reports the
        // count later, hence the wait.
        TestBackend.waitUntil(() -> count[0] >= 0);
        return count[0];
    }

    @Test
    public void suggestionsStillCountTheMatchesAfterTheFieldWasCleared() {
        AllAlbumListActivity activity = openLoaded();
        final DelayAutoCompleteTextView search = activity.findViewById(R.id.auto_complete_album_search);
        // The first pass fills the adapter from the backend, and the wait holds until its one
        // keyword is in.
        suggest(search, "Him");
        TestBackend.waitUntil(() -> search.getAdapter().getCount() == 1);
        assertEquals(1, suggest(search, "Him"));
        // An empty query gives 0, and the same keyword afterwards must still give 1, so clearing
        // the field does not lose the fetched matches.
        assertEquals(0, suggest(search, ""));
        assertEquals(1, suggest(search, "Him"));
    }

    @Test
    public void offlineTheGridComesFromTheCacheAndWithoutOneAToastSaysSo() {
        TestBackend.offline();
        // Offline with no cache yet, the screen shows the neterror toast and leaves the grid
        // empty.
        AllAlbumListActivity empty = Robolectric.buildActivity(AllAlbumListActivity.class).setup().get();
        assertEquals(empty.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertTrue(titles(empty).isEmpty());

        TestBackend.online();
        // Loading once online writes the cache; the next offline build fills the grid at setup, so
        // no wait is needed.
        openLoaded();
        TestBackend.offline();
        AllAlbumListActivity cached = Robolectric.buildActivity(AllAlbumListActivity.class).setup().get();
        assertEquals(ALL, titles(cached));
    }
}
