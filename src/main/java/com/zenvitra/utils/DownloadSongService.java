/*
 * An IntentService that downloads one song per request over HTTP into the user's album folder and
 * shows progress in a notification. onHandleIntent decodes the Gson-encoded song and its SongID
 * from the intent, builds the notification, then streams the reply to disk in 8 KB chunks,
 * updating progress on 5 percent steps and checking Global.cancelDownload after each chunk.
 * Success, cancel or a non-200 reply, and I/O errors each update the notification, call
 * Acquire_Release(1) and send a local "com.zenvitra.status" broadcast through sendNotification,
 * which the manager uses to start its next queued song. Success adds the song to the manager's
 * saved list; cancel and error delete the file and save the list. The notification id is the
 * SongID parsed as an int.
 */
package com.zenvitra.utils;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvitra.R;
import com.zenvitra.model.SongDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadSongService extends IntentService {

    /**
     * Per-request state; IntentService handles one intent at a time on its worker thread, so each
     * request overwrites these.
     */
    SongDataModel songDataModel;
    /**
     * Echoed back as "current_number" in the status broadcast so the manager can drop the song
     * from its queue.
     */
    String song_id = "";
     HttpURLConnection connection;
     InputStream input;
     OutputStream output;
    private NotificationCompat.Builder builder;
    Intent DownloadingIntent;
    private File TempFile;

    private NotificationManager mNotifyManager;


    public DownloadSongService() {
        super("DownloadSongService");
    }

    /**
     * Returns null if openConnection throws. Caches are off so the bytes come from the server, and
     * https connections get the default hostname verifier set explicitly.
     */
    public HttpURLConnection createConnection(URL url) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            if (urlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) urlConnection;
                httpsConn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }
            return urlConnection;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // A fresh manager bound to the service context; its constructor reloads this user's
            // JSON list, and the success, cancel and error paths read and save through it.
            Global.downloadSongManagement = new DownloadSongManagement(DownloadSongService.this);
            songDataModel = new Gson().fromJson(intent.getStringExtra("song_model"), SongDataModel.class);
            song_id = intent.getStringExtra("url");
            // This song is in progress until it completes, so "Cancel Download" acts on it.
            Global.isDownloaded = false;
            DownloadingIntent = new Intent("com.zenvitra.downloading");
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            builder= new NotificationCompat.Builder(DownloadSongService.this, Global.NOTIFICATION_CHANNEL_ID);
            /*
              for Sending Notification base on Oreo Device
             */
            getCompactNotification();
        }

        try {
            // The download URL is ALUMN_IMAGE_URL followed by the song's file name.
            connection = createConnection(new URL(Constant.ALUMN_IMAGE_URL + songDataModel.Song));
            connection.connect();
            // Any reply other than 200 takes the cancel path: the file is deleted, the
            // notification shows the error and the status broadcast is sent.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CancelDownload();
            } else {
                // Written directly at the final song path rather than at a separate temporary
                // file.
                TempFile = new File(Global.downloadSongManagement.getFilePath()+ songDataModel.AlbumID + File.separator + songDataModel.Song);
                File file = new File(Global.downloadSongManagement.getFilePath() + songDataModel.AlbumID + File.separator);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // getContentLength returns -1 when the server sends no length.
                int fileLength = connection.getContentLength();
                Log.e("File", "" + fileLength);
                input = connection.getInputStream();
                output = new FileOutputStream(TempFile);
                byte[] data = new byte[8192];
                long total = 0;
                int count;
                // Starts at -1 so the first chunk always counts as a change.
                int progress = -1;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long so total * 100 cannot overflow int on files over about 21
                    // MB. For example, 200,000 of 4,000,000 bytes gives 5. Without a length (-1
                    // for a chunked reply, or 0) it stays 0.
                    int current_data = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                    if (progress != current_data) {
                        // Only multiples of 5 from 5 to 95 reach UpdateNotification; 0 and 100 are
                        // skipped, and 100 reports success instead.
                        if (current_data < 100 && current_data != 0) {
                            if (current_data % 5 == 0) {
                                UpdateNotification(current_data);
                            }
                        }
                        if (current_data == 100) {
                            DownloadSuccessful();
                        }
                        progress = current_data;
                    }
                    // writing data to file
                    output.write(data, 0, count);
                    // Checked after the chunk is written, so up to 8 KB more may reach disk before
                    // CancelDownload deletes the file.
                    if (Global.cancelDownload) {
                        if (output != null) {
                            output.close();
                        }
                        CancelDownload();
                        stopSelf();
                        break;
                    }
                }
                if (output != null) {
                    output.close();
                }
                // Without a length no percentage reaches 100, so success fires once all is read.
                if (fileLength <= 0 && !Global.cancelDownload) {
                    DownloadSuccessful();
                }

            }


        } catch (IOException e) {
            ErrorNotification();
            e.printStackTrace();

        }finally {
            // Cleanup still runs after stopSelf; both streams are closed even when the cancel
            // branch already closed output.
            this.stopSelf();
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

    }


    /**
     * Shows the song at 0% with a Cancel Download action. Creating a channel that already exists
     * has no effect. If SongID does not parse as an int, the error is only logged and the download
     * goes on without this notification.
     */
    public void getCompactNotification() {
        try {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
            builder.setContentTitle(songDataModel.SongTitle)
                    .setContentText(getString(R.string.download_progress))
                    .setSmallIcon(DownloadSongManagement.getSmallNotificationIcon())
                    .setOngoing(false)
                    .addAction(R.drawable.close_player, "Cancel Download", getDeleteIntent(songDataModel))
                    .setAutoCancel(true)
                    .setLargeIcon(largeIcon)
                    .setOnlyAlertOnce(true)
                    .setProgress(100,0,false);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel chan1 = new NotificationChannel(Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mNotifyManager.createNotificationChannel(chan1);
            }
            mNotifyManager.notify(Integer.parseInt(songDataModel.SongID), builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The receiver learns which file to delete from Global.delete_albumID and Global.delete_song
     * rather than intent extras, so a later download replaces them. Request code 0 and one action
     * mean every song's Cancel action matches the same PendingIntent, and FLAG_ONE_SHOT lets it
     * fire once.
     */
    private PendingIntent getDeleteIntent(SongDataModel songDataModel) {
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("com.zenvitra.notification");
        Global.delete_albumID = songDataModel.AlbumID;
        Global.delete_song = songDataModel.Song;
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }
    /**
     * Time of the last progress call, in milliseconds, updated even when the notify is skipped.
     */
    private long prevtime = 0;
    private void UpdateNotification(int current_data) {
        try {
            long now = System.currentTimeMillis();

            builder.setContentText("Download " + current_data + " %")
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setProgress(100,current_data,false);
            // While downloading the song counts as not downloaded, and Global.isDownloaded follows
            // that.
            songDataModel.isDownload = "0";
            songDataModel.setIsDownload(false);
            Global.isDownloaded = songDataModel.isDownloaded();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel chan1 = new NotificationChannel(Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mNotifyManager.createNotificationChannel(chan1);
            }
            Log.e("TimeDiff", "" + (now - prevtime));
            // throttle notification updates
            if(now - prevtime >= 150) {
                mNotifyManager.notify(Integer.parseInt(songDataModel.SongID), builder.build());
            }
            prevtime = now;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes the song's file and saves the list whatever the status; the model's flag and
     * Global.isDownloaded follow the status. It is called here only with "0".
     */
    private void SongDownloadStatus(String status) {
        if (status.equals("0")) {
            songDataModel.isDownload = "0";
            songDataModel.setIsDownload(false);
        } else {
            songDataModel.isDownload = "1";
            songDataModel.setIsDownload(true);
        }

        Global.downloadSongManagement.DeleteDownloadedSong(songDataModel);
        Global.isDownloaded = songDataModel.isDownloaded();
        Global.downloadSongManagement.saveJsonData(DownloadSongService.this);
    }



    private void ErrorNotification() {

        // Marks the download as stopped, then deletes the partial file through SongDownloadStatus.
        Global.cancelDownload = true;
        SongDownloadStatus("0");

        // Clearing the action list removes the Cancel Download button from the final notification.
        builder.setContentText(getString(R.string.downloading_error))
                .setProgress(0, 0, false)
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .mActions.clear();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan1 = new NotificationChannel(Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyManager.createNotificationChannel(chan1);
        }
        mNotifyManager.notify(Integer.parseInt(songDataModel.SongID), builder.build());
        Global.downloadSongManagement.Acquire_Release(1);

        // The album list is told to refresh before the status broadcast moves the queue on.
        Intent intentAlbumSongList = new Intent("com.zenvitra.albumsong");
        sendBroadcast(intentAlbumSongList);

        sendNotification();
    }

    private void DownloadSuccessful() {
        // mActions.clear() also removes the empty action added just before, so the final
        // notification has no buttons.
        builder.setContentText(getString(R.string.download_complete))
                .setProgress(0, 0, false)
                .addAction(0, null, null)
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setAutoCancel(true)
                .mActions.clear();

        songDataModel.isDownload = "1";
        songDataModel.setIsDownload(true);
        Global.isDownloaded = songDataModel.isDownloaded();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan1 = new NotificationChannel(Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyManager.createNotificationChannel(chan1);
        }
        Global.downloadSongManagement.Acquire_Release(1);

        // contains compares by the model's equals; when the song is found, neither the add nor the
        // save happens.
        if (Global.downloadSongManagement.downloadSongsDataModel.SongDataModel.contains(songDataModel)) {
            //do nothing

        } else {
            Global.downloadSongManagement.downloadSongsDataModel.SongDataModel.add(songDataModel);
            Global.downloadSongManagement.saveJsonData(DownloadSongService.this);
        }
        mNotifyManager.notify(Integer.parseInt(songDataModel.SongID), builder.build());
        sendNotification();

    }


    /**
     * Same steps as an error but without channel creation or the album list broadcast; the
     * notification can also be swiped away.
     */
    protected void CancelDownload() {

        Global.cancelDownload = true;
        SongDownloadStatus("0");

        builder.setContentText(getString(R.string.downloading_error))
                .setProgress(0, 0, false)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setOngoing(false)
                .mActions.clear();
        mNotifyManager.notify(Integer.parseInt(songDataModel.SongID), builder.build());
        Global.downloadSongManagement.Acquire_Release(1);
        sendNotification();
    }

    /**
     * Always sends status true, so the manager always removes this song and moves on, whether it
     * succeeded, failed or was cancelled.
     */
    public void sendNotification() {
        //On sending a broadcast here, we notify that this task is completed.
        Intent intent = new Intent("com.zenvitra.status");
        // You can also include some extra data.
        intent.putExtra("status", true);
        // Concatenating with "" passes song_id on as a String.
        intent.putExtra("current_number", "" + song_id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (mNotifyManager != null && songDataModel != null) {
            mNotifyManager.cancel(Integer.parseInt(songDataModel.SongID));
        }
        super.onTaskRemoved(rootIntent);

    }

}
