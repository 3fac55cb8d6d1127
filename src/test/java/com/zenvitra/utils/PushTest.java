/*
 * Tests for the push-message service and token refresh. Each push starts
 * MyFirebaseMessagingService with the JSON payload in the "message" extra, then reads back the
 * notification posted under NOTIFICATION_ID. Settings written through MyPreferences before a push
 * decide whether a type is posted and whether it sounds or vibrates. applied() reads those
 * settings from the builder the service keeps in the static mBuilder. Types 1 to 4 (news, app,
 * payment, logout) are checked, as are an unknown type, a non-JSON payload and the stored token.
 */
package com.zenvitra.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenvitra.AllAlbumListActivity;
import com.zenvitra.LoginRegistrationActivity;
import com.zenvitra.MainActivity;
import com.zenvitra.NotificationActivity;
import com.zenvitra.TestBackend;
import com.zenvitra.YoutubeVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Push messages of type 1 to 4 as the host delivers them, and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static {
        TestBackend.server();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes the settings into the test application's preferences before each push.
     */
    private final MyPreferences preferences = new MyPreferences(app);

    /** Starts the messaging service with the data map {"message": json}, as the host does. */
    private Notification push(String json) {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class).putExtra("message", json);
        // startCommand runs onStartCommand at once, with flags 0 and start id 1, so any
        // notification is posted before the lookup below.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null if nothing was posted. Every push uses the same id, so a later push that
        // posts nothing would still return the earlier notification. Each null check therefore
        // comes before any post in its test.
        return shadowOf(manager).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
    }

    /**
     * From Android O, NotificationCompat leaves sound and vibration to the channel, so the settings
     * the service applied are read from its builder's notification (what pre-O devices post).
     */
    private static Notification applied() {
        try {
            // Reads the builder's private notification through reflection. If the support library
            // renames the field, the test fails with an AssertionError.
            Field field = NotificationCompat.Builder.class.getDeclaredField("mNotification");
            field.setAccessible(true);
            // mBuilder holds the builder of the last push handled, so each call reflects the most
            // recent push.
            return (Notification) field.get(MyFirebaseMessagingService.mBuilder);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Notification notification) {
        // Reads the posted text. A content of "<b>New session</b>" arrives as "New session", so
        // the markup is dropped.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Intent target(Notification notification) {
        // The shadow keeps the intent the PendingIntent was made from, which shows what tapping
        // the notification opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newsPushFollowsNewsSoundAndVibrateAndOpensItsLink() {
        preferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, true);
        preferences.setVibrate(Constant.VIBRATE_PREFERENCES, true);
        preferences.setSound(Constant.SOUND_PREFERENCES, true);
        Notification news = push("{\"type\":\"1\",\"content\":\"<b>New session</b>\",\"image\":\"news1.png\","
                + "\"url\":\"https://www.youtube.com/watch?v=zNvtRa0Cb1A\"}");
        assertEquals("New session", text(news));
        // The vibration is the five-step pattern of 1000 each, while defaults hold only the sound,
        // so vibration does not come from the defaults.
        assertArrayEquals(new long[]{1000, 1000, 1000, 1000, 1000}, applied().vibrate);
        assertEquals(Notification.DEFAULT_SOUND, applied().defaults);
        assertEquals(YoutubeVideoPlayer.class.getName(), target(news).getComponent().getClassName());
        // A news push with a video URL opens the video player, with that URL as videourl.
        assertEquals("https://www.youtube.com/watch?v=zNvtRa0Cb1A", target(news).getStringExtra("videourl"));

        preferences.setVibrate(Constant.VIBRATE_PREFERENCES, false);
        preferences.setSound(Constant.SOUND_PREFERENCES, false);
        // With no image and no URL, this news push opens NotificationActivity instead.
        Notification quiet = push("{\"type\":\"1\",\"content\":\"Plain news\",\"image\":\"\",\"url\":\"\"}");
        assertEquals("Plain news", text(quiet));
        // With both switches off, the service sets no pattern and no defaults.
        assertNull(applied().vibrate);
        assertEquals(0, applied().defaults);
        assertEquals(NotificationActivity.class.getName(), target(quiet).getComponent().getClassName());
    }

    @Test
    public void appPushFollowsAppSettingsAndOpensLinkOrAlbums() {
        preferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, true);
        preferences.setVibrateAPP(Constant.VIBRATE_PREFERENCES_APP, true);
        // News vibration is off, yet the pattern below is applied, so type 2 follows the app
        // vibrate setting, not the news one.
        preferences.setVibrate(Constant.VIBRATE_PREFERENCES, false);
        Notification link = push("{\"type\":\"2\",\"content\":\"App update\",\"image\":\"news2.png\","
                + "\"url\":\"https://meditation.example/blog/update\",\"AlbumID\":\"\"}");
        assertEquals("App update", text(link));
        assertArrayEquals(new long[]{1000, 1000, 1000, 1000, 1000}, applied().vibrate);
        // Defaults stay 0, so no sound is added.
        assertEquals(0, applied().defaults);
        assertEquals(Intent.ACTION_VIEW, target(link).getAction());
        assertEquals("https://meditation.example/blog/update", target(link).getDataString());

        Notification plainLink = push("{\"type\":\"2\",\"content\":\"Read more\",\"image\":\"\","
                + "\"url\":\"https://meditation.example/blog/more\",\"AlbumID\":\"\"}");
        // A URL opens a view intent for it whether or not there is an image.
        assertEquals(Intent.ACTION_VIEW, target(plainLink).getAction());
        assertEquals("https://meditation.example/blog/more", target(plainLink).getDataString());

        Notification album = push("{\"type\":\"2\",\"content\":\"New album\",\"image\":\"\",\"url\":\"\",\"AlbumID\":\"3\"}");
        assertEquals("New album", text(album));
        // An AlbumID with no URL yields a stack of two intents: MainActivity under
        // AllAlbumListActivity.
        Intent[] stack = shadowOf(album.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(AllAlbumListActivity.class.getName(), stack[1].getComponent().getClassName());
    }

    @Test
    public void newsAndAppPushesFollowTheirNotificationSwitches() {
        String news = "{\"type\":\"1\",\"content\":\"Muted news\",\"image\":\"\",\"url\":\"\"}";
        String appPush = "{\"type\":\"2\",\"content\":\"Muted app\",\"image\":\"\",\"url\":\"\",\"AlbumID\":\"\"}";
        preferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, false);
        preferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, false);
        // With both switches off, neither type posts anything. These checks run before any post,
        // so null is meaningful.
        assertNull(push(news));
        assertNull(push(appPush));

        preferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, true);
        // Each switch governs only its own type, so news posts while the app switch is still off.
        assertEquals("Muted news", text(push(news)));
        preferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, true);
        assertEquals("Muted app", text(push(appPush)));
    }

    @Test
    public void paymentPushAlwaysSoundsAndVibrates() {
        // No preferences are set in this test, yet the payment push carries vibrate and sound
        // defaults, so type 3 ignores the settings.
        Notification payment = push("{\"type\":\"3\",\"content\":\"Payment received for Deep Sleep Journey\"}");
        assertEquals("Payment received for Deep Sleep Journey", text(payment));
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, applied().defaults);
    }

    @Test
    public void logoutPushSignsOutOnlyItsOwnUser() {
        String userId = TestBackend.signIn("Pushed Out");
        preferences.setUserName(Constant.USERNAME_PREFERENCES, "Pushed Out");

        // A logout push for another user posts nothing, keeps the stored user and starts no
        // activity.
        assertNull(push("{\"type\":\"4\",\"content\":\"Logged in elsewhere\",\"userid\":\"someone-else\"}"));
        assertEquals(userId, Global.getUserId(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A push whose userid matches the signed-in user posts the notification and clears the
        // stored id and name to empty strings.
        Notification logout = push("{\"type\":\"4\",\"content\":\"Logged in elsewhere\",\"userid\":\"" + userId + "\",\"deviceid\":\"d1\"}");
        assertEquals("Logged in elsewhere", text(logout));
        assertEquals("", Global.getUserId(app));
        assertEquals("", Global.getUserName(app));
        // The login screen is started from the application context, so the application's shadow
        // records it, with CLEAR_TASK set.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginRegistrationActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void tokenRefreshStoresTheNewToken() {
        // Starting the instance-ID service runs its token refresh, which must store the current
        // Firebase token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Global.getstoreToken(app));
    }

    @Test
    public void unknownOrUnreadablePushPostsNothing() {
        // An unknown type and a payload that is not JSON both post nothing.
        assertNull(push("{\"type\":\"9\",\"content\":\"?\"}"));
        assertNull(push("not json"));
    }
}
