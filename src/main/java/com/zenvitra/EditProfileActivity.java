/*
 * onCreate wires the handlers for the picture, birth date, add-occupation and Save, clears
 * Global.imagePath, and calls getProfileData when there is a connection. The requests chain. The
 * viewprofile reply fills the form and occupationId, then calls getOccupation, which rebuilds the
 * spinner and selects the row with that ID. addOccupation sets occupationId to the new ID and
 * calls getOccupation again. onActivityResult stores the picked Uri in Global.imagePath and its
 * display name in imageName; saveProfile reads that Uri as base64 when building the request.
 * occupationDataList, occupationId and imageName are the state these steps share.
 */
package com.zenvitra;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.zenvitra.adapter.GetOccupationAdapter;
import com.zenvitra.model.AddOccupationModel;
import com.zenvitra.model.EditProfileModel;
import com.zenvitra.model.GetOccupationModel;
import com.zenvitra.model.ViewProfileModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.CustomButton;
import com.zenvitra.utils.CustomEditText;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.zenvitra.utils.MyPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Edits the profile shown by ProfileActivity: the fields come from viewprofile, the occupations
 * from getOccupation (a missing one can be typed and added), a gallery picture is kept in
 * Global.imagePath, and Save posts everything to editprofile.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognize the gallery pick.
     */
    static final int PICK_IMAGE = 1;

    CustomEditText edtName, edtEmail, edtMobile, edtOccupation;
    TextInputLayout inputLayoutName, inputLayoutEmail;
    RadioButton radioMale, radioFemale;
    TextView txtBirthDate;
    Spinner spinnerOccupation;
    ImageView imgview_profilePicture;
    ImageButton imgAddOccupation;
    CustomButton btnSave;
    ProgressDialog progress;
    /**
     * Spinner rows in order: index 0 is the "select" placeholder with an empty ID, followed by the
     * server's occupations. saveProfile maps the selected index back through this list.
     */
    List<GetOccupationModel.OccupationData> occupationDataList = new ArrayList<>();
    /**
     * ID to select once the spinner loads, taken from the profile or from a newly added
     * occupation. "" selects the placeholder row.
     */
    String occupationId = "";
    /**
     * Display name of the picked image; it is sent only together with a non-empty image.
     */
    String imageName = "";

    //==================================Set Tool bar =============================
    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_profile);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void InitFields() {
        edtName = (CustomEditText) findViewById(R.id.input_name);
        edtEmail = (CustomEditText) findViewById(R.id.input_email);
        edtMobile = (CustomEditText) findViewById(R.id.input_mobile);
        edtOccupation = (CustomEditText) findViewById(R.id.input_occupation);
        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        radioMale = (RadioButton) findViewById(R.id.radio_male);
        radioFemale = (RadioButton) findViewById(R.id.radio_female);
        txtBirthDate = (TextView) findViewById(R.id.txt_birthdate);
        spinnerOccupation = (Spinner) findViewById(R.id.spinner_occupation);
        imgview_profilePicture = (ImageView) findViewById(R.id.imgview_profilePicture);
        imgAddOccupation = (ImageButton) findViewById(R.id.img_add_occupation);
        btnSave = (CustomButton) findViewById(R.id.btn_save);

        txtBirthDate.setTypeface(Global.typeface);
        btnSave.setTypeface(Global.semibold_typeface);
    }

    private void ShowProgress() {
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
    }

    private void HideProgress() {
        // Does nothing when no dialog exists or it is already closed.
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        SetUpToolBar();
        InitFields();
        // A picture picked on an earlier visit is not sent again.
        Global.imagePath = null;

        imgview_profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection; the result comes back to
                // onActivityResult with PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        txtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already shown.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(EditProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, hence month + 1. For example, 5 March 1990
                        // arrives as day 5, month 2, year 1990 and is written "05/03/1990".
                        // Locale.US keeps the digits ASCII.
                        txtBirthDate.setText(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        imgAddOccupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name is rejected before the connection is checked.
                if (edtOccupation.getText().toString().trim().isEmpty()) {
                    Toast.makeText(EditProfileActivity.this, R.string.validate_occupation, Toast.LENGTH_SHORT).show();
                } else if (Global.isInternetConnected()) {
                    addOccupation();
                } else {
                    Toast.makeText(EditProfileActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name and email are validated; the other fields are sent as they are.
                if (validateName() && validateEmail()) {
                    if (Global.isInternetConnected()) {
                        saveProfile();
                    } else {
                        Toast.makeText(EditProfileActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Offline, the form stays empty and the occupations never load, because getOccupation is
        // reached only from the profile reply.
        if (Global.isInternetConnected()) {
            getProfileData();
        } else {
            Toast.makeText(EditProfileActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
        }
    }

    // Fills the fields from viewprofile, then loads the occupations so the user's one can be chosen.
    private void getProfileData() {
        ShowProgress();
        StringRequest myReq = new StringRequest(Request.Method.POST,
                Constant.VIEWPROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HideProgress();
                        ViewProfileModel viewProfileModel = JSonUtils.viewProfileModel(response);
                        // Only the first ViewProfile entry is used. An empty or unparseable reply
                        // leaves the fields blank.
                        if (viewProfileModel != null && viewProfileModel.ViewProfile != null && viewProfileModel.ViewProfile.size() > 0) {
                            ViewProfileModel.ViewProfile profile = viewProfileModel.ViewProfile.get(0);
                            edtName.setText(profile.getName());
                            edtEmail.setText(profile.getEmail());
                            edtMobile.setText(profile.getMobileno());
                            // Both radios are set, and the test ignores case, so a gender other
                            // than male or female leaves neither one checked.
                            radioMale.setChecked("male".equalsIgnoreCase(profile.getGender()));
                            radioFemale.setChecked("female".equalsIgnoreCase(profile.getGender()));
                            // "00/00/0000" is the backend's empty date.
                            if (profile.getBirthdate() != null && !profile.getBirthdate().equals("00/00/0000"))
                                txtBirthDate.setText(profile.getBirthdate());
                            // A null occupation ID keeps the earlier value, which is "" on first
                            // load.
                            if (profile.getOccupationID() != null)
                                occupationId = profile.getOccupationID();
                            if (!TextUtils.isEmpty(profile.getImage())) {
                                // The image field is a path appended to Constant.CUSTOMER; if
                                // loading fails, ic_profile is shown.
                                Picasso.with(EditProfileActivity.this).load(Constant.CUSTOMER + profile.getImage())
                                        .error(R.drawable.ic_profile)
                                        .into(imgview_profilePicture);
                            }
                        }
                        // Called outside the if, so the spinner loads even when the profile did
                        // not parse.
                        getOccupation();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the dialog closes, but getOccupation is not called, so the
                        // spinner stays empty.
                        HideProgress();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Global.getUserId(EditProfileActivity.this));
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(myReq);
    }

    // Fills the Spinner, with a first "select" row for no occupation, and chooses occupationId.
    private void getOccupation() {
        StringRequest myReq = new StringRequest(Request.Method.POST,
                Constant.GETOCCUPATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GetOccupationModel getOccupationModel = JSonUtils.getOccupationModel(response);
                        // If the reply has no list, the spinner and occupationDataList keep their
                        // earlier contents.
                        if (getOccupationModel != null && getOccupationModel.Occupation != null) {
                            // OccupationData is a non-static inner class, so it is created through
                            // a GetOccupationModel instance.
                            GetOccupationModel.OccupationData none = getOccupationModel.new OccupationData();
                            none.OccupationID = "";
                            none.Occupation = getString(R.string.select_occupation);
                            // A new list replaces the old one, so saveProfile's index lookup
                            // matches the adapter set just below.
                            occupationDataList = new ArrayList<>();
                            occupationDataList.add(none);
                            occupationDataList.addAll(getOccupationModel.Occupation);
                            spinnerOccupation.setAdapter(new GetOccupationAdapter(EditProfileActivity.this, occupationDataList));
                            // There is no break, so if several rows share the ID the last one is
                            // selected. If none match, the spinner keeps its first row, the
                            // placeholder.
                            for (int i = 0; i < occupationDataList.size(); i++) {
                                if (occupationDataList.get(i).getOccupationID().equals(occupationId))
                                    spinnerOccupation.setSelection(i);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed load leaves the spinner as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            // Only the header is overridden, so no form fields are sent with this request.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(myReq);
    }

    // Adds the typed occupation, then reloads the list with it chosen.
    private void addOccupation() {
        ShowProgress();
        StringRequest myReq = new StringRequest(Request.Method.POST,
                Constant.ADDOCCUPATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HideProgress();
                        AddOccupationModel addOccupationModel = JSonUtils.addOccupationModel(response);
                        // Only a "success" result, in any case, changes occupationId, clears the
                        // box and reloads the list. Otherwise the typed text stays so it can be
                        // corrected.
                        if (addOccupationModel != null && "success".equalsIgnoreCase(addOccupationModel.getResult())) {
                            occupationId = addOccupationModel.getOccupationID();
                            edtOccupation.setText("");
                            getOccupation();
                        }
                        // The server's message is shown for success and failure alike; an
                        // unparseable reply shows nothing.
                        if (addOccupationModel != null)
                            Toast.makeText(EditProfileActivity.this, addOccupationModel.getError(), Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog.
                        HideProgress();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Trimmed, matching the blank check in the click handler.
                params.put("occupation", edtOccupation.getText().toString().trim());
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(myReq);
    }

    private void saveProfile() {
        ShowProgress();
        // Encoded once, on the calling thread, before the request is built. It is final so that
        // both the listener and getParams can capture the same string.
        final String image = encodeImage();
        StringRequest myReq = new StringRequest(Request.Method.POST,
                Constant.EDITPROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HideProgress();
                        EditProfileModel editProfileModel = JSonUtils.editProfileModel(response);
                        // An unparseable reply returns quietly, since the dialog is already
                        // hidden.
                        if (editProfileModel == null)
                            return;
                        // Success and failure are found by substring in the lowercased raw reply,
                        // not by a parsed field. "success" is tested first, so a reply containing
                        // both counts as success; a reply containing neither shows nothing and
                        // keeps the screen open.
                        if (response.toLowerCase().contains("success")) {
                            // The stored image name changes only when a picture was actually sent,
                            // and it is saved under Constant.IMAGENAME_PREFERENCES.
                            if (!image.isEmpty())
                                new MyPreferences(EditProfileActivity.this).setImageName(Constant.IMAGENAME_PREFERENCES, imageName);
                            Toast.makeText(EditProfileActivity.this, editProfileModel.getError(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (response.toLowerCase().contains("fail")) {
                            Toast.makeText(EditProfileActivity.this, editProfileModel.getError(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HideProgress();
                        // Any transport failure shows a generic server error and keeps the form
                        // for another try.
                        Toast.makeText(EditProfileActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Global.getUserId(EditProfileActivity.this));
                params.put("name", edtName.getText().toString().trim());
                params.put("emailid", edtEmail.getText().toString().trim());
                params.put("mobileno", edtMobile.getText().toString().trim());
                // Male is checked first; with neither radio checked, an empty gender is sent.
                params.put("gender", radioMale.isChecked() ? "Male" : radioFemale.isChecked() ? "Female" : "");
                // Sent untrimmed, either in the dd/MM/yyyy form the picker writes or as it came
                // from the profile.
                params.put("birthdate", txtBirthDate.getText().toString());
                // getSelectedItemPosition returns -1 when nothing is selected. In that case, or
                // when the index falls outside a list that has not loaded, the saved occupationId
                // is sent. Index 0 sends "", the placeholder's ID.
                int position = spinnerOccupation.getSelectedItemPosition();
                params.put("occupationid", position >= 0 && position < occupationDataList.size() ? occupationDataList.get(position).getOccupationID() : occupationId);
                params.put("image", image);
                // If the pick could not be read, encodeImage returned "", so no name is sent
                // either.
                params.put("imagename", image.isEmpty() ? "" : imageName);
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueueSpecial(myReq);
    }

    // The picked picture as base64 text, or "" when none was picked or it cannot be read.
    private String encodeImage() {
        if (Global.imagePath == null)
            return "";
        try {
            // The content resolver opens the picked content Uri directly, so no file path is
            // needed.
            InputStream inputStream = getContentResolver().openInputStream(Global.imagePath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Copies the stream in 8 KB chunks; read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            // NO_WRAP keeps the base64 text free of line breaks inside the form field. Every 3
            // bytes become 4 characters, so 6 bytes give 8.
            return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, leaves the previous choice unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Only the Uri is kept here; the bytes are read later, in saveProfile.
            Global.imagePath = data.getData();
            imageName = getFileName(Global.imagePath);
            Picasso.with(EditProfileActivity.this).load(Global.imagePath)
                    .error(R.drawable.ic_profile)
                    .into(imgview_profilePicture);
        }
    }

    /**
     * Asks the provider for DISPLAY_NAME. If the query returns no cursor, no row, or throws, the
     * Uri's last path segment is used instead.
     */
    private String getFileName(Uri uri) {
        try {
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        return cursor.getString(0);
                } finally {
                    // Closed in finally, so the return inside the try still releases the cursor.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getLastPathSegment();
    }

    private boolean validateName() {
        inputLayoutName.setErrorEnabled(true);
        // The text is trimmed first, so a name made only of spaces fails.
        if (edtName.getText().toString().trim().isEmpty()) {
            inputLayoutName.setError(getString(R.string.validate_uname));
            edtName.requestFocus();
            return false;
        }
        inputLayoutName.setError(null);
        inputLayoutName.setErrorEnabled(false);
        return true;
    }

    private boolean validateEmail() {
        String email = edtEmail.getText().toString().trim();
        inputLayoutEmail.setErrorEnabled(true);
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.setError(getString(R.string.validate_email));
            edtEmail.requestFocus();
            return false;
        }
        inputLayoutEmail.setError(null);
        inputLayoutEmail.setErrorEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes without saving. A picked picture stays in Global.imagePath until the next
            // onCreate clears it.
            finish();
        }
        return true;
    }
}
