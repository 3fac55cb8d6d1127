package com.zenvitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.MyPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The README's start example, left out of the normal test run and run by name:
 *   mvn -B -q test -Dtest=StartExample                       (signed out: the login screen)
 *   mvn -B -q test -Dtest=StartExample -Dstart.signedin=true (a user of the stand-in: the home screen)
 * It starts the backend stand-in, runs the manifest's launcher (SplashActivity), follows it to the
 * screen it opens, waits until the stand-in has answered that screen's requests, prints the
 * screen's class and visible texts, and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartExample {

    static {
        TestBackend.server();
    }

    @Test
    public void start() throws Exception {
        MyPreferences preferences = new MyPreferences(RuntimeEnvironment.getApplication());
        if (Boolean.getBoolean("start.signedin")) {
            String userId = TestBackend.server().addUser("Asha Example", "asha@example.com", "9000000099", "+91", "secret1", true);
            preferences.setUserId(Constant.USERID_PREFERENCES, userId);
            preferences.setUserName(Constant.USERNAME_PREFERENCES, "Asha Example");
        }
        // Counts the app's Volley requests that have not yet been answered.
        final AtomicInteger open = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                open.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.decrementAndGet();
            }
        });

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(opened, next).setup().get();
        TestBackend.idle(200);
        TestBackend.waitUntil(() -> open.get() == 0);
        // Draws frames for a while, as a device does: the images Picasso fetches from the stand-in
        // arrive, and scrolling views (the banner slider) move on only when drawn.
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 200; frame++) {
            decor.draw(new Canvas(bitmap));
            TestBackend.idle(16);
        }

        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(decor);

        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }

    /** Prints the shown, on-screen TextViews and Buttons with their text, and empty EditTexts with their hint (a TextInputLayout shows its EditText's hint). */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            if (text.getText().length() > 0) {
                System.out.println("  " + kind + ": " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  " + kind + " hint: " + text.getHint());
            }
        } else if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  EditText hint: " + ((TextInputLayout) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
