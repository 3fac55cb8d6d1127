/*
 * Runs the six-digit verification step: the code is delivered by email or SMS, entered into six
 * one-character boxes, and compared with Global.verificationPcode before the server is called.
 * onCreate reads userid, username and sendotpvia from the launching intent or from saved state.
 * The delivery mode decides whether a 60-second SMS countdown runs. The SMS callback stores digits
 * that the countdown checks on each tick, and text watchers and touch listeners move focus between
 * the boxes. A matching code calls verifyOTP, which saves user preferences and opens MainActivity.
 * Resend makes a new code, posts it through sendOTP and relaunches this activity on success.
 */
package com.zenvitra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.model.SendOTPModel;
import com.zenvitra.model.VerifyOTPModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.zenvitra.utils.MyPreferences;
import com.zenvitra.utils.SmsListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class OTPVerificationActivity extends AppCompatActivity {

    ProgressDialog progress;
    MyPreferences myPreferences;
    CountDownTimer waitTimerlogin;
    VerifyOTPModel verifyOTPModel;
    SendOTPModel sendOTPModel;
    Context context;
    /**
     * asubstring starts as "" so the countdown's per-tick comparison has a string to test before
     * any SMS has arrived; code1 to code6 each hold one character cut from it.
     */
    String checkcode,userid,Sendotpvia,username,asubstring="",code1,code2,code3,code4,code5,code6;
    Button btnverifyOTP;
    /**
     * Set back to null right after cancel, so the per-tick check in onTick cancels it only once.
     */
    CountDownTimer waitTimer;
    TextView txtView1,txtView2, txtView3,txtView4,txtView5,txtView6,txttime,txtResend;
    LinearLayout layout_resend;
    Toast toast = null;

    /**
     * Must run after setContentView because it looks the toolbar up in the inflated layout; the up
     * arrow it enables is handled in onOptionsItemSelected by finishing.
     */
    private void SetUpToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        // Zero insets let the logo and title start at the toolbar's edges instead of after the
        // default start padding.
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Depends on setContentView having run, since every findViewById here reads the activity_otp
     * layout; only fonts are applied, no listeners.
     */
    private void InitFields() {
        myPreferences     = new MyPreferences(this);
        layout_resend     = findViewById(R.id.layout_resend);
        txtView1          = findViewById(R.id.txtcode1);
        txtView2          = findViewById(R.id.txtcode2);
        txtView3          = findViewById(R.id.txtcode3);
        txtView4          = findViewById(R.id.txtcode4);
        txtView5          = findViewById(R.id.txtcode5);
        txtView6          = findViewById(R.id.txtcode6);
        txttime           = findViewById(R.id.txttime);
        txtResend         = findViewById(R.id.txtResend);
        btnverifyOTP      = findViewById(R.id.btnverifyOTP);

        txtView1.setTypeface(Global.typeface);
        txtView2.setTypeface(Global.typeface);
        txtView3.setTypeface(Global.typeface);
        txtView4.setTypeface(Global.typeface);
        txtView5.setTypeface(Global.typeface);
        txtView6.setTypeface(Global.typeface);
        txttime.setTypeface(Global.typeface);
        btnverifyOTP.setTypeface(Global.semibold_typeface);
        TextView txtVerification = findViewById(R.id.txtVerification);
        txtVerification.setTypeface(Global.typeface);
        TextView txttypeVerification = findViewById(R.id.txttypeVerification);
        txttypeVerification.setTypeface(Global.typeface);
        txtResend.setTypeface(Global.semibold_typeface);
        TextView txtsms_email = findViewById(R.id.txtsms_email);
        txtsms_email.setTypeface(Global.semibold_typeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window when the keyboard opens keeps the six boxes and the verify button on
        // screen instead of under the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_otp);
        SetUpToolBar();
        InitFields();

        // A null bundle means a fresh launch, so the values come from the intent extras; after
        // recreation they come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                // With no extras, Sendotpvia stays null and the delivery block below is skipped,
                // so the verify button gets no click listener.
                userid= null;
                Sendotpvia= null;
            } else {
                userid= extras.getString("userid");
                username= extras.getString("username");
                Sendotpvia= extras.getString("sendotpvia");
            }
        } else {
            // The getSerializable reads pair with the putSerializable calls in onSaveInstanceState
            // under the same three keys.
            userid= (String) savedInstanceState.getSerializable("userid");
            username= (String) savedInstanceState.getSerializable("username");
            Sendotpvia= (String) savedInstanceState.getSerializable("sendotpvia");
        }

        txtView1.requestFocus();
        // If any box is empty, focus goes to the first box; only when all six hold text are the
        // first five locked and focus moved to the last.
        if (txtView1.getText().length() == 0 || txtView2.getText().length() == 0 || txtView3.getText().length() == 0 || txtView4.getText().length() == 0 || txtView5.getText().length() == 0 || txtView6.getText().length() == 0) {
            txtView1.requestFocus();
        } else {
            txtView1.setFocusable(false);
            txtView2.setFocusable(false);
            txtView3.setFocusable(false);
            txtView4.setFocusable(false);
            txtView5.setFocusable(false);
            txtView6.requestFocus();
        }

        // The callback only stores the code and its digits in fields; the SMS countdown's onTick
        // reads them, so an SMS received in email mode is never applied to the boxes.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                // the verification code sits at a fixed offset in the SMS text
                asubstring = messageText.substring(26, 33);
                // Only the first six of the seven sliced characters become digits; the seventh is
                // still part of asubstring and matters only to the trim in the tick check.
                code1      = asubstring.substring(0, 1);
                code2      = asubstring.substring(1, 2);
                code3      = asubstring.substring(2, 3);
                code4      = asubstring.substring(3, 4);
                code5      = asubstring.substring(4, 5);
                code6      = asubstring.substring(5, 6);
            }
        });

        // Only the exact strings "email" and "sms" attach a verify handler; any other value leaves
        // the button inactive.
        if (Sendotpvia != null) {
            if (Sendotpvia.equals("email")) {
                // Email mode runs no countdown, so the timer text is hidden and the resend layout
                // is never shown here.
                txttime.setVisibility(View.GONE);
                Toast.makeText(this, "Please, Check your Email for verification code.", Toast.LENGTH_SHORT).show();
                btnverifyOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Concatenating the six boxes in order gives the entered code; for example
                        // "1","2","","4","5","6" yields "12456", which fails the match and is not
                        // all empty, so the mismatch toast appears.
                        checkcode = "" + txtView1.getText() + txtView2.getText() + txtView3.getText() + txtView4.getText() + txtView5.getText() + txtView6.getText();
                        if (Global.verificationPcode.equals(checkcode)) {
                            verifyOTP();
                        } else if (txtView1.getText().length() == 0 && txtView2.getText().length() == 0 && txtView3.getText().length() == 0 && txtView4.getText().length() == 0 && txtView5.getText().length() == 0 && txtView6.getText().length() == 0) {
                            Toast.makeText(OTPVerificationActivity.this, "Please enter verification code.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OTPVerificationActivity.this, "Verification code is not true.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (Sendotpvia.equals("sms")) {
                // Counts down 60 seconds and ticks once a second; each tick both updates the
                // display and checks whether a matching SMS code has arrived.
                waitTimer = new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left, e.g. 42500 ms remaining gives "42".
                        txttime.setText("" + millisUntilFinished / 1000);
                        // trim removes whitespace at either end of the seven-character slice, so a
                        // slice made of a six-digit code and one trailing space can still equal
                        // the six-digit code.
                        if (!asubstring.equals("") && asubstring != null && Global.verificationPcode.equals(asubstring.trim())) {
                            // Each setText fires that box's text watcher, which moves focus
                            // forward, so focus ends on the last box after filling.
                            txtView1.setText(code1); txtView2.setText(code2); txtView3.setText(code3); txtView4.setText(code4); txtView5.setText(code5); txtView6.setText(code6);
                            // Verification starts before the timer is cancelled; both happen
                            // within one tick, so the same code is not submitted again on a later
                            // tick.
                            verifyOTP();
                            if (waitTimer != null) {
                                waitTimer.cancel();
                                waitTimer = null;
                            }
                        }
                    }
                    // The resend link only becomes visible after the full 60 seconds pass without
                    // an automatic match.
                    public void onFinish() {
                        txttime.setText("00");
                        layout_resend.setVisibility(View.VISIBLE);
                    }
                }.start();

                // Same check as the email branch: a full match verifies, all empty prompts for a
                // code, anything else reports a mismatch.
                btnverifyOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkcode = "" + txtView1.getText() + txtView2.getText() + txtView3.getText() + txtView4.getText() + txtView5.getText() + txtView6.getText();
                        if (Global.verificationPcode.equals(checkcode)) {
                            verifyOTP();
                        } else if (txtView1.getText().length() == 0 && txtView2.getText().length() == 0 && txtView3.getText().length() == 0 && txtView4.getText().length() == 0 && txtView5.getText().length() == 0 && txtView6.getText().length() == 0) {
                            Toast.makeText(OTPVerificationActivity.this, "Please enter verification code.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OTPVerificationActivity.this, "Verification code is not true.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        txtView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // One character moves focus to the next box; any other length, including empty,
                // keeps focus on the first box.
                if (txtView1.getText().toString().length() == 1) {
                    txtView2.requestFocus();
                } else {
                    txtView1.requestFocus();
                }
            }
        });

        txtView2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Filling this box advances focus; emptying it moves back and clears the previous
                // box.
                if (txtView2.getText().toString().length() == 1) {
                    txtView3.requestFocus();
                } else if (txtView2.getText().toString().length() == 0) {
                    txtView1.requestFocus();
                    // setText("") also fires the previous box's watcher, so clearing cascades:
                    // emptying box 6 clears box 5, which clears box 4, and so on down to box 1,
                    // where focus finally rests.
                    txtView1.setText("");
                }
            }
        });

        txtView3.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtView3.getText().toString().length() == 1) {
                    txtView4.requestFocus();
                } else if (txtView3.getText().toString().length() == 0) {
                    txtView2.requestFocus();
                    txtView2.setText("");
                }
            }
        });

        txtView4.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtView4.getText().toString().length() == 1) {
                    txtView5.requestFocus();
                } else if (txtView4.getText().toString().length() == 0) {
                    txtView3.requestFocus();
                    txtView3.setText("");
                }
            }
        });
        txtView5.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtView5.getText().toString().length() == 1) {
                    txtView6.requestFocus();
                } else if (txtView5.getText().toString().length() == 0) {
                    txtView4.requestFocus();
                    txtView4.setText("");
                }
            }
        });

        txtView6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The last box has no forward move; only emptying it triggers the backward
                // clearing cascade.
                if (txtView6.getText().toString().length() == 0) {
                    txtView5.requestFocus();
                    txtView5.setText("");
                }
            }
        });

        // Each touch listener returns true, consuming the event so tapping cannot place the cursor
        // in an arbitrary box; focus goes to the last box when all are filled, the first when all
        // are empty, and stays put when partly filled.
        txtView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (txtView1.getText().length() != 0 && txtView2.getText().length() != 0 && txtView3.getText().length() != 0 && txtView4.getText().length() != 0 && txtView5.getText().length() != 0 && txtView6.getText().length() != 0) {
                    txtView6.requestFocus();
                } else if (txtView1.getText().length() == 0 && txtView2.getText().length() == 0 && txtView3.getText().length() == 0 && txtView4.getText().length() == 0 && txtView5.getText().length() == 0 && txtView6.getText().length() == 0) {
                    txtView1.requestFocus();
                    // Only the first box also opens the keyboard on touch when all boxes are
                    // empty.
                    showSoftKeyboard(v);
                }
                return true;
            }
        });
        txtView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (txtView1.getText().length() != 0 && txtView2.getText().length() != 0 && txtView3.getText().length() != 0 && txtView4.getText().length() != 0 && txtView5.getText().length() != 0 && txtView6.getText().length() != 0) {
                    txtView6.requestFocus();
                } else if (txtView1.getText().length() == 0 && txtView2.getText().length() == 0 && txtView3.getText().length() == 0 && txtView4.getText().length() == 0 && txtView5.getText().length() == 0 && txtView6.getText().length() == 0) {
                    txtView1.requestFocus();
                }
                return true;
            }
        });
        txtView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (txtView1.getText().length() != 0 && txtView2.getText().length() != 0 && txtView3.getText().length() != 0 && txtView4.getText().length() != 0 && txtView5.getText().length() != 0 && txtView6.getText().length() != 0) {
                    txtView6.requestFocus();
                } else if (txtView1.getText().length() == 0 && txtView2.getText().length() == 0 && txtView3.getText().length() == 0 && txtView4.getText().length() == 0 && txtView5.getText().length() == 0 && txtView6.getText().length() == 0) {
                    txtView1.requestFocus();
                }
                return true;
            }
        });
        txtView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (txtView1.getText().length() != 0 && txtView2.getText().length() != 0 && txtView3.getText().length() != 0 && txtView4.getText().length() != 0 && txtView5.getText().length() != 0 && txtView6.getText().length() != 0) {
                    txtView6.requestFocus();
                } else if (txtView1.getText().length() == 0 && txtView2.getText().length() == 0 && txtView3.getText().length() == 0 && txtView4.getText().length() == 0 && txtView5.getText().length() == 0 && txtView6.getText().length() == 0) {
                    txtView1.requestFocus();
                }
                return true;
            }
        });
        txtView5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (txtView1.getText().length() != 0 && txtView2.getText().length() != 0 && txtView3.getText().length() != 0 && txtView4.getText().length() != 0 && txtView5.getText().length() != 0 && txtView6.getText().length() != 0) {
                    txtView6.requestFocus();
                } else if (txtView1.getText().length() == 0 && txtView2.getText().length() == 0 && txtView3.getText().length() == 0 && txtView4.getText().length() == 0 && txtView5.getText().length() == 0 && txtView6.getText().length() == 0) {
                    txtView1.requestFocus();
                }
                return true;
            }
        });
        txtView6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the last box opens the keyboard when all six are filled, and hides it
                // after moving focus to the first box when all are empty.
                if (txtView1.getText().length() != 0 && txtView2.getText().length() != 0 && txtView3.getText().length() != 0 && txtView4.getText().length() != 0 && txtView5.getText().length() != 0 && txtView6.getText().length() != 0) {
                    showSoftKeyboard(v);
                } else if (txtView1.getText().length() == 0 && txtView2.getText().length() == 0 && txtView3.getText().length() == 0 && txtView4.getText().length() == 0 && txtView5.getText().length() == 0 && txtView6.getText().length() == 0) {
                    txtView1.requestFocus();
                    hideSoftKeyboard();
                }
                return true;
            }
        });

        // The span range 0 to 10 covers all ten characters of "Resend OTP".
        SpannableString spannableString = new SpannableString("Resend OTP");
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // nextInt(900000) returns 0 to 899999, so adding 100000 gives 100000 to 999999 and
                // the code always has six digits; e.g. 0 gives "100000".
                Global.verificationPcode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                // The new code is stored in Global before sending, so later comparisons in the
                // relaunched activity check against it.
                sendOTP(Global.verificationPcode);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        }, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtResend.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would draw but never receive the tap.
        txtResend.setMovementMethod(LinkMovementMethod.getInstance());
        txtResend.setTextColor(Color.WHITE);
        // A white highlight keeps the pressed state the same colour as the text and underline.
        txtResend.setHighlightColor(Color.WHITE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the getSerializable reads in onCreate, or the restored values come
        // back null.
        outState.putSerializable("userid", userid);
        outState.putSerializable("username", username);
        outState.putSerializable("sendotpvia", Sendotpvia);
    }

    /**
     * Posts the generated code and userid as form fields; with no internet connection nothing is
     * sent and no message is shown.
     */
    private void sendOTP(final String OTP) {
        if (Global.isInternetConnected()) {
            StringRequest strReq = new StringRequest(Request.Method.POST, Constant.SENDOTP, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    sendOTPModel = JSonUtils.sendOTPModel(response);
                    // The raw response text is tested for "success" first, then the parsed result;
                    // both must contain it before the activity relaunches.
                    if (response.toLowerCase().contains("success")) {
                        if(sendOTPModel != null){
                            if (sendOTPModel.getResult().toLowerCase().contains("success")) {
                                // Starting a fresh copy of this activity and finishing the current
                                // one resets the boxes, countdown and resend layout, and the new
                                // sendotpvia comes from the server response.
                                Intent intent = new Intent(OTPVerificationActivity.this, OTPVerificationActivity.class);
                                intent.putExtra("userid", userid);
                                intent.putExtra("username", username);
                                intent.putExtra("sendotpvia", sendOTPModel.getSendotpvia());
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (response.toLowerCase().contains("fail")) {
                        // The failure branch shows the server's error text from the parsed model.
                        Toast.makeText(getApplicationContext(), sendOTPModel.getError(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("otp", OTP);
                    params.put("userid", userid);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Matches the form fields returned by getParams, so the body is sent
                    // URL-encoded.
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueueSpecial(strReq);
        }
    }

    /**
     * Sends only userid; the code itself was already compared on the device before this is called.
     * The spinner stays up until a response or error arrives.
     */
    private void verifyOTP() {
        if (Global.isInternetConnected()) {
            progress = new ProgressDialog(this);
            progress.setMessage("Processing...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
            StringRequest strReq = new StringRequest(Request.Method.POST,Constant.VERIFYOTP, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Success and failure are decided by substrings of the parsed result, compared
                    // in lower case, so "Success" and "SUCCESS" both count.
                    verifyOTPModel = JSonUtils.verifyOTPModel(response);
                    if (verifyOTPModel.getResult().toLowerCase().contains("success")) {
                        // Stores the signed-in user's id and name, and turns on every vibrate,
                        // sound and notification preference before moving on.
                        myPreferences.setUserId(Constant.USERID_PREFERENCES, userid);
                        myPreferences.setUserName(Constant.USERNAME_PREFERENCES, username);
                        myPreferences.setVibrate(Constant.VIBRATE_PREFERENCES, true);
                        myPreferences.setVibrateAPP(Constant.VIBRATE_PREFERENCES_APP, true);
                        myPreferences.setSound(Constant.SOUND_PREFERENCES, true);
                        myPreferences.setSoundApp(Constant.SOUND_PREFERENCES_APP, true);
                        myPreferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, true);
                        myPreferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, true);
                        // The spinner stays up for 3000 ms more before MainActivity opens and this
                        // activity finishes, so the user cannot go back to it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Intent intent = new Intent(OTPVerificationActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 3000);
                    } else if (verifyOTPModel.getResult().toLowerCase().contains("fail")) {
                        // On a failed result the spinner closes and the server's error text is
                        // shown; the boxes keep their content for another try.
                        progress.dismiss();
                        Toast.makeText(getApplicationContext(), verifyOTPModel.getError(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors close the spinner and show the error's string form.
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueueSpecial(strReq);
        }
    }

    /**
     * Uses the focused view's window token; with nothing focused, there is no token to pass and
     * the call does nothing.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard attaches to the focused view, so focus is requested before showSoftInput.
        view.requestFocus();
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Returns true for every item, so no menu selection reaches the default handling; only the
     * home arrow finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Finishes directly, so going back ends verification without any confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
