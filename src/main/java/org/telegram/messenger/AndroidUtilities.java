/*
 * Posts work to the main thread and turns dp values into pixels using the system display density.
 */
package org.telegram.messenger;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class AndroidUtilities {

    public static void runOnUIThread(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    /**
     * Rounds up, so 12 dp at density 2.625 (31.5) gives 32 px, and any positive value gives at
     * least 1 px.
     */
    public static int dp(float value) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }
}
