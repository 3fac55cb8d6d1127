/*
 * Receives Firebase push-token refresh callbacks and saves each new token into MyPreferences under
 * Constant.FIREBASE_TOKEN, overwriting the previously saved token.
 */
package com.zenvitra.utils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    String fcmToken;
    MyPreferences mypreference;

    @Override
    public void onTokenRefresh() {

        //  store the refreshed token
        fcmToken = FirebaseInstanceId.getInstance().getToken();

        // The application context is used, so the saved preferences do not depend on this
        // service's lifetime.
        mypreference = new MyPreferences(getApplicationContext());
        mypreference.storeToken(Constant.FIREBASE_TOKEN, fcmToken);
    }
}
