package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.ui.pantalk.PantalkIntroActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashPlaysOnceThenOpensLaunchActivityAndFinishes() {
        PantalkIntroActivity splash = Robolectric.buildActivity(PantalkIntroActivity.class).setup().get();
        Drive.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
