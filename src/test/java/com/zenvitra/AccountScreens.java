package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.MyPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import stubserver.BackendServer;

/** What the account tests share: opening the login screen from the launcher, typing, tapping, waiting. */
final class AccountScreens {

    static final BackendServer SERVER = TestBackend.server();

    private AccountScreens() {
    }

    /** A unique e-mail address and 10-digit mobile number for one test's user. */
    static String[] uniqueUser(String who) {
        String n = String.valueOf(System.nanoTime() % 1000000000L);
        return new String[]{who + n + "@example.com", "8" + String.format("%09d", Long.parseLong(n))};
    }

    /** Starts the launcher with no user stored and opens the login screen it routes to, country codes loaded. */
    static LoginRegistrationActivity openLogin() {
        device("phone-" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        final LoginRegistrationActivity login = Robolectric.buildActivity(LoginRegistrationActivity.class, next).setup().get();
        TestBackend.waitUntil(() -> ((Spinner) login.findViewById(R.id.country_spinner)).getAdapter() != null);
        return login;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestBackend.idle(20);
    }

    static CharSequence error(Activity a, int layoutId) {
        return ((TextInputLayout) a.findViewById(layoutId)).getError();
    }

    /** Taps the eye icon at the right end of a password field. */
    static void tapEye(View field) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getRight() - 1, 5, 0));
    }

    /** Clicks the link span of a text view (Terms, Privacy, Resend OTP). */
    static void clickLink(TextView link) {
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
    }

    static void waitForToast(String text) {
        TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent waitForNext(Activity a) {
        TestBackend.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(intent.toString(), screen.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
    }

    /** The device's ANDROID_ID, which the login sends as deviceid. */
    static void device(String id) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static MyPreferences prefs() {
        return new MyPreferences(app());
    }

    static String storedUserId() {
        return prefs().getUserId(Constant.USERID_PREFERENCES);
    }

    static String storedUserName() {
        return prefs().getUserName(Constant.USERNAME_PREFERENCES);
    }

    /** An incoming SMS as the telephony stack broadcasts it: one GSM deliver PDU, text in UCS-2. */
    static Intent incomingSms(String body) {
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x52, 0x10, 0x71, 0x21, 0x43, 0x65, 0x00};
        pdu.write(head, 0, head.length);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
