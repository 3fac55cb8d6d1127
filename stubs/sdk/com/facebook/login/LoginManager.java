/*
 * Stand-in for the Facebook Login SDK (not served by any registry): logout, and the public
 * names of the login screen's Intents. LoginButton starts an Intent with action ACTION_LOGIN
 * (permissions in EXTRA_PERMISSIONS) for request code REQUEST_CODE; the host (or a test) answers
 * with RESULT_OK and a result Intent carrying EXTRA_ID (required), EXTRA_NAME, EXTRA_EMAIL and
 * EXTRA_PICTURE_URL for a login, RESULT_CANCELED for a cancel, or RESULT_OK with no EXTRA_ID
 * (optionally EXTRA_ERROR, a message) for an error.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    public static final String EXTRA_ID = "com.facebook.login.ID";
    public static final String EXTRA_NAME = "com.facebook.login.NAME";
    public static final String EXTRA_EMAIL = "com.facebook.login.EMAIL";
    public static final String EXTRA_PICTURE_URL = "com.facebook.login.PICTURE_URL";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
