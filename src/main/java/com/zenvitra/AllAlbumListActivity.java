/*
 * onCreate sets up the toolbar and the search box, then getAllAlbum loads the albums. With a
 * connection it asks the server; without one it reads the saved JSON file. Both paths end in
 * DisplayAlbums, which binds a new AllAlbumAdapter to the grid. The search listeners and the load
 * path share the allAlbumAdapter field. The listeners filter only once that field is non-null, so
 * text typed before the first load is applied by DisplayAlbums instead. Each server reply that
 * carries an Albums list rewrites the cached file, so the offline path shows the last good list.
 */
package com.zenvitra;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitra.adapter.AllAlbumAdapter;
import com.zenvitra.adapter.AutoCompleteAlbumAdapter;
import com.zenvitra.model.AllAlbumModel;
import com.zenvitra.model.SearchModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.DelayAutoCompleteTextView;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid of all albums (GET_ALL_ALBUM, cached in Constant.ALLALBUMFILE and read from it offline),
 * with a keyword search that suggests the server's keywords and filters the grid by album name.
 */
public class AllAlbumListActivity extends AppCompatActivity {

    GridView gridView;
    DelayAutoCompleteTextView search_album;
    ProgressBar progressBar;
    /**
     * Holds the last loaded model, from the server or from the cache, and is replaced on each
     * load.
     */
    AllAlbumModel allAlbumModel;
    /**
     * Stays null until the first DisplayAlbums call, which is why both search listeners test it
     * before filtering.
     */
    AllAlbumAdapter allAlbumAdapter;
    AutoCompleteAlbumAdapter autoCompleteAlbumAdapter;

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.all_albums);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void InitFields() {
        gridView = (GridView) findViewById(R.id.grid_view_album);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading_indicator);
        search_album = (DelayAutoCompleteTextView) findViewById(R.id.auto_complete_album_search);
        search_album.setTypeface(Global.typeface);
        // A threshold of 1 asks for suggestions from the first typed character.
        search_album.setThreshold(1);
        search_album.setLoadingIndicator(progressBar);
        autoCompleteAlbumAdapter = new AutoCompleteAlbumAdapter(this, R.layout.spinner_adapter);
        search_album.setAdapter(autoCompleteAlbumAdapter);
        // A picked keyword replaces the typed text and filters the grid by it.
        search_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the SearchData at the tapped row. A null item, or a grid that
                // has not loaded yet, leaves the list as it is.
                SearchModel.SearchData keyword = autoCompleteAlbumAdapter.getItem(position);
                if (keyword != null && allAlbumAdapter != null) {
                    allAlbumAdapter.getFilter(keyword.getKeyword());
                }
            }
        });
        search_album.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so clearing the box passes an empty
                // string to getFilter.
                if (allAlbumAdapter != null) {
                    allAlbumAdapter.getFilter(s.toString());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_album_list);
        SetUpToolBar();
        InitFields();
        // Must come after InitFields, because DisplayAlbums reads gridView and search_album, and
        // the offline branch calls it straight away.
        getAllAlbum();
    }

    private void getAllAlbum() {
        // With a connection only the server is asked; the cached file is read only in the offline
        // branch.
        if (Global.isInternetConnected()) {
            // POST with no form fields: getParams below returns an empty map.
            StringRequest request = new StringRequest(Request.Method.POST, Constant.GET_ALL_ALBUM, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        allAlbumModel = JSonUtils.allAlbumModel(response);
                        // The cache is overwritten only when both the model and its Albums list
                        // are non-null. Otherwise the file written earlier is kept and a toast is
                        // shown.
                        if (allAlbumModel != null && allAlbumModel.Albums != null) {
                            // The model is serialized again with Gson instead of storing the raw
                            // reply, so the offline branch reads back exactly what Gson wrote.
                            Global.WriteJsonData(AllAlbumListActivity.this, new Gson().toJson(allAlbumModel), Constant.ALLALBUMFILE);
                            DisplayAlbums(allAlbumModel);
                        } else {
                            Toast.makeText(AllAlbumListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A parse or display failure is only logged, and the grid keeps whatever
                        // adapter it already had.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } else {
            try {
                String json = Global.GetJsonData(AllAlbumListActivity.this, Constant.ALLALBUMFILE);
                // A substring test for the key name "Albums" decides whether the saved text holds
                // a list. Any text without it shows the no-network toast.
                if (json.contains("Albums")) {
                    allAlbumModel = new Gson().fromJson(json, AllAlbumModel.class);
                    DisplayAlbums(allAlbumModel);
                } else {
                    Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Failures while reading or parsing the file are only logged, so on a first load
                // the grid stays without an adapter.
                e.printStackTrace();
            }
        }
    }

    /**
     * The adapter snapshots the list it is given, so a new one is built for each load; its
     * getFilter then narrows the copy handed to it here.
     */
    private void DisplayAlbums(AllAlbumModel allAlbumModel) {
        // The new ArrayList gives the adapter its own list, so removals made while filtering do
        // not touch the list that getAllAlbum returned.
        allAlbumAdapter = new AllAlbumAdapter(AllAlbumListActivity.this, new ArrayList<>(allAlbumModel.getAllAlbum()));
        gridView.setAdapter(allAlbumAdapter);
        // Reapplies text typed while the load was pending, since the listeners skipped it while
        // allAlbumAdapter was null. For example, typing "lo" before the reply arrives filters the
        // new grid by "lo".
        if (search_album.getText().length() > 0) {
            allAlbumAdapter.getFilter(search_album.getText().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Global.isLoginRegBack = true;
            finish();
        }
        // Only Up is acted on, but every item returns true and so counts as handled.
        return true;
    }
}
