/*
 * Reads one account's saved user from a private preferences file named userconfig plus the account
 * number, and rebuilds a TLRPC.User from it.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.telegram.tgnet.TLRPC;

/**
 * The signed-in user of an account, as sign-in saved it in the app's SharedPreferences.
 */
public class UserConfig {

    public int clientUserId;
    private final SharedPreferences preferences;

    private UserConfig(int account) {
        preferences = App.applicationContext.getSharedPreferences("userconfig" + account, Context.MODE_PRIVATE);
        // This is 0 when sign-in saved no id, and getCurrentUser treats 0 as signed out; the id is
        // read once here, but getInstance builds a new object on each call, so every call reads it
        // again.
        clientUserId = preferences.getInt("user_id", 0);
    }

    public static UserConfig getInstance(int account) {
        return new UserConfig(account);
    }

    public TLRPC.User getCurrentUser() {
        if (clientUserId == 0) {
            return null;
        }
        // Builds a new User on each call, holding only the id and first_name; the name is empty
        // when none was saved.
        TLRPC.User user = new TLRPC.User();
        user.id = clientUserId;
        user.first_name = preferences.getString("first_name", "");
        return user;
    }
}
