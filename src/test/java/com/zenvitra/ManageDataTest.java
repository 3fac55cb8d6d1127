/*
 * Builds the manage-space screen over a signed-in user, a song file under external storage and a
 * cached profile file. Each test ticks the two boxes in one of the four combinations, presses OK,
 * then checks the toast, which files remain, whether the stored user is gone and whether the
 * screen closes. Setup always runs before press, and all state is read only after press returns.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.CheckBox;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.MyPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Android's "manage space" screen clears downloads, all data, both or neither. */
@RunWith(RobolectricTestRunner.class)
public class ManageDataTest {

    static {
        // Sits in the static block, so it is called once when the class loads, before the first
        // setup or test.
        TestBackend.server();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final MyPreferences preferences = new MyPreferences(app);
    private File song;
    private File cache;

    /** A downloaded song where DownloadSongManagement keeps it, a cached answer and a signed-in user. */
    @Before
    public void someData() throws Exception {
        // All three values are non-empty or true, so signedOut starts false and only clearing
        // these preferences can make it true.
        preferences.setUserId(Constant.USERID_PREFERENCES, "42");
        preferences.setUserName(Constant.USERNAME_PREFERENCES, "Dana");
        preferences.setSound(Constant.SOUND_PREFERENCES, true);
        // The file sits two folders under a hidden folder named after the app; clearDownloadsOnly
        // checks that hidden folder, three parents up from the file.
        song = new File(Environment.getExternalStorageDirectory(), "." + app.getString(R.string.app_name) + "/42/1/song1.mp3");
        song.getParentFile().mkdirs();
        song.createNewFile();
        assertTrue(song.exists());
        Global.WriteJsonData(app, "{\"ViewProfile\":[]}", Constant.PROFILEFILE);
        cache = new File(app.getFilesDir(), Constant.PROFILEFILE);
        assertTrue(cache.exists());
    }

    /**
     * Each call builds a fresh screen and sets both boxes before the click, so the OK handler
     * reads the intended combination; the screen is returned so callers can check isFinishing.
     */
    private ManageData press(boolean downloads, boolean allData) {
        ManageData screen = Robolectric.buildActivity(ManageData.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkboxsdcard)).setChecked(downloads);
        ((CheckBox) screen.findViewById(R.id.checkboxclearalldata)).setChecked(allData);
        screen.findViewById(R.id.btn_ok).performClick();
        // Toasts, files and preferences are read only after this call, so the work the click
        // started has had its turn.
        TestBackend.idle(1100);
        return screen;
    }

    /**
     * True only when all three preferences read back cleared; with the setup values of 42, a name
     * and true, it is false.
     */
    private boolean signedOut() {
        return preferences.getUserId(Constant.USERID_PREFERENCES).isEmpty()
                && preferences.getUserName(Constant.USERNAME_PREFERENCES).isEmpty()
                && !preferences.getSound(Constant.SOUND_PREFERENCES);
    }

    @Test
    public void clearDownloadsOnly() {
        ManageData screen = press(true, false);
        assertEquals(app.getString(R.string.Sd_card_clear), ShadowToast.getTextOfLatestToast());
        // Three parents up from the song is the app's hidden folder, so the whole downloads tree
        // is gone, and the cached profile with it, while the user stays signed in.
        assertFalse(song.getParentFile().getParentFile().getParentFile().exists());
        assertFalse(cache.exists());
        assertFalse(signedOut());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearAllData() {
        ManageData screen = press(false, true);
        assertEquals(app.getString(R.string.All_cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(signedOut());
        assertFalse(song.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearBoth() {
        ManageData screen = press(true, true);
        assertEquals(app.getString(R.string.All_cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(signedOut());
        assertFalse(song.exists() || cache.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void neitherBoxTickedKeepsEverything() {
        ManageData screen = press(false, false);
        assertEquals(app.getString(R.string.manage_data_error), ShadowToast.getTextOfLatestToast());
        assertTrue(song.exists() && cache.exists());
        assertFalse(signedOut());
        // With no box ticked the screen stays open and shows an error instead of closing.
        assertFalse(screen.isFinishing());
    }
}
