/*
 * A screen with two checkboxes that decide what to wipe: the app's external folder plus internal
 * .json files, and/or the sign-in state, stored preferences and cache. OK runs the chosen
 * clearing, shows a toast and, for every branch that clears something, calls
 * KillMyApp.exitApplication after one second. With neither box checked it only shows an error.
 * Cancel finishes the screen and ends the process.
 */
package com.zenvitra;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.MyPreferences;

import java.io.File;

public class ManageData extends AppCompatActivity {

    CheckBox checkboxsdcard, checkboxclearalldata;
    Button btnok, btncancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managedata);

        checkboxsdcard = (CheckBox) findViewById(R.id.checkboxsdcard);
        checkboxclearalldata = (CheckBox) findViewById(R.id.checkboxclearalldata);

        btnok = (Button) findViewById(R.id.btn_ok);
        btnok.setTypeface(Global.semibold_typeface);
        btncancle = (Button) findViewById(R.id.btn_cancel);
        btncancle.setTypeface(Global.semibold_typeface);

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both boxes checked, files and cache are removed first, then sign-out and
                // preference reset. The actions match the clear-all-only branch; only their order
                // differs.
                if (checkboxsdcard.isChecked() && checkboxclearalldata.isChecked()) {
                    try {
                        ClearFolder();
                        ClearCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Ends the Firebase session, after which the stored user id, name and image
                    // name are blanked and every sound, vibrate and notification switch is set to
                    // false.
                    if (FirebaseAuth.getInstance() != null)
                        FirebaseAuth.getInstance().signOut();

                    MyPreferences preferences = new MyPreferences(getApplicationContext());
                    preferences.setUserId(Constant.USERID_PREFERENCES, "");
                    preferences.setUserName(Constant.USERNAME_PREFERENCES, "");
                    preferences.setImageName(Constant.IMAGENAME_PREFERENCES, "");
                    preferences.setVibrate(Constant.VIBRATE_PREFERENCES, false);
                    preferences.setVibrateAPP(Constant.VIBRATE_PREFERENCES_APP, false);
                    preferences.setSound(Constant.SOUND_PREFERENCES, false);
                    preferences.setSoundApp(Constant.SOUND_PREFERENCES_APP, false);
                    preferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, false);
                    preferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, false);

                    Toast.makeText(ManageData.this, R.string.All_cleared, Toast.LENGTH_SHORT).show();

                    // The one-second delay lets the toast appear before the app exits; the Handler
                    // posts to this thread's looper.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            KillApp();
                        }
                    }, 1000);
                }

                else if (checkboxclearalldata.isChecked()) {
                    if (FirebaseAuth.getInstance() != null)
                        FirebaseAuth.getInstance().signOut();

                    MyPreferences preferences = new MyPreferences(getApplicationContext());
                    preferences.setUserId(Constant.USERID_PREFERENCES, "");
                    preferences.setUserName(Constant.USERNAME_PREFERENCES, "");
                    preferences.setImageName(Constant.IMAGENAME_PREFERENCES, "");
                    preferences.setVibrate(Constant.VIBRATE_PREFERENCES, false);
                    preferences.setVibrateAPP(Constant.VIBRATE_PREFERENCES_APP, false);
                    preferences.setSound(Constant.SOUND_PREFERENCES, false);
                    preferences.setSoundApp(Constant.SOUND_PREFERENCES_APP, false);
                    preferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, false);
                    preferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, false);
                    Toast.makeText(ManageData.this, R.string.All_cleared, Toast.LENGTH_SHORT).show();
                    try {
                        ClearCache();
                        ClearFolder();

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                KillApp();
                            }
                        }, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (checkboxsdcard.isChecked()) {
                    try {
                        Toast.makeText(ManageData.this, R.string.Sd_card_clear, Toast.LENGTH_SHORT).show();
                        ClearFolder();

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                KillApp();
                            }
                        }, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With nothing checked, nothing is deleted and the app keeps running.
                    Toast.makeText(ManageData.this, R.string.manage_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeApp();
            }
        });
    }

    /**
     * finish alone would leave the process alive; System.exit(0) ends it immediately, without
     * waiting for normal teardown.
     */
    public void closeApp() {
        finish();
        System.exit(0);
    }

    private void ClearFolder() {
        try {
            // The download folder on external storage (as DownloadSongManagement builds it) is
            // removed recursively. After that, only .json files directly inside the internal files
            // directory are deleted, and subfolders and other files are kept.
            File f = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "." + getResources().getString(R.string.app_name) + File.separator);
            deleteRecursive(f);
            // Only the top level of the files directory is scanned, because listFiles is not
            // recursive here.
            File directory = new File(getFilesDir().getPath());
            if (directory.isDirectory()) {
                for (File file : directory.listFiles()) {
                    if (file.getName().endsWith(".json")) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first, so children go before their parent, because a non-empty directory cannot be
     * deleted. Each delete result is ignored, and a directory that cannot be listed keeps its children.
     */
    public void deleteRecursive(File fileOrDirectory) {
        // listFiles returns null for a plain file, so files skip the loop and are deleted
        // directly. For a/ holding c/d, d goes first, then c, then a.
        File[] children = fileOrDirectory.listFiles();
        if (fileOrDirectory.isDirectory() && children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Unlike deleteRecursive, this stops at the first child that fails to delete and returns
     * false, leaving the remaining children and the directory itself. A plain file skips the loop
     * and is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Removes the cache directory itself along with its contents. Failures are only logged, so the
     * caller carries on.
     */
    private void ClearCache() {
        try {
            deleteDir(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exit is delegated to KillMyApp with this activity. If it throws, the error is only logged
     * and the screen stays open.
     */
    private void KillApp() {
        try {
            KillMyApp.exitApplication(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
