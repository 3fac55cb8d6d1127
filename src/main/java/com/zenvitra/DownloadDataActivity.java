/*
 * onCreate loads the stored user's download records through Global and registers a receiver for
 * the "com.zenvitra.albumsong" broadcast. It then builds the list. getDownloadData is the single
 * refresh path: it rereads the file through Global.downloadSongManagement and replaces the
 * adapter. It runs at start, on each restart, after each broadcast and after each confirmed
 * delete. songList refers to the manager's own list, so DeleteSelectedSongs edits that list before
 * saveJsonData is called. hasData, set on each refresh, controls which menu items show. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.zenvitra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.zenvitra.adapter.DownloadDataAdapter;
import com.zenvitra.model.PlayerSongsDataModel;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Download tab (bottom navigation item 3). Lists the songs recorded in the user's download
 * file, so it works offline, and refreshes when a download ends ("com.zenvitra.albumsong"). The
 * menu plays them all, deletes the selected ones or deletes them all, files and records alike.
 */
public class DownloadDataActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    DownloadDataAdapter downloadDataAdapter;
    List<SongDataModel> songList;
    /**
     * True when the last refresh found at least one song; onPrepareOptionsMenu reads it.
     */
    boolean hasData;
    IntentFilter intentFilter;
    private AHBottomNavigation bottomNavigation;

    /**
     * Any broadcast with the registered action triggers a full reread; the intent's extras are not
     * read.
     */
    private BroadcastReceiver ReceivefromService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getDownloadData();
        }
    };

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.download);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data);
        SetUpToolBar();
        // Loads the download records of the stored user.
        Global.assigndownloaddata(DownloadDataActivity.this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvitra.albumsong");
        // Registered before the first getDownloadData and kept until onDestroy, so downloads that
        // finish while another screen is on top still refresh this list.
        registerReceiver(ReceivefromService, intentFilter);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        getDownloadData();

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        setupBottomNavStyle();
        addBottomNavigationItems();
        // Set after the items are added. Index 3 is the fourth item added, DOWNLOAD, in the order
        // HOME, NOTIFICATION, FAVOURITE, DOWNLOAD, MORE.
        bottomNavigation.setCurrentItem(3);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Position 3 is this screen. Every other tab starts its screen and finishes this
                // one.
                if (position == 0) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (position == 1) {
                    Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                    startActivity(intent);
                    finish();
                } else if (position == 2) {
                    Intent intent = new Intent(getApplicationContext(), FavoriteActivity.class);
                    startActivity(intent);
                    finish();
                } else if (position == 4) {
                    Intent intent = new Intent(getApplicationContext(), MoreDataActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Reselecting position 3 matches no branch, so the screen stays as it is.
                return true;
            }
        });
    }

    @Override
    protected void onRestart() {
        // Restores the Download highlight before the list is reread for changes made while this
        // screen was stopped.
        bottomNavigation.setCurrentItem(3);
        super.onRestart();
        getDownloadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. A receiver left registered would keep the
        // destroyed activity alive.
        unregisterReceiver(ReceivefromService);
    }

    /**
     * Reads the user's download file again, so records written by the download service are
     * shown.
     */
    private void getDownloadData() {
        Global.downloadSongManagement.readJsonData(DownloadDataActivity.this);
        songList = Global.downloadSongManagement.downloadSongsDataModel.SongDataModel;
        // The manager's list must not be null after readJsonData. An empty list sets hasData to
        // false.
        hasData = songList.size() > 0;
        // Makes Android call onPrepareOptionsMenu again, so item visibility follows the new
        // hasData.
        invalidateOptionsMenu();
        // Each refresh builds a new adapter over the manager's list itself.
        downloadDataAdapter = new DownloadDataAdapter(DownloadDataActivity.this, songList);
        recyclerView.setAdapter(downloadDataAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playall, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With no songs, the play-all, delete-all and delete-selected items are all hidden.
        menu.findItem(R.id.action_play_all).setVisible(hasData);
        menu.findItem(R.id.action_delete_all).setVisible(hasData);
        menu.findItem(R.id.delete).setVisible(hasData);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_play_all:
                // Sets Global.call_from_download and gives NowPlayingActivity a copy of the list,
                // so later deletes here do not change the queue it received.
                Global.call_from_download = true;
                Global.playingSong = new PlayerSongsDataModel();
                Global.playingSong.SongDataModel = new ArrayList<>(songList);
                startActivity(new Intent(DownloadDataActivity.this, NowPlayingActivity.class));
                break;
            case R.id.action_delete_all:
                showAlert(true);
                break;
            case R.id.delete:
                // DeleteSelectedSongs matches Global.Selection against SongIDs. When it is empty,
                // a hint is shown instead of the dialog.
                if (Global.Selection.size() > 0) {
                    showAlert(false);
                } else {
                    Toast.makeText(DownloadDataActivity.this, R.string.select_one, Toast.LENGTH_SHORT).show();
                }
                break;
            case android.R.id.home:
                // Up behaves like Back and returns to MainActivity.
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Both kinds of delete go through this confirmation. Yes deletes and then refreshes; No only
     * closes the dialog.
     */
    public void showAlert(final boolean isDeleteAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(isDeleteAll ? R.string.delete_all_song_message : R.string.delete_song_message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isDeleteAll) {
                            Global.downloadSongManagement.songDeletedAll();
                        } else {
                            DeleteSelectedSongs();
                        }
                        // The refresh rereads the file, so the list shows what was saved, and it
                        // hides the menu items if nothing is left.
                        getDownloadData();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(R.string.download);
        alert.show();
    }

    /**
     * Deletes the file and the record of every song whose SongID is in Global.Selection, then
     * saves the download file once.
     */
    private void DeleteSelectedSongs() {
        // Walks from the end, so removing index i does not shift rows not yet visited. For
        // example, with 3 songs where rows 1 and 2 are selected, row 2 is removed, then row 1, and
        // row 0 stays in place.
        for (int i = songList.size() - 1; i >= 0; i--) {
            if (Global.Selection.contains(songList.get(i).SongID)) {
                File file = new File(Global.downloadSongManagement.songLocation(songList.get(i)));
                // A missing file is skipped, but its record is still removed.
                if (file.exists()) {
                    file.delete();
                }
                songList.remove(i);
            }
        }
        Global.downloadSongManagement.saveJsonData(DownloadDataActivity.this);
    }

    private void setupBottomNavStyle() {
        bottomNavigation.setAccentColor(fetchColor(R.color.action_bar));
        bottomNavigation.setInactiveColor(fetchColor(R.color.color_gray));
        bottomNavigation.setColored(false);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
    }

    private void addBottomNavigationItems() {
        bottomNavigation.addItem(new AHBottomNavigationItem("HOME", R.drawable.home_icon));
        bottomNavigation.addItem(new AHBottomNavigationItem("NOTIFICATION", R.drawable.notification));
        bottomNavigation.addItem(new AHBottomNavigationItem("FAVOURITE", R.drawable.favourite));
        bottomNavigation.addItem(new AHBottomNavigationItem("DOWNLOAD", R.drawable.download));
        bottomNavigation.addItem(new AHBottomNavigationItem("MORE", R.drawable.more));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DownloadDataActivity.this, MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already on the back stack and closes the screens above
        // it, instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private int fetchColor(@ColorRes int color) {
        return ContextCompat.getColor(this, color);
    }
}
