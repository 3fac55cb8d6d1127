package com.zenvitra;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the backend stand-in before Robolectric creates each test's application. AppController's
 * onCreate already loads Constant, which reads the zenvitra.server property once per sandbox, so a
 * test class's static block comes too late for the first test. Registered in META-INF/services.
 */
public final class BackendPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        TestBackend.server();
    }
}
