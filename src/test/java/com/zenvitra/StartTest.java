/*
 * Checks that SplashActivity opens login when no user id is stored and home when one is, and that
 * the opened screen inflates. launch() builds the splash, asserts that it finishes itself and
 * returns the intent it started. Each test then builds the target activity from that same intent
 * and looks up one known view.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes to login or home, and the screen it opens inflates. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static {
        TestBackend.server();
    }

    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash only routes, so it must finish; otherwise Back would return to it.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherOpensLoginWhenNoUserIsStored() {
        Intent next = launch();
        assertEquals(LoginRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Built with the splash's own intent, so any extras it passed reach the screen.
        Activity login = Robolectric.buildActivity(LoginRegistrationActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.btn_signin));
    }

    @Test
    public void launcherOpensHomeWhenAUserIsStored() {
        // Stores a new user id before the splash reads it, which is what sends it to MainActivity.
        TestBackend.signIn("Start User");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(home.findViewById(R.id.bottom_navigation));
    }
}
