/*
 * Stores and reads the signed-in user's details and the notification, call-blocking and app-status
 * settings in SharedPreferences. Each setter and getter takes the name of a preference file and
 * works on one fixed key inside it, so a getter finds a value only when given the same file name
 * the setter used. The messaging service's logout path and clearAllPreferences pass the Constant
 * names. Writes go through apply(), and missing keys read as "" for text and false for flags.
 */
package com.zenvitra.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {
    /*Declaration of shared preferences and its editor*/
    private SharedPreferences pref;
    /**
     * pref and edtPref are reassigned by every call to the file last used; no method relies on
     * what another call left in them.
     */
    private SharedPreferences.Editor edtPref;
    /**
     * Used by every getter and setter; clearAllPreferences uses the context passed to it instead.
     */
    Context context;
    /*Declaration of shared file name*/
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    /**
     * Only keeps the context; no file is opened until a method is called.
     */
    public MyPreferences(Context context) {

        this.context = context;

    }

    /*prefrence for userid*/
    public void setUserId(String PREFERENCES, String value) {
        // MODE_PRIVATE limits the file to this app. Every call fetches the file by name again
        // rather than caching one file.
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putString("userid", value);
        // apply() returns before the disk write finishes. A getter on the same file called right
        // after still sees the value, because both use the same in-memory instance.
        edtPref.apply();
    }

    public String getUserId(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Returns "" both when no id was ever stored and after the logout path blanked it, so
        // callers cannot tell those two cases apart by value.
        String value = pref.getString("userid", "");
        return value;
    }

    //Type

    public void setLoginType( String PREFERENCES, String value) {
        // Writes "login_type" into whichever file it is given, but getLoginType always reads from
        // Constant.USER_TYPE. Callers must pass Constant.USER_TYPE for the value to be read back.
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putString("login_type", value);
        edtPref.apply();
    }

    public String getLoginType() {
        // Reads from a fixed file, unlike the other getters, and returns "" when no type is
        // stored.
        return context.getSharedPreferences(Constant.USER_TYPE, Context.MODE_PRIVATE).getString("login_type", "");
    }

    /*preference for username*/
    public void setUserName(String PREFERENCES, String value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putString("UserName", value);
        edtPref.apply();
    }

    public String getUserName(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String value = pref.getString("UserName", "");
        return value;
    }
    //Last Connect
    public String getConnect(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Returns "" when nothing has been stored under "Connect" in the given file.
        String value = pref.getString("Connect","");
        return value;
    }

    /*preference for userimage name*/
    public void setImageName(String PREFERENCES, String value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putString("imageName", value);
        edtPref.apply();
    }

    public String getImageName(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String value = pref.getString("imageName", "");
        return value;
    }

    /*preferences for token id*/
    public void storeToken(String PREFERENCES, String value) {
        // The token sits under "token" in the given file; the logout path in the messaging service
        // does not blank it.
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putString("token", value);
        edtPref.apply();
    }

    public String getstoreToken(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String value = pref.getString("token", "");
        return value;
    }

    /*preference for set notification vibrate*/
    public void setVibrate(String PREFERENCES, boolean value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        // News and app settings use separate keys, "newsvibrate" and "isSoundEnable" for news and
        // "appvibrate" and "isSoundEnableApp" for app, so each kind can be toggled on its own.
        edtPref.putBoolean("newsvibrate", value);
        edtPref.apply();
    }

    public boolean getVibrate(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to false, so vibration reads as off until a value is stored.
        boolean value = pref.getBoolean("newsvibrate", false);
        return value;
    }

    /*preference for set notification sound*/
    public void setSound(String PREFERENCES, boolean value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putBoolean("isSoundEnable", value);
        edtPref.apply();
    }

    public boolean getSound(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean("isSoundEnable", false);
        return value;
    }

    //////////////*preference for set notification vibrate*/////////////
    public void setVibrateAPP(String PREFERENCES, boolean value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putBoolean("appvibrate", value);
        edtPref.apply();
    }

    public boolean getVibrateApp(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean("appvibrate", false);
        return value;
    }

    /*preference for set notification sound*/
    public void setSoundApp(String PREFERENCES, boolean value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putBoolean("isSoundEnableApp", value);
        edtPref.apply();
    }

    public boolean getSoundApp(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean("isSoundEnableApp", false);
        return value;
    }

    public void setNotificationNews(String PREFERENCES, boolean value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putBoolean("isNotificationEnableNews", value);
        edtPref.apply();
    }

    public boolean getNotificationNews(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to false, so this flag reads as off until it is set.
        boolean value = pref.getBoolean("isNotificationEnableNews", false);
        return value;
    }

    public void setNotificationApp(String PREFERENCES, boolean value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        edtPref.putBoolean("isNotificationEnableApp", value);
        edtPref.apply();
    }

    public boolean getNotificationApp(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean("isNotificationEnableApp", false);
        return value;
    }

    public void setCallBlockingStatus(String PREFERENCES, boolean value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        // Stored under "isCallBlock"; getCallBlocking returns false until a value is written.
        edtPref.putBoolean("isCallBlock", value);
        edtPref.apply();
    }

    public boolean getCallBlocking(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean("isCallBlock", false);
        return value;
    }

    public void setApplicationStatus(String PREFERENCES, boolean value) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        edtPref = pref.edit();
        // Stored under "isAppRunning" and read back as false when the key is absent.
        edtPref.putBoolean("isAppRunning", value);
        edtPref.apply();
    }

    public boolean getApplicationStatus(String PREFERENCES) {
        pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean("isAppRunning", false);
        return value;
    }

    /**
     * Removes every key from each of twelve files named by Constant, whereas the logout path
     * writes blank and false values. Afterwards every getter given those names returns its
     * default. Each clear is applied separately, so the twelve changes are not one atomic write.
     */
    public void clearAllPreferences(Context context) {
        context.getSharedPreferences(Constant.USERID_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.USERNAME_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.IMAGENAME_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.VIBRATE_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.SOUND_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.VIBRATE_PREFERENCES_APP, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.SOUND_PREFERENCES_APP, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.NOTIFICATION_PREFERENCES_NEWS, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.NOTIFICATION_PREFERENCES_APP, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.CALL_BLOCKING_PREFERENCES_APP, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.USER_TYPE, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(Constant.ApplicationStatus, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
