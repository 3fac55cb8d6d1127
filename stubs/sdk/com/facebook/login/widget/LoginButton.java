/*
 * Stand-in for the Facebook Login SDK (not served by any registry): the "Log in with Facebook"
 * button, a plain Button. A click starts the login screen (LoginManager.ACTION_LOGIN) for
 * LoginManager.REQUEST_CODE from the hosting Activity; the answer comes back through the
 * registered CallbackManager. With no Activity or no screen to start, the callback gets onError.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private String[] readPermissions = new String[0];
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = permissions.clone();
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerLoginCallback(callback);
    }

    private void startLogin() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        try {
            if (!(context instanceof Activity)) {
                throw new ActivityNotFoundException("LoginButton is not in an Activity");
            }
            Intent intent = new Intent(LoginManager.ACTION_LOGIN)
                    .putExtra(LoginManager.EXTRA_PERMISSIONS, readPermissions);
            ((Activity) context).startActivityForResult(intent, LoginManager.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
