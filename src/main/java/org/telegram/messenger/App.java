/*
 * Sets the static context in onCreate, before any screen runs; UserConfig opens its preferences
 * through it, so UserConfig needs onCreate to have run first.
 */
package org.telegram.messenger;

import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The application: keeps its context for the app's configs and turns Logger's output on once at start.
 */
public class App extends Application {

    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
