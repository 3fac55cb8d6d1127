package com.zenvitra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.MyPreferences;

/**
 * The launcher. Sets up the fonts, the download folder and the player list, then opens the home
 * screen when a user id is stored, else the login screen, and closes itself.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global.assignGlobalData(this);

        String userId = new MyPreferences(this).getUserId(Constant.USERID_PREFERENCES);
        Intent intent;
        if (!TextUtils.isEmpty(userId)) {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, LoginRegistrationActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
