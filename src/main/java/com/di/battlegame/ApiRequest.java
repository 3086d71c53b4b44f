/*
 * Sends the app's backend calls. send builds an ApiRequest from an endpoint path and an optional
 * JSON body, then adds it to one Volley queue made on first use. Volley hands the parsed JSON
 * reply to the caller's listener. An error shows a blocking dialog on the calling activity unless
 * that activity is finishing. getHeaders runs when Volley sends the request, so the credentials
 * come from whatever UserLocalStore holds at that moment.
 */
package com.di.battlegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A backend call as the app's screens make them: GET without a body, POST with one, no cache,
 * 30 s timeout, Basic auth of the signed-in member, and the "Oops!" dialog on failure.
 */
public class ApiRequest extends JsonObjectRequest {
    private static RequestQueue queue;
    final UserLocalStore userLocalStore;

    private ApiRequest(final Activity activity, String name, JSONObject body, Response.Listener<JSONObject> listener) {
        // The URL is the api string resource with name appended, so name carries the path and any
        // query string.
        super(activity.getResources().getString(R.string.api) + name, body, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Because the dialog can't be cancelled, only Ok leaves it, and Ok restarts the
                // flow at FirstActivity.
                builder.setCancelable(false);
                builder.setTitle("Oops! ");
                builder.setMessage("Please try again.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity.getApplicationContext(), FirstActivity.class));
                    }
                });
                builder.show();
            }
        });
        userLocalStore = new UserLocalStore(activity);
        setShouldCache(false);
        // A backoff multiplier of 0 keeps every retry at the same 30000 ms timeout instead of
        // growing it. The retry count is Volley's default.
        setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0f));
    }

    /** The app's one request queue: each queue runs its own threads until it is stopped. */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            // Uses the application context, so the queue doesn't hold on to the first activity
            // that asked for it.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static void send(Activity activity, String name, JSONObject body, Response.Listener<JSONObject> listener) {
        queue(activity).add(new ApiRequest(activity, name, body, listener));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        CurrentUser user = userLocalStore.getLoggedInUser();
        // NO_WRAP keeps the Base64 text on one line. The default flags add a line break, which
        // doesn't belong in a header value.
        String auth = "Basic " + Base64.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes(), Base64.NO_WRAP);
        params.put("Content-Type", "application/json");
        params.put("Authorization", auth);
        return params;
    }
}
