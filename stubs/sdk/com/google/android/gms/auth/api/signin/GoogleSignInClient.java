/*
 * Stand-in for the Google Sign-In SDK (not served by any registry): makes the Intent that opens
 * the sign-in screen. The app starts it for a result; the host (or a test) answers with a result
 * Intent built from the GoogleSignIn.EXTRA_* keys.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }
}
