/*
 * Follows the settings entry into ChangePasswordActivity for two login types: type "1" shows and
 * checks the old password, and type "2" hides it and only sets a new one. openFromSettings creates
 * a fresh backend user with password secret1 and stores its id and login type in MyPreferences
 * before SettingActivity is built. The test then checks the label shown and opens the activity
 * from the captured intent. Success is confirmed by logging in through the backend with the new
 * password, and failure by the old password still working.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.MyPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change password (e-mail accounts) and set password (social accounts, login type "2"). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    static {
        TestBackend.server();
    }

    /**
     * Set by openFromSettings and used by logsIn as the login user name.
     */
    private String email;

    private ChangePasswordActivity openFromSettings(String loginType, String expectedLabel) {
        // System.nanoTime makes each test's e-mail unique, so users created by earlier tests never
        // clash.
        String tag = Long.toString(System.nanoTime());
        email = "pw" + tag + "@example.com";
        String userId = TestBackend.server().addUser("Pw User", email, tag.substring(tag.length() - 10), "+91", "secret1", true);
        MyPreferences preferences = new MyPreferences(RuntimeEnvironment.getApplication());
        // Preferences are written before SettingActivity is built, because the label it shows
        // depends on the login type.
        preferences.setUserId(Constant.USERID_PREFERENCES, userId);
        preferences.setLoginType(Constant.USER_TYPE, loginType);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(expectedLabel, ((TextView) settings.findViewById(R.id.txt_changepwd)).getText().toString());
        settings.findViewById(R.id.layout_list_chnagepwd).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
    }

    private static void type(ChangePasswordActivity a, String oldPwd, String newPwd, String confirm) {
        ((EditText) a.findViewById(R.id.input_oldpwd)).setText(oldPwd);
        ((EditText) a.findViewById(R.id.input_newpwd)).setText(newPwd);
        ((EditText) a.findViewById(R.id.input_confirmpwd)).setText(confirm);
        // Validation runs at once on the click, so callers can read field errors right after type
        // returns.
        a.findViewById(R.id.btn_submit).performClick();
    }

    private static CharSequence error(ChangePasswordActivity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getError();
    }

    private boolean logsIn(String password) throws Exception {
        // True when the login response body contains the quoted "success" token.
        return StandInCalls.post("rkinsite/Loginapi/login", "username", email, "password", password).contains("\"success\"");
    }

    @Test
    public void changePasswordThenWrongOldPassword() throws Exception {
        final ChangePasswordActivity a = openFromSettings("1", "Change Password");
        assertEquals(View.VISIBLE, a.findViewById(R.id.input_layout_oldpwd).getVisibility());
        type(a, "secret1", "newsecret", "newsecret");
        // The screen finishes only after the server accepts the change, so waiting for isFinishing
        // covers the request.
        TestBackend.waitUntil(a::isFinishing);
        assertEquals("Password changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("newsecret"));

        // Built without an intent and still as login type "1"; the old password secret1 is now
        // wrong, so the server refuses and the screen stays open.
        final ChangePasswordActivity again = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(again, "secret1", "other12", "other12");
        TestBackend.waitUntil(() -> "Old password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // The refused attempt must leave the password changed earlier in place.
        assertTrue(logsIn("newsecret"));
    }

    @Test
    public void socialAccountSetsAPassword() throws Exception {
        // For login type "2", the settings label comes from the setting_set_pwd string resource.
        final ChangePasswordActivity a = openFromSettings("2", RuntimeEnvironment.getApplication().getString(R.string.setting_set_pwd));
        assertEquals(View.GONE, a.findViewById(R.id.input_layout_oldpwd).getVisibility());
        // The old password field is hidden, so an empty old password is accepted.
        type(a, "", "social1", "social1");
        TestBackend.waitUntil(a::isFinishing);
        assertEquals("Password saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("social1"));
    }

    @Test
    public void passwordsAreValidatedAsAtRegistration() throws Exception {
        ChangePasswordActivity a = openFromSettings("1", "Change Password");
        // Each submit fails on a single field, in this order: no old password, a new password
        // shorter than 6 ("abc" has 3), no confirmation, and a confirmation that differs.
        type(a, "", "newsecret", "newsecret");
        assertEquals(a.getString(R.string.validate_pwd), error(a, R.id.input_layout_oldpwd));
        type(a, "secret1", "abc", "abc");
        assertEquals("Password should contain minimum 6 character", error(a, R.id.input_layout_newpwd));
        type(a, "secret1", "newsecret", "");
        assertEquals(a.getString(R.string.validate_cpwd), error(a, R.id.input_layout_confrimpwd));
        type(a, "secret1", "newsecret", "newsecret2");
        assertEquals(a.getString(R.string.validate_passwordmatching), error(a, R.id.input_layout_confrimpwd));
        // Idling gives any request a chance to run; none should, so the screen stays open and
        // secret1 still logs in.
        TestBackend.idle(300);
        assertFalse(a.isFinishing());
        assertTrue(logsIn("secret1"));
    }
}
