/*
 * Reads the signed-in member from private preferences. Missing keys come back as empty strings, so
 * getLoggedInUser never returns null.
 */
package com.di.battlegame;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLocalStore {
    // Sign-in leaves the member in these preferences
    public static final String SP_NAME = "userDetails";
    SharedPreferences userLocalDatabase;

    public UserLocalStore(Context context) {
        userLocalDatabase = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public CurrentUser getLoggedInUser() {
        // Reads the values again on each call, so a new sign-in shows up on the next call.
        return new CurrentUser(userLocalDatabase.getString("member_id", ""),
                userLocalDatabase.getString("user_name", ""),
                userLocalDatabase.getString("password", ""));
    }
}
