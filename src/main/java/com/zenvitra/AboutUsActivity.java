/*
 * Shows one of three text pages, selected by the ContentType extra ("1", "2" or "3"), in a web
 * view and titles the toolbar to match. When online it posts the type to the server, saves the
 * parsed reply as JSON in a file for that type, and renders the first content item's description
 * as HTML. When offline it reads the saved file for the same type instead. ContentType is set in
 * onCreate before the toolbar setup and the fetch read it, and both the title and the cache file
 * are chosen from that one value.
 */
package com.zenvitra;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitra.model.AboutAppModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AboutUsActivity extends AppCompatActivity {
    /**
     * Web view that receives the rendered HTML; onCreate assigns it only after starting the fetch,
     * so the offline branch looks it up itself.
     */
    TouchyWebView txtAbotApp;
    /**
     * Page selector taken from the launching intent; any value other than "1", "2" or "3",
     * including the empty string used when the extra is absent, sets no title and reads or writes
     * no cache file.
     */
    String ContentType;
    /**
     * Holds the last parsed server reply or cached copy; the HTML comes from the first element of
     * its Content list.
     */
    AboutAppModel aboutAppModel;

    /**
     * Makes the layout's toolbar the action bar and titles it from ContentType, so it must run
     * after onCreate has set that field.
     */
    public void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            switch (ContentType) {
                case "1":
                    getSupportActionBar().setTitle(R.string.about_app);
                    break;
                case "2":
                    getSupportActionBar().setTitle(R.string.terms_condition);
                    break;
                case "3":
                    getSupportActionBar().setTitle(R.string.privacy_policy);
                    break;
            }
            getSupportActionBar().setLogo(R.drawable.notification_icon_one);
            // Clears the toolbar's start and end content insets so the logo is not pushed inward.
            toolbar.setContentInsetsAbsolute(0, 0);
            // Shows the up arrow, whose tap reaches onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_as);
        Bundle bundle = getIntent().getExtras();
        // Uses the empty string when there are no extras or no ContentType key, so the string
        // switches never receive null.
        ContentType = bundle != null && bundle.getString("ContentType") != null ? bundle.getString("ContentType") : "";
        SetUpToolBar();
        // The fetch only queues a request here; Volley calls the online listener later on the main
        // thread, after the next line has assigned the web view.
        getAboutApp();
        txtAbotApp = (TouchyWebView) findViewById(R.id.txt_aboutAs);
    }

    //ABOUT US API
    public void getAboutApp() {
        // Online path: posts the type through the app's shared request queue and renders the
        // reply; offline path: renders the copy cached under the same type.
        if (Global.isInternetConnected()) {
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, Constant.ABOUTAPP, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson;
                    aboutAppModel = JSonUtils.aboutAppModel(response);
                    // A reply with at least one Content item is cached and shown; an empty or
                    // missing list leaves the page and the earlier cache as they were.
                    if (aboutAppModel.Content != null && aboutAppModel.Content.size() > 0) {
                        // cache the content for offline use
                        switch (ContentType) {
                            // Each type has its own file, so a fetch for type "2" overwrites only
                            // TERMSFILE and leaves the about and policy copies alone.
                            case "1":
                                gson = new Gson();
                                String jsonData = gson.toJson(aboutAppModel);
                                Global.WriteJsonData(AboutUsActivity.this, jsonData, Constant.ABOUTFILE);
                                break;
                            case "2":
                                gson = new Gson();
                                String jsonData1 = gson.toJson(aboutAppModel);
                                Global.WriteJsonData(AboutUsActivity.this, jsonData1, Constant.TERMSFILE);
                                break;
                            case "3":
                                gson = new Gson();
                                String jsonData2 = gson.toJson(aboutAppModel);
                                Global.WriteJsonData(AboutUsActivity.this, jsonData2, Constant.POLICYFILE);
                                break;
                        }
                        // Rendering happens for any type, even one matching no case above, and
                        // uses only the first Content item.
                        loadSolutionWebData(txtAbotApp, aboutAppModel.Content.get(0).getDescription());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure only shows a toast; the cached copy is not used in this case.
                    Toast.makeText(AboutUsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The form body carries the single field type=ContentType, which the server
                    // uses to pick the page.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", ContentType);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } else {
            // Looked up here because this branch runs during onCreate, before onCreate assigns the
            // field.
            txtAbotApp = (TouchyWebView) findViewById(R.id.txt_aboutAs);
            try {
                    switch (ContentType) {
                        case "1":
                            String value = Global.GetJsonData(AboutUsActivity.this, Constant.ABOUTFILE);
                            // A cache file whose text lacks "Content" is treated as having no
                            // saved page.
                            if (value.contains("Content")) {
                                Gson gson = new Gson();
                                aboutAppModel = gson.fromJson(value, AboutAppModel.class);
                                // Concatenating with "" passes the text "null" rather than a null
                                // reference when Description is null.
                                loadSolutionWebData(txtAbotApp, "" + aboutAppModel.Content.get(0).Description);
                            } else {
                                aboutAppModel = new AboutAppModel();
                                aboutAppModel.Content = new ArrayList<>(0);
                                loadSolutionWebData(txtAbotApp, aboutAppModel.Content.get(0).getDescription());
                            }
                            break;
                        case "2":
                            String value1 = Global.GetJsonData(AboutUsActivity.this, Constant.TERMSFILE);
                            if (value1.contains("Content")) {
                                Gson gson = new Gson();
                                aboutAppModel = gson.fromJson(value1, AboutAppModel.class);
                                loadSolutionWebData(txtAbotApp, aboutAppModel.Content.get(0).getDescription());
                            } else {
                                aboutAppModel = new AboutAppModel();
                                aboutAppModel.Content = new ArrayList<>(0);
                                loadSolutionWebData(txtAbotApp, aboutAppModel.Content.get(0).getDescription());
                            }
                            break;
                        case "3":
                            String value2 = Global.GetJsonData(AboutUsActivity.this, Constant.POLICYFILE);
                            if (value2.contains("Content")) {
                                Gson gson = new Gson();
                                aboutAppModel = gson.fromJson(value2, AboutAppModel.class);
                                loadSolutionWebData(txtAbotApp, aboutAppModel.Content.get(0).getDescription());
                            } else {
                                aboutAppModel = new AboutAppModel();
                                aboutAppModel.Content = new ArrayList<>(0);
                                loadSolutionWebData(txtAbotApp, aboutAppModel.Content.get(0).getDescription());
                            }
                            break;
                    }
            } catch (Exception e) {
                // Any exception from reading, parsing or indexing the cached content lands here,
                // leaving the page blank and asking the user to connect.
                e.printStackTrace();
                Toast.makeText(this, "Please Connect To The Internet..!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wraps the description in a minimal HTML page with black body text and loads it as UTF-8 with
     * no base URL; the description is inserted as raw markup without escaping.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadSolutionWebData(TouchyWebView webviewDesc, String description) {
        webviewDesc.getSettings().setJavaScriptEnabled(true);
        webviewDesc.getSettings().setBuiltInZoomControls(false);
        webviewDesc.getSettings().setDisplayZoomControls(false);
        // Colour comes from resources so the page background matches the selected-tab colour.
        webviewDesc.setBackgroundColor(getResources().getColor(R.color.color_background_selectedtab));
        webviewDesc.loadDataWithBaseURL(null, "<html><head>" +
                "<style type=\"text/css\">body{color: #000}" +
                "</style></head><body>"
                + description + "</body></html>", "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow sets Global.isLoginRegBack before closing; every item is reported as
        // handled because true is always returned.
        if (item.getItemId() == android.R.id.home) {
            Global.isLoginRegBack = true;
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
