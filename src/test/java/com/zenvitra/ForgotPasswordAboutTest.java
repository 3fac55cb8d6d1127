/*
 * Covers forgot-password and the About, Terms and Privacy page screen, mostly through the
 * AccountScreens helpers and the shared SERVER. The forgot-password tests check blank input, an
 * unknown address, the reset mail, the offline message, the back button, and that the progress
 * dialog closes when the screen is destroyed mid-request. The page tests read what AboutUsActivity
 * loaded into its WebView through page, and open each screen with openPage, which waits for the
 * expected heading. They also check the cache files those pages write and read offline.
 */
package com.zenvitra;

import static com.zenvitra.AccountScreens.SERVER;
import static com.zenvitra.AccountScreens.assertOpens;
import static com.zenvitra.AccountScreens.click;
import static com.zenvitra.AccountScreens.open;
import static com.zenvitra.AccountScreens.openLogin;
import static com.zenvitra.AccountScreens.type;
import static com.zenvitra.AccountScreens.waitForNext;
import static com.zenvitra.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowWebView;

/** Forgot password; About, Terms and Privacy pages (AboutUsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordAboutTest {

    static {
        // Runs once for the class, so every test shares one backend.
        TestBackend.server();
    }

    @Test
    public void forgotPasswordSendsTheResetLinkAndReturnsToLogin() {
        // The user is added as verified with password secret12; u[0] is the address typed into the
        // form and the one the mail must go to.
        String[] u = AccountScreens.uniqueUser("fay");
        SERVER.addUser("Fay", u[0], u[1], "+1", "secret12", true);
        LoginRegistrationActivity login = openLogin();
        click(login, R.id.txtForgotPwd);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertOpens(ForgotPasswordActivity.class, next);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, next);

        // A blank submit is rejected with a toast at once, so no wait is needed.
        click(forgot, R.id.btn_submit);
        assertEquals("Please Enter data.", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.input_email, "nobody@example.com");
        click(forgot, R.id.btn_submit);
        // The lookup is answered by the server asynchronously, so waitForToast polls for the
        // message.
        waitForToast("No account found for this e-mail address or mobile number.");
        type(forgot, R.id.input_email, u[0]);
        click(forgot, R.id.btn_submit);
        waitForToast("A link to reset your password has been sent to " + u[0] + ".");
        // On success the screen moves on to login by itself, which waitForNext waits for.
        assertOpens(LoginRegistrationActivity.class, waitForNext(forgot));
        // The newest outbox entry must be the reset mail to this address, with a link that carries
        // the server's id for the user.
        String mail = SERVER.outbox().get(SERVER.outbox().size() - 1);
        assertTrue(mail, mail.contains("EMAIL to " + u[0]) && mail.contains("reset-password?user=" + SERVER.userIdFor(u[0])));
    }

    @Test
    public void forgotPasswordOfflineShowsTheNetworkMessageAndBackOpensLogin() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, null);
        // Going offline after the screen has opened means only the submit meets the missing
        // network.
        TestBackend.offline();
        type(forgot, R.id.input_email, "someone@example.com");
        click(forgot, R.id.btn_submit);
        assertEquals(forgot.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());

        forgot.onBackPressed();
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertOpens(LoginRegistrationActivity.class, next);
        // Back must start login as a new task that clears the old stack, and finish this screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void leavingWhileTheRequestIsPendingClosesTheDialog() {
        // Keeps the controller so the activity can be paused, stopped and destroyed while the
        // request is still pending.
        ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        type(controller.get(), R.id.input_email, "nobody@example.com");
        controller.get().findViewById(R.id.btn_submit).performClick();
        // The progress dialog that submit shows while the request runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Destroying the activity must dismiss the dialog; the request still completes, as the
        // toast below shows.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        waitForToast("No account found for this e-mail address or mobile number.");
    }

    private static String page(AboutUsActivity about) {
        // Takes the data of the last loadDataWithBaseURL call on the page's WebView, or an empty
        // string when nothing has been loaded yet, so callers can poll it without a null check.
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((android.webkit.WebView) about.findViewById(R.id.txt_aboutAs)).getLastLoadDataWithBaseURL();
        return load == null ? "" : load.data;
    }

    private AboutUsActivity openPage(Intent intent, String shows) {
        AboutUsActivity about = open(AboutUsActivity.class, intent);
        // Pages load asynchronously, so this polls until the given heading appears in the loaded
        // data.
        TestBackend.waitUntil(() -> page(about).contains(shows));
        return about;
    }

    @Test
    public void termsAndPrivacyLinksOnLoginShowTheirPagesAndCacheThem() {
        LoginRegistrationActivity login = openLogin();
        // clickLink follows the link inside the terms text; ContentType 2 selects terms, 3 privacy
        // and 1 about.
        AccountScreens.clickLink((TextView) login.findViewById(R.id.txt_terms));
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertOpens(AboutUsActivity.class, terms);
        assertEquals("2", terms.getStringExtra("ContentType"));
        AboutUsActivity about = openPage(terms, "<h3>Terms and Conditions</h3>");
        assertEquals(about.getString(R.string.terms_condition), about.getSupportActionBar().getTitle().toString());
        // The fetched terms must also be saved under TERMSFILE for offline use.
        assertTrue(Global.GetJsonData(about, Constant.TERMSFILE).contains("By using Zenvitra"));

        AccountScreens.clickLink((TextView) login.findViewById(R.id.txt_privacypolicy));
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals("3", privacy.getStringExtra("ContentType"));
        about = openPage(privacy, "<h3>Privacy Policy</h3>");
        assertEquals(about.getString(R.string.privacy_policy), about.getSupportActionBar().getTitle().toString());
        // The privacy text goes to its own file, POLICYFILE.
        assertTrue(Global.GetJsonData(about, Constant.POLICYFILE).contains("We never sell your data."));
    }

    @Test
    public void aboutPageIsReadFromItsCacheOffline() {
        // ContentType 1 selects the About page.
        Intent intent = new Intent(AccountScreens.app(), AboutUsActivity.class).putExtra("ContentType", "1");
        AboutUsActivity about = openPage(intent, "<h3>About Zenvitra</h3>");
        assertEquals(about.getString(R.string.about_app), about.getSupportActionBar().getTitle().toString());

        TestBackend.offline();
        // Offline, a fresh screen must read the About page from what the first visit cached.
        assertTrue(page(open(AboutUsActivity.class, intent)).contains("<h3>About Zenvitra</h3>"));
        // Clears earlier toasts so the assertion below sees only this screen's.
        ShadowToast.reset();
        AboutUsActivity terms = open(AboutUsActivity.class, new Intent(intent).putExtra("ContentType", "2"));
        // Terms were never fetched in this test, so offline the page stays empty and a connect
        // message is toasted.
        assertEquals("", page(terms));
        assertEquals("Please Connect To The Internet..!!", ShadowToast.getTextOfLatestToast());
    }
}
