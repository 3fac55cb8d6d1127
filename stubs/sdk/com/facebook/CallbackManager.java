/*
 * Stand-in for the Facebook SDK core (not served by any registry): routes the app's
 * onActivityResult to the login callback. Only results for LoginManager.REQUEST_CODE are taken
 * (onActivityResult returns false for others). The callback gets onCancel for RESULT_CANCELED;
 * onSuccess when the result Intent carries the account (LoginManager.EXTRA_ID, plus optional
 * EXTRA_NAME, EXTRA_EMAIL, EXTRA_PICTURE_URL); otherwise onError with LoginManager.EXTRA_ERROR
 * (or a default message).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        if (loginCallback == null) {
            return true;
        }
        String id = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ID);
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (!TextUtils.isEmpty(id)) {
            AccessToken token = new AccessToken(id,
                    data.getStringExtra(LoginManager.EXTRA_NAME),
                    data.getStringExtra(LoginManager.EXTRA_EMAIL),
                    data.getStringExtra(LoginManager.EXTRA_PICTURE_URL));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else {
            String error = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR);
            loginCallback.onError(new FacebookException(
                    TextUtils.isEmpty(error) ? "Login failed: no account returned" : error));
        }
        return true;
    }
}
