/*
 * Test helpers that advance Robolectric's paused main looper while giving real threads time to
 * run. They find, read and tap only the views a user could see.
 */
package org.telegram.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user and the device would. */
public final class Drive {

    /** Runs the main looper until the condition holds, for up to about 20 s of real time. */
    public static void until(BooleanSupplier condition) {
        // The condition is checked before each round, so a condition that already holds costs
        // nothing; each round advances the looper 50 ms and sleeps 10 ms of real time.
        for (int round = 0; !condition.getAsBoolean(); round++) {
            // 2000 rounds means 100 s of looper time and at least 20 s of real time.
            if (round == 2000) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app and its server answer for about 2 s. */
    public static void settle() {
        // An array, because the lambda can only capture an effectively final variable.
        int[] rounds = {0};
        // True on the 201st check, after 200 rounds: about 2 s of real sleep and 10 s of looper
        // time.
        until(() -> rounds[0]++ == 200);
    }

    /** Taps the shown view whose text is the given one. */
    public static void tap(View root, String text) {
        for (View view : shown(root)) {
            // Takes the first visible match in depth-first order; contentEquals also matches
            // styled text, and Buttons count because they are TextViews.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        fail("no " + text);
    }

    /** The texts the user sees under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(root)) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> shown(View view) {
        List<View> views = new ArrayList<>();
        // Checks only the view's own flag; a hidden parent drops its whole subtree, so screens
        // that LaunchActivity has hidden are skipped.
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.addAll(shown(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return views;
    }
}
