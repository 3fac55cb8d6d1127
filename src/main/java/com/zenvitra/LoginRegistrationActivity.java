/*
 * Drives the sign-in screen: a login form and a registration form switched by two tab buttons,
 * plus Google and Facebook sign-in, all talking to the server through Volley POST requests with
 * form-encoded parameters. Password login posts the credentials, then a login-status check chooses
 * between a confirmation dialog, the home screen or sending an OTP. Social sign-in posts the
 * provider profile and joins the same status check with isSocialLogin set. Registration validates
 * the fields, posts them, then sends a locally generated six-digit code and opens OTP
 * verification. Fields such as loginModel, isSocialLogin and socialLoginUID carry state from one
 * asynchronous reply to the next.
 */
package com.zenvitra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenvitra.adapter.CountryCodeRegisterAdapter;
import com.zenvitra.model.CountryCodeModel;
import com.zenvitra.model.InsertGcmModel;
import com.zenvitra.model.LoginModel;
import com.zenvitra.model.LoginStatusModel;
import com.zenvitra.model.RegistrationModel;
import com.zenvitra.model.SendOTPModel;
import com.zenvitra.model.SocialLoginModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.CustomButton;
import com.zenvitra.utils.CustomEditText;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.zenvitra.utils.MyPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the spinner's selection listener in onCreate, but indexCountryCode is only filled
 * by the anonymous listeners that GetCountryCodes installs once the country list is loaded.
 */
public class LoginRegistrationActivity extends Activity implements AdapterView.OnItemSelectedListener ,
        ResultCallback<People.LoadPeopleResult>, View.OnClickListener {

    /**
     * Request code for the Google sign-in intent. onActivityResult matches it to route the result
     * to GoogleSignIn, and also forwards every result, this one included, to the Facebook callback
     * manager.
     */
    private static final int RC_SIGN_IN = 0;
    private static final String TAG = "Meditation";
    /**
     * Request code sent with the single runtime permission request made in onCreate.
     */
    int PERMISSION_ALL = 1;
    /**
     * Dial code of the country chosen in the spinner, set by the listener that GetCountryCodes
     * installs. It stays empty until a selection is delivered, and it is posted as countrycode on
     * registration.
     */
    String indexCountryCode = "";
    SignInButton btnGoogle;
    Uri gmailImage;
    LoginButton loginButton;
    /**
     * Created in Initializations and registered with the Facebook LoginButton in SetUpFacebook.
     * onActivityResult passes results to it, which is how the Facebook callback receives the login
     * outcome.
     */
    private CallbackManager mCallbackManager;
    Button btnLogin, btnRegister;
    CustomButton btnSignin;
    CustomEditText edtUserName, edtPassword, edtUname, edtMobilenum, edtEmailid, edtPwd, edtCPwd;
    LinearLayout linerLayoutRegister, linerLayoutLogin;
    Spinner spinner;
    /**
     * Spinner dialog shared by password login, the login-status check and registration. On a
     * successful password login the login request shows it, and the status reply is what dismisses
     * it.
     */
    ProgressDialog progress;
    TextView txtTerms, txtPolicy, txtForgotPwd;
    CountryCodeModel model;
    String gmailname = "";
    String gmail = "";
    String gmailid = "";
    String GoogleImageURL = "";
    String getFacebookid = "";
    String getFacebookname = "";
    String getFacebookemail = "";
    String getFacebookphoto = "";
    /**
     * User id returned by the social login endpoint. While isSocialLogin is true, CheckLoginStatus
     * and ShowLogoutAlert use it in place of loginModel.userid.
     */
    String socialLoginUID = "";
    /**
     * Result of the password login, kept as a field because CheckLoginStatus and ShowLogoutAlert
     * read its userid, username and otp status after later requests complete.
     */
    LoginModel loginModel;
    RegistrationModel registerModel;
    SendOTPModel sendOTPModel;
    InsertGcmModel insertGcmModel;
    LoginStatusModel loginStatusModel;
    /**
     * Initializations creates myPreferences. Insert_FCM_Token creates mypreference on demand, only
     * to store a Firebase token when none is saved yet.
     */
    MyPreferences myPreferences;
    MyPreferences mypreference;
    GoogleSignInClient mGoogleSignInClient;
    SocialLoginModel socialLoginModel;
    /**
     * Show-password toggle states, where 0 means masked and 1 means visible. FLAG is for the
     * registration password, FLAG1 for the confirm field and FLAG2 for the login password.
     */
    int FLAG = 0;
    int FLAG1 = 0;
    int FLAG2 = 0;
    CustomButton btnContinue;
    ScrollView scroll_registration;
    /**
     * onCreate requests all four together whenever hasPermissions reports any of them missing.
     */
    String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE"
    };
    CountryCodeRegisterAdapter getCountryCodeAdapter;
    private TextInputLayout inputLayoutNameRegi;
    private TextInputLayout inputLayoutMobileNumber;
    private TextInputLayout inputLayoutEmail;
    private TextInputLayout inputLayoutPasswordRegi;
    private TextInputLayout inputLayoutConfirmPassword;
    private TextInputLayout inputLayoutPassword;
    private TextInputLayout inputLayoutName;
    /**
     * Separate dialog for the Google path. It is shown in onActivityResult before the social
     * request and hidden when that request answers or fails.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set true by a successful social login reply and reset once the status check or the logout
     * dialog finishes the login. It switches CheckLoginStatus to socialLoginUID and skips the OTP
     * branch.
     */
    private boolean isSocialLogin = false;
    private boolean isConnected = false;

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Below Android 6.0 it returns true without checking, because permissions are granted at
     * install; it also returns true when context or the array is null. Otherwise it returns false
     * at the first permission not granted, so storage granted with location denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Binds every view and creates the helpers the rest of onCreate relies on. It must run before
     * SetTypeFace, SetUpFacebook and the listener setup, since they all dereference these fields.
     */
    private void Initializations() {

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        //sign in
        btnSignin = (CustomButton) findViewById(R.id.btn_signin);
        btnGoogle = (SignInButton) findViewById(R.id.btn_gmail);
        edtUserName = (CustomEditText) findViewById(R.id.input_uname);
        edtPassword = (CustomEditText) findViewById(R.id.input_pwd);
        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_uname);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_pwd);
        txtForgotPwd = (TextView) findViewById(R.id.txtForgotPwd);
        TextView info = (TextView) findViewById(R.id.info);
        info.setTypeface(Global.typeface);
        //Register
        linerLayoutRegister = (LinearLayout) findViewById(R.id.activity_register);
        // Both forms live in one layout, and the two tab buttons toggle which of these containers
        // is visible.
        linerLayoutLogin = (LinearLayout) findViewById(R.id.activity_login);
        spinner = (Spinner) findViewById(R.id.country_spinner);
        btnContinue = (CustomButton) findViewById(R.id.btn_signupReg);
        edtUname = (CustomEditText) findViewById(R.id.input_unameReg);
        edtMobilenum = (CustomEditText) findViewById(R.id.input_mobile);
        edtEmailid = (CustomEditText) findViewById(R.id.input_email);
        edtPwd = (CustomEditText) findViewById(R.id.input_pwdReg);

        edtCPwd = (CustomEditText) findViewById(R.id.input_confirmpwd);
        inputLayoutNameRegi = (TextInputLayout) findViewById(R.id.input_layout_unameReg);
        inputLayoutMobileNumber = (TextInputLayout) findViewById(R.id.input_layout_mobile);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPasswordRegi = (TextInputLayout) findViewById(R.id.input_layout_pwdReg);
        inputLayoutConfirmPassword = (TextInputLayout) findViewById(R.id.input_layout_confrimpwd);

        scroll_registration = (ScrollView) findViewById(R.id.scroll_registration);
        edtUserName.setFocusable(true);

        myPreferences = new MyPreferences(LoginRegistrationActivity.this);


        //For Social Login
        loginButton = (LoginButton) findViewById(R.id.btn_facebook);
        // Asks Facebook for the email permission so the Graph request in SetUpFacebook can return
        // the email field.
        loginButton.setReadPermissions("email");
        mCallbackManager = CallbackManager.Factory.create();

        // Created once here and reused by every password login, status and registration request;
        // only the message changes from one request to the next.
        progress = new ProgressDialog(LoginRegistrationActivity.this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        //Text Editing
        SpannableString content = new SpannableString("Terms & Condition");
        // The color span and the click span both run from 0 to 17, the full length of "Terms &
        // Condition", so the whole label acts as the link.
        content.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(LoginRegistrationActivity.this, AboutUsActivity.class);
                // Opens AboutUsActivity with ContentType "2"; the privacy link below passes "3" to
                // the same screen.
                i.putExtra("ContentType", "2");
                startActivity(i);
            }

            // Overrides the default link look so the text stays white and underlined instead of
            // taking the theme's link color.
            @Override
            public void updateDrawState(TextPaint ds) {  // override updateDrawState
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        };
        content.setSpan(clickableSpan, 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTerms = (TextView) findViewById(R.id.txt_terms);
        txtTerms.setTypeface(Global.typeface);
        txtTerms.setText(content);
        // LinkMovementMethod is what routes taps to the ClickableSpan. Without it the span is
        // drawn but never receives onClick.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
        txtTerms.setTextColor(Color.WHITE);
        // A white highlight keeps a pressed link from showing the default highlight color behind
        // the text.
        txtTerms.setHighlightColor(Color.WHITE);
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(Global.typeface);
        txtPolicy = (TextView) findViewById(R.id.txt_privacypolicy);
        txtPolicy.setTypeface(Global.typeface);
        // The label is 15 characters including a trailing space. The spans stop at 14, so the
        // space is neither colored nor clickable.
        SpannableString contentPolicy = new SpannableString("Privacy Policy ");
        contentPolicy.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(LoginRegistrationActivity.this, AboutUsActivity.class);
                i.putExtra("ContentType", "3");
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {  // override updateDrawState
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        };

        contentPolicy.setSpan(clickableSpanPolicy, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPolicy.setText(contentPolicy);
        txtPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        txtPolicy.setTextColor(Color.WHITE);
        txtPolicy.setHighlightColor(Color.WHITE);

    }

    /**
     * Applies the shared regular face to the inputs and the forgot-password link, and the semibold
     * face to the buttons. The views must already be bound by Initializations.
     */
    private void SetTypeFace() {
        //Register
        edtEmailid.setTypeface(Global.typeface);
        edtMobilenum.setTypeface(Global.typeface);
        edtUname.setTypeface(Global.typeface);

        btnContinue.setTypeface(Global.semibold_typeface);
        btnRegister.setTypeface(Global.semibold_typeface);
        btnLogin.setTypeface(Global.semibold_typeface);

        btnSignin.setTypeface(Global.semibold_typeface);
        edtUserName.setTypeface(Global.typeface);
        edtPassword.setTypeface(Global.typeface);
        txtForgotPwd.setTypeface(Global.typeface);
        edtPwd.setTypeface(Global.typeface);
        edtCPwd.setTypeface(Global.typeface);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_registration);
        // Resizes the window when the keyboard opens, so the lower fields and buttons of the forms
        // can still be scrolled into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Asks for all four permissions in one prompt, and only when at least one is missing. The
        // screen goes on building without waiting for the answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        Initializations();
        SetTypeFace();
        // Starts loading the country list. When online this runs asynchronously, so the spinner
        // fills later.
        GetCountryCodes();


        // The Google client must exist before the button can call signIn.
        SetUpGmail();
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks connectivity before launching the chooser, so an offline tap only shows a
                // toast.
                if (Global.isInternetConnected()) {
                    signIn();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.neterror, Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Registers the Facebook callback on the LoginButton, using the mCallbackManager created
        // in Initializations.
        SetUpFacebook();

        //LOGIN BUTON CLICK
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before switching forms. Any view in this window can supply
                // the token; here it is btnRegister's.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(btnRegister.getWindowToken(), 0);
                }
                // Draws the selected tab white with colored text and the other tab the reverse,
                // then shows only the login form.
                btnLogin.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnLogin.setTextColor(Color.parseColor("#3C87F0"));
                btnRegister.setBackgroundColor(Color.parseColor("#3C87F0"));
                btnRegister.setTextColor(Color.parseColor("#FFFFFF"));
                linerLayoutLogin.setVisibility(View.VISIBLE);
                linerLayoutRegister.setVisibility(View.GONE);
            }
        });

        //REGISTER BUTTON CLICK
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(btnRegister.getWindowToken(), 0);
                }
                btnRegister.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnRegister.setTextColor(Color.parseColor("#3C87F0"));
                btnLogin.setBackgroundColor(Color.parseColor("#3C87F0"));
                btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                linerLayoutLogin.setVisibility(View.GONE);
                linerLayoutRegister.setVisibility(View.VISIBLE);

                // Switching to registration resets the form: focus moves to the name field, all
                // five inputs are cleared and the scroll view returns to the top.
                edtUname.setFocusable(true);
                edtUname.requestFocus();
                edtUname.setText("");
                edtMobilenum.setText("");
                edtEmailid.setText("");
                edtPwd.setText("");
                edtCPwd.setText("");
                scroll_registration.scrollTo(scroll_registration.getTop(),
                        scroll_registration.getTop());

            }
        });

        //edittext show password right icon click
        edtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Index 2 of getCompoundDrawables is the right drawable. A touch whose x
                        // lies within the icon's width of the field's right edge counts as a tap
                        // on the eye icon. If there is no right drawable, the null access throws,
                        // the catch logs it, and the touch passes on to the field.
                        if (event.getRawX() >= (edtPassword.getRight() - edtPassword.getCompoundDrawables()[2].getBounds().width())) {
                            // FLAG2 0 means masked, so the tap shows the text and switches to the
                            // hide icon. FLAG2 1 masks the text again and restores the show icon.
                            if (FLAG2 == 0) {
                                edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                edtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_password, 0);
                                edtPassword.setCursorVisible(false);
                                edtPassword.setFocusable(true);
                                edtPassword.setSelection(0);
                                edtPassword.setSelected(false);
                                FLAG2 = 1;
                            } else if (FLAG2 == 1) {
                                edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                edtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_password, 0);
                                edtPassword.setCursorVisible(false);
                                edtPassword.setFocusable(true);
                                edtPassword.setSelection(0);
                                edtPassword.setSelected(false);
                                FLAG2 = 0;
                            }
                            // Returning true consumes the icon tap, so the field does not also
                            // treat it as a cursor placement.
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any other touch restores the cursor, which an icon tap hides, and returns false
                // so normal editing handles the touch.
                edtPassword.setCursorVisible(true);
                return false;
            }
        });

        //password edittext show icon
        edtPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getRawX() >= (edtPwd.getRight() - edtPwd.getCompoundDrawables()[2].getBounds().width())) {

                            if (FLAG == 0) {
                                edtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                // Showing the registration password hides the confirm field.
                                // btnContinue then skips the confirm and match checks, because
                                // those only run while that field is visible.
                                inputLayoutConfirmPassword.setVisibility(View.GONE);
                                edtPwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_password, 0);
                                edtPwd.setCursorVisible(false);
                                edtPwd.setFocusable(true);
                                edtPwd.setSelection(0);
                                edtPwd.setSelected(false);
                                FLAG = 1;
                            } else if (FLAG == 1) {
                                edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                // Masking the password again brings the confirm field back, so its
                                // checks apply on the next submit.
                                inputLayoutConfirmPassword.setVisibility(View.VISIBLE);
                                edtPwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_password, 0);
                                edtPwd.setCursorVisible(false);
                                edtPwd.setFocusable(true);
                                edtPwd.setSelection(0);
                                edtPwd.setSelected(false);
                                FLAG = 0;
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                edtPwd.setCursorVisible(true);
                return false;
            }
        });

        //confirm password edittext show icon
        edtCPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getRawX() >= (edtCPwd.getRight() - edtCPwd.getCompoundDrawables()[2].getBounds().width())) {

                            // FLAG1 toggles only the confirm field; unlike the password toggle, it
                            // does not hide any other view.
                            if (FLAG1 == 0) {
                                edtCPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                edtCPwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hide_password, 0);
                                edtCPwd.setCursorVisible(false);
                                edtCPwd.setFocusable(true);
                                edtCPwd.setSelection(0);
                                edtCPwd.setSelected(false);
                                FLAG1 = 1;
                            } else if (FLAG1 == 1) {
                                edtCPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                edtCPwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_password, 0);
                                edtCPwd.setCursorVisible(false);
                                edtCPwd.setFocusable(true);
                                edtCPwd.setSelection(0);
                                edtCPwd.setSelected(false);
                                FLAG1 = 0;
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                edtCPwd.setCursorVisible(true);
                return false;
            }
        });

        //Login button click
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears old errors before validation, so only the problems from this attempt are
                // shown.
                inputLayoutName.setError(null);
                inputLayoutName.setError(null);
                inputLayoutPassword.setError(null);
                // The username may be an email or a mobile number. If the email check fails, the
                // mobile check runs and overwrites its error: "9876543210" fails the email pattern
                // but passes the ten-character check. A valid email short-circuits the mobile
                // check.
                if (validateEmail() || validateMobileNumber()) {
                    if (validatePassword()) {
                        if (Global.isInternetConnected()) {
                            Send_Normal_Login_Data_To_Server();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        //FORGOT PASSWORD BUTTON CLICK
        txtForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openForgotPage = new Intent(LoginRegistrationActivity.this, ForgotPasswordActivity.class);
                startActivity(openForgotPage);
            }
        });

        //Registration Button Click
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputLayoutNameRegi.setError(null);
                inputLayoutMobileNumber.setError(null);
                inputLayoutEmail.setError(null);
                inputLayoutPasswordRegi.setError(null);

                // The checks run in form order and stop at the first failure, which has already
                // set its error and taken focus.
                if (validateUserName()) {
                    if (validateMobileNumberRegi()) {
                        if (validateEmailForRegi()) {
                            if (validatePasswordRegi()) {
                                // The confirm and match checks apply only while the confirm field
                                // is visible; the field is hidden while the registration password
                                // is shown as plain text.
                                if (inputLayoutConfirmPassword.getVisibility() == View.VISIBLE) {
                                    if (validateConformPassword()) {
                                        if (validatePasswordMatching()) {
                                            if (Global.isInternetConnected()) {
                                                Send_Registration_Data_To_Server();
                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } else {
                                    if (Global.isInternetConnected()) {
                                        Send_Registration_Data_To_Server();
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });


        //Country Spinner
        spinner.setOnItemSelectedListener(this);
        // Hides the keyboard when the spinner is touched, and returns false so the spinner still
        // opens its dropdown.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });


        /*Handling enter symbol on edittext*/
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next key on the login password moves focus to the sign-in button. The button
                // is made focusable in touch mode first so that requestFocus can take effect.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtPassword.clearFocus();
                    btnSignin.setFocusable(true);
                    btnSignin.setFocusableInTouchMode(true);
                    btnSignin.requestFocus();

                    return true;
                }
                return false;
            }
        });

        edtCPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next on the confirm field moves focus to the register tab button and closes the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtCPwd.clearFocus();
                    btnRegister.setFocusable(true);
                    btnRegister.setFocusableInTouchMode(true);
                    btnRegister.requestFocus();

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(btnRegister.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void SetUpGmail() {
        // Default sign-in plus email, so the account returned in onActivityResult carries the
        // address that is posted as emailid.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void SetUpFacebook() {
        //For Social Login
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {


            @Override
            public void onSuccess(LoginResult loginResult) {
                // After the Facebook login, a Graph "me" request with the access token fetches the
                // profile. The fields bundle below limits the reply to id, name, email and
                // picture.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // Re-parses the response object. If it is null, String.valueOf
                                    // gives the text "null", the parse throws, and no server call
                                    // is made. A profile without an email also throws at getString
                                    // and stops here.
                                    JSONObject json = new JSONObject(String.valueOf(response.getJSONObject()));
                                    getFacebookid = json.getString("id");
                                    getFacebookname = json.getString("name");
                                    getFacebookemail = json.getString("email");
                                    // The photo URL sits at picture.data.url in the Graph reply.
                                    JSONObject data = json.getJSONObject("picture").getJSONObject("data");
                                    getFacebookphoto = data.getString("url");
                                    // Type 2 tells Send_Social_Login_Data_To_Server to put the id
                                    // in facebookid.
                                    Send_Social_Login_Data_To_Server(2,
                                            getFacebookname, getFacebookemail, getFacebookid, getFacebookphoto);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle bundle = new Bundle();
                bundle.putString("fields", "id,name,email,picture");
                request.setParameters(bundle);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginRegistrationActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first, then runs the Google branch only for RC_SIGN_IN.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or the user backed out. That
                // lands in the catch below, which logs the status code and shows a toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    // String.valueOf turns a missing photo into the text "null", and that text is
                    // what gets posted as imageurl.
                    GoogleImageURL = String.valueOf(account.getPhotoUrl());
                    gmailname = account.getDisplayName();
                    gmail = account.getEmail();
                    gmailid = account.getId();
                    gmailImage = account.getPhotoUrl();
                    // The Google path shows its own dialog here; the Facebook path shows no
                    // dialog.
                    showProgressDialog();
                    Send_Social_Login_Data_To_Server(1,
                            gmailname, gmail, gmailid, String.valueOf(gmailImage));
                }
            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                Toast.makeText(this, "Authentication failed.",
                        Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every result, RC_SIGN_IN included, so Facebook login results reach the callback
        // registered in SetUpFacebook.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the Google account chooser; the result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Ends the Facebook SDK session. clearLogin calls it after every social login, including
     * Google logins.
     */
    private void signOut() {
        LoginManager.getInstance().logOut();
    }


    @Override
    public void onResult(@NonNull People.LoadPeopleResult loadPeopleResult) {

    }

    /**
     * Creates the dialog once and reuses it. It is skipped while the activity is finishing, to
     * avoid showing a dialog on a window that is being torn down.
     */
    private void showProgressDialog() {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.loading_text));
                mProgressDialog.setIndeterminate(true);
            }

            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only while the dialog is showing and the activity is not finishing, so calling it
     * twice, or before any show, does nothing.
     */
    private void hideProgressDialog() {
        if (!isFinishing() && (mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    //Login
    private void Send_Normal_Login_Data_To_Server() {
        if (Global.isInternetConnected()) {
            progress.show();
            progress.setMessage(getString(R.string.validating));

            // Volley delivers replies on the main thread, so these listeners can update views and
            // dialogs directly.
            StringRequest sr = new StringRequest(Request.Method.POST, Constant.LOGIN, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Malformed text makes the parse throw, and the catch only logs it. A
                        // valid reply that is not a JSON object just dismisses the dialog.
                        JsonElement jelement = new JsonParser().parse(response);
                        if (jelement.isJsonObject()) {
                            loginModel = JSonUtils.LoginModel(response);
                            if (loginModel != null) {
                                // On success the dialog stays up, and CheckLoginStatus dismisses
                                // it when its own reply arrives.
                                if (loginModel.result.equalsIgnoreCase("success")) {
                                    isSocialLogin = false;
                                    CheckLoginStatus();

                                } else if (loginModel.result.equalsIgnoreCase("fail")) {
                                    if (progress != null && progress.isShowing()) {
                                        progress.dismiss();
                                        progress.cancel();
                                    }
                                    Toast.makeText(getApplicationContext(), loginModel.error, Toast.LENGTH_LONG).show();
                                } else if (loginModel.error.equalsIgnoreCase("deactivated")) {
                                    if (progress != null && progress.isShowing()) {
                                        progress.dismiss();
                                        progress.cancel();
                                    }
                                    Toast.makeText(getApplicationContext(), loginModel.error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                                progress.cancel();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                        progress.cancel();
                    }
                }
            }) {
                // Volley form-encodes these values into the POST body, matching the Content-Type
                // header below. The password is sent exactly as typed, without trimming.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", edtUserName.getText().toString());
                    params.put("password", edtPassword.getText().toString());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(sr);
        } else {
            Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step after a successful password or social login. It posts the user id with the
     * ANDROID_ID setting as device id and routes on the reply: loginstatus "1" opens
     * ShowLogoutAlert, and any other value finishes the login at once.
     */
    private void CheckLoginStatus() {

        if (Global.isInternetConnected()) {
            StringRequest sr = new StringRequest(Request.Method.POST, Constant.LOGINSTATUS, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JsonElement jelement = new JsonParser().parse(response);
                        if (jelement.isJsonObject()) {
                            loginStatusModel = JSonUtils.loginStatusModel(response);
                            if (loginStatusModel != null) {
                                // Dismisses the shared dialog before branching, since every branch
                                // then leaves the screen or shows a dialog or a toast.
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                    progress.cancel();
                                }
                                if (loginStatusModel.getResult().equalsIgnoreCase("success")) {
                                    if (loginStatusModel.getLoginstatus().equals("1")) {
                                        ShowLogoutAlert();
                                    } else {
                                        // Social logins skip the OTP step. Preferences were
                                        // already written in the social reply, so only the token,
                                        // the Facebook sign-out and the home screen remain.
                                        if (isSocialLogin) {
                                            Insert_FCM_Token(socialLoginUID);
                                            isSocialLogin = false;
                                            clearLogin();
                                            FinishActivity();
                                        } else {
                                            // The token is registered before the otp branch, so it
                                            // is sent even when the user still has to verify.
                                            Insert_FCM_Token(loginModel.userid);
                                            // otpstatus "1" saves the session as type "1" and
                                            // opens home. "0" sends a fresh code and goes to
                                            // verification. Any other value leaves the user on
                                            // this screen.
                                            if (loginModel.getOtpstatus().equals("1")) {
                                                SetUpPreferences(loginModel.userid, loginModel.username, "1");
                                                FinishActivity();
                                            } else if (loginModel.getOtpstatus().equals("0")) {
                                                sendOTP(GenerateVerificationCode(), loginModel.userid, loginModel.username);
                                            }
                                        }
                                    }
                                } else if (loginStatusModel.getResult().equalsIgnoreCase("fail")) {
                                    // A failed status check only shows the server's error, and the
                                    // user stays on this screen.
                                    Toast.makeText(getApplicationContext(), loginStatusModel.getError(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                                progress.cancel();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                        progress.cancel();
                    }
                    Toast.makeText(getApplicationContext(), volleyError + "", Toast.LENGTH_SHORT).show();
                }
            }) {
                @SuppressLint("HardwareIds")
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // isSocialLogin picks which id is sent; both branches send the ANDROID_ID
                    // setting as deviceid.
                    if (isSocialLogin) {
                        params.put("userid", socialLoginUID);
                        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        params.put("deviceid", android_id);
                    } else {
                        params.put("userid", loginModel.userid);
                        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        params.put("deviceid", android_id);
                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(sr);
        } else {
            Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, so Back cannot return
     * to this screen; finish closes this activity as well.
     */
    private void FinishActivity() {
        //Open Home page
        Intent openHome = new Intent(LoginRegistrationActivity.this, MainActivity.class);
        openHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(openHome);
        finish();
    }

    /**
     * Stores the id, name and login type, and turns all six vibrate, sound and notification flags
     * on, overwriting whatever they held before. usertype is "1" for password login and "2" for
     * social login.
     */
    private void SetUpPreferences(String userid, String username, String usertype) {
        myPreferences.setUserId(Constant.USERID_PREFERENCES, userid);
        myPreferences.setUserName(Constant.USERNAME_PREFERENCES, username);
        myPreferences.setVibrate(Constant.VIBRATE_PREFERENCES, true);
        myPreferences.setVibrateAPP(Constant.VIBRATE_PREFERENCES_APP, true);
        myPreferences.setSound(Constant.SOUND_PREFERENCES, true);
        myPreferences.setSoundApp(Constant.SOUND_PREFERENCES_APP, true);
        myPreferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, true);
        myPreferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, true);
        myPreferences.setLoginType(Constant.USER_TYPE, usertype);
    }

    /**
     * Posts the provider profile. Type 1 is Google and 2 is Facebook, which decides whether Id
     * goes in gplusid or facebookid. On success it stores preferences right away, marks the login
     * as social and continues to CheckLoginStatus.
     */
    private void Send_Social_Login_Data_To_Server(final int Type, String Name, String Email, String Id, String PhotoURL) {
        if (Global.isInternetConnected()) {
            StringRequest sr = new StringRequest(Request.Method.POST, Constant.SOICLALOGIN, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Hides the Google dialog first, so it closes on every reply, whether or not
                    // the reply parses.
                    hideProgressDialog();
                    try {
                        JsonElement jelement = new JsonParser().parse(response);
                        if (jelement.isJsonObject()) {
                            socialLoginModel = JSonUtils.socialLoginModel(response);
                            if (socialLoginModel != null) {
                                if (socialLoginModel.getResult().equalsIgnoreCase("success")) {
                                    isSocialLogin = true;
                                    // Saved so that CheckLoginStatus and ShowLogoutAlert can
                                    // address this user without loginModel.
                                    socialLoginUID = socialLoginModel.getUserid();
                                    SetUpPreferences(socialLoginModel.getUserid(), socialLoginModel.getUsername(), "2");
                                    CheckLoginStatus();
                                } else if (socialLoginModel.getResult().equalsIgnoreCase("fail")) {
                                    Toast.makeText(getApplicationContext(), socialLoginModel.getError(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(LoginRegistrationActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Any Type other than 1 or 2 posts an empty form.
                    if (Type == 1) {
                        //google
                        params.put("name", Name);
                        params.put("mobileno", "");
                        params.put("emailid", Email);
                        params.put("facebookid", "");
                        params.put("gplusid", Id);
                        params.put("imageurl", PhotoURL);
                    } else if (Type == 2) {
                        //facebook
                        params.put("name", Name);
                        params.put("mobileno", "");
                        params.put("emailid", Email);
                        params.put("facebookid", Id);
                        params.put("gplusid", "");
                        params.put("imageurl", PhotoURL);
                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueueSpecial(sr);
        } else {
            Toast.makeText(this, R.string.no_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers this device's Firebase token with the server for the given user. No caller waits
     * on it: the parsed reply only goes into insertGcmModel, and errors are ignored.
     */
    private void Insert_FCM_Token(String memberId) {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.FCM, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    if (response.trim().length() > 0) {
                        insertGcmModel = JSonUtils.insertGcmModel(response.trim());
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @SuppressLint("HardwareIds")
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", memberId);
                String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                params.put("deviceid", android_id);
                // If no token is stored yet, reads the current one from FirebaseInstanceId and
                // saves it, then reads the stored value back for the fcm parameter.
                if (Global.getstoreToken(getApplicationContext()) == null) {
                    mypreference = new MyPreferences(getApplicationContext());
                    mypreference.storeToken(Constant.FIREBASE_TOKEN, FirebaseInstanceId.getInstance().getToken());
                }
                params.put("fcm", Global.getstoreToken(getApplicationContext()));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Ends the Facebook session and blanks the login fields after a social login.
     */
    private void clearLogin() {
        signOut();

        edtUserName.setText("");
        edtPassword.setText("");
    }

    /**
     * When the view takes focus, forces the keyboard visible so the user can correct the field
     * that failed.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    //Register

    // Loads the country list from the server, or from the cached file when offline
    public void GetCountryCodes() {
        final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (Global.isInternetConnected()) {

            StringRequest sr = new StringRequest(Request.Method.POST, Constant.COUNTRYCODE, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JsonElement jelement = new JsonParser().parse(response);
                        // The request posts an empty form. A reply that is either an array or an
                        // object goes to JSonUtils.contryCodeModel.
                        if (jelement.isJsonArray() || jelement.isJsonObject()) {
                            model = JSonUtils.contryCodeModel(response);
                            // A null list counts as no data. The cache is written only for a
                            // non-null list, and a failed write still lets the spinner fill.
                            if (model.countries != null) {
                                try {
                                    Global.WriteJsonData(LoginRegistrationActivity.this, new Gson().toJson(model), Constant.GETCOUNTRYCODEFILE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                getCountryCodeAdapter = new CountryCodeRegisterAdapter(LoginRegistrationActivity.this, model.countries);
                                spinner.setAdapter(getCountryCodeAdapter);
                                TelephonyManager manager = (TelephonyManager) LoginRegistrationActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                                if (manager != null) {
                                    // The network ISO code is lower case, for example "in".
                                    // Upper-casing and trimming lets it match "IN" in the list,
                                    // and the first match is preselected.
                                    String countryCodeValue = manager.getNetworkCountryIso();
                                    for (int i = 0; i < model.countries.size(); i++) {
                                        if (model.countries.get(i).getCountryCode().trim().equals(countryCodeValue.toUpperCase().trim())) {
                                            spinner.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "No data found.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("zzzz", "GetCountryCodes exception :" + e.getMessage());
                        Toast.makeText(LoginRegistrationActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }

                    // Installed after the try, even when parsing failed, and it replaces the
                    // activity listener set in onCreate. Each selection stores the chosen entry's
                    // dial code in indexCountryCode and hides the keyboard. The position indexes
                    // model.countries, the same list the adapter shows.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String countryCode = getResources().getConfiguration().locale.getCountry();
                            indexCountryCode = model.countries.get(position).getCode();
                            hideSoftKeyboard();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("zzzz", "GetCountryCodes error :" + volleyError.getMessage());
                    Toast.makeText(LoginRegistrationActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(sr);
        } else {
            try {
                String jsondata = Global.GetJsonData(LoginRegistrationActivity.this, Constant.GETCOUNTRYCODEFILE);
                // The cache is used only if its text contains "countries". Otherwise an empty list
                // keeps the spinner empty instead of leaving model null. Any read or parse failure
                // is caught and leaves the spinner without an adapter.
                boolean isJsonValue = jsondata.contains("countries");
                if (isJsonValue) {
                    // Gson rebuilds the model from the same JSON that the online path wrote with
                    // Gson().toJson.
                    model = new Gson().fromJson(jsondata, CountryCodeModel.class);
                } else {
                    model = new CountryCodeModel();
                    model.countries = new ArrayList<>(0);
                }
                getCountryCodeAdapter = new CountryCodeRegisterAdapter(LoginRegistrationActivity.this, model.countries);
                spinner.setAdapter(getCountryCodeAdapter);
                TelephonyManager manager = (TelephonyManager) LoginRegistrationActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    String countryCodeValue = manager.getNetworkCountryIso();
                    for (int i = 0; i < model.countries.size(); i++) {
                        if (model.countries.get(i).getCountryCode().trim().equals(countryCodeValue.toUpperCase().trim())) {
                            spinner.setSelection(i);
                            break;
                        }
                    }
                }
                // Same selection handling as the online path, set here straight away because the
                // list is already loaded.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        indexCountryCode = model.countries.get(position).getCode();
                        hideSoftKeyboard();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the registration fields. On success it sends a new verification code for the returned
     * user id and the typed name, which leads to OTP verification.
     */
    private void Send_Registration_Data_To_Server() {
        progress.show();
        progress.setMessage("Registration is in progress");

        if (Global.isInternetConnected()) {
            StringRequest sr = new StringRequest(Request.Method.POST, Constant.REGISTER, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JsonElement jelement = new JsonParser().parse(response);
                        if (jelement.isJsonObject()) {
                            registerModel = JSonUtils.registrationModel(response);
                            if (registerModel != null) {
                                if (registerModel.result.equalsIgnoreCase("success")) {
                                    if (progress != null && progress.isShowing()) {
                                        progress.dismiss();
                                        progress.cancel();
                                    }
                                    // The name is read from the field again here; sendOTP clears
                                    // the fields only after its own success.
                                    sendOTP(GenerateVerificationCode(), registerModel.userid, edtUname.getText().toString());
                                } else if (registerModel.result.equalsIgnoreCase("fail")) {
                                    progress.dismiss();
                                    progress.cancel();
                                    // The fail branch shows the server's error and leaves the form
                                    // filled so the user can correct it.
                                    Toast.makeText(getApplicationContext(), registerModel.error, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(LoginRegistrationActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                        progress.cancel();
                    }
                    Toast.makeText(getApplicationContext(), volleyError + "", Toast.LENGTH_SHORT).show();
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", edtUname.getText().toString());
                    // countrycode is the dial code from the spinner listener, and it is empty if
                    // no selection was delivered.
                    params.put("countrycode", indexCountryCode);
                    params.put("mobileno", edtMobilenum.getText().toString());
                    params.put("emailid", edtEmailid.getText().toString());
                    params.put("password", edtPwd.getText().toString());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueueSpecial(sr);
        }
    }

    /**
     * Posts the code generated on the device together with the user id. On success it clears the
     * registration form, opens OTPVerificationActivity and closes this screen. On failure it only
     * shows a toast and the user stays here.
     */
    private void sendOTP(final String OTP, final String userId, final String userName) {

        if (Global.isInternetConnected()) {
            StringRequest sr = new StringRequest(Request.Method.POST, Constant.SENDOTP, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JsonElement jelement = new JsonParser().parse(response);
                        if (jelement.isJsonObject()) {
                            sendOTPModel = JSonUtils.sendOTPModel(response);
                            if (sendOTPModel != null) {
                                if (sendOTPModel.getResult().equalsIgnoreCase("success")) {
                                    edtUname.setText("");
                                    edtMobilenum.setText("");
                                    edtEmailid.setText("");
                                    edtPwd.setText("");
                                    edtCPwd.setText("");
                                    // OTP Activity will open
                                    Intent openOTPVerfication = new Intent(LoginRegistrationActivity.this, OTPVerificationActivity.class);
                                    // Hands the verification screen the user id, the name and the
                                    // server's sendotpvia value from this reply.
                                    openOTPVerfication.putExtra("userid", userId);
                                    openOTPVerfication.putExtra("username", userName);
                                    openOTPVerfication.putExtra("sendotpvia", sendOTPModel.getSendotpvia());
                                    startActivity(openOTPVerfication);
                                    // finish removes this screen, so Back from verification does
                                    // not return here.
                                    finish();
                                } else if (sendOTPModel.getResult().equalsIgnoreCase("fail")) {
                                    Toast.makeText(getApplicationContext(), sendOTPModel.getError(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getApplicationContext(), volleyError + "", Toast.LENGTH_SHORT).show();
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("otp", OTP);
                    params.put("userid", userId);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueueSpecial(sr);
        }
    }


    // Validation For Username Field
    private boolean validateEmail() {
        // Trims the username and requires the email pattern. On failure it marks the login name
        // field and moves focus to it.
        String username = edtUserName.getText().toString().trim();
        inputLayoutName.setErrorEnabled(true);
        if (username.isEmpty() || !isValidEmail(username)) {
            inputLayoutName.setError(getString(R.string.validate_uname));
            requestFocus(edtUserName);
            return false;
        } else {
            inputLayoutName.setError(null);
            inputLayoutName.setErrorEnabled(false);
        }

        return true;
    }

    // Validation For Email Field
    private boolean validateEmailForRegi() {
        String username = edtEmailid.getText().toString().trim();
        inputLayoutEmail.setErrorEnabled(true);
        if (username.isEmpty() || !isValidEmail(username)) {
            inputLayoutEmail.setError(getString(R.string.validate_email));
            requestFocus(edtEmailid);
            return false;
        } else {
            inputLayoutEmail.setError(null);
            inputLayoutEmail.setErrorEnabled(false);
        }
        return true;

    }

    // Validation For Password Field
    private boolean validatePassword() {

        // The trimmed length must be at least 6: "abc12" fails with the inline message and
        // "abc123" passes. Blank input gets the resource message instead.
        inputLayoutPassword.setErrorEnabled(true);
        if (edtPassword.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setError(getString(R.string.validate_pwd));
            requestFocus(edtPassword);
            return false;
        } else if (edtPassword.getText().toString().trim().length() < 6) {
            inputLayoutPassword.setError("Password should contain minimum 6 character");
            requestFocus(edtPassword);
            return false;
        } else {
            inputLayoutPassword.setError(null);
            inputLayoutPassword.setErrorEnabled(false);
        }

        return true;
    }

    // Validation For Password Field
    private boolean validatePasswordRegi() {

        // Applies the same six-character trimmed rule as the login password, here to the
        // registration field and its layout.
        inputLayoutPasswordRegi.setErrorEnabled(true);
        if (edtPwd.getText().toString().trim().isEmpty()) {
            inputLayoutPasswordRegi.setError(getString(R.string.validate_pwd));
            requestFocus(edtPwd);
            return false;
        } else if (edtPwd.getText().toString().trim().length() < 6) {
            inputLayoutPasswordRegi.setError("Password should contain minimum 6 character");
            requestFocus(edtPwd);
            return false;
        } else {
            inputLayoutPasswordRegi.setError(null);
            inputLayoutPasswordRegi.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The trimmed text must be non-empty and the raw text at least 10 characters long, with no
     * digit check: "1234567890" passes and "12345" fails. It is used as the fallback when the
     * username is not an email.
     */
    private boolean validateMobileNumber() {
        if ((edtUserName.getText().toString().trim().isEmpty())
                || (edtUserName.getText().length() < 10)) {
            inputLayoutName.setError(getString(R.string.validate_uname));
            requestFocus(edtUserName);
            return false;
        } else {
            inputLayoutName.setError(null);
            inputLayoutName.setErrorEnabled(false);
        }

        return true;
    }

    // Validation for Mobile Number
    private boolean validateMobileNumberRegi() {
        // Same ten-character rule, applied to the registration number. Leading spaces count toward
        // the length, because only the emptiness test trims.
        if ((edtMobilenum.getText().toString().trim().isEmpty())
                || (edtMobilenum.getText().length() < 10)) {
            inputLayoutMobileNumber.setError(getString(R.string.validate_mobilenumber));
            requestFocus(edtMobilenum);
            return false;
        } else {
            inputLayoutMobileNumber.setError(null);
            inputLayoutMobileNumber.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * Only requires a non-blank name; any characters are accepted.
     */
    private boolean validateUserName() {

        inputLayoutNameRegi.setErrorEnabled(true);
        if (edtUname.getText().toString().trim().isEmpty()) {
            inputLayoutNameRegi.setError(getResources().getString(R.string.validate_uname));
            requestFocus(edtUname);
            return false;
        } else {
            inputLayoutNameRegi.setError(null);
            inputLayoutNameRegi.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks only that the confirm field is not blank; equality is left to
     * validatePasswordMatching, which runs next.
     */
    private boolean validateConformPassword() {

        inputLayoutConfirmPassword.setErrorEnabled(true);
        if (edtCPwd.getText().toString().trim().isEmpty()) {
            inputLayoutConfirmPassword.setError(getResources().getString(R.string.validate_cpwd));
            requestFocus(edtCPwd);
            return false;
        } else {
            inputLayoutConfirmPassword.setError(null);
            inputLayoutConfirmPassword.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Compares the raw texts exactly, so "secret1" and "secret1 " do not match, even though both
     * pass the trimmed length checks.
     */
    private boolean validatePasswordMatching() {

        inputLayoutConfirmPassword.setErrorEnabled(true);

        if (!edtCPwd.getText().toString().equals(edtPwd.getText().toString())) {
            inputLayoutConfirmPassword.setError(getResources().getString(R.string.validate_passwordmatching));
            requestFocus(edtCPwd);
            return false;
        } else {
            inputLayoutConfirmPassword.setError(null);
            inputLayoutConfirmPassword.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Needs a focused view to get the window token; with nothing focused it does nothing.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Shown when the status check returns loginstatus "1". Ok completes the login the same way as
     * the other branch of CheckLoginStatus; Cancel only closes the dialog and leaves the user on
     * this screen.
     */
    private void ShowLogoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginRegistrationActivity.this);
        builder.setMessage(R.string.logout_message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                            progress.cancel();
                        }
                        if (isSocialLogin) {
                            Insert_FCM_Token(socialLoginUID);
                            isSocialLogin = false;
                            clearLogin();
                            Intent openHome = new Intent(LoginRegistrationActivity.this, MainActivity.class);
                            openHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(openHome);
                            finish();
                        } else {
                            // Same otpstatus routing as in CheckLoginStatus: "1" saves the session
                            // and opens home, "0" sends a new code.
                            Insert_FCM_Token(loginModel.userid);
                            if (loginModel.getOtpstatus().equals("1")) {
                                SetUpPreferences(loginModel.userid, loginModel.username, "1");
                                //Open Home page
                                Intent openHome = new Intent(LoginRegistrationActivity.this, MainActivity.class);
                                openHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(openHome);
                                finish();
                            } else if (loginModel.getOtpstatus().equals("0")) {
                                sendOTP(GenerateVerificationCode(), loginModel.userid, loginModel.username);
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                            progress.cancel();
                        }
                    }
                })
                .setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * nextInt(900000) gives 0 to 899999, so adding 100000 always yields a six-digit code from
     * 100000 to 999999; a draw of 42 gives "100042". The code is also kept in
     * Global.verificationPcode.
     */
    @NonNull
    private String GenerateVerificationCode() {

        SecureRandom r = new SecureRandom();
        int NUM = 100000 + r.nextInt(900000);
        Global.verificationPcode = String.valueOf(NUM);

        return String.valueOf(NUM);
    }

}
