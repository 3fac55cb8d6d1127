/*
 * onCreate reads the login type once into isSocialAccount. That flag then sets the toolbar title,
 * whether the old-password field shows, which checks Submit runs, the endpoint and the form fields
 * sent. Submit validates the fields in order and stops at the first failure. Only then, and only
 * with a connection, does Send_Data_To_Server post the form. A blocking progress dialog stays up
 * until the response or error listener hides it. A reply whose result is "success" closes the
 * screen; any other parsed reply shows its error text and keeps the screen open.
 */
package com.zenvitra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.model.ChangePasswordModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.CustomButton;
import com.zenvitra.utils.CustomEditText;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.zenvitra.utils.MyPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the password (old, new and confirm → changepassword). Social accounts, login type "2",
 * have no old password and set one instead (new and confirm → setsocialaccountpassword).
 */
public class ChangePasswordActivity extends AppCompatActivity {

    CustomEditText edtOldPwd, edtNewPwd, edtConfirmPwd;
    TextInputLayout inputLayoutOldPwd, inputLayoutNewPwd, inputLayoutConfirmPwd;
    CustomButton btnSubmit;
    ProgressDialog progress;
    /**
     * True when the stored login type is "2". It is set in onCreate before SetUpToolBar and
     * InitFields, and both of them read it.
     */
    boolean isSocialAccount;

    //==================================Set Tool bar =============================
    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(isSocialAccount ? R.string.setting_set_pwd : R.string.change_pwd);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void InitFields() {
        edtOldPwd = (CustomEditText) findViewById(R.id.input_oldpwd);
        edtNewPwd = (CustomEditText) findViewById(R.id.input_newpwd);
        edtConfirmPwd = (CustomEditText) findViewById(R.id.input_confirmpwd);
        inputLayoutOldPwd = (TextInputLayout) findViewById(R.id.input_layout_oldpwd);
        inputLayoutNewPwd = (TextInputLayout) findViewById(R.id.input_layout_newpwd);
        inputLayoutConfirmPwd = (TextInputLayout) findViewById(R.id.input_layout_confrimpwd);
        btnSubmit = (CustomButton) findViewById(R.id.btn_submit);
        btnSubmit.setTypeface(Global.semibold_typeface);

        // For these accounts the hidden old-password field is never validated or sent.
        if (isSocialAccount)
            inputLayoutOldPwd.setVisibility(View.GONE);
    }

    private void ShowProgress() {
        // Each call builds a new dialog, and the field keeps only the latest one, which is the one
        // HideProgress dismisses.
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait...");
        progress.setIndeterminate(true);
        // The user cannot dismiss the dialog, so Submit cannot be pressed again until a listener
        // hides it.
        progress.setCancelable(false);
        progress.show();
    }

    private void HideProgress() {
        // Does nothing if no dialog was ever created or it is already closed.
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // equals is called on the returned value, so getLoginType must not return null here.
        isSocialAccount = new MyPreferences(this).getLoginType().equals("2");
        SetUpToolBar();
        InitFields();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks short-circuit: the old password is checked only for non-social
                // accounts, then the new one, then the match. Only the first failing field gets an
                // error and focus.
                if ((isSocialAccount || validatePassword(edtOldPwd, inputLayoutOldPwd))
                        && validatePassword(edtNewPwd, inputLayoutNewPwd)
                        && validateConfirmPassword()) {
                    // Validation runs before the connectivity check, so field errors appear even
                    // offline.
                    if (Global.isInternetConnected()) {
                        Send_Data_To_Server();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void Send_Data_To_Server() {
        ShowProgress();
        StringRequest postReq = new StringRequest(Request.Method.POST,
                isSocialAccount ? Constant.SOCIAL_UPDATE_PASSOWRD : Constant.CHANGE_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden first, so every return path below leaves it closed.
                        HideProgress();
                        ChangePasswordModel changePasswordModel = JSonUtils.changePasswordModel(response);
                        // A reply that cannot be parsed shows nothing and keeps the screen open.
                        if (changePasswordModel == null)
                            return;
                        // The comparison ignores case, so "Success" also counts; a null result
                        // goes to the else branch.
                        if ("success".equalsIgnoreCase(changePasswordModel.result)) {
                            // On success the server's error field carries the message, so it is
                            // shown before the screen finishes.
                            Toast.makeText(ChangePasswordActivity.this, changePasswordModel.error, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), changePasswordModel.error, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HideProgress();
                // Any network or HTTP failure shows one generic message, and the typed passwords
                // stay for another try.
                Toast.makeText(ChangePasswordActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Values are trimmed the same way validatePassword trims them, so the length
                // checked is the length sent. Social accounts send a single "password" field; the
                // others send "oldpassword" and "newpassword".
                Map<String, String> params = new HashMap<>();
                params.put("userid", Global.getUserId(ChangePasswordActivity.this));
                if (isSocialAccount) {
                    params.put("password", edtNewPwd.getText().toString().trim());
                } else {
                    params.put("oldpassword", edtOldPwd.getText().toString().trim());
                    params.put("newpassword", edtNewPwd.getText().toString().trim());
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Uses addToRequestQueueSpecial, the same queue method EditProfileActivity uses when it
        // saves the profile.
        AppController.getInstance().addToRequestQueueSpecial(postReq);
    }

    // Same messages as the registration form.
    private boolean validatePassword(CustomEditText edtPwd, TextInputLayout inputLayout) {
        // Errors are turned on before checking and off again on success, which clears an earlier
        // message from the layout. Length is measured after trimming, so "  abc12 " (5 characters
        // once trimmed) fails the 6-character minimum.
        inputLayout.setErrorEnabled(true);
        if (edtPwd.getText().toString().trim().isEmpty()) {
            inputLayout.setError(getString(R.string.validate_pwd));
            edtPwd.requestFocus();
            return false;
        } else if (edtPwd.getText().toString().trim().length() < 6) {
            inputLayout.setError("Password should contain minimum 6 character");
            edtPwd.requestFocus();
            return false;
        }
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
        return true;
    }

    private boolean validateConfirmPassword() {
        inputLayoutConfirmPwd.setErrorEnabled(true);
        if (edtConfirmPwd.getText().toString().trim().isEmpty()) {
            inputLayoutConfirmPwd.setError(getString(R.string.validate_cpwd));
            edtConfirmPwd.requestFocus();
            return false;
        } else if (!edtConfirmPwd.getText().toString().equals(edtNewPwd.getText().toString())) {
            inputLayoutConfirmPwd.setError(getString(R.string.validate_passwordmatching));
            edtConfirmPwd.requestFocus();
            return false;
        }
        inputLayoutConfirmPwd.setError(null);
        inputLayoutConfirmPwd.setErrorEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without sending anything.
            finish();
        }
        return true;
    }
}
