/*
 * Starts the package's launcher activity and waits until it starts another one, then checks that
 * it is finishing. It then starts that next activity, checks that it is LaunchActivity, and prints
 * the texts on screen.
 */
package org.telegram.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app from its launcher activity, as a user starts it; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Activity start(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so the test follows whatever
        // activity the manifest makes the launcher.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume before returning.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void splashPlaysOnceThenHandsOverToLaunchActivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs the looper, and gives background threads time, until a start is recorded.
        Drive.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        // getNextStartedActivity consumes the recorded intent, unlike the peek above.
        Activity shown = start(shadowOf(splash).getNextStartedActivity());
        assertTrue(shown instanceof LaunchActivity);
        System.out.println("On screen: " + shown.getClass().getName() + " " + Drive.texts(shown.getWindow().getDecorView()));
    }
}
