/*
 * Stores the access token and the device uuid in the private preferences file pantalk. Both
 * getters return an empty string when nothing was saved.
 */
package org.telegram.pantalk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static final String ACCESS_TOKEN = "access_token";
    private static final String UUID = "uuid";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("pantalk", Context.MODE_PRIVATE);
    }

    public static String getAccessToken(Context context) {
        return preferences(context).getString(ACCESS_TOKEN, "");
    }

    public static void setAccessToken(Context context, String accessToken) {
        // apply() updates the in-memory value at once and writes to disk later, so a get right
        // after the set already sees the new token.
        preferences(context).edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    public static String getUUID(Context context) {
        return preferences(context).getString(UUID, "");
    }

    public static void setUuid(Context context, String uuid) {
        preferences(context).edit().putString(UUID, uuid).apply();
    }
}
