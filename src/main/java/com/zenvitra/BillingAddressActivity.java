/*
 * Collects a billing address and returns it to the calling activity as JSON. On creation it posts
 * the user id to fetch the saved address and fills the text fields from it. It then chains three
 * form-encoded POST requests: countries, then states for the resolved country, then cities for the
 * resolved country and state, each list feeding an AutoCompleteTextView adapter. The CountryId,
 * StateId and CityId fields carry the chosen ids between these steps and into the result; picking
 * a country clears state and city, and picking a state clears city. One progress dialog spans the
 * chain and is closed at its end or on failure.
 */
package com.zenvitra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitra.adapter.AutoCompleteCityAdapter;
import com.zenvitra.adapter.AutoCompleteCountryAdapter;
import com.zenvitra.adapter.AutoCompleteStateAdapter;
import com.zenvitra.model.BillingAddressModel;
import com.zenvitra.model.CityListModel;
import com.zenvitra.model.CountryListModel;
import com.zenvitra.model.StateListModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.HashMap;
import java.util.Map;

public class BillingAddressActivity extends AppCompatActivity {

    EditText edt_name, edt_addr_one, edt_addr_two, edt_pinCode, edt_GSTNno;
    AutoCompleteTextView search_country, search_state, search_city;
    LinearLayout submit_billing_detail, parent_container;
    /**
     * Placeholder built from seven empty strings. UpdateDefaultData replaces it with the first
     * saved address, and the three Update methods compare the current selection with its
     * CountryID, StateID and CityID.
     */
    BillingAddressModel.BillingAddressBean billingAddressModel = new BillingAddressModel.BillingAddressBean("", "", "", "", "", "", "");
    /**
     * Hold the most recently parsed list responses; each is overwritten by the next response of
     * its kind.
     */
    CountryListModel countryListModel;
    StateListModel stateListModel;
    CityListModel cityListModel;
    /**
     * Replaced by a new dialog on each showProgressDialog call; hideProgressDialog acts only on
     * the one held here.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Current country, state and city ids, where an empty string means none chosen. They change
     * only through a pick from the suggestions or the preselection in the Update methods, so
     * typing in the fields alone leaves them as they were. On submit they are copied into the
     * result.
     */
    private String CountryId = "", StateId = "", CityId = "", TAG = "BILLING_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_get_billing_address);
        // Views must be bound first, because the toolbar setup and every response callback write
        // into these fields.
        Initializations();
        SetUpToolBar();
        // Starts the request chain without waiting for it. The submit listener below is attached
        // at once, so a press before the lists load finds CountryId still empty and is rejected by
        // the first check.
        LoadDefaultBillingDetail();
        submit_billing_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Country is the only required selection; StateId and CityId may be empty and are
                // then sent as empty strings.
                if (CountryId.equals("")) {
                    Toast.makeText(BillingAddressActivity.this, "Please Select Country name.", Toast.LENGTH_SHORT).show();
                } else if (edt_addr_one.getText().toString().equals("") || edt_addr_one.getText().toString().trim().length() < 6) {
                    Toast.makeText(BillingAddressActivity.this, "Minimum six characters require for Address one.", Toast.LENGTH_SHORT).show();
                } else if (edt_addr_two.getText().toString().equals("") || edt_addr_two.getText().toString().trim().length() < 6) {
                    Toast.makeText(BillingAddressActivity.this, "Minimum six characters require for Address two.", Toast.LENGTH_SHORT).show();
                } else {
                    // The address texts are stored untrimmed, and the name field is not part of
                    // the result.
                    BillingAddressModel.BillingAddressBean mode = new BillingAddressModel.BillingAddressBean(edt_addr_one.getText().toString(), edt_addr_two.getText().toString(), edt_pinCode.getText().toString(), CountryId, StateId, CityId, edt_GSTNno.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", new Gson().toJson(mode));
                    // Sent with result code 19536 rather than RESULT_OK, so a caller testing for
                    // RESULT_OK does not see this outcome.
                    setResult(19536, intent);
                    finish();
                }

            }
        });

    }

    /**
     * Makes the layout's Toolbar the action bar and enables the Up arrow, which
     * onOptionsItemSelected routes to onBackPressed.
     */
    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.set_blg);
            getSupportActionBar().setLogo(R.drawable.notification_icon_one);
            // Removes the toolbar's default start inset so its content starts at the edge.
            toolbar.setContentInsetsAbsolute(0, 0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void Initializations() {
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_addr_one = (EditText) findViewById(R.id.edt_addr_one);
        edt_addr_two = (EditText) findViewById(R.id.edt_addr_two);
        edt_pinCode = (EditText) findViewById(R.id.edt_pinCode);
        edt_GSTNno = (EditText) findViewById(R.id.edt_GSTNno);
        submit_billing_detail = (LinearLayout) findViewById(R.id.submit_billing_detail);
        parent_container = (LinearLayout) findViewById(R.id.parent_container);
        search_country = (AutoCompleteTextView) findViewById(R.id.auto_complete_country_search);
        // A threshold of 1 shows suggestions after a single typed character; the state and city
        // fields use the same setting.
        search_country.setThreshold(1);
        search_state = (AutoCompleteTextView) findViewById(R.id.auto_complete_state_search);
        search_state.setThreshold(1);
        search_city = (AutoCompleteTextView) findViewById(R.id.auto_complete_city_search);
        search_city.setThreshold(1);
        // Marks the label as required. In "* Address1:" index 0, the asterisk, is red, and index 2
        // to the end is grey; the space at index 1 is not colored. The Country label below uses
        // the same spans.
        SpannableString ss = new SpannableString("* Address1:");
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
        ss.setSpan(new ForegroundColorSpan(Color.rgb(88, 88, 91)), 2, ss.length(), 0);
        TextView tv = (TextView) findViewById(R.id.person_address_one);
        tv.setText(ss);
        SpannableString ss1 = new SpannableString("* Country:");
        ss1.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
        ss1.setSpan(new ForegroundColorSpan(Color.rgb(88, 88, 91)), 2, ss1.length(), 0);
        TextView tv1 = (TextView) findViewById(R.id.person_country_name);
        tv1.setText(ss1);

    }

    @Override
    public void onBackPressed() {
        // No result has been set on this path, so the caller receives the platform default
        // RESULT_CANCELED. Global.isLoginRegBack is left true for code elsewhere that reads it.
        super.onBackPressed();
        Global.isLoginRegBack = true;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled; returning false leaves other items to default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    private void showProgressDialog() {
        // Hides the soft keyboard through the root container's window token before the dialog
        // covers the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(parent_container.getWindowToken(), 0);
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please Wait");
        mProgressDialog.setIndeterminate(true);
        // The dialog is shown only while the activity is not finishing.
        if (!this.isFinishing() && mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        // Dismisses only a dialog that is showing, so extra calls, or calls when nothing was
        // shown, do nothing.
        if (!this.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void UpdateDefaultData(BillingAddressModel mode) {
        // Only a "success" result, in any case, changes anything; otherwise the fields and the
        // placeholder bean stay as they were.
        if (mode.result.equalsIgnoreCase("success")) {
            // Only the first saved address is used, so a successful response must carry at least
            // one entry.
            billingAddressModel = mode.BillingAddress.get(0);
            // The name comes from locally stored user data, not from this response.
            edt_name.setText(Global.getUserName(BillingAddressActivity.this));
            // A null or empty value clears the field, so no text from an earlier load survives.
            if (billingAddressModel.Address1 != null && !billingAddressModel.Address1.equals(""))
                edt_addr_one.setText(billingAddressModel.Address1);
            else
                edt_addr_one.setText("");
            if (billingAddressModel.Address2 != null && !billingAddressModel.Address2.equals(""))
                edt_addr_two.setText(billingAddressModel.Address2);
            else
                edt_addr_two.setText("");
            if (billingAddressModel.Pincode != null && !billingAddressModel.Pincode.equals(""))
                edt_pinCode.setText(billingAddressModel.Pincode);
            else
                edt_pinCode.setText("");
            if (billingAddressModel.CustomerGST != null && !billingAddressModel.CustomerGST.equals(""))
                edt_GSTNno.setText(billingAddressModel.CustomerGST);
            else
                edt_GSTNno.setText("");
        }
    }

    private void GetCountryNames() {
        if (Global.isInternetConnected()) {
            // The dialog shown here is not hidden on a successful response. It stays up through
            // the state request and is dismissed by the city response, by any error callback, or
            // when no city request follows.
            showProgressDialog();
            // Posts with no form fields. A successful reply goes to UpdateCountry, which schedules
            // the state request.
            final StringRequest request = new StringRequest(Request.Method.POST, Constant.GET_COUNTRY_LIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    countryListModel = JSonUtils.getCountryListModel(response);
                    // Only a "Success" result, in any case, continues the chain. Any other result
                    // closes the dialog and leaves the country field without an adapter.
                    if (countryListModel.result.equalsIgnoreCase("Success")) {
                        UpdateCountry(countryListModel);
                    } else {
                        hideProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                // Declares the body as form-encoded, matching how Volley encodes the map from
                // getParams; the other requests send the same header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } else {
            Toast.makeText(this, "Please Check Internet Connection...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens no dialog of its own. It relies on the one from GetCountryNames, and when a country is
     * picked by hand it runs with none.
     */
    private void GetStateNames(final String id) {
        if (Global.isInternetConnected()) {
            final StringRequest request = new StringRequest(Request.Method.POST, Constant.GET_STATE_LIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    stateListModel = JSonUtils.getStateListModel(response);
                    // A non-"Success" reply ends the chain here and closes the dialog.
                    if (stateListModel.result.equalsIgnoreCase("Success")) {
                        UpdateState(stateListModel);
                    } else {
                        hideProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // id is sent as is, including an empty string when no country was resolved.
                    params.put("countryid", id);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } else {
            Toast.makeText(this, "Please Check Internet Connection...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Last request of the chain; it is sent with whatever CountryId and StateId hold at the moment
     * it runs.
     */
    private void GetCityNames(final String countryid, final String stateid) {
        if (Global.isInternetConnected()) {
            final StringRequest request = new StringRequest(Request.Method.POST, Constant.GET_CITY_LIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Closes the dialog as soon as any reply arrives and before parsing, so it
                    // closes even when the result is not "Success".
                    hideProgressDialog();
                    cityListModel = JSonUtils.getCityListModel(response);
                    if (cityListModel.result.equalsIgnoreCase("Success")) {
                        UpdateCity(cityListModel);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("countryid", countryid);
                    params.put("stateid", stateid);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } else {
            Toast.makeText(this, "Please Check Internet Connection...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installs the country adapter and picks which country to preselect. Matching compares each
     * trimmed list id with the stored id, so a list id " 12" matches a stored "12". The matched
     * list id, untrimmed, becomes CountryId. When nothing matches, CountryId and the text field
     * keep their previous values.
     */
    private void UpdateCountry(CountryListModel mode) {

        AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(BillingAddressActivity.this, R.id.txtautocomplete, mode.CountryList);
        search_country.setAdapter(adapter);
        // Prefer the current selection, then the saved billing address, then a default
        if (!CountryId.equals(billingAddressModel.CountryID) && !CountryId.equals("")) {
            for (int i = 0; i < mode.CountryList.size(); i++) {
                if (mode.CountryList.get(i).id.trim().equals(CountryId)) {
                    CountryId = String.valueOf(mode.CountryList.get(i).id);
                    search_country.setText(mode.CountryList.get(i).Name);
                    break;
                }
            }
        } else if (!billingAddressModel.CountryID.equals("")) {
            for (int i = 0; i < mode.CountryList.size(); i++) {
                if (mode.CountryList.get(i).id.trim().equals(billingAddressModel.CountryID)) {
                    CountryId = String.valueOf(mode.CountryList.get(i).id);
                    search_country.setText(mode.CountryList.get(i).Name);
                    break;
                }
            }
        } else {
            // With no saved country, the first entry named India, compared case-insensitively, is
            // chosen.
            for (int i = 0; i < mode.CountryList.size(); i++) {
                if (mode.CountryList.get(i).Name.trim().equalsIgnoreCase("India")) {
                    CountryId = String.valueOf(mode.CountryList.get(i).id);
                    search_country.setText(mode.CountryList.get(i).Name);
                    break;
                }
            }
        }
        // The state request runs 500 ms later with whatever CountryId holds then, which is still
        // empty if nothing matched above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GetStateNames(CountryId);
            }
        }, 500);
        // A pick resets state and city, because their old ids belong to the previous country. It
        // then loads that country's states at once, without the delay.
        search_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryListModel.CountryListBean obj = (CountryListModel.CountryListBean) parent.getAdapter().getItem(position);
                CountryId = String.valueOf(obj.id);
                StateId = "";
                CityId = "";
                search_state.getText().clear();
                search_city.getText().clear();
                GetStateNames(obj.id);
            }
        });

    }

    /**
     * Applies the same three-way choice as UpdateCountry, this time against StateID and with
     * Gujarat as the fallback name. After a country pick StateId is empty, so a saved StateID is
     * looked up in the new list. If no entry matches, StateId stays empty and no city request
     * follows.
     */
    private void UpdateState(StateListModel mode) {
        AutoCompleteStateAdapter adapter = new AutoCompleteStateAdapter(BillingAddressActivity.this, R.id.txtautocomplete, mode.StateList);
        search_state.setAdapter(adapter);
        if (!StateId.equals(billingAddressModel.StateID) && !StateId.equals("")) {
            for (int i = 0; i < mode.StateList.size(); i++) {
                if (mode.StateList.get(i).id.trim().equals(StateId)) {
                    StateId = mode.StateList.get(i).id;
                    search_state.setText(mode.StateList.get(i).Name);
                    break;
                }
            }
        } else if (!billingAddressModel.StateID.equals("")) {
            for (int i = 0; i < mode.StateList.size(); i++) {
                if (mode.StateList.get(i).id.trim().equals(billingAddressModel.StateID)) {
                    StateId = mode.StateList.get(i).id;
                    search_state.setText(mode.StateList.get(i).Name);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mode.StateList.size(); i++) {
                if (mode.StateList.get(i).Name.trim().equalsIgnoreCase("Gujarat")) {
                    StateId = String.valueOf(mode.StateList.get(i).id);
                    search_state.setText(mode.StateList.get(i).Name);
                    break;
                }
            }
        }
        // Cities are requested only once a state has been resolved. With no state match, the city
        // list is left unchanged and the dialog is closed here.
        if (!StateId.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetCityNames(CountryId, StateId);
                }
            }, 500);
        } else {
            hideProgressDialog();
        }
        // A state pick clears only the city and loads its cities at once, using the current
        // CountryId.
        search_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StateListModel.StateListBean obj = (StateListModel.StateListBean) parent.getAdapter().getItem(position);
                StateId = String.valueOf(obj.id);
                CityId = "";
                search_city.getText().clear();
                GetCityNames(CountryId, obj.id);
            }
        });
    }

    /**
     * Final step, applying the same choice rule with Ahmedabad as the fallback name. It schedules
     * nothing further, and GetCityNames has already closed the dialog.
     */
    private void UpdateCity(CityListModel mode) {
        AutoCompleteCityAdapter adapter = new AutoCompleteCityAdapter(BillingAddressActivity.this, R.id.txtautocomplete, mode.CityList);
        search_city.setAdapter(adapter);
        if (!CityId.equals(billingAddressModel.CityID) && !CityId.equals("")) {
            for (int i = 0; i < mode.CityList.size(); i++) {
                if (mode.CityList.get(i).id.trim().equals(CityId)) {
                    CityId = String.valueOf(mode.CityList.get(i).id);
                    search_city.setText(mode.CityList.get(i).Name);
                    break;
                }
            }
        } else if (!billingAddressModel.CityID.equals("")) {
            for (int i = 0; i < mode.CityList.size(); i++) {
                if (mode.CityList.get(i).id.trim().equals(billingAddressModel.CityID)) {
                    CityId = String.valueOf(mode.CityList.get(i).id);
                    search_city.setText(mode.CityList.get(i).Name);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mode.CityList.size(); i++) {
                if (mode.CityList.get(i).Name.trim().equalsIgnoreCase("Ahmedabad")) {
                    CityId = String.valueOf(mode.CityList.get(i).id);
                    search_city.setText(mode.CityList.get(i).Name);
                    break;
                }
            }
        }
        search_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityListModel.CityListBean obj = (CityListModel.CityListBean) parent.getAdapter().getItem(position);
                // Only the id is recorded; no further request follows a city pick.
                CityId = String.valueOf(obj.id);

            }
        });
    }

    /**
     * Start of the chain, called once from onCreate. It posts the user id, and on any reply it
     * closes the dialog, applies the saved address and then calls GetCountryNames, which opens a
     * new dialog. A reply that is not "success" still leads to the country load, with the empty
     * placeholder, so the India, Gujarat and Ahmedabad defaults apply. A network error stops the
     * chain, and no lists are loaded.
     */
    private void LoadDefaultBillingDetail() {
        if (Global.isInternetConnected()) {
            showProgressDialog();
            final StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, Constant.GET_BILLING_DATA, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideProgressDialog();
                    UpdateDefaultData(JSonUtils.getBillingAddress(response));
                    GetCountryNames();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    hideProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The user id is read from local storage when Volley builds the request body.
                    params.put("userid", Global.getUserId(BillingAddressActivity.this));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } else {
            // Offline, only a toast appears; nothing is loaded and nothing is retried.
            Toast.makeText(this, "Please Check Internet Connection...", Toast.LENGTH_SHORT).show();
        }
    }
}
