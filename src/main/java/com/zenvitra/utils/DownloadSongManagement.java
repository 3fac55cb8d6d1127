/*
 * Keeps the signed-in user's list of downloaded songs and a queue of pending downloads, and hands
 * queued songs to DownloadSongService one at a time. The constructor builds the storage root (a
 * dot-prefixed folder named after the app, then the user id), loads the saved JSON list from
 * private storage and registers a local receiver for "com.zenvitra.status". downloadFile adds to
 * listMap and starts the service only when that song is the only entry. Each status broadcast
 * removes the finished song and starts another entry. File helpers build paths as root + AlbumID +
 * separator + Song, and the favourite and delete methods rewrite the JSON through saveJsonData. A
 * partial wake lock is acquired when a download starts and released through Acquire_Release when
 * it ends.
 */
package com.zenvitra.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenvitra.R;
import com.zenvitra.model.DownloadSongsDataModel;
import com.zenvitra.model.SongDataModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadSongManagement {

    /**
     * Storage root ending in a separator; song paths append AlbumID, a separator and the Song file
     * name.
     */
    private String fileLocation;
    private Context mContext;
    /**
     * Persisted list of downloaded songs, loaded by readJsonData and written by saveJsonData; the
     * service reads and appends to it directly.
     */
    public DownloadSongsDataModel downloadSongsDataModel;

    /**
     * Replaced with a new lock on each download start, so Acquire_Release always acts on the most
     * recent one.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set to 1 by the first acquire and never reset, so Acquire_Release(1) does nothing until some
     * lock has been acquired once.
     */
    private int stayAwake = 0;


    public DownloadSongManagement(Context mcontext) {
        this.mContext = mcontext;
        // The user id is part of the path, so each user's songs live in a separate folder.
        fileLocation = Environment.getExternalStorageDirectory().toString() + File.separator + "." + mContext.getResources().getString(R.string.app_name)+ File.separator + Global.getUserId(mContext) + File.separator;
        Global.getfilepath = fileLocation;
        // Only the first context handed to any instance is kept in Global.mcontext.
        if (Global.mcontext == null) {
            Global.mcontext = mContext;
        }
        // Falls back to the application instance from AppController when no context was passed.
        if (mContext != null) {
            readJsonData(mContext);
        } else {
            readJsonData(AppController.getInstance());
        }

        // The service posts "com.zenvitra.status" through LocalBroadcastManager after every
        // success, cancel or error; this receiver uses it to advance the queue.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("com.zenvitra.status"));
        // Keyed by SongID, so queuing the same song twice keeps one entry (the later model) rather
        // than two.
        listMap = new HashMap<>();

    }
    /**
     * Small icon for the download notification; both API branches return the same drawable.
     */
    static int getSmallNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_comment;
        } else {
            return R.drawable.ic_comment;
        }
    }
    private void UnregisterReceiver() {
        if (mMessageReceiver != null) {
            mContext.unregisterReceiver(mMessageReceiver);
        }
    }


    /**
     * Rebuilds the root from the current user id on each call, so the service writes into the
     * folder of whoever is signed in at that moment; it also refreshes the root used by
     * songDownloaded and songLocation.
     */
    public String getFilePath() {
        fileLocation = Environment.getExternalStorageDirectory().toString() + File.separator + "." + mContext.getResources().getString(R.string.app_name)+ File.separator + Global.getUserId(mContext) + File.separator;
        Global.getfilepath = fileLocation;
        return fileLocation;
    }

    /**
     * Starts the service for one song. The SongID goes in the "url" extra and comes back as
     * "current_number", which is the key removed from listMap. On failure the lock is released,
     * the album list is told to refresh, a toast is shown and the status broadcast the service
     * would have sent takes the song out of the queue.
     */
    private void callDownloadIntent(SongDataModel songDataModel) {
        try {
            // Clears the flag the service checks after every chunk, so a cancel of the previous
            // song does not stop this one.
            Global.cancelDownload = false;
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // A song asked for again while it downloads starts again: its held lock goes first.
            Acquire_Release(1);
            if (powerManager != null) {
                mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            }
            Intent background = new Intent(mContext, DownloadSongService.class);
            background.putExtra("song_model", new Gson().toJson(songDataModel));
            background.putExtra("url", songDataModel.SongID);

            // startService returns at once; the service does the network work on its own worker
            // thread.
            mContext.startService(background);
            // Acquired with no timeout; it stays held until a status broadcast, an error or a
            // cancel calls Acquire_Release(1).
            Acquire_Release(0);
        } catch (Exception e) {
            e.printStackTrace();
            Acquire_Release(1);

            Intent intent = new Intent("com.zenvitra.albumsong");
            mContext.sendBroadcast(intent);
            Toast.makeText(mContext, R.string.downloading_error, Toast.LENGTH_SHORT).show();
            Intent status = new Intent("com.zenvitra.status");
            status.putExtra("status", true);
            status.putExtra("current_number", songDataModel.SongID);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(status);
        }
    }


    private Map<String, SongDataModel> listMap;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or false status is only recorded in Global.single_download; only true
            // advances the queue.
            boolean completedOrNot = intent.getBooleanExtra("status", false);
            Global.single_download = completedOrNot;
            String currentNumber = intent.getStringExtra("current_number");
            if (completedOrNot) {
                Acquire_Release(1);
                if (!listMap.isEmpty()) {
                    listMap.remove(currentNumber);
                }
                // start the next queued song, or tell the album list that the queue is done
                if (!listMap.isEmpty()) {
                    // HashMap iteration order is not insertion order, so if songs 3, 8 and 5 were
                    // queued and 3 finishes, either 8 or 5 may start next.
                    String key = String.valueOf(listMap.keySet().toArray()[0]);
                    SongDataModel result = listMap.get(key);
                    callDownloadIntent(result);
                }else {
                    Intent intentAlbumSongList = new Intent("com.zenvitra.albumsong");
                    mContext.sendBroadcast(intentAlbumSongList);
                }
            }
        }
    };

    /**
     * After the put, size 1 means the map was empty or held only this song. For example, putting
     * song 7 into an empty map starts it. Putting song 9 while 7 runs gives size 2, so only a
     * toast appears, and 9 starts when 7's status arrives.
     */
    public void downloadFile(SongDataModel songDataModel) {
        listMap.put(songDataModel.SongID, songDataModel);
        if (listMap.size() <= 1) {
            SongDataModel result = listMap.get(songDataModel.SongID);
            callDownloadIntent(result);
        } else {
            Toast.makeText(mContext, R.string.download_queue, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts the service outside the queue and without the "url" extra, and sends no status
     * broadcast on failure.
     */
    private void download(SongDataModel songDataModel, ImageView mImageCloud) throws IOException {
        try {
            Global.cancelDownload = false;
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            Intent background = new Intent(mContext, DownloadSongService.class);
            background.putExtra("song_model", new Gson().toJson(songDataModel));
            mContext.startService(background);
            Acquire_Release(0);
        } catch (Exception e) {
            e.printStackTrace();
            Acquire_Release(1);

            Intent intent = new Intent("com.zenvitra.albumsong");
            mContext.sendBroadcast(intent);
            Toast.makeText(mContext, R.string.downloading_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the song in progress too, since entries leave listMap only when their status
     * broadcast arrives.
     */
    public int DownloadQueueSize() {
        return listMap.size();
    }

    /**
     * Checks only that a file exists at the song's path; the service writes straight to this path,
     * so a song still downloading already counts.
     */
    public boolean songDownloaded(SongDataModel songDataModel) {
        return new File(fileLocation + songDataModel.AlbumID + File.separator + songDataModel.Song).exists();
    }

    /**
     * Returns false when the file is absent or the delete fails; the saved JSON list is left
     * unchanged.
     */
    boolean DeleteDownloadedSong(SongDataModel songDataModel) {
        if (new File(fileLocation + songDataModel.AlbumID + File.separator + songDataModel.Song).exists()) {
            return new File(fileLocation + songDataModel.AlbumID + File.separator + songDataModel.Song).delete();
        }
        return false;
    }

    public void songDeletedAll() {
        // Walks from the end so each remove(i) shifts no index still to be visited; the list ends
        // empty and is saved once.
        for (int i = downloadSongsDataModel.SongDataModel.size() - 1; i >= 0; i--) {
            File file = new File(fileLocation + downloadSongsDataModel.SongDataModel.get(i).AlbumID + File.separator + downloadSongsDataModel.SongDataModel.get(i).Song);
            if (file.exists()) {
                file.delete();
            }
            downloadSongsDataModel.SongDataModel.remove(i);
        }
        saveJsonData(mContext);
    }

    public void updateFavouriteData(String songID, String isFavourite) {
        // Stops at the first match from the end, so if a SongID appears twice only the later entry
        // changes; the JSON is rewritten even when nothing matched.
        for (int i = downloadSongsDataModel.SongDataModel.size() - 1; i >= 0; i--) {
            if (downloadSongsDataModel.SongDataModel.get(i).SongID.equals(songID)) {
                downloadSongsDataModel.SongDataModel.get(i).isFavourite = isFavourite;
                break;
            }
        }
        saveJsonData(mContext);
    }

    public void updateFavouriteData_multiple(String[] songID, String isFavourite) {
        // Each id is searched separately, so the work is ids times list length, with a single save
        // at the end.
        for (String songid : songID) {
            for (int i = downloadSongsDataModel.SongDataModel.size() - 1; i >= 0; i--) {
                if (downloadSongsDataModel.SongDataModel.get(i).SongID.equals(songid)) {
                    downloadSongsDataModel.SongDataModel.get(i).isFavourite = isFavourite;
                    break;
                }
            }
        }
        saveJsonData(mContext);
    }

    public String songLocation(SongDataModel songDataModel) {
        return fileLocation + songDataModel.AlbumID + File.separator + songDataModel.Song;
    }

    public void saveJsonData(Context mContext) {
        try {
            // The file name is DOWNLOADFILE + user id + ".json", giving each user a separate list.
            // MODE_PRIVATE replaces the file, so every call writes the whole list.
            OutputStreamWriter writer = new OutputStreamWriter(mContext.openFileOutput(Constant.DOWNLOADFILE + Global.getUserId(this.mContext) + ".json", Context.MODE_PRIVATE));
            writer.write(new Gson().toJson(downloadSongsDataModel));
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lines are joined without newlines, which is harmless for JSON. If parsing throws,
     * downloadSongsDataModel keeps its previous value, or starts empty on a fresh instance.
     */
    public void readJsonData(Context mContext) {
        try {

            // The file is looked up in the parameter's files directory, but the user id always
            // comes from the instance's context.
            File file = new File(mContext.getFilesDir(), Constant.DOWNLOADFILE + Global.getUserId(this.mContext) + ".json");
            if (file.exists()) {
                InputStream inputStream = mContext.openFileInput(Constant.DOWNLOADFILE + Global.getUserId(this.mContext) + ".json");

                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);


                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    StringBuilder stringBuilder = new StringBuilder();
                    String receiveString = null;
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }

                    inputStream.close();
                    String response = stringBuilder.toString();
                    try {
                        // Content without the text "SongDataModel", such as an empty file, is
                        // treated as no saved list and starts an empty one.
                        if (response.contains("SongDataModel")) {
                            downloadSongsDataModel = new Gson().fromJson(response, DownloadSongsDataModel.class);
                        } else {
                            downloadSongsDataModel = new DownloadSongsDataModel();
                            downloadSongsDataModel.SongDataModel = new ArrayList<SongDataModel>(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (downloadSongsDataModel == null) {
                            downloadSongsDataModel = new DownloadSongsDataModel();
                            downloadSongsDataModel.SongDataModel = new ArrayList<SongDataModel>(0);
                        }
                    }

                }
            } else {
                file = new File(Constant.DOWNLOADFILE + Global.getUserId(this.mContext) + ".json");
                file.mkdir();
                // With no saved file for this user the list starts empty.
                downloadSongsDataModel = new DownloadSongsDataModel();
                downloadSongsDataModel.SongDataModel = new ArrayList<SongDataModel>(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 0 acquires the current lock with no timeout, which is why the lint warning is suppressed. 1
     * releases it only if it is held and an acquire has happened before. Any other value does
     * nothing.
     */
    @SuppressLint("WakelockTimeout")
    void Acquire_Release(int value) {
        switch (value) {
            case 0:
                stayAwake = 1;
                try {
                    if (mWakeLock != null)
                        mWakeLock.acquire();//no timeout
                } catch (Exception E) {
                    E.printStackTrace();

                }
                break;
            case 1:
                if (stayAwake == 1) {
                    try {
                        if (mWakeLock != null) {
                            if (mWakeLock.isHeld()) {
                                mWakeLock.release();
                            }
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
                break;
        }
    }
}
