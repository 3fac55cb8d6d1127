/*
 * Covers registration and OTP verification under Robolectric. register fills the Register tab of
 * LoginRegistrationActivity, submits it, and checks the Intent it starts for
 * OTPVerificationActivity, whose extras carry the user id, name and channel.
 * Global.verificationPcode holds the code the app generated. The tests match it against the
 * server's last OTP message, then type it into six single-character boxes or deliver it as an
 * incoming SMS. A correct code leads to MainActivity with the user's id and name stored, which the
 * tests read back through AccountScreens.
 */
package com.zenvitra;

import static com.zenvitra.AccountScreens.SERVER;
import static com.zenvitra.AccountScreens.assertOpens;
import static com.zenvitra.AccountScreens.click;
import static com.zenvitra.AccountScreens.error;
import static com.zenvitra.AccountScreens.open;
import static com.zenvitra.AccountScreens.openLogin;
import static com.zenvitra.AccountScreens.type;
import static com.zenvitra.AccountScreens.waitForNext;
import static com.zenvitra.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvitra.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Register with validation, OTP sent by SMS or e-mail, the OTP screen verifies, resend. */
@RunWith(RobolectricTestRunner.class)
public class RegisterOtpTest {

    static {
        TestBackend.server();
    }

    /**
     * One EditText per code digit, in order; typeCode writes character i into the box CODE[i].
     */
    private static final int[] CODE = {R.id.txtcode1, R.id.txtcode2, R.id.txtcode3, R.id.txtcode4, R.id.txtcode5, R.id.txtcode6};

    /** Fills the Register tab and submits it; returns the OTP screen's Intent. */
    private Intent register(LoginRegistrationActivity login, String name, String[] user) {
        click(login, R.id.btnRegister);
        type(login, R.id.input_unameReg, name);
        type(login, R.id.input_mobile, user[1]);
        type(login, R.id.input_email, user[0]);
        type(login, R.id.input_pwdReg, "secret12");
        type(login, R.id.input_confirmpwd, "secret12");
        click(login, R.id.btn_signupReg);
        // The submit goes through the server first, so the next started Intent is awaited rather
        // than read at once.
        Intent otp = waitForNext(login);
        assertOpens(OTPVerificationActivity.class, otp);
        assertEquals(SERVER.userIdFor(user[0]), otp.getStringExtra("userid"));
        assertEquals(name, otp.getStringExtra("username"));
        // The server's last OTP message must contain the code the app holds, which ties the two
        // together.
        assertTrue(SERVER.lastOtpMessage().contains(Global.verificationPcode));
        return otp;
    }

    private void typeCode(OTPVerificationActivity otp, String code) {
        // Expects a code of at least six characters; a shorter one makes substring throw
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            type(otp, CODE[i], code.substring(i, i + 1));
        }
    }

    @Test
    public void registerSendsAnSmsCodeThatTheIncomingSmsVerifies() {
        // A fresh pair per test: user[0] is the e-mail and user[1] the mobile, so runs do not
        // collide with accounts already registered.
        String[] user = AccountScreens.uniqueUser("sms");
        Intent intent = register(openLogin(), "Asha Sms", user);
        assertEquals("sms", intent.getStringExtra("sendotpvia"));
        // With the default country, the code goes by SMS to +91 and the mobile number.
        String last = SERVER.outbox().get(SERVER.outbox().size() - 1);
        assertTrue(last, last.contains("SMS to +91 " + user[1]));

        OTPVerificationActivity otp = open(OTPVerificationActivity.class, intent);
        // After 1100 ms of looper time, the countdown shown must have dropped below 60.
        TestBackend.idle(1100);
        assertTrue(Integer.parseInt(((TextView) otp.findViewById(R.id.txttime)).getText().toString()) < 60);
        // An incoming SMS carrying the OTP message fills the boxes and verifies without a tap. The
        // sixth box ends up holding the code's last character, substring from index 5.
        otp.sendBroadcast(AccountScreens.incomingSms(SERVER.lastOtpMessage()));

        assertOpens(MainActivity.class, waitForNext(otp));
        assertEquals(Global.verificationPcode.substring(5), ((EditText) otp.findViewById(R.id.txtcode6)).getText().toString());
        assertEquals(intent.getStringExtra("userid"), AccountScreens.storedUserId());
        assertEquals("Asha Sms", AccountScreens.storedUserName());
    }

    @Test
    public void registerByEmailChecksTheTypedCode() {
        String[] user = AccountScreens.uniqueUser("mail");
        LoginRegistrationActivity login = openLogin();
        click(login, R.id.btnRegister);
        ((Spinner) login.findViewById(R.id.country_spinner)).setSelection(1);
        TestBackend.idle(50);
        Intent intent = register(login, "Ben Mail", user);
        assertEquals("email", intent.getStringExtra("sendotpvia"));

        OTPVerificationActivity otp = open(OTPVerificationActivity.class, intent);
        waitForToast("Please, Check your Email for verification code.");
        // An e-mail code shows no countdown.
        assertEquals(View.GONE, otp.findViewById(R.id.txttime).getVisibility());
        click(otp, R.id.btnverifyOTP);
        waitForToast("Please enter verification code.");
        // Picks a six-digit code that is sure to be wrong: 999998 if the real code is 999999,
        // otherwise 999999.
        typeCode(otp, Global.verificationPcode.equals("999999") ? "999998" : "999999");
        click(otp, R.id.btnverifyOTP);
        waitForToast("Verification code is not true.");

        // The characters at offsets 26 to 31 of the last OTP message are typed as the correct
        // code.
        typeCode(otp, SERVER.lastOtpMessage().substring(26, 32));
        click(otp, R.id.btnverifyOTP);
        assertOpens(MainActivity.class, waitForNext(otp));
        assertEquals(SERVER.userIdFor(user[0]), AccountScreens.storedUserId());
        assertEquals("Ben Mail", AccountScreens.storedUserName());
    }

    @Test
    public void resendOtpAppearsAfterTheCountdownAndSendsANewCode() {
        Intent intent = register(openLogin(), "Cara Resend", AccountScreens.uniqueUser("resend"));
        String firstCode = Global.verificationPcode;
        OTPVerificationActivity otp = open(OTPVerificationActivity.class, intent);
        assertEquals(View.GONE, otp.findViewById(R.id.layout_resend).getVisibility());

        // Sixty-one seconds of looper time runs the countdown down to 00 and reveals the resend
        // link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("00", ((TextView) otp.findViewById(R.id.txttime)).getText().toString());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.layout_resend).getVisibility());
        AccountScreens.clickLink((TextView) otp.findViewById(R.id.txtResend));

        // Resend reopens the OTP screen with a new code and the same user id, name and SMS
        // channel.
        Intent again = waitForNext(otp);
        assertOpens(OTPVerificationActivity.class, again);
        assertNotEquals(firstCode, Global.verificationPcode);
        assertTrue(SERVER.lastOtpMessage().contains(Global.verificationPcode));
        assertEquals(intent.getStringExtra("userid"), again.getStringExtra("userid"));
        assertEquals("Cara Resend", again.getStringExtra("username"));
        assertEquals("sms", again.getStringExtra("sendotpvia"));
    }

    private static Intent emailOtp(String userid) {
        // Sets the expected code directly and builds the Intent the register flow would send, so
        // the screen is tested without a registration round trip.
        Global.verificationPcode = "123456";
        return new Intent(AccountScreens.app(), OTPVerificationActivity.class)
                .putExtra("userid", userid).putExtra("username", "Rae Rotate").putExtra("sendotpvia", "email");
    }

    @Test
    public void otpScreenRecreatedOnRotationStillVerifies() {
        String[] user = AccountScreens.uniqueUser("rotate");
        String id = SERVER.addUser("Rae Rotate", user[0], user[1], "+1", "secret12", false);
        // recreate() rebuilds the activity as a rotation would, and the typed code must still
        // verify afterwards.
        OTPVerificationActivity otp = Robolectric.buildActivity(OTPVerificationActivity.class, emailOtp(id)).setup().recreate().get();
        typeCode(otp, "123456");
        click(otp, R.id.btnverifyOTP);
        assertOpens(MainActivity.class, waitForNext(otp));
        assertEquals(id, AccountScreens.storedUserId());
        assertEquals("Rae Rotate", AccountScreens.storedUserName());
    }

    @Test
    public void registerValidatesEachFieldAndRefusesAUsedEmail() {
        String[] used = AccountScreens.uniqueUser("used");
        // This e-mail is registered in advance so the final submit hits the server's duplicate
        // check.
        SERVER.addUser("Used", used[0], used[1], "+91", "secret12", true);
        LoginRegistrationActivity login = openLogin();
        click(login, R.id.btnRegister);

        // Each submit reports only the first invalid field, so the fields are fixed one at a time
        // in form order: name, mobile, e-mail, password length, empty confirm, then mismatched
        // confirm.
        click(login, R.id.btn_signupReg);
        assertEquals(login.getString(R.string.validate_uname), error(login, R.id.input_layout_unameReg).toString());
        type(login, R.id.input_unameReg, "Dev");
        click(login, R.id.btn_signupReg);
        assertEquals(login.getString(R.string.validate_mobilenumber), error(login, R.id.input_layout_mobile).toString());
        type(login, R.id.input_mobile, AccountScreens.uniqueUser("x")[1]);
        type(login, R.id.input_email, "not-an-email");
        click(login, R.id.btn_signupReg);
        assertEquals(login.getString(R.string.validate_email), error(login, R.id.input_layout_email).toString());
        type(login, R.id.input_email, used[0]);
        type(login, R.id.input_pwdReg, "123");
        click(login, R.id.btn_signupReg);
        assertEquals("Password should contain minimum 6 character", error(login, R.id.input_layout_pwdReg).toString());
        type(login, R.id.input_pwdReg, "secret12");
        click(login, R.id.btn_signupReg);
        assertEquals(login.getString(R.string.validate_cpwd), error(login, R.id.input_layout_confrimpwd).toString());
        type(login, R.id.input_confirmpwd, "secret13");
        click(login, R.id.btn_signupReg);
        assertEquals(login.getString(R.string.validate_passwordmatching), error(login, R.id.input_layout_confrimpwd).toString());

        // the confirm field's eye shows its text; the password's eye shows it and hides the confirm field
        EditText confirm = login.findViewById(R.id.input_confirmpwd);
        // The confirm field's eye only reveals its text. The password's eye also hides the confirm
        // layout, after which the mismatched confirm no longer blocks the submit and the server's
        // duplicate check answers.
        AccountScreens.tapEye(confirm);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, confirm.getInputType());
        EditText pwd = login.findViewById(R.id.input_pwdReg);
        AccountScreens.tapEye(pwd);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        assertEquals(View.GONE, login.findViewById(R.id.input_layout_confrimpwd).getVisibility());
        click(login, R.id.btn_signupReg);
        waitForToast("This e-mail address is already registered.");
        // The refused e-mail opens no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // A second tap on the password eye restores the masked password input type and shows the
        // confirm field again.
        AccountScreens.tapEye(pwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_layout_confrimpwd).getVisibility());
    }
}
