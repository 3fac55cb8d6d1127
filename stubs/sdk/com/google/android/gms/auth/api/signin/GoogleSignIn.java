/*
 * Stand-in for the Google Sign-In SDK (not served by any registry). No Google account is
 * involved: getClient(...).getSignInIntent() is an Intent with action ACTION_SIGN_IN, and the
 * host (or a test) answers the app's startActivityForResult with a result Intent carrying the
 * account in the EXTRA_* extras below (EXTRA_ID is required; name, email and photo URL are
 * optional). getSignedInAccountFromIntent reads them back; an Intent that is null or carries no
 * EXTRA_ID fails with ApiException, code EXTRA_STATUS_CODE if given, else 12501 (cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** In the sign-in Intent: whether the app asked for the e-mail address. */
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.REQUEST_EMAIL";
    public static final String EXTRA_ID = "com.google.android.gms.auth.ID";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EMAIL";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.PHOTO_URL";
    /** Optional int in a result without an account: the ApiException status code. */
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.auth.STATUS_CODE";
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            int code = data == null ? SIGN_IN_CANCELLED
                    : data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
            return finished(null, new ApiException(code));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return finished(new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL),
                TextUtils.isEmpty(photo) ? null : Uri.parse(photo)), null);
    }

    private static <T> Task<T> finished(final T result, final Exception failure) {
        return new Task<T>() {
            @Override
            public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
                if (failure == null) {
                    return result;
                }
                if (exceptionType.isInstance(failure)) {
                    throw exceptionType.cast(failure);
                }
                throw new IllegalStateException(failure);
            }
        };
    }
}
