/*
 * Lets the user create a named playlist and shows the user's existing playlists in a list. Tapping
 * either the toolbar's confirm icon or the playlist image posts the typed name with the user id,
 * and on a success reply the list is reloaded half a second later. Loading the list posts the user
 * id, saves the parsed reply as JSON and binds its playlists to the RecyclerView through
 * PlayListAdapter; when offline the saved copy is bound instead. Every request shows a blocking
 * progress dialog, which its response or error listener hides.
 */
package com.zenvitra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitra.adapter.PlayListAdapter;
import com.zenvitra.model.AddPlayListModel;
import com.zenvitra.model.GetPlaylistModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddtoPlayListActivity extends AppCompatActivity {
    /**
     * A new dialog is built on every showProgressDialog call, so hideProgressDialog acts only on
     * the most recent one.
     */
    private ProgressDialog mProgressDialog;
    ImageView img_right, img_cancle;
    TextView txt_playlist_name;
    ImageView image_playlist;
    AddPlayListModel addPlayListModel;
    GetPlaylistModel getPlaylistModel;
    RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    PlayListAdapter playListAdapter;
    /**
     * Song id from the "SongID" intent extra, or from the "SongId" key of saved state when the
     * activity is recreated; null when the intent has no extras.
     */
    String SongId;

    /**
     * Binds views, fonts and a vertical list with divider lines; it must run before any listener
     * or load uses these fields.
     */
    public void initFields() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        TextView info = (TextView) findViewById(R.id.info);
        txtTitle.setTypeface(Global.semibold_typeface);
        info.setTypeface(Global.typeface);
        img_right = (ImageView) toolbar.findViewById(R.id.img_right);
        img_cancle = (ImageView) toolbar.findViewById(R.id.img_cancle);
        txt_playlist_name = (TextView) findViewById(R.id.txt_name);
        image_playlist = (ImageView) findViewById(R.id.imgPlaylist);
        txt_playlist_name.setTypeface(Global.semibold_typeface);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_playlist);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerView.setLayoutManager(mLayoutManager);
        hideSoftKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addto_play_list);
        // Keeps the keyboard hidden when the window opens; the name field then asks for it
        // explicitly below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                SongId = null;
            } else {
                SongId = extras.getString("SongID");
            }
        } else {
            // Saved state is read under the key spelling "SongId", which differs from the intent
            // extra's "SongID".
            SongId = (String) savedInstanceState.getSerializable("SongId");
        }
        initFields();
        // The confirm icon and the playlist image below trigger the same add action.
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlayList();
            }
        });
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The keyboard is requested only when the name field actually takes focus.
        if (txt_playlist_name.requestFocus()) {
            showSoftKeyboard(txt_playlist_name);
        }
        image_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPlayList();
            }
        });
        // Loads the existing playlists at once; each successful add reloads them again.
        getPlayList();
    }

    private void addPlayList() {
        // Posts the trimmed name with the user id. The reply is judged by substring, so a body
        // containing "success" anywhere counts as success even if it also contains "fail".
        if (Global.isInternetConnected()) {
            showProgressDialog();
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, Constant.ADDPLAYLIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideProgressDialog();
                    addPlayListModel = JSonUtils.addPlayListModel(response);
                    if (response.toLowerCase().contains("success")) {
                        // The toast text comes from the parsed model's getError() value.
                        Toast.makeText(getApplicationContext(), addPlayListModel.getError(), Toast.LENGTH_LONG).show();
                        hideSoftKeyboard();
                        // reload the playlists shortly after adding
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // Runs on the main thread, because the Handler was created
                                        // inside the listener, which Volley calls there.
                                        getPlayList();
                                    }
                                }, 500);
                    } else if (response.toLowerCase().contains("fail")) {
                        hideSoftKeyboard();
                        Toast.makeText(getApplicationContext(), "Please add playlist name.", Toast.LENGTH_LONG).show();
                    }
                    // The name field is cleared after every reply that reaches this listener,
                    // successful or not, but stays filled after a network error.
                    txt_playlist_name.setText("");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors only close the dialog and show no message.
                    hideProgressDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Global.getUserId(AddtoPlayListActivity.this));
                    // Trimmed before sending, so "  Chill " is sent as "Chill"; an empty field
                    // sends an empty name.
                    params.put("name", txt_playlist_name.getText().toString().trim());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } else {
            Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog() {
        // Does nothing once the activity is finishing, so no dialog is attached to a window that
        // is closing.
        if (!this.isFinishing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.PleaseWait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Uses the same finishing check and dismisses only if the current dialog is showing.
        if (!this.isFinishing()) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }


    private void getPlayList() {
        // Online path: fetches, caches and binds the user's playlists; offline path: binds the
        // copy saved by the last successful load.
        if (Global.isInternetConnected()) {
            showProgressDialog();
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, Constant.GETPLAYLIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        hideProgressDialog();
                        getPlaylistModel = JSonUtils.getPlaylistModel(response);
                        // A null model skips both caching and binding, so any adapter set earlier
                        // stays in place.
                        if (getPlaylistModel != null) {
                            Gson gson = new Gson();
                            String jsonData = gson.toJson(getPlaylistModel);
                            // The cache is overwritten on every non-null parse, so offline use
                            // shows the most recent load.
                            Global.WriteJsonData(AddtoPlayListActivity.this, jsonData, Constant.GETPLAYLISTFILE);
                            playListAdapter = new PlayListAdapter(AddtoPlayListActivity.this, getPlaylistModel.getPlayList(), AddtoPlayListActivity.this);
                            recyclerView.setAdapter(playListAdapter);
                        }
                    } catch (Exception e) {
                        // Failures in parsing, caching or binding are only printed; the "fail"
                        // check below still runs.
                        e.printStackTrace();
                    }
                    // "fail" anywhere in the body shows "No data found." even when a list was
                    // bound above.
                    if (response.toLowerCase().contains("fail")) {
                        Toast.makeText(getApplicationContext(), "No data found.", Toast.LENGTH_LONG).show();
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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Global.getUserId(AddtoPlayListActivity.this));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } else {
            // offline: fall back to the cached playlists
            try {
                String value = Global.GetJsonData(AddtoPlayListActivity.this, Constant.GETPLAYLISTFILE);
                // Cached text without "PlayList" is treated as having no saved list.
                if (value.contains("PlayList")) {
                    Gson gson = new Gson();
                    getPlaylistModel = gson.fromJson(value, GetPlaylistModel.class);
                    playListAdapter = new PlayListAdapter(this, getPlaylistModel.getPlayList(), this);
                    recyclerView.setAdapter(playListAdapter);
                } else {
                    // With no cached list an empty model is kept but no adapter is set, so the
                    // list stays blank.
                    getPlaylistModel = new GetPlaylistModel();
                    getPlaylistModel.PlayList = new ArrayList<>(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void hideSoftKeyboard() {
        // Hiding needs the focused view's window token; when nothing has focus the call does
        // nothing.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first, because the input method is shown for the view that has focus.
        view.requestFocus();
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

}
