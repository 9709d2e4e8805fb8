/*
 * Builds one Retrofit client when the class loads. Its Gson converter fills the model classes, and
 * its callbacks are posted to the main thread.
 */
package org.telegram.pantalk.http;

import org.telegram.messenger.AndroidUtilities;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The mining server's API. Its address is the pantalk.server system property, by default the
 * mining host and port.
 */
public class Retro {

    public static final Retro instance = new Retro();

    /**
     * The base URL is read only once, here, so setting the property after first use changes
     * nothing; Retrofit requires the URL to end in a slash.
     */
    private final CommonService commonService = new Retrofit.Builder()
            .baseUrl(getServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(runnable -> AndroidUtilities.runOnUIThread(runnable, 0))
            .build()
            .create(CommonService.class);

    private static String getServerUrl() {
        return System.getProperty("pantalk.server", "https://mining.example:9443/");
    }

    public CommonService commonService() {
        return commonService;
    }
}
