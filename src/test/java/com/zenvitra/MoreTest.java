/*
 * Drives the More screen and the FAQ screen against the test backend. Each test signs a user in,
 * builds the screen and waits for the content loaded over the network. It then clicks rows and
 * checks the intents started, the dialog outcomes, the stored user id and the toasts. The offline
 * cases load once online, switch the backend offline and build the screen again, so the second
 * load can only come from what the first one cached.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The More tab (profile header, its rows, logout) and the FAQ screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    static {
        TestBackend.server();
    }

    /**
     * Waits until the header shows the given name rather than asserting at once, because the
     * profile arrives after setup returns.
     */
    private static MoreDataActivity openMore(String name) {
        MoreDataActivity more = Robolectric.buildActivity(MoreDataActivity.class).setup().get();
        TextView txtName = more.findViewById(R.id.txt_name);
        TestBackend.waitUntil(() -> name.equals(txtName.getText().toString()));
        return more;
    }

    /**
     * Returns the activity that the click started, or null if it started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A null contentType checks that the intent carries no ContentType extra, as for the playlist,
     * FAQ and settings rows.
     */
    private static void assertOpens(Class<?> screen, String contentType, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(contentType, intent.getStringExtra("ContentType"));
    }

    @Test
    public void moreTabShowsProfileAndOpensEachRow() {
        TestBackend.signIn("Morgan More");
        MoreDataActivity more = openMore("Morgan More");

        assertOpens(PlaylistListActivity.class, null, click(more, R.id.layout_playlist));
        // The three info rows share one screen and are told apart only by ContentType 1, 2 and 3.
        assertOpens(AboutUsActivity.class, "1", click(more, R.id.layout_aboutapp));
        assertOpens(AboutUsActivity.class, "2", click(more, R.id.layout_trems));
        assertOpens(AboutUsActivity.class, "3", click(more, R.id.layout_privacypolicy));
        assertOpens(FaqActivity.class, null, click(more, R.id.layout_faqs));
        assertOpens(SettingActivity.class, null, click(more, R.id.layout_setting));

        Intent chooser = click(more, R.id.layout_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Android App - " + more.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.zenvitra"));
    }

    @Test
    public void logoutAfterConfirmationClearsTheUserAndOpensLogin() {
        String userId = TestBackend.signIn("Logan Out");
        MoreDataActivity more = openMore("Logan Out");

        more.findViewById(R.id.layout_logout).performClick();
        // Cancelling the confirmation must leave the stored user id unchanged.
        NotificationTest.pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(userId, Global.getUserId(more));

        more.findViewById(R.id.layout_logout).performClick();
        NotificationTest.pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent login = shadowOf(more).getNextStartedActivity();
        assertEquals(LoginRegistrationActivity.class.getName(), login.getComponent().getClassName());
        // Exactly these two flags, so the login screen replaces the whole task and back cannot
        // return to the signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", Global.getUserId(more));
    }

    @Test
    public void offlineProfileComesFromTheCachedFile() {
        TestBackend.signIn("Cached Name");
        openMore("Cached Name");
        // This case has no assertion of its own; only the wait inside openMore checks that the
        // name still appears.
        TestBackend.offline();
        openMore("Cached Name");
    }

    @Test
    public void faqListsQuestionsExpandsAnswersAndWorksOfflineFromCache() {
        Activity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ExpandableListView list = faq.findViewById(R.id.lvExp);
        // Waits for both an adapter and a laid-out row, since getChildAt(0) below needs a view.
        TestBackend.waitUntil(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertEquals("How do I download an album?", ((TextView) list.getChildAt(0).findViewById(R.id.lblListHeader)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestBackend.idle(50);
        assertTrue(list.isGroupExpanded(0));
        // With group 0 expanded, its answer is the next visible child, at index 1.
        assertEquals("Open the album and tap Download All. Single songs can be downloaded from their menu.",
                ((TextView) list.getChildAt(1).findViewById(R.id.lblListItem)).getText().toString());

        TestBackend.offline();
        Activity cached = Robolectric.buildActivity(FaqActivity.class).setup().get();
        assertEquals(5, ((ExpandableListView) cached.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());

        // With the backend offline and the cached FAQ file removed there is nothing to show, so
        // only the network error toast is expected.
        faq.deleteFile(Constant.FAQFILE);
        Robolectric.buildActivity(FaqActivity.class).setup();
        assertEquals(faq.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
    }
}
