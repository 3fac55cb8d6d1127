/*
 * Runs the Favourite tab: it loads the user's favourite songs and offers play all, delete selected
 * and delete all. getFavoriteList fetches from the server and caches into Constant.FAVFILE, or
 * reads that cache offline, then ShowFavoriteData sets hasData and rebuilds the menu and list.
 * Menu actions share state through Global: Selection and fav_song_id for the chosen songs, fav_all
 * for the delete-all ids, and playingSong with call_from_fav for the player. Deleting has a fixed
 * order: the ids are set, a confirmation dialog is shown, DeleteFavoriteSong posts, and on success
 * the list reloads through getFavoriteList.
 */
package com.zenvitra;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.gson.Gson;
import com.zenvitra.adapter.FavoriteListAdapter;
import com.zenvitra.model.DeleteFavSongModel;
import com.zenvitra.model.GetFavoriteModel;
import com.zenvitra.model.PlayerSongsDataModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Favourite tab (bottom navigation item 2). Lists the user's favourite songs from the server,
 * or from the copy cached in Constant.FAVFILE when offline, and lets the user play them all,
 * delete the selected ones or delete them all.
 */
public class FavoriteActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    FavoriteListAdapter favoriteListAdapter;
    /**
     * The last loaded list. Play all copies its entries, and that menu item is visible only after
     * ShowFavoriteData has seen a non-empty list.
     */
    GetFavoriteModel getFavoriteModel;
    DeleteFavSongModel deleteFavSongModel;
    /**
     * Drives the visibility of the three list actions. ShowFavoriteData sets it and then
     * invalidates the menu so onPrepareOptionsMenu applies it.
     */
    boolean hasData;
    private AHBottomNavigation bottomNavigation;

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.favourite);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        SetUpToolBar();
        // The download records are mirrored when favourites are removed, so they are loaded for
        // the stored user first.
        Global.assigndownloaddata(FavoriteActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        getFavoriteList();

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        setupBottomNavStyle();
        addBottomNavigationItems();
        // Set before the tab listener is registered, so marking this tab cannot start another
        // screen.
        bottomNavigation.setCurrentItem(2);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Position 2 is this screen. Every other tab starts its screen and finishes this
                // one.
                if (position == 0) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (position == 1) {
                    Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                    startActivity(intent);
                    finish();
                } else if (position == 3) {
                    Intent intent = new Intent(getApplicationContext(), DownloadDataActivity.class);
                    startActivity(intent);
                    finish();
                } else if (position == 4) {
                    Intent intent = new Intent(getApplicationContext(), MoreDataActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Returning true lets the tapped tab show as selected.
                return true;
            }
        });
    }

    @Override
    protected void onRestart() {
        // If this reaches the tab listener, position 2 matches no branch, so nothing is started.
        bottomNavigation.setCurrentItem(2);
        super.onRestart();
        // A song may have been marked or unmarked on the player meanwhile.
        getFavoriteList();
    }

    /**
     * Online, this POSTs the user id, caches the parsed model and shows it. Offline, it reads the
     * cache; a cache without the "FavouriteList" key gives an empty list.
     */
    private void getFavoriteList() {
        if (Global.isInternetConnected()) {
            StringRequest strReq = new StringRequest(Request.Method.POST, Constant.GETFAVORITE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        getFavoriteModel = JSonUtils.getFavoriteModel(response);
                        // A null model throws here and is caught below, as any parse failure is.
                        // In both cases the previous list and cache stay as they were.
                        if (getFavoriteModel.FavouriteList != null) {
                            // Stored as the model serialised again with Gson, so the offline
                            // branch can rebuild it with fromJson.
                            Global.WriteJsonData(FavoriteActivity.this, new Gson().toJson(getFavoriteModel), Constant.FAVFILE);
                            ShowFavoriteData(getFavoriteModel);
                        }
                    } catch (Exception e) {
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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Global.getUserId(FavoriteActivity.this));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } else {
            try {
                String response = Global.GetJsonData(FavoriteActivity.this, Constant.FAVFILE);
                // Without the key, an empty model is built so the adapter and menu still work:
                // hasData becomes false and the list actions hide.
                if (response.contains("FavouriteList")) {
                    getFavoriteModel = new Gson().fromJson(response, GetFavoriteModel.class);
                } else {
                    getFavoriteModel = new GetFavoriteModel();
                    getFavoriteModel.FavouriteList = new ArrayList<>(0);
                }
                ShowFavoriteData(getFavoriteModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter on every load, which also empties Global.Selection and Global.fav_all.
     */
    private void ShowFavoriteData(GetFavoriteModel getFavoriteModel) {
        // For example, 3 favourites give true and show play all, delete and delete all; 0
        // favourites hide all three.
        hasData = getFavoriteModel.FavouriteList.size() > 0;
        invalidateOptionsMenu();
        favoriteListAdapter = new FavoriteListAdapter(FavoriteActivity.this, getFavoriteModel.FavouriteList);
        recyclerView.setAdapter(favoriteListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playall, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // All three items share the one flag, so an empty list offers none of them.
        menu.findItem(R.id.action_play_all).setVisible(hasData);
        menu.findItem(R.id.action_delete_all).setVisible(hasData);
        menu.findItem(R.id.delete).setVisible(hasData);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_play_all:
                // Set together with playingSong before the player starts, so it sees both when it
                // opens.
                Global.call_from_fav = true;
                Global.playingSong = new PlayerSongsDataModel();
                // A new list holding the same song entries, so replacing getFavoriteModel later
                // does not change the queue handed to the player.
                Global.playingSong.SongDataModel = new ArrayList<>(getFavoriteModel.FavouriteList);
                startActivity(new Intent(FavoriteActivity.this, NowPlayingActivity.class));
                break;
            case R.id.action_delete_all:
                // Deleting needs the server, so connectivity is checked before the confirmation
                // dialog is offered.
                if (Global.isInternetConnected()) {
                    showAlert(true);
                } else {
                    Toast.makeText(FavoriteActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.delete:
                if (Global.isInternetConnected()) {
                    // The selected ids are joined with commas; for example, a Selection of 12 and
                    // 40 gives "12,40". The string is kept in Global because the request reads it
                    // later.
                    Global.fav_song_id = StringUtils.join(Global.Selection, ',');
                    // An empty string means nothing is selected, so no request is made.
                    if (Global.fav_song_id.length() != 0) {
                        showAlert(false);
                    } else {
                        Toast.makeText(FavoriteActivity.this, R.string.select_one, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FavoriteActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                }
                break;
            case android.R.id.home:
                // Goes through onBackPressed, so the home button also returns to MainActivity.
                onBackPressed();
                break;
        }
        return true;
    }

    public void showAlert(final boolean isDeleteAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One dialog serves both actions, and the flag chooses the message. It is not cancelable,
        // so the user must answer Yes or No.
        builder.setMessage(isDeleteAll ? R.string.delete_all_song_message : R.string.delete_song_message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity was checked when the menu item was chosen, not again at
                        // this point.
                        DeleteFavoriteSong(isDeleteAll);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(R.string.favourite);
        alert.show();
    }

    /**
     * Removes the selected favourites (Global.fav_song_id) or all of them. On success the removed
     * songs are unmarked in the download records too, and the list is reloaded.
     */
    public void DeleteFavoriteSong(final boolean isDeleteAll) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                isDeleteAll ? Constant.DELETEALLFAVSONG : Constant.DELETEFAVSONG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deleteFavSongModel = JSonUtils.deleteFavSongModel(response);
                // The outcome comes from a case-insensitive substring search of the raw response,
                // not from the parsed model. The parsed model only supplies the toast text. A body
                // that matches neither word shows nothing.
                if (response.toLowerCase().contains("success")) {
                    if (isDeleteAll) {
                        // Each id collected in Global.fav_all is passed with "0" to the download
                        // records.
                        Global.downloadSongManagement.updateFavouriteData_multiple(Global.fav_all.toArray(new String[0]), "0");
                    } else {
                        // The joined ids are split back, so "12,40" becomes "12" and "40".
                        Global.downloadSongManagement.updateFavouriteData_multiple(Global.fav_song_id.split(","), "0");
                    }
                    // The selection is cleared before the reload, so no stale ids carry over into
                    // the new list.
                    Global.Selection.clear();
                    Toast.makeText(FavoriteActivity.this, deleteFavSongModel.getError(), Toast.LENGTH_SHORT).show();
                    // Reloading refreshes the list, the cache and the menu visibility together.
                    getFavoriteList();
                } else if (response.toLowerCase().contains("fail")) {
                    Toast.makeText(FavoriteActivity.this, deleteFavSongModel.getError(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FavoriteActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Global.getUserId(FavoriteActivity.this));
                // Only a selective delete sends songid. Delete all goes to a different endpoint
                // with just the user id.
                if (!isDeleteAll) {
                    // Read from Global when Volley builds the request body.
                    params.put("songid", Global.fav_song_id);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void setupBottomNavStyle() {
        // The accent colour marks the selected tab and the gray marks the others.
        bottomNavigation.setAccentColor(fetchColor(R.color.action_bar));
        bottomNavigation.setInactiveColor(fetchColor(R.color.color_gray));
        bottomNavigation.setColored(false);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
    }

    private void addBottomNavigationItems() {
        // The order of adding fixes the positions 0 to 4 that the tab listener tests; for example,
        // DOWNLOAD is position 3.
        bottomNavigation.addItem(new AHBottomNavigationItem("HOME", R.drawable.home_icon));
        bottomNavigation.addItem(new AHBottomNavigationItem("NOTIFICATION", R.drawable.notification));
        bottomNavigation.addItem(new AHBottomNavigationItem("FAVOURITE", R.drawable.favourite));
        bottomNavigation.addItem(new AHBottomNavigationItem("DOWNLOAD", R.drawable.download));
        bottomNavigation.addItem(new AHBottomNavigationItem("MORE", R.drawable.more));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(FavoriteActivity.this, MainActivity.class);
        // If MainActivity is already in the back stack, the activities above it are closed and it
        // comes to the front instead of a second copy being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private int fetchColor(@ColorRes int color) {
        // ContextCompat resolves the colour resource in a way that works across API levels.
        return ContextCompat.getColor(this, color);
    }
}
