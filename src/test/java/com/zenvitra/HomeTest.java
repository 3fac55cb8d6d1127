/*
 * Checks the home screen's album strips and banner slider, loaded from the server or, offline,
 * from the cache files, and where each click leads. names reads a strip column by column,
 * bannerTitles steps the slider through its four banners, and loadedHome waits until both strips
 * and the slider are filled. next pops the activity the last click started from Robolectric's
 * shadow, and each click assertion depends on it. Further tests cover the bottom tabs and icons, a
 * device without mobile data, and OffLineData writing to the place Global reads from.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.daimajia.slider.library.SliderLayout;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.OffLineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen's banners and album strips, from the stand-in or the cache, and where its clicks lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static {
        TestBackend.server();
    }

    /**
     * Expected order of the popular and new strips; the tests compare whole lists, so order
     * matters, and two albums appear in both.
     */
    private static final List<String> POPULAR = Arrays.asList("Deep Sleep Journey", "Morning Calm", "Himalayan Bowls", "Chakra Balance");
    private static final List<String> NEW = Arrays.asList("Forest Walk", "Ocean Breath", "Chakra Balance", "Deep Sleep Journey");

    private Activity home() {
        // Builds a new MainActivity through create, start and resume; its data arrives
        // asynchronously afterwards.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static LinearLayout strip(Activity home, int id) {
        return (LinearLayout) home.findViewById(id);
    }

    /** The album names a strip shows, in order: each column holds the thumbnail, then the name. */
    private static List<String> names(LinearLayout strip) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Takes child 1 of each column as the name's TextView; child 0 is the thumbnail the
            // click tests press.
            out.add(((TextView) ((LinearLayout) strip.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return out;
    }

    private static List<String> bannerTitles(SliderLayout slider) {
        List<String> out = new ArrayList<>();
        // Reads exactly four banners, setting each position directly rather than scrolling to it.
        for (int i = 0; i < 4; i++) {
            slider.setCurrentPosition(i);
            out.add(slider.getCurrentSlider().getDescription());
        }
        return out;
    }

    private Activity loadedHome() {
        final Activity home = home();
        // Waits for all three sources; the slider check goes through hasSlides, which turns the
        // empty-slider exception into false.
        TestBackend.waitUntil(() -> strip(home, R.id.llayout_Popularalbum).getChildCount() > 0
                && strip(home, R.id.llayout_Newalbum).getChildCount() > 0
                && hasSlides((SliderLayout) home.findViewById(R.id.slider)));
        return home;
    }

    /** getCurrentSlider divides by the slide count, so it throws until the banners are in. */
    private static boolean hasSlides(SliderLayout slider) {
        try {
            return slider.getCurrentSlider() != null;
        } catch (ArithmeticException noSlides) {
            return false;
        }
    }

    private static Intent next(Activity activity) {
        // Each call pops one started intent, and returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertAlbum(Intent intent, String id, String name) {
        // An album click must open AlbumSongListActivity with the album's id and name as string
        // extras.
        assertEquals(AlbumSongListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("AlbumId"));
        assertEquals(name, intent.getStringExtra("AlbumName"));
    }

    @Test
    public void showsBannersAndAlbumsAndAThumbnailOpensItsAlbum() {
        Activity home = loadedHome();
        assertEquals(POPULAR, names(strip(home, R.id.llayout_Popularalbum)));
        assertEquals(NEW, names(strip(home, R.id.llayout_Newalbum)));
        assertEquals(Arrays.asList("Morning Calm", "Guided Breathing Video", "Meditation Tips", "Deep Sleep Journey"),
                bannerTitles((SliderLayout) home.findViewById(R.id.slider)));

        ((LinearLayout) strip(home, R.id.llayout_Popularalbum).getChildAt(2)).getChildAt(0).performClick();
        // The third popular column, Himalayan Bowls, must open album 5.
        assertAlbum(next(home), "5", "Himalayan Bowls");
        ((LinearLayout) strip(home, R.id.llayout_Newalbum).getChildAt(0)).getChildAt(0).performClick();
        // The first new column, Forest Walk, must open album 6.
        assertAlbum(next(home), "6", "Forest Walk");
    }

    @Test
    public void bannerClicksOpenTheAlbumTheYoutubePlayerOrTheBrowser() {
        Activity home = loadedHome();
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        View play = home.findViewById(R.id.img_video_play);

        // Banner 0 links to album 1.
        slider.setCurrentPosition(0);
        slider.getCurrentSlider().getView().performClick();
        assertAlbum(next(home), "1", "Morning Calm");

        // Banner 1 is a video: the play icon shows, and a click opens the YouTube player with the
        // video URL and IsNews set to true.
        slider.setCurrentPosition(1);
        assertEquals(View.VISIBLE, play.getVisibility());
        slider.getCurrentSlider().getView().performClick();
        Intent youtube = next(home);
        assertEquals(YoutubeVideoPlayer.class.getName(), youtube.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=zNvtRa0Cb1A", youtube.getStringExtra("videourl"));
        assertTrue(youtube.getBooleanExtra("IsNews", false));

        // Banner 2 is a plain link: the play icon is hidden, and a click passes the URL to the
        // browser through ACTION_VIEW.
        slider.setCurrentPosition(2);
        assertEquals(View.GONE, play.getVisibility());
        slider.getCurrentSlider().getView().performClick();
        Intent browser = next(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://meditation.example/blog/tips", browser.getDataString());

        // Banner 3 links to album 2.
        slider.setCurrentPosition(3);
        slider.getCurrentSlider().getView().performClick();
        assertAlbum(next(home), "2", "Deep Sleep Journey");

        // The slider cycles on past the last banner: pages 4 and 5 are banners 0 and 1 again.
        slider.moveNextPosition(false);
        slider.moveNextPosition(false);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void bottomTabsAndTheSearchAndAllAlbumIconsOpenTheirScreens() {
        // The icons and tabs work before any data has loaded, so home() is enough here.
        Activity home = home();
        home.findViewById(R.id.img_search).performClick();
        assertEquals(AllAlbumListActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.img_all_album).performClick();
        assertEquals(AllAlbumListActivity.class.getName(), next(home).getComponent().getClassName());

        AHBottomNavigation tabs = (AHBottomNavigation) home.findViewById(R.id.bottom_navigation);
        // Tab 0 is the home screen itself, so clicking it starts nothing.
        tabs.getViewAtPosition(0).performClick();
        assertNull(next(home));
        Class<?>[] screens = {NotificationActivity.class, FavoriteActivity.class, DownloadDataActivity.class, MoreDataActivity.class};
        // A fresh home is built for each tab because a tab click finishes the home activity; tabs
        // 1 to 4 open notifications, favourites, downloads and more.
        for (int i = 0; i < screens.length; i++) {
            Activity fresh = home();
            ((AHBottomNavigation) fresh.findViewById(R.id.bottom_navigation)).getViewAtPosition(i + 1).performClick();
            assertEquals(screens[i].getName(), next(fresh).getComponent().getClassName());
            assertTrue(fresh.isFinishing());
        }
    }

    @Test
    public void aDeviceWithoutMobileDataIsOfflineWhenItsWifiIsOff() {
        TestBackend.offline();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network info on top of offline() leaves no connection of any kind.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity home = home();
        // idle gives any load time to land; the popular strip must still be empty.
        TestBackend.idle(200);
        assertEquals(0, strip(home, R.id.llayout_Popularalbum).getChildCount());
    }

    @Test
    public void offLineDataSavesWhereTheCacheIsRead() {
        // What OffLineData saves under BANNERFILE must be exactly what Global.GetJsonData reads
        // back from the same name.
        new OffLineData().mCreateAndSaveFile(Constant.BANNERFILE, "{\"Banner\":[]}");
        assertEquals("{\"Banner\":[]}", Global.GetJsonData(RuntimeEnvironment.getApplication(), Constant.BANNERFILE));
    }

    @Test
    public void offlineTheHomeShowsTheCachedAnswersOrNothing() {
        TestBackend.offline();
        // With no cache yet, an offline home shows both strips empty.
        Activity empty = home();
        TestBackend.idle(200);
        assertEquals(0, strip(empty, R.id.llayout_Popularalbum).getChildCount());
        assertEquals(0, strip(empty, R.id.llayout_Newalbum).getChildCount());

        TestBackend.online();
        // One online load fills the cache files, so the next offline home shows the same strips
        // and banners at once, without waiting.
        loadedHome();
        TestBackend.offline();
        Activity cached = home();
        assertEquals(POPULAR, names(strip(cached, R.id.llayout_Popularalbum)));
        assertEquals(NEW, names(strip(cached, R.id.llayout_Newalbum)));
        SliderLayout slider = (SliderLayout) cached.findViewById(R.id.slider);
        assertEquals("Guided Breathing Video", bannerTitles(slider).get(1));
        // A banner read from the cache must still lead to its album.
        slider.setCurrentPosition(3);
        slider.getCurrentSlider().getView().performClick();
        assertAlbum(next(cached), "2", "Deep Sleep Journey");
    }
}
