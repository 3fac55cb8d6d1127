/*
 * Checks how the notification screen's switches read, store and lock the notification preferences,
 * how the settings screen's call-blocking switch stores its preference only after READ_PHONE_STATE
 * is granted, and when BlockCallReceiver ends a ringing call. Each test drives the real activity
 * or receiver, then reads MyPreferences back from the same application, so a write made by one
 * step is seen by the next. The nested shadow replaces TelecomManager.endCall for the whole class
 * through @Config and counts calls in a static field, which the receiver test resets before
 * counting.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.Switch;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.MyPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/** Notification switches, and call blocking (Settings switch, BlockCallReceiver). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingSwitchesTest.CountingTelecomManager.class)
public class SettingSwitchesTest {

    static {
        TestBackend.server();
    }

    /** Counts TelecomManager.endCall, which Robolectric's shadow answers without a trace. */
    @Implements(TelecomManager.class)
    public static class CountingTelecomManager extends ShadowTelecomManager {
        /**
         * Static, so it is shared by every instance and every test and is never reset by the
         * runner; the test that reads it sets it to 0 first.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application the activities use, so values the screens store are read back
     * here and presets written here are seen by the screens.
     */
    private final MyPreferences preferences = new MyPreferences(app);

    @Test
    public void notificationSwitchesReadStoreAndLock() {
        // Presets the news switches and the app switch on; the app's vibrate and sound are not set
        // here, and the assertion below expects them off.
        preferences.setVibrate(Constant.VIBRATE_PREFERENCES, true);
        preferences.setSound(Constant.SOUND_PREFERENCES, true);
        preferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, true);
        preferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, true);
        // setup() runs create, start and resume, so the switches are already bound to the stored
        // values when they are checked.
        NotificationSettingActivity a = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        Switch vibrateNews = a.findViewById(R.id.switch_vibrate_news);
        Switch soundNews = a.findViewById(R.id.switch_sound_news);
        Switch news = a.findViewById(R.id.switch_notification_news);
        Switch vibrateApp = a.findViewById(R.id.switch_vibrate_app);
        Switch soundApp = a.findViewById(R.id.switch_sound_App);
        Switch appSwitch = a.findViewById(R.id.switch_notification_App);
        assertTrue(vibrateNews.isChecked() && soundNews.isChecked() && news.isChecked() && appSwitch.isChecked());
        assertFalse(vibrateApp.isChecked() || soundApp.isChecked());

        // Each click stores its value at once, with no save step.
        vibrateApp.performClick();
        soundApp.performClick();
        assertTrue(preferences.getVibrateApp(Constant.VIBRATE_PREFERENCES_APP));
        assertTrue(preferences.getSoundApp(Constant.SOUND_PREFERENCES_APP));

        // News off: its sound and vibrate go off, are stored off and are locked.
        news.performClick();
        assertFalse(preferences.getNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS));
        assertFalse(soundNews.isChecked() || vibrateNews.isChecked());
        assertFalse(preferences.getSound(Constant.SOUND_PREFERENCES) || preferences.getVibrate(Constant.VIBRATE_PREFERENCES));
        // Locked means no longer clickable, so the user cannot turn sound or vibrate on while news
        // is off.
        assertFalse(soundNews.isClickable() || vibrateNews.isClickable());

        // App off likewise; on again unlocks without restoring.
        appSwitch.performClick();
        assertFalse(soundApp.isChecked() || vibrateApp.isChecked());
        assertFalse(preferences.getVibrateApp(Constant.VIBRATE_PREFERENCES_APP) || preferences.getSoundApp(Constant.SOUND_PREFERENCES_APP));
        assertFalse(soundApp.isClickable());
        // The second click turns the app switch back on; sound stays off until it is clicked
        // again.
        appSwitch.performClick();
        assertTrue(preferences.getNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP));
        assertTrue(soundApp.isClickable() && vibrateApp.isClickable());
        assertFalse(soundApp.isChecked());
        soundApp.performClick();
        assertTrue(soundApp.isChecked() && preferences.getSoundApp(Constant.SOUND_PREFERENCES_APP));
    }

    @Test
    public void callBlockingSwitchStoresOnlyOncePermissionIsGranted() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat block = settings.findViewById(R.id.block_incommingCalls);
        assertFalse(block.isChecked());

        // With the permission denied, the click asks for it instead of storing the preference.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        block.performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(preferences.getCallBlocking(Constant.CALL_BLOCKING_PREFERENCES_APP));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not deliver a permission answer, so the test calls the callback itself
        // with the activity's PERMISSION_ALL request code and a grant.
        settings.onRequestPermissionsResult(settings.PERMISSION_ALL, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(preferences.getCallBlocking(Constant.CALL_BLOCKING_PREFERENCES_APP));
        block.performClick();
        assertFalse(preferences.getCallBlocking(Constant.CALL_BLOCKING_PREFERENCES_APP));
        block.performClick();
        assertTrue(preferences.getCallBlocking(Constant.CALL_BLOCKING_PREFERENCES_APP));

        // A fresh activity shows the stored value, here still on from the last click.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.block_incommingCalls)).isChecked());
    }

    /**
     * Calls the receiver directly, with no broadcast, passing the phone state as
     * TelephonyManager.EXTRA_STATE.
     */
    private void ring(String state) {
        new BlockCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void ringingCallIsEndedOnlyWhenBlockingIsOnAndMusicPlays() {
        CountingTelecomManager.ended = 0;
        preferences.setCallBlockingStatus(Constant.CALL_BLOCKING_PREFERENCES_APP, true);
        // Blocking is on but the application status flag is false, so the ringing call is left
        // alone.
        preferences.setApplicationStatus(Constant.ApplicationStatus, false);
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(0, CountingTelecomManager.ended);

        preferences.setApplicationStatus(Constant.ApplicationStatus, true);
        // Off-hook is not ringing, so nothing is ended even with both flags on.
        ring(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(0, CountingTelecomManager.ended);
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(1, CountingTelecomManager.ended);

        // Blocking off again: a ringing call keeps the count at 1.
        preferences.setCallBlockingStatus(Constant.CALL_BLOCKING_PREFERENCES_APP, false);
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(1, CountingTelecomManager.ended);
    }
}
