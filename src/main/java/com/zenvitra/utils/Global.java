/*
 * Holds app-wide static state for a music player: fonts, user and song ids, playback and download
 * flags, a cached preferences reader, the download folder path, and helpers for checking
 * connectivity and storing JSON in private files. Global_Context stores the application context,
 * builds the download manager and the preferences cache. assignGlobalData reads Global.mcontext
 * and the stored user id, so it must run after Global_Context. Every preference getter except
 * getImageName uses the one cached MyPreferences. When they get a null context, the getters and
 * assigndownloaddata fall back to Global.mcontext.
 */
package com.zenvitra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.zenvitra.R;
import com.zenvitra.model.PlayerSongsDataModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Global {

    /**
     * Regular and semibold fonts loaded by assignGlobalData; they are null until it has run.
     */
    public static Typeface typeface;
    public static Typeface semibold_typeface;

    public static String verificationPcode;

    /**
     * Shared preferences reader, set by Global_Context or lazily by the first getter that finds it
     * null; once it exists, the context passed to later getters is ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static MyPreferences UserPreference;

    //For User data

    public static String userid;
    /**
     * The id fields below start as empty strings rather than null, so they can be compared or
     * concatenated before they are first set.
     */
    public static String SongId = "";
    public static String album_id = "";
    public static String playlist_id = "";
    public static String playlist_song_id = "";
    public static String device_id;
    public static String fav_song_id = "";
    public static String delete_song_id = "";
    public static String delete_albumID;
    public static String delete_song;
    public static boolean isDownloaded = false;
    public static boolean isLoginRegBack = false;
    public static boolean cancelDownload = false;
    public static String button_paid_free;
    public static String notification_app_id = "";
    public static String notification_id = "";

    /**
     * Context stored by Global_Context, used as the fallback whenever a helper is handed a null
     * context.
     */
    public static Context mcontext;

    public static Uri imagePath;

    public static String song_url;

    public static boolean call_from_fav = false;
    public static boolean call_from_single = false;
    public static boolean call_from_download = false;
    public static boolean call_from_album = false;


    public static boolean single_download = false;

    /**
     * Replaced with a fresh instance on every assigndownloaddata call.
     */
    public static DownloadSongManagement downloadSongManagement;

    public static String NOTIFICATION_CHANNEL_ID = "10001";
    public static String NOTIFICATION_CHANNEL_NAME = "MESSAGES";

    /**
     * Package-private entry point. Unlike the getters, it replaces UserPreference unconditionally,
     * so a reader created earlier from another context is discarded.
     */
    static void Global_Context(Context mcontext_global) {
        mcontext = mcontext_global;
        assigndownloaddata(mcontext);
        UserPreference = new MyPreferences(mcontext);
    }

    public static void assignGlobalData(Context mcontext) {

        // Both font paths come from Constant and are resolved inside the app's assets folder.
        typeface = Typeface.createFromAsset(mcontext.getResources().getAssets(), Constant.FONT_Normal);
        semibold_typeface = Typeface.createFromAsset(mcontext.getResources().getAssets(), Constant.FONT_BOLD);
        // the download folder is built from the application-wide context
        getfilepath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "." + Global.mcontext.getResources().getString(R.string.app_name) + getUserId(Global.mcontext) + File.separator;

        // Created only when absent, so calling assignGlobalData again keeps the song that is
        // already loaded.
        if (playingSong == null)
            playingSong = new PlayerSongsDataModel();
    }

    /**
     * Each call builds a new DownloadSongManagement, passing the given context or, when that is
     * null, Global.mcontext.
     */
    public static void assigndownloaddata(Context mcontext) {
        if (mcontext == null)
            mcontext = Global.mcontext;
        downloadSongManagement = new DownloadSongManagement(mcontext);
    }

    public static PlayerSongsDataModel playingSong;
    /**
     * These lists are not initialised in this class and stay null until something assigns them.
     */
    public static ArrayList<String> Selection;
    public static ArrayList<String> fav_all;
    public static ArrayList<String> AppSelection;
    public static ArrayList<String> NewsSelection;

    /**
     * Built by assignGlobalData as external storage root + separator + "." + app_name + user id +
     * separator; for app name "Music" and user id "7" this gives "<root>/.Music7/", a dot-prefixed
     * folder per user.
     */
    public static String getfilepath;

    /**
     * Needs AppController's instance to exist. The expression equals wifi-connected OR
     * mobile-connected, so either network counts as online; a device without mobile data (no
     * mobile network info) has only its wifi.
     */
    public static boolean isInternetConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//Wifi information
        NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//Mobile information or data

        // Trace: wifi off and mobile null gives !(true && true), which is false. Wifi off and
        // mobile connected gives !(true && false), which is true.
        return !(!wifi.isConnected() && (mobile == null || !mobile.isConnected()));
    }

    // values read from preferences
    public static String getUserId(Context mcontext) {
        // The context argument matters only on the first call, when the cache is still empty.
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        return UserPreference.getUserId(Constant.USERID_PREFERENCES);
    }

    public static String getUserName(Context mcontext) {
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        return UserPreference.getUserName(Constant.USERNAME_PREFERENCES);
    }

    /**
     * Unlike the other getters, this builds a new MyPreferences on every call and never fills the
     * shared cache.
     */
    public static String getImageName(Context mcontext) {
        if (mcontext == null)
            mcontext = Global.mcontext;
        return new MyPreferences(mcontext).getImageName(Constant.IMAGENAME_PREFERENCES);
    }

    public static String getstoreToken(Context mcontext) {
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        // Reads under the literal key "token", not a Constant key.
        return UserPreference.getstoreToken("token");
    }

    public static boolean getVibrate(Context mcontext) {
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        return UserPreference.getVibrate(Constant.VIBRATE_PREFERENCES);
    }

    public static boolean getSound(Context mcontext) {
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        return UserPreference.getSound(Constant.SOUND_PREFERENCES);
    }

    public static boolean getVibrateApp(Context mcontext) {
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        return UserPreference.getVibrateApp(Constant.VIBRATE_PREFERENCES_APP);
    }

    public static boolean getSoundApp(Context mcontext) {
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        return UserPreference.getSoundApp(Constant.SOUND_PREFERENCES_APP);
    }

    public static boolean getNotificationNews(Context mcontext) {
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        return UserPreference.getNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS);
    }

    public static boolean getNotificationApp(Context mcontext) {
        if (UserPreference == null) {
            if (mcontext == null)
                mcontext = Global.mcontext;
            UserPreference = new MyPreferences(mcontext);
        }
        return UserPreference.getNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP);
    }


    /**
     * MODE_PRIVATE replaces any existing file of that name. Failures are only printed, so the
     * caller cannot tell whether the write happened.
     */
    public static void WriteJsonData(Context context, String jsondata, String filename) {
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE))) {
            outputStreamWriter.write(jsondata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the file is missing or unreadable, because the exception is caught. readLine
     * drops line breaks, so a stored "{\n\"a\":1\n}" comes back as "{\"a\":1}".
     */
    public static String GetJsonData(Context context, String filename) {
        String ret = "";
        try (InputStream inputStream = context.openFileInput(filename)) {

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                ret = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Playback state shared between screens; the ints start at 0 and the flags at false.
     */
    public static int getCurrentPosition = 0;
    public static int player_length = 0;
    public static boolean is_audio_play = false;
    public static boolean pauseByMe = false;

    public static boolean expandView = false;

    public static boolean is_stop = false;

    public static int testdata;

}
