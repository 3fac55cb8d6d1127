package com.zenvitra.utils;

import com.zenvitra.TestBackend;

/**
 * Robolectric creates this instead of AppController (its Test&lt;Name&gt; rule). AppController.onCreate
 * already loads Constant, before any test class's static block runs in the sandbox, so the
 * stand-in's address must be set here or every URL keeps the real server's host.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        TestBackend.server();
        super.onCreate();
    }

    /**
     * Robolectric ends the app after each test, as a process ends: requests still queued must
     * not go out during the next test, where they would read the next test's stored user.
     */
    @Override
    public void onTerminate() {
        getRequestQueue().cancelAll(request -> true);
        getRequestQueue().stop();
        super.onTerminate();
    }
}
