package stubs;

// Stand-in for sign-in, a service this app does not rebuild: it saves the signed-in user where
// UserConfig reads it.

import android.content.Context;

public class SignIn {

    public static void signIn(Context context, int account, int userId, String firstName) {
        context.getSharedPreferences("userconfig" + account, Context.MODE_PRIVATE).edit()
                .putInt("user_id", userId).putString("first_name", firstName).commit();
    }
}
