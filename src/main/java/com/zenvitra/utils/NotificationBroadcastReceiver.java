/*
 * Cancels the song download in progress when a broadcast with action "com.zenvitra.notification"
 * arrives; any other broadcast does nothing beyond logging. It works through Global's shared
 * fields: isDownloaded, the album id and song name of the current file, and cancelDownload.
 */
package com.zenvitra.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Cancel", "Download cancel");
        String action = intent.getAction();
        if (intent.getAction() != null) {
            // A new DownloadSongManagement replaces Global's instance for any broadcast that has
            // an action, before the action itself is checked.
            Global.downloadSongManagement = new DownloadSongManagement(context);
            if (action.equals("com.zenvitra.notification")) {
                // Only a download still in progress is cancelled. Its partly written song file is
                // deleted, the saved JSON is rewritten, and "com.zenvitra.albumsong" is broadcast
                // so listeners can refresh.
                if (!Global.isDownloaded) {
                    if (Global.delete_albumID != null && Global.delete_song != null) {
                        // The partial file's path is Global.getfilepath, then the album id, a
                        // separator and the song name.
                        File file = new File(Global.getfilepath + Global.delete_albumID + File.separator + Global.delete_song);
                        if (file.exists()) {
                            file.delete();
                        }
                        Global.downloadSongManagement.saveJsonData(context);
                    }
                    // Set even when no album id or song name is stored, so the cancel request
                    // still reaches the download code.
                    Global.cancelDownload = true;
                    if (Global.downloadSongManagement != null) {
                        Global.downloadSongManagement.Acquire_Release(1);
                        Intent intent1 = new Intent("com.zenvitra.albumsong");
                        context.sendBroadcast(intent1);
                    }
                }
            }
        }
    }
}
