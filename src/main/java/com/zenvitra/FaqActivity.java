/*
 * Loads the list of FAQ entries and shows them in an expandable list. getFaq picks the source by
 * connectivity: online it fetches from the server and caches the result, offline it reads back the
 * cached text. Both sources fill faqModel and then call ShowFaqData, which needs faqModel and its
 * FAQ list to be set.
 */
package com.zenvitra;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitra.adapter.FaqAdapter;
import com.zenvitra.model.FAQModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the FAQ as an expandable list, a question per group and its answer as the child. Online
 * it is fetched from the server and cached in Constant.FAQFILE, offline it is read from that file.
 */
public class FaqActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate before getFaq runs, because the offline branch calls ShowFaqData at
     * once and needs this view.
     */
    ExpandableListView expListView;
    FaqAdapter faqAdapter;
    /**
     * Null until a load succeeds. Either branch of getFaq sets it, and ShowFaqData reads it.
     */
    FAQModel faqModel;

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.faq);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        // Removes the toolbar's start and end insets so the logo and title sit at its edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_list);
        SetUpToolBar();
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        getFaq();
    }

    /**
     * Online, this POSTs with no params, caches the parsed model and shows it. Offline, the cache
     * is used when it contains the "FAQ" key, else the network error toast is shown.
     */
    private void getFaq() {
        if (Global.isInternetConnected()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.GETFAQ, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        faqModel = JSonUtils.faqModel(response);
                        // Only a parsed model that has a FAQ list is cached and shown. Otherwise
                        // the screen stays empty with no message, and any exception from parsing
                        // is printed and dropped.
                        if (faqModel != null && faqModel.FAQ != null) {
                            // The cache holds the model serialised again with Gson, the same form
                            // the offline branch reads back with fromJson.
                            Global.WriteJsonData(FaqActivity.this, new Gson().toJson(faqModel), Constant.FAQFILE);
                            ShowFaqData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(FaqActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The POST carries no form fields; the endpoint alone selects the data.
                    return new HashMap<String, String>();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {
            String offlineData = Global.GetJsonData(FaqActivity.this, Constant.FAQFILE);
            // A plain substring test. A cache written by the online branch always holds the key,
            // because only models with a non-null FAQ are written.
            if (offlineData.contains("FAQ")) {
                faqModel = new Gson().fromJson(offlineData, FAQModel.class);
                ShowFaqData();
            } else {
                Toast.makeText(FaqActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void ShowFaqData() {
        // A new adapter is built on each call, so a reload replaces the old list.
        faqAdapter = new FaqAdapter(FaqActivity.this, faqModel.FAQ);
        expListView.setAdapter(faqAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so each item is consumed here whether or not it is the home
        // button.
        return true;
    }
}
