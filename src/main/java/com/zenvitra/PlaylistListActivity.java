/*
 * Lists the signed-in user's playlists from a form-encoded POST and lets the user delete some or
 * all of them. getAllPlaylist loads the list on create and again on every restart. Online, it
 * parses the response, stores the model as JSON in a cache file and binds it to the RecyclerView;
 * offline, it reads that cache back. The hasData flag set by each load decides which menu items
 * onPrepareOptionsMenu shows, through invalidateOptionsMenu. Deletion runs from a menu item to
 * showAlert to DeletePlayList, whose success reloads the list; the ids to delete come from the
 * shared Global.Selection through Global.playlist_id.
 */
package com.zenvitra;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenvitra.adapter.ViewPlayListAdapter;
import com.zenvitra.model.DeleteAllModel;
import com.zenvitra.model.PlaylistListModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PlaylistListActivity extends AppCompatActivity {

    RecyclerView listview_playlist;
    /**
     * Replaced on each successful load by ShowPlayListData; the delete-all item and the dialog's
     * No button call selectAll on whichever instance is current.
     */
    ViewPlayListAdapter viewAllPlaylistAdapter;
    PlaylistListModel playlistListModel;
    DeleteAllModel deleteAllModel;
    private static final String TAG = "Testing";
    /**
     * Online it is true only when a non-null model has a non-empty list; offline it is true
     * whenever the cache contains "PlayList". onPrepareOptionsMenu reads it.
     */
    boolean hasData;

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.playlist);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_list);
        SetUpToolBar();
        listview_playlist = (RecyclerView) findViewById(R.id.listview_playlist);
        getAllPlaylist();
    }

    /**
     * Reloads when the activity returns to the foreground after being stopped, so changes made on
     * other screens appear; onCreate does the first load.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getAllPlaylist();
    }

    private void getAllPlaylist() {

        // Network state picks the source: a live request when connected, otherwise the cache file
        // written by an earlier successful request.
        if (Global.isInternetConnected()) {

            StringRequest myReq = new StringRequest(Request.Method.POST,
                    Constant.VIEWALLPLAYLIST,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                playlistListModel = JSonUtils.playlistListModel(response);
                                // Example: a response with three playlists sets hasData true and
                                // hides parent_layout_playlist; a response with an empty list sets
                                // it false and shows that view.
                                hasData = playlistListModel != null && playlistListModel.getPlayList().size() > 0;
                                if (playlistListModel != null && playlistListModel.getPlayList().size() == 0) {
                                    findViewById(R.id.parent_layout_playlist).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.parent_layout_playlist).setVisibility(View.GONE);
                                }

                                // hasData must already be set here, because the menu is prepared
                                // again from it.
                                invalidateOptionsMenu();// for showing menu item

                                if (playlistListModel.getPlayList() != null) {

                                    // The parsed model, not the raw response, is written to
                                    // Constant.PLAYLISTFILE, so the offline branch can read it
                                    // back into the same Gson class.
                                    Gson gson = new Gson();
                                    String jsonResponse = gson.toJson(playlistListModel);
                                    Global.WriteJsonData(PlaylistListActivity.this, jsonResponse, Constant.PLAYLISTFILE);
                                    ShowPlayListData(playlistListModel);

                                }
                            } catch (Exception e) {
                                // Any exception from parsing, caching or binding is only printed;
                                // the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure only shows a toast; the list, hasData and
                            // the cache stay as they were.
                            Toast.makeText(PlaylistListActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    }) {

                // The only form field is the user's id from Global.getUserId.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Global.getUserId(PlaylistListActivity.this));

                    return params;
                }

                // Matches the URL-encoded form body that Volley builds from getParams.
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };

            // The request runs asynchronously on the app-wide Volley queue, and the listeners
            // above run later on the main thread.
            AppController.getInstance().addToRequestQueue(myReq);

        } else {

            try {
                String jsonresponse = Global.GetJsonData(PlaylistListActivity.this, Constant.PLAYLISTFILE);
                // A plain substring test decides whether the cache holds a saved model; anything
                // else gives an empty model with hasData false, and the RecyclerView is not
                // rebound.
                if (jsonresponse.contains("PlayList")) {
                    playlistListModel = new Gson().fromJson(jsonresponse, PlaylistListModel.class);
                    ShowPlayListData(playlistListModel);
                    hasData = true;
                } else {
                    playlistListModel = new PlaylistListModel();
                    playlistListModel.PlayList = new ArrayList<>(0);
                    hasData = false;
                }
                invalidateOptionsMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter over the model's list on every call rather than updating the old one,
     * so the previous adapter is dropped.
     */
    private void ShowPlayListData(PlaylistListModel playlistListModel) {

        LinearLayoutManager lnmgr = new LinearLayoutManager(getApplicationContext());
        viewAllPlaylistAdapter = new ViewPlayListAdapter(PlaylistListActivity.this, playlistListModel.getPlayList());
        // Keeps reloads from stacking another divider onto the list each time.
        if (listview_playlist.getItemDecorationCount() == 0) {
            listview_playlist.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        }
        listview_playlist.setLayoutManager(new LinearLayoutManager(PlaylistListActivity.this, LinearLayoutManager.HORIZONTAL, true));
        listview_playlist.setLayoutManager(lnmgr);
        listview_playlist.setAdapter(viewAllPlaylistAdapter); //Set adapter Data into list
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item, item2, item3;
        // With no data, all three actions are hidden; with data, delete-all and delete are shown.
        // Play-all is hidden in both branches.
        if (!hasData) {
            item = menu.findItem(R.id.action_play_all);
            item2 = menu.findItem(R.id.action_delete_all);
            item3 = menu.findItem(R.id.delete);
            item3.setVisible(false);
            item.setVisible(false);
            item2.setVisible(false);
        } else {
            item = menu.findItem(R.id.action_play_all);
            item2 = menu.findItem(R.id.action_delete_all);
            item3 = menu.findItem(R.id.delete);
            item.setVisible(false);
            item2.setVisible(true);
            item3.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.playall, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so the event counts as handled even for ids not listed
        // here.
        switch (item.getItemId()) {
            case R.id.action_delete_all:

                if (Global.isInternetConnected()) {
                    // Delete-all marks every row through the adapter before asking for
                    // confirmation; No in the dialog undoes it.
                    viewAllPlaylistAdapter.selectAll(true);
                    showAlert(true);
                } else {
                    Toast.makeText(PlaylistListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.delete:

                if (Global.isInternetConnected()) {
                    // The selected ids are joined with commas and any run of two or more commas is
                    // collapsed, e.g. "4,,,9" becomes "4,9". The result is stored globally for
                    // DeletePlayList to send.
                    Global.playlist_id = StringUtils.join(Global.Selection, ',');
                    Global.playlist_id = Global.playlist_id.replaceAll(",{2,}", ",");

                    // At least one digit is required, so an empty selection, or one that joins to
                    // only commas, shows the prompt instead of the dialog.
                    if (Global.playlist_id.matches(".*\\d+.*") && Global.playlist_id.length() != 0) {
                        showAlert(false);

                    } else {
                        Toast.makeText(PlaylistListActivity.this, "Please select At least one", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(PlaylistListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                }

                break;

            case android.R.id.home:
                Global.isLoginRegBack = true;
                finish();
        }
        return true;
    }

    /**
     * isDeleteAll chooses which request DeletePlayList sends once the user confirms.
     */
    public void showAlert(final boolean isDeleteAll) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.play_list_error)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (isDeleteAll) {

                            // Connectivity is checked again here because it may have changed while
                            // the dialog was open.
                            if (Global.isInternetConnected()) {
                                DeletePlayList(true);
                            } else {
                                Toast.makeText(PlaylistListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            if (Global.isInternetConnected()) {
                                DeletePlayList(false);
                            } else {
                                Toast.makeText(PlaylistListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        // Declining clears the shared selection and unselects every row, so a
                        // later delete starts from nothing.
                        Global.Selection.clear();
                        viewAllPlaylistAdapter.selectAll(false);
                    }
                });


        android.support.v7.app.AlertDialog alert = builder.create();

        alert.setTitle("Remove from Playlist");
        alert.show();
    }

    /**
     * Sends one request for both modes; the outcome is judged by searching the response text
     * rather than reading a parsed status field.
     */
    public void DeletePlayList(final boolean isDeleteAll) {
        StringRequest myReq = new StringRequest(Request.Method.POST,
                Constant.DELETEALLPLAYLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        deleteAllModel = JSonUtils.deleteAllModel(response);
                        // Example: a body containing "Success" in any case clears
                        // Global.Selection, reloads through getAllPlaylist and toasts the model's
                        // error text. A body containing "fail" only toasts, and a body with
                        // neither shows nothing.
                        if (response.toLowerCase().contains("success")) {
                            Global.Selection.clear();
                            getAllPlaylist();
                            Toast.makeText(PlaylistListActivity.this, deleteAllModel.getError(), Toast.LENGTH_SHORT).show();

                        } else if (response.toLowerCase().contains("fail")) {
                            Toast.makeText(PlaylistListActivity.this, deleteAllModel.getError(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(PlaylistListActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Global.getUserId(PlaylistListActivity.this));
                // Delete-all sends an empty playlistid with isdeleteall "1"; otherwise the
                // comma-separated ids built in onOptionsItemSelected go with isdeleteall "0".
                if (isDeleteAll) {

                    params.put("playlistid", "");
                    params.put("isdeleteall", "1");
                } else {
                    params.put("playlistid", Global.playlist_id);
                    params.put("isdeleteall", "0");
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
