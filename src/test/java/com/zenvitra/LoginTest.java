/*
 * Exercises the login screen against the shared SERVER. It covers password log-in and its field
 * checks, the alert shown when the account is signed in on another device, and the OTP path for
 * unverified users. It also covers a server error on the login status call and Google and Facebook
 * sign-in. user adds a fresh account, and logIn types both fields and presses sign in. The social
 * tests answer the sign-in screen the app starts for a result through answer, and the last test
 * covers failed results and the offline network message.
 */
package com.zenvitra;

import static com.zenvitra.AccountScreens.SERVER;
import static com.zenvitra.AccountScreens.assertOpens;
import static com.zenvitra.AccountScreens.click;
import static com.zenvitra.AccountScreens.device;
import static com.zenvitra.AccountScreens.error;
import static com.zenvitra.AccountScreens.openLogin;
import static com.zenvitra.AccountScreens.prefs;
import static com.zenvitra.AccountScreens.type;
import static com.zenvitra.AccountScreens.waitForNext;
import static com.zenvitra.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in (signed-in-elsewhere alert, FCM token, OTP when not verified), social log-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static {
        TestBackend.server();
    }

    private String[] user(String who, boolean verified) {
        String[] u = AccountScreens.uniqueUser(who);
        // Every account gets password secret12; verified decides whether log-in goes straight home
        // or to the OTP screen.
        SERVER.addUser(who + " Name", u[0], u[1], "+1", "secret12", verified);
        return u;
    }

    /**
     * Only starts the log-in; callers wait for its outcome with waitForNext, waitForAlert or
     * waitForToast.
     */
    private void logIn(LoginRegistrationActivity login, String name, String password) {
        type(login, R.id.input_uname, name);
        type(login, R.id.input_pwd, password);
        click(login, R.id.btn_signin);
    }

    @Test
    public void loginSendsTheFcmTokenAndOpensHome() {
        String[] u = user("Lena", true);
        String id = SERVER.userIdFor(u[0]);
        // The Firebase token stored before log-in must reach the server, filed under the device
        // name set just below.
        prefs().storeToken(Constant.FIREBASE_TOKEN, "fcm-token-lena");
        LoginRegistrationActivity login = openLogin();
        device("lena-phone");
        logIn(login, u[0], "secret12");

        assertOpens(MainActivity.class, waitForNext(login));
        assertEquals(id, AccountScreens.storedUserId());
        assertEquals("Lena Name", AccountScreens.storedUserName());
        // Login type 1 marks a password log-in; the social tests expect 2.
        assertEquals("1", prefs().getLoginType());
        // The token is sent after home opens, so the test polls for it.
        TestBackend.waitUntil(() -> "fcm-token-lena".equals(SERVER.fcmTokens(id).get("lena-phone")));
    }

    @Test
    public void signedInOnAnotherDeviceAsksFirst_CancelStays_OkContinues() {
        String[] u = user("Omar", true);
        LoginRegistrationActivity first = openLogin();
        // The first log-in, from device a, goes straight home.
        device("omar-phone-a");
        logIn(first, u[0], "secret12");
        assertOpens(MainActivity.class, waitForNext(first));

        LoginRegistrationActivity login = openLogin();
        device("omar-phone-b");
        // A log-in from a second device now brings up the logout_message alert instead.
        logIn(login, u[0], "secret12");
        AlertDialog alert = waitForAlert();
        assertEquals(login.getString(R.string.logout_message), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Cancel must close the alert and start nothing; idle lets any pending callback run first.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.idle(300);
        assertFalse(alert.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A third device triggers the alert again; OK continues to home and stores the user id.
        device("omar-phone-c");
        logIn(login, u[0], "secret12");
        waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpens(MainActivity.class, waitForNext(login));
        assertEquals(SERVER.userIdFor(u[0]), AccountScreens.storedUserId());
    }

    private AlertDialog waitForAlert() {
        // Polls until the newest dialog is an AlertDialog that is showing.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void notYetVerifiedLoginSendsAnOtpAndOpensTheOtpScreen() {
        String[] u = user("Nina", false);
        LoginRegistrationActivity login = openLogin();
        // Logs in with u[1] rather than the e-mail; the OTP still goes out by e-mail, as
        // sendotpvia shows.
        logIn(login, u[1], "secret12");

        // The OTP screen receives the user id, the name and the channel as extras, while no user
        // id is stored yet.
        Intent otp = waitForNext(login);
        assertOpens(OTPVerificationActivity.class, otp);
        assertEquals(SERVER.userIdFor(u[0]), otp.getStringExtra("userid"));
        assertEquals("Nina Name", otp.getStringExtra("username"));
        assertEquals("email", otp.getStringExtra("sendotpvia"));
        String last = SERVER.outbox().get(SERVER.outbox().size() - 1);
        // The newest mail must go to this user and contain Global.verificationPcode.
        assertTrue(last, last.contains("EMAIL to " + u[0]) && last.contains(Global.verificationPcode));
        assertEquals("", AccountScreens.storedUserId());
    }

    @Test
    public void loginValidatesItsFieldsAndShowsTheWrongPasswordMessage() {
        String[] u = user("Pia", true);
        LoginRegistrationActivity login = openLogin();
        // An empty submit sets the user-name error; the later checks read each field's
        // TextInputLayout error in turn.
        click(login, R.id.btn_signin);
        assertEquals(login.getString(R.string.validate_uname), error(login, R.id.input_layout_uname).toString());
        // A number as user name passes the name check, which clears its error, and the empty
        // password is then flagged.
        logIn(login, "9876543210", "");
        assertNull(error(login, R.id.input_layout_uname));
        assertEquals(login.getString(R.string.validate_pwd), error(login, R.id.input_layout_pwd).toString());
        // Five characters is one short of the six-character minimum.
        logIn(login, u[0], "12345");
        assertEquals("Password should contain minimum 6 character", error(login, R.id.input_layout_pwd).toString());

        EditText pwd = login.findViewById(R.id.input_pwd);
        // Each tapEye switches between the visible and the hidden password input types.
        AccountScreens.tapEye(pwd);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        AccountScreens.tapEye(pwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        // A wrong password reaches the server, which answers with a toast; nothing is started.
        logIn(login, u[0], "wrong-password");
        waitForToast("Invalid username or password.");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginStatusServerErrorClosesTheSpinnerAndSaysSo() {
        String[] u = user("Rita", true);
        LoginRegistrationActivity login = openLogin();
        // LOGINSTATUS is a static field. Pointing it at a path the server does not serve forces an
        // error, and the finally block restores it for later tests even if the wait fails.
        String status = Constant.LOGINSTATUS;
        Constant.LOGINSTATUS = SERVER.baseUrl() + "rkinsite/Loginapi/nosuchpath";
        try {
            logIn(login, u[0], "secret12");
            // Waits until the progress dialog has closed.
            TestBackend.waitUntil(() -> !login.progress.isShowing());
        } finally {
            Constant.LOGINSTATUS = status;
        }
        // The toast must show the Volley error, whose text begins with the class's package name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.android.volley."));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The host answers the sign-in screen the app started for a result; returns that screen's action. */
    private String answer(Activity login, int resultCode, Intent result) {
        // Takes the for-result start and also pops the next plain start, so later
        // getNextStartedActivity calls only see what the result leads to.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        // Delivering the result to the original intent runs the activity's result handling.
        shadowOf(login).receiveResult(signIn, resultCode, result);
        return signIn.getAction();
    }

    @Test
    public void googleSignInOpensHomeAsASocialUser() {
        String email = AccountScreens.uniqueUser("gita")[0];
        LoginRegistrationActivity login = openLogin();
        click(login, R.id.btn_gmail);
        // RESULT_OK with id, display name and e-mail extras acts as a successful Google account.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, answer(login, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-" + email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gita Google")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email)));

        assertOpens(MainActivity.class, waitForNext(login));
        String id = SERVER.userIdFor(email);
        assertEquals(id, AccountScreens.storedUserId());
        assertEquals("Gita Google", AccountScreens.storedUserName());
        // Login type 2 marks a social log-in.
        assertEquals("2", prefs().getLoginType());
        // Any token entry for the new user is enough here.
        TestBackend.waitUntil(() -> !SERVER.fcmTokens(id).isEmpty());
    }

    @Test
    public void facebookSignInOpensHomeAsASocialUser() {
        String email = AccountScreens.uniqueUser("fred")[0];
        LoginRegistrationActivity login = openLogin();
        click(login, R.id.btn_facebook);
        assertEquals(LoginManager.ACTION_LOGIN, answer(login, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ID, "fb-" + email).putExtra(LoginManager.EXTRA_NAME, "Fred Facebook")
                .putExtra(LoginManager.EXTRA_EMAIL, email).putExtra(LoginManager.EXTRA_PICTURE_URL, "http://pic.example/f.png")));

        assertOpens(MainActivity.class, waitForNext(login));
        assertEquals(SERVER.userIdFor(email), AccountScreens.storedUserId());
        assertEquals("Fred Facebook", AccountScreens.storedUserName());
        assertEquals("2", prefs().getLoginType());
    }

    @Test
    public void failedSignInsAndNoNetworkShowTheirMessages() {
        LoginRegistrationActivity login = openLogin();
        click(login, R.id.btn_gmail);
        // A cancelled Google result must toast Authentication failed.
        answer(login, Activity.RESULT_CANCELED, null);
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());

        click(login, R.id.btn_facebook);
        // A Facebook result carrying an error extra shows the network error string, starts nothing
        // and stores no user.
        answer(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "Facebook is unavailable"));
        assertEquals(login.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", AccountScreens.storedUserId());

        // Offline, Google sign-in, password log-in and registration are each refused; toasts are
        // reset in between so each assertion sees only its own.
        TestBackend.offline();
        ShadowToast.reset();
        click(login, R.id.btn_gmail);
        assertEquals(login.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        logIn(login, "someone@example.com", "secret12");
        assertEquals(login.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // btnRegister switches to the registration form; every field is filled validly, so only
        // the network check can stop the sign-up.
        click(login, R.id.btnRegister);
        type(login, R.id.input_unameReg, "Off Line");
        type(login, R.id.input_mobile, "8000000000");
        type(login, R.id.input_email, "off@example.com");
        type(login, R.id.input_pwdReg, "secret12");
        type(login, R.id.input_confirmpwd, "secret12");
        click(login, R.id.btn_signupReg);
        assertEquals(login.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
