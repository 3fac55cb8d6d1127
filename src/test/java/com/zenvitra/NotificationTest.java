/*
 * Exercises the three-tab notification screen against the test backend. Helpers open the screen,
 * wait for a tab's list to reach an expected row count, fetch views from laid-out rows, read tab
 * badges and run a delete through the menu, the confirmation and the reload. Tests check badge
 * counts, paging on scroll and on pull to refresh, the intents that row taps start, and selecting
 * rows for delete. They also check loading offline from the files cached by an earlier online
 * visit, and the feedback form's checks and upload. MoreTest reuses pressDialog.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The Notifications tab (NEWS, APP, ASK US), its badges, lists, row actions and deletes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    static {
        TestBackend.server();
    }

    /**
     * Clicks a button on the newest dialog, then runs the main looper's queued tasks, so work the
     * click posts has happened before the caller asserts.
     */
    static void pressDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls instead of reading once, because these toasts are raised after a network reply.
     */
    static void waitToast(String text) {
        TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A null intent opens the screen as a plain launch; delete passes the reload intent instead.
     */
    private static NotificationActivity open(Intent intent) {
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    /**
     * Waits until the adapter holds exactly rows items and, unless rows is 0, a row is laid out;
     * an empty list has no children, so list(fragment, 0) could not finish otherwise.
     */
    private static RecyclerView list(Fragment fragment, int rows) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view_fav);
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && (rows == 0 || list.getChildCount() > 0));
        return list;
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for a position with no
     * laid-out holder; the short idle lets that layout run.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        TestBackend.idle(20);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Waits on tab 0's custom view as the sign the badges are in place, and returns an empty
     * string when the count view is hidden.
     */
    private static String badge(Activity activity, int tab) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        TestBackend.waitUntil(() -> tabs.getTabAt(0).getCustomView() != null);
        TextView count = tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Deletes through the menu and the confirmation, then returns the reloaded screen. */
    private static NotificationActivity delete(NotificationActivity activity, int item, String message) {
        // Each delete finishes the screen and starts a fresh NotificationActivity; the returned
        // screen is that reload, so callers must reassign their activity and lists.
        shadowOf(activity).clickMenuItem(item);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitToast(message);
        assertTrue(activity.isFinishing());
        Intent reload = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), reload.getComponent().getClassName());
        return open(reload);
    }

    @Test
    public void newsTabShowsBadgesPagesOnScrollAndMarksRead() {
        TestBackend.signIn("News Reader");
        NotificationActivity activity = open(null);
        // On the first visit there are 14 unread news items and 5 app notifications, and no badge
        // on ASK US.
        assertEquals("14", badge(activity, 0));
        assertEquals("5", badge(activity, 1));
        assertEquals("", badge(activity, 2));

        RecyclerView news = list(activity.fragmentNews, 10);
        TextView first = (TextView) row(news, 0, R.id.txt_news);
        assertTrue(first.getText().toString().contains("New guided session every Monday"));
        // Scrolling far past the end loads the next page, taking the list from the first page of
        // 10 to all 14; refresh then drops back to the first page.
        news.scrollBy(0, 100000);
        list(activity.fragmentNews, 14);
        activity.fragmentNews.onRefresh();
        list(activity.fragmentNews, 10);

        // The rows shown were reported read, so a new visit counts fewer unread news.
        TestBackend.idle(300);
        assertTrue(Integer.parseInt(badge(open(null), 0)) < 14);
    }

    @Test
    public void pullToRefreshEmptiesTheListsThatAreScrolledBeforeTheFirstPageArrives() {
        TestBackend.signIn("Refresher");
        NotificationActivity activity = open(null);
        RecyclerView news = list(activity.fragmentNews, 10);
        // The scroll comes after the refresh but before its first page returns; the list must
        // still settle at one page of 10, with no second page added on top.
        activity.fragmentNews.onRefresh();
        news.scrollBy(0, 500);
        list(activity.fragmentNews, 10);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Same check for the APP tab, whose first page holds all 5.
        RecyclerView app = list(activity.fragmentApp, 5);
        activity.fragmentApp.onRefresh();
        app.scrollBy(0, 500);
        list(activity.fragmentApp, 5);
    }

    @Test
    public void newsDeleteSelectedThenAllAfterConfirmation() {
        TestBackend.signIn("News Deleter");
        NotificationActivity activity = open(null);
        RecyclerView news = list(activity.fragmentNews, 10);

        // Nothing is selected yet, so delete only warns.
        shadowOf(activity).clickMenuItem(R.id.delete);
        assertEquals("Please select At least one", ShadowToast.getTextOfLatestToast());

        row(news, 0, R.id.layout_main_news).performClick();
        shadowOf(activity).clickMenuItem(R.id.delete);
        // Cancelling keeps the screen open with row 0 still selected, and the next delete then
        // removes it.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity = delete(activity, R.id.delete, "Notification deleted.");
        news = list(activity.fragmentNews, 10);
        TextView first = (TextView) row(news, 0, R.id.txt_news);
        // With row 0 gone, the former second row comes first.
        assertTrue(first.getText().toString().contains("Breathing tips"));

        activity = delete(activity, R.id.action_delete_all, "All notifications deleted.");
        // Delete all leaves an empty list.
        list(activity.fragmentNews, 0);
    }

    @Test
    public void newsRowsOpenYoutubeBrowserImagePreviewAndShare() {
        TestBackend.signIn("News Opener");
        NotificationActivity activity = open(null);
        RecyclerView news = list(activity.fragmentNews, 10);

        // Row 0's link is a YouTube address and opens the in-app player, while row 1's plain web
        // link goes to a browser view intent.
        row(news, 0, R.id.txt_url).performClick();
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeVideoPlayer.class.getName(), youtube.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=zNvtRa0Cb1A", youtube.getStringExtra("videourl"));

        row(news, 1, R.id.txt_url).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://meditation.example/blog/breathing", browser.getDataString());

        // Tapping the body of row 2 shares its text through a chooser.
        row(news, 2, R.id.layout_news).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Why evening meditation helps sleep"));

        row(news, 0, R.id.img_news).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the full image address, the news image base plus the row's file name,
        // and the test then waits for the picture to load.
        assertEquals(Constant.NEWS + "news1.png", preview.getStringExtra("IMAGE"));
        Activity image = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ImageView picture = image.findViewById(R.id.img_preview);
        TestBackend.waitUntil(() -> picture.getDrawable() != null);
    }

    @Test
    public void appTabOpensAlbumAndLinksAndDeletesSelected() {
        TestBackend.signIn("App Reader");
        NotificationActivity activity = open(null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView app = list(activity.fragmentApp, 5);

        // Album notifications open the album screen with the album's id and name as extras.
        row(app, 0, R.id.txtAlbumName).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSongListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("3", album.getStringExtra("AlbumId"));
        assertEquals("Chakra Balance", album.getStringExtra("AlbumName"));

        row(app, 1, R.id.txt_url).performClick();
        assertEquals("https://meditation.example/blog/update", shadowOf(activity).getNextStartedActivity().getDataString());
        // Row 1's body stays visible after its link is tapped.
        assertEquals(View.VISIBLE, row(app, 1, R.id.layout_news).getVisibility());
        row(app, 4, R.id.txt_url).performClick();
        assertEquals(YoutubeVideoPlayer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.delete);
        assertEquals("Please select At least one", ShadowToast.getTextOfLatestToast());
        // On this tab, a row is selected by tapping its album area.
        row(app, 0, R.id.layout_album).performClick();
        activity = delete(activity, R.id.delete, "Notification deleted.");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The reload opens on NEWS, so the test moves to APP again before counting 4 rows.
        app = list(activity.fragmentApp, 4);
        TextView first = (TextView) row(app, 0, R.id.txt_news);
        assertEquals("App update: downloads are faster now.", first.getText().toString());
    }

    @Test
    public void aRowInARecycledHolderIsSelectedByOneTap() {
        TestBackend.signIn("Recycled Rows");
        NotificationActivity activity = open(null);
        RecyclerView news = list(activity.fragmentNews, 10);
        // One holder is bound to position 0 and tapped, then bound again to position 1 and tapped
        // once; both positions must end up selected, so a tap in a rebound holder acts on its new
        // row.
        RecyclerView.ViewHolder holder = TestBackend.bind(news, null, 0);
        holder.itemView.findViewById(R.id.layout_main_news).performClick();
        TestBackend.bind(news, holder, 1).itemView.findViewById(R.id.layout_main_news).performClick();
        assertEquals(2, Global.NewsSelection.size());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView app = list(activity.fragmentApp, 5);
        holder = TestBackend.bind(app, null, 0);
        holder.itemView.findViewById(R.id.layout_album).performClick();
        // The APP rows take the tap on layout_album for the first row and on layout_main for the
        // second, and both count toward AppSelection.
        TestBackend.bind(app, holder, 1).itemView.findViewById(R.id.layout_main).performClick();
        assertEquals(2, Global.AppSelection.size());
    }

    @Test
    public void appDeleteAnsweredAfterTheScreenWasLeftStillReloads() {
        TestBackend.signIn("App Leaver");
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity activity = screen.get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        row(list(activity.fragmentApp, 5), 0, R.id.layout_album).performClick();
        shadowOf(activity).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirms the delete, then tears the screen down before the delete reply can arrive; the
        // reload must still be started once the reply does arrive.
        screen.pause().stop().destroy();
        // peek leaves the started intent in place, unlike getNextStartedActivity.
        TestBackend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTabsComeFromTheCachedFiles() {
        TestBackend.signIn("Offline Reader");
        // The online visit fills the cached files for the badges and for both lists.
        NotificationActivity online = open(null);
        assertEquals("14", badge(online, 0));
        list(online.fragmentNews, 10);
        list(online.fragmentApp, 5);

        TestBackend.offline();
        NotificationActivity activity = open(null);
        assertEquals("14", badge(activity, 0));
        assertEquals("5", badge(activity, 1));
        list(activity.fragmentNews, 10);
        list(activity.fragmentApp, 5);

        // Offline, refresh and delete all only show the network error, and the screen is not
        // finished for a reload.
        activity.fragmentApp.onRefresh();
        assertEquals(activity.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        // Clears the earlier toast so the next assertion cannot pass on it.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        assertEquals(activity.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void askUsValidatesAndSendsFeedback() {
        String userId = TestBackend.signIn("Ask Us");
        NotificationActivity activity = open(null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        TestBackend.idle(50);
        View page = activity.fragmentAskUs.getView();
        EditText subject = page.findViewById(R.id.edtTextSubject);
        EditText feedback = page.findViewById(R.id.edtTextFeedback);
        View send = page.findViewById(R.id.btn_send);

        // The empty subject is checked first; feedback of only spaces then fails its own check, so
        // blank text counts as missing.
        send.performClick();
        assertEquals(activity.getString(R.string.validate_subject), ShadowToast.getTextOfLatestToast());
        subject.setText("Downloads");
        feedback.setText("  ");
        send.performClick();
        assertEquals(activity.getString(R.string.validate_feedback), ShadowToast.getTextOfLatestToast());

        feedback.setText("How do I download offline?");
        send.performClick();
        // A successful send thanks the user and clears the subject field.
        waitToast("Thank you for your feedback.");
        assertEquals("", subject.getText().toString());
        // The newest recorded feedback is the one this send posted, with the user id and the
        // fields as typed.
        Map<String, String> sent = TestBackend.server().feedback().get(TestBackend.server().feedback().size() - 1);
        assertEquals(userId, sent.get("userid"));
        assertEquals("Downloads", sent.get("subject"));
        assertEquals("How do I download offline?", sent.get("description"));

        // Offline, the same send only shows the network error.
        TestBackend.offline();
        subject.setText("Again");
        feedback.setText("Offline question");
        send.performClick();
        assertEquals(activity.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
    }
}
