/*
 * Shows the signed-in user's profile and opens the edit screen from a toolbar button. onCreate
 * builds the views and a spinner dialog, and every onResume calls getProfileData, so returning
 * from the edit screen reloads the profile. A successful response is parsed, cached as JSON in
 * Constant.PROFILEFILE and bound by SetProfileData. Offline, or when the request fails,
 * showCachedProfile binds the cached copy instead. Only the first profile entry is shown, and rows
 * for empty fields are hidden.
 */
package com.zenvitra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitra.model.ViewProfileModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.zenvitra.utils.MyPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity {

    TextView txtName, txtEmail, txtMobileNumber, txtGender, txtBithDate, txtJob;
    ViewProfileModel viewProfileModel;
    ImageView imgview_profilePicture;
    ProgressDialog progress;
    MyPreferences myPreferences;
    String image = Constant.IMAGENAME_PREFERENCES;
    ImageButton imageButton;
    LinearLayout job_layout, birthdate_layout, gender_layout;

    //==================================Set Tool bar =============================
    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.profile);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The edit button sits inside the toolbar layout, so it is looked up there; onCreate wires
        // its click after this method runs.
        imageButton = (ImageButton) toolbar.findViewById(R.id.img_edit);
    }

    /**
     * Must run after setContentView and before any profile data is bound, because SetProfileData
     * writes into these views.
     */
    private void InitFields() {
        txtName = (TextView) findViewById(R.id.txt_name);
        txtEmail = (TextView) findViewById(R.id.txt_email);
        txtMobileNumber = (TextView) findViewById(R.id.txt_mobilenumber);
        txtGender = (TextView) findViewById(R.id.txt_gender);
        txtBithDate = (TextView) findViewById(R.id.txt_birthdate);
        txtJob = (TextView) findViewById(R.id.txt_job);
        imgview_profilePicture = (ImageView) findViewById(R.id.imgview_profilePicture);
        job_layout = (LinearLayout) findViewById(R.id.job_layout);
        birthdate_layout = (LinearLayout) findViewById(R.id.birthdate_layout);
        gender_layout = (LinearLayout) findViewById(R.id.gender_layout);


        //set typeface
        txtName.setTypeface(Global.typeface);
        txtEmail.setTypeface(Global.typeface);
        txtMobileNumber.setTypeface(Global.typeface);
        txtGender.setTypeface(Global.typeface);
        txtBithDate.setTypeface(Global.typeface);
        txtJob.setTypeface(Global.typeface);
    }

    /**
     * Called only from onCreate; each load path dismisses the dialog, and later resumes find it
     * already dismissed, which the isShowing checks allow for.
     */
    private void ShowProgress() {
        progress = new ProgressDialog(this);
        progress.setMessage("Processing...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        SetUpToolBar();
        InitFields();
        // The spinner is up before onResume starts the first load, and that load's handlers
        // dismiss it.
        ShowProgress();
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ProfileActivity.this, EditProfileActivity.class);
                startActivity(in);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only after creation, so the view picks up changes made
        // elsewhere.
        getProfileData();
    }

    // For Get information from Web Api
    private void getProfileData() {

        // Online, this POSTs the user id, then caches and shows the parsed profile. Offline, or
        // when the request fails, it shows the cached copy if there is one.
        if (Global.isInternetConnected()) {

            StringRequest myReq = new StringRequest(Request.Method.POST,
                    Constant.VIEWPROFILE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The isFinishing check avoids dismissing a dialog while its activity
                            // is being torn down.
                            if (!ProfileActivity.this.isFinishing()) {
                                if (progress.isShowing())
                                    progress.dismiss();
                            }
                            viewProfileModel = JSonUtils.viewProfileModel(response);
                            // Only a model whose ViewProfile list is present is cached and shown;
                            // otherwise the views keep what they showed before.
                            if (viewProfileModel.ViewProfile != null) {

                                try {
                                    Gson gson = new Gson();
                                    String jsonResponse = gson.toJson(viewProfileModel);
                                    Global.WriteJsonData(ProfileActivity.this, jsonResponse, Constant.PROFILEFILE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SetProfileData(viewProfileModel);

                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!ProfileActivity.this.isFinishing()) {
                                if (progress.isShowing())
                                    progress.dismiss();
                            }
                            // A failed request falls back to the cached copy, as offline does.
                            Toast.makeText(ProfileActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            showCachedProfile();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The only form field is the user's id.
                    params.put("userid", Global.getUserId(ProfileActivity.this));
                    return params;
                }

                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(myReq);

        } else {

            if (!ProfileActivity.this.isFinishing()) {
                if (progress.isShowing())
                    progress.dismiss();
            }

            showCachedProfile();
        }

    }

    private void showCachedProfile() {
        try {
            String jsonresponse = Global.GetJsonData(ProfileActivity.this, Constant.PROFILEFILE);
            // A cache without "ViewProfile" gives an empty model, and the views are left
            // unchanged.
            if (jsonresponse.contains("ViewProfile")) {
                viewProfileModel = new Gson().fromJson(jsonresponse, ViewProfileModel.class);
                SetProfileData(viewProfileModel);
            } else {
                viewProfileModel = new ViewProfileModel();
                viewProfileModel.ViewProfile = new ArrayList<>(0);
            }
        } catch (Exception e) {
            // Any read or parse error shows the network-error toast.
            e.printStackTrace();
            Toast.makeText(ProfileActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
        }
    }

    // set information into view
    private void SetProfileData(ViewProfileModel model) {

        // A null or empty list leaves every view untouched; otherwise only the first entry is
        // used.
        if (model.ViewProfile != null) {
            if (model.ViewProfile.size() > 0) {
                // Only the name is trimmed; the other fields are shown exactly as returned.
                txtName.setText(model.ViewProfile.get(0).getName().trim());
                txtEmail.setText(model.ViewProfile.get(0).getEmail());
                txtMobileNumber.setText(model.ViewProfile.get(0).getMobileno());
                txtGender.setText(model.ViewProfile.get(0).getGender());
                txtBithDate.setText(model.ViewProfile.get(0).getBirthdate());
                txtJob.setText(model.ViewProfile.get(0).getOccupation());

                // hide empty fields
                if (txtGender.getText().length() == 0) {
                    gender_layout.setVisibility(View.GONE);
                } else {
                    gender_layout.setVisibility(View.VISIBLE);
                }

                // The birthdate row is hidden only for the exact text "00/00/0000"; any other
                // value, even an empty one, keeps it visible.
                if (txtBithDate.getText().toString().equals("00/00/0000")) {
                    birthdate_layout.setVisibility(View.GONE);
                } else {
                    birthdate_layout.setVisibility(View.VISIBLE);
                }

                if (txtJob.getText().length() == 0) {
                    job_layout.setVisibility(View.GONE);
                } else {
                    job_layout.setVisibility(View.VISIBLE);
                }

                //== for set image
                try {
                    // The image path is appended to Constant.CUSTOMER. If loading fails, Picasso
                    // shows ic_profile, and a thrown exception is only printed.
                    Picasso.with(ProfileActivity.this).load(Constant.CUSTOMER + model.ViewProfile.get(0).getImage())
                            .error(R.drawable.ic_profile)
                            .into(imgview_profilePicture);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Global.isLoginRegBack = true;
            finish();
        }
        // Returns true for every item, including ones other than home.
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
