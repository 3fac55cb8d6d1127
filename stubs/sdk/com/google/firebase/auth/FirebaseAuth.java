/*
 * Stand-in for the Firebase Authentication SDK (not served by any registry). The app only ever
 * signs out (it signs in through its own server, Google and Facebook), so the only state kept is
 * whether a Firebase user is signed in, which starts false and signOut() clears.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private boolean signedIn;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized void signOut() {
        signedIn = false;
    }
}
