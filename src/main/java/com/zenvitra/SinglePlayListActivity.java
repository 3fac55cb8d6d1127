/*
 * Loads one playlist either with a POST to the server, whose parsed result is also saved as JSON
 * under a per-playlist file name, or, with no connection, from that saved file. ShowSongs then
 * rebuilds the adapter and sets hasData, which decides which menu items show. The same load runs
 * on create, on restart and after each successful removal. Removal goes through showAlert, which
 * asks for confirmation and calls DeleteSong; the ids to remove travel in Global.playlist_song_id,
 * filled by the adapter on a long press or here from Global.Selection.
 */
package com.zenvitra;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitra.adapter.SinglePlayListAdapter;
import com.zenvitra.model.DeleteAllModel;
import com.zenvitra.model.DeleteSongModel;
import com.zenvitra.model.PlayerSongsDataModel;
import com.zenvitra.model.SinglePlaylistModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the songs of one playlist (extras playlist_id and playlist_name) from the server when
 * online, or from the copy cached in Constant.SINGLE_PLAY_LIST_FILE + playlist_id when offline.
 * Lets the user play all, remove one song (long press), the selected songs or all of them.
 */
public class SinglePlayListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SinglePlayListAdapter singlePlayListAdapter;
    SinglePlaylistModel singlePlaylistModel;
    DeleteSongModel deleteSongModel;
    DeleteAllModel deleteAllModel;
    /**
     * Both come from the launching intent in onCreate and are later read by the request
     * parameters, the cache file name and the toolbar, so they must be set before SetUpToolBar and
     * getSinglePlayList run.
     */
    String playlist_id, playlist_name;
    /**
     * Read by onPrepareOptionsMenu: the menu items show only while the playlist has songs.
     */
    boolean hasData;

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(playlist_name);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_play_list);
        playlist_id = getIntent().getStringExtra("playlist_id");
        playlist_name = getIntent().getStringExtra("playlist_name");
        SetUpToolBar();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_single_playlist);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        getSinglePlayList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return to this screen so songs added or favourites changed elsewhere show.
        getSinglePlayList();
    }

    /**
     * Online, the list shown is the server's and the cache is refreshed when the reply arrives,
     * after this method has returned; offline, it is the last cached copy for this playlist_id,
     * shown at once.
     */
    private void getSinglePlayList() {

        if (Global.isInternetConnected()) {

            StringRequest myReq = new StringRequest(Request.Method.POST,
                    Constant.VIEWSINGLEPLAYLIST,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // Only a parsed model with a non-null song list is cached and
                                // shown; a parse failure lands in the catch and leaves the adapter
                                // already set untouched.
                                singlePlaylistModel = JSonUtils.singlePlaylistModel(response);
                                if (singlePlaylistModel != null && singlePlaylistModel.Playlistsongs != null) {
                                    Gson gson = new Gson();
                                    String jsonResponse = gson.toJson(singlePlaylistModel);
                                    // Serialises the parsed model rather than the raw response, so
                                    // the offline branch can read it back with Gson into the same
                                    // class.
                                    Global.WriteJsonData(SinglePlayListActivity.this, jsonResponse, Constant.SINGLE_PLAY_LIST_FILE + playlist_id);
                                    ShowSongs();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Checked on the raw response whatever the parse gave, as a lowercase
                            // substring, so any reply containing "fail" or "Failed" raises this
                            // toast.
                            if (response.toLowerCase().contains("fail")) {
                                Toast.makeText(SinglePlayListActivity.this, "No data found.", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent form-encoded, matching the Content-Type header below: the signed-in
                    // user id and this playlist's id.
                    params.put("userid", Global.getUserId(SinglePlayListActivity.this));
                    params.put("playlistid", playlist_id);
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

            try {
                String jsonresponse = Global.GetJsonData(SinglePlayListActivity.this, Constant.SINGLE_PLAY_LIST_FILE + playlist_id);
                // A cache file holding the Playlistsongs key is taken as a saved model; anything
                // else, such as a playlist never loaded online, falls to an empty model.
                if (jsonresponse.contains("Playlistsongs")) {
                    singlePlaylistModel = new Gson().fromJson(jsonresponse, SinglePlaylistModel.class);
                    ShowSongs();
                } else {
                    // Leaves the model non-null but empty; ShowSongs is not called, so the list
                    // and the menu keep their current state.
                    singlePlaylistModel = new SinglePlaylistModel();
                    singlePlaylistModel.Playlistsongs = new ArrayList<>(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter on every load; the adapter also empties Global.Selection.
     */
    private void ShowSongs() {
        // Set before the adapter so the menu redraw requested next sees it; an empty list hides
        // play all and both delete items.
        hasData = singlePlaylistModel.Playlistsongs.size() > 0;
        invalidateOptionsMenu();
        singlePlayListAdapter = new SinglePlayListAdapter(SinglePlayListActivity.this, singlePlaylistModel.Playlistsongs, SinglePlayListActivity.this);
        recyclerView.setAdapter(singlePlayListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.playall, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_play_all).setVisible(hasData);
        menu.findItem(R.id.action_delete_all).setVisible(hasData);
        menu.findItem(R.id.delete).setVisible(hasData);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_play_all:
                // Play all hands the whole current song list to NowPlayingActivity through
                // Global.playingSong, with call_from_single set, instead of through intent extras.
                Global.call_from_single = true;
                Global.playingSong = new PlayerSongsDataModel();
                Global.playingSong.SongDataModel = singlePlaylistModel.Playlistsongs;
                Intent intent = new Intent(SinglePlayListActivity.this, NowPlayingActivity.class);
                startActivity(intent);
                break;

            case R.id.action_delete_all:

                if (Global.isInternetConnected()) {
                    // Delete all needs no selection, only a connection; the connection is checked
                    // again when the user confirms.
                    showAlert(true);
                } else {
                    Toast.makeText(SinglePlayListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.delete:

                if (Global.isInternetConnected()) {
                    // The selected song ids go out the same way as a long-pressed one.
                    Global.playlist_song_id = StringUtils.join(Global.Selection, ',');
                    if (Global.playlist_song_id.length() != 0) {
                        showAlert();
                    } else {
                        Toast.makeText(SinglePlayListActivity.this, "Please select At least one", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SinglePlayListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                }
                break;

            case android.R.id.home:
                Global.isLoginRegBack = true;
                finish();
        }
        // Returns true for every item, so each menu selection counts as handled here.
        return true;
    }

    /**
     * Called by SinglePlayListAdapter on a long press: confirms removing the song(s) in
     * Global.playlist_song_id from this playlist.
     */
    public void showAlert() {
        showAlert(false);
    }

    /**
     * Serves both the selected-songs and the delete-all prompt; as it is not cancelable, back and
     * outside touches do not close it, so the user must answer Yes or No.
     */
    public void showAlert(final boolean isDeleteAll) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(isDeleteAll ? "Are you sure you want to remove all songs from this playlist?" : "Are you sure you want to remove the selected song(s) from this playlist?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The connection may have dropped while the dialog was open, so it is
                        // checked again before the request goes out.
                        if (Global.isInternetConnected()) {
                            DeleteSong(isDeleteAll);
                        } else {
                            Toast.makeText(SinglePlayListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        android.support.v7.app.AlertDialog alert = builder.create();

        alert.setTitle("Remove from Playlist");
        alert.show();
    }

    /**
     * With isDeleteAll true this empties the playlist (deleteallplaylistsong); with it false it
     * removes the ids in Global.playlist_song_id (deleteplaylistsong). Both reload on success.
     */
    public void DeleteSong(final boolean isDeleteAll) {
        // The URL and the parameters both follow isDeleteAll: delete all sends only user and
        // playlist, a single removal also sends songid.
        StringRequest myReq = new StringRequest(Request.Method.POST,
                isDeleteAll ? Constant.DELETEALLPLAYLISTSONG : Constant.DELETESONG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String message;
                        if (isDeleteAll) {
                            deleteAllModel = JSonUtils.deleteAllModel(response);
                            // The toast text is the model's error field in both outcomes; the
                            // decision itself is made on the raw response text below.
                            message = deleteAllModel.getError();
                        } else {
                            deleteSongModel = JSonUtils.deleteSongModel(response);
                            message = deleteSongModel.getError();
                        }
                        // Success is tested first, so a response containing both words counts as
                        // success, and one containing neither shows nothing.
                        if (response.toLowerCase().contains("success")) {
                            // Clears the shared selection before reloading, so ids of songs
                            // already removed are not sent again on the next delete.
                            Global.Selection.clear();
                            getSinglePlayList();
                            Toast.makeText(SinglePlayListActivity.this, message, Toast.LENGTH_SHORT).show();

                        } else if (response.toLowerCase().contains("fail")) {
                            Toast.makeText(SinglePlayListActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Global.getUserId(SinglePlayListActivity.this));
                params.put("playlistid", playlist_id);
                // songid carries the comma-joined ids left in Global.playlist_song_id by a long
                // press or the delete item; delete all omits it.
                if (!isDeleteAll) {
                    params.put("songid", Global.playlist_song_id);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(myReq);
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
