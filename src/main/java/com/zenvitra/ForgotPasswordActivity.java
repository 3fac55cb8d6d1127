/*
 * Takes a username, posts it as a form field to the forgot-password endpoint through the shared
 * Volley queue, and reports the outcome with toasts. onCreate inflates the layout, sets up the
 * toolbar and views, and wires the submit button. The button checks connectivity and non-empty
 * input before calling Send_Data_To_Server. A progress dialog is shown before the request and is
 * closed in every response path and in onDestroy. Back, from either the hardware key or the
 * toolbar arrow, replaces the task with LoginRegistrationActivity.
 */
package com.zenvitra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenvitra.model.ForgotPasswordModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.CustomButton;
import com.zenvitra.utils.CustomEditText;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity {

    private Toolbar toolbar;
    CustomEditText edtForgotPwd;
    CustomButton btnSubmit;
    TextInputLayout inputLayoutForgotPassword;
    ForgotPasswordModel forgotPasswordModel;
    /**
     * Replaced on each ShowProgress call, so HideProgress can only close the most recently created
     * dialog.
     */
    ProgressDialog progress;

    /**
     * Must run after setContentView because the toolbar comes from the inflated layout.
     * getSupportActionBar only returns this bar once setSupportActionBar has installed it. The up
     * arrow enabled here is handled in onOptionsItemSelected.
     */
    public void SetUpToolBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.forgot_pwd);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Looks views up in the inflated layout, so it also depends on setContentView having run
     * first.
     */
    private void InitFields() {

        btnSubmit = (CustomButton) findViewById(R.id.btn_submit);
        edtForgotPwd = (CustomEditText) findViewById(R.id.input_email);
        inputLayoutForgotPassword = (TextInputLayout) findViewById(R.id.input_layout_forgotPassword);
        btnSubmit.setTypeface(Global.semibold_typeface);
    }


    /**
     * Not cancelable, so the user cannot dismiss it while the request is pending; only
     * HideProgress closes it.
     */
    private void ShowProgress() {
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * The null check covers calls made before any request was sent, such as from onDestroy.
     */
    private void HideProgress() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Resizes the window when the keyboard opens, so the input and button stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        SetUpToolBar();
        InitFields();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gets "Please Enter data." whether or not the device is online.
                // Only non-empty text with no connection reaches the network-error toast.
                if (Global.isInternetConnected() && edtForgotPwd.getText().length() > 0) {
                    Send_Data_To_Server();
                } else if (edtForgotPwd.getText().length() == 0) {
                    Toast.makeText(ForgotPasswordActivity.this, "Please Enter data.", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Connectivity is checked again here; when offline, nothing is sent and nothing is shown.
     * Volley delivers the listeners on the main thread, so they can touch the dialog and toasts
     * directly.
     */
    private void Send_Data_To_Server() {

        if (Global.isInternetConnected()) {

            ShowProgress();

            StringRequest postReq = new StringRequest(Request.Method.POST,
                    Constant.FORGOT_PASSWORD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Closing the dialog first means every parsed outcome, including an
                        // unrecognised one, dismisses it.
                        HideProgress();
                        JsonElement element = new JsonParser().parse(response);
                        // Input that parses to a JSON primitive or null is ignored, while
                        // unparseable text throws into the catch below.
                        if (element.isJsonArray() || element.isJsonObject()) {
                            forgotPasswordModel = JSonUtils.forgotpasswordModel(response);
                            // Success is read from the result field, so a failure message that
                            // contains the word does not count; failure is a substring match on
                            // the whole body.
                            if ("success".equalsIgnoreCase(forgotPasswordModel.result)) {
                                // The message comes from the model's error field. The login screen
                                // starts without finishing this one, so this screen stays on the
                                // back stack.
                                Toast.makeText(ForgotPasswordActivity.this, forgotPasswordModel.error, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ForgotPasswordActivity.this, LoginRegistrationActivity.class);
                                startActivity(intent);

                            } else if (response.toLowerCase().contains("fail")) {
                                Toast.makeText(getApplicationContext(), forgotPasswordModel.error, Toast.LENGTH_LONG).show();

                            }
                        }
                    } catch (Exception ex) {
                        // Catches parse failures and anything thrown while building or reading the
                        // model, and shows the generic server error.
                        ex.printStackTrace();
                        HideProgress();
                        Toast.makeText(ForgotPasswordActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors close the dialog and show the server error message.
                    HideProgress();
                    Toast.makeText(ForgotPasswordActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // StringRequest form-encodes this map into the POST body, with the field's
                    // text under the username key.
                    Map<String, String> params = new HashMap<>();
                    params.put("username", edtForgotPwd.getText().toString());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Declares the body as URL-encoded form data to match the map that getParams
                    // returns.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(postReq);

        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. The new task flags then clear every activity in the task, so
        // back from the login screen does not return here.
        super.onBackPressed();
        Intent header_name_intent = new Intent(getApplicationContext(), LoginRegistrationActivity.class);
        header_name_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(header_name_intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window once this screen is gone.
        HideProgress();
        super.onDestroy();
    }

    /**
     * The toolbar up arrow takes the same path as the back key. Any other item returns false and
     * is left unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }
}
