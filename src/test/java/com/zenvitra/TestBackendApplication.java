package com.zenvitra;

import com.zenvitra.utils.AppController;

/**
 * The application Robolectric creates for every test (src/test/resources/robolectric.properties).
 * Robolectric builds the application before it initialises the test class, and AppController's
 * onCreate already loads Constant (through Global and DownloadSongManagement), whose URLs are
 * fixed when it loads. Starting the backend stand-in here points them at it in time.
 */
public class TestBackendApplication extends AppController {

    static {
        TestBackend.server();
    }
}
