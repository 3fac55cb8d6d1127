/*
 * Stand-in for the Facebook SDK core (not served by any registry): only the application context
 * lookup the app uses. The real SDK initialises itself at process start; this one asks the
 * framework for the running Application when first called.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                applicationContext = (Context) app;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Facebook SDK stand-in: no application", e);
            }
            if (applicationContext == null) {
                throw new IllegalStateException("Facebook SDK stand-in: no application yet");
            }
        }
        return applicationContext;
    }
}
