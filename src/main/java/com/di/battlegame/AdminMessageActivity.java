/*
 * Lists admin messages through MyReferralsActivity's fetch-and-list flow. It changes only the
 * texts, endpoint, response key and row markup, and it resets the unread counter when the screen
 * opens.
 */
package com.di.battlegame;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminMessageActivity extends MyReferralsActivity {
    {
        // This block runs after the parent's field initializers and before onCreate, so these
        // values replace the referral ones.
        title = "Messages";
        empty = "No messages";
        endpoint = "admin_messages.php";
        key = "messages";
    }

    @Override
    String row(JSONObject json) throws JSONException {
        return "<b>" + json.getString("title") + "</b><br>" + json.getString("message") + "<br><small>" + json.getString("date") + "</small>";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The messages are read: Home hides the badge
        getSharedPreferences("msg", MODE_PRIVATE).edit().putInt("counter", 0).apply();
        super.onCreate(savedInstanceState);
    }
}
