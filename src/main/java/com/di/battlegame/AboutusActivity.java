/*
 * Shows the about-us text loaded from the server. onCreate first shows a loading dialog and wires
 * the back button, then queues one uncached GET to the api base string plus "about_us.php". On
 * success the dialog is dismissed and the returned HTML is rendered into the text view. On failure
 * a non-cancelable alert leads to FirstActivity.
 */
package com.di.battlegame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutusActivity extends AppCompatActivity {
    LoadingDialog loadingDialog;
    RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Declared final so the anonymous response listener below can capture it and write into it
        // when the reply arrives.
        final TextView aboutview = findViewById(R.id.aboutview);
        findViewById(R.id.backfromaboutus).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.putExtra("N", "4");
                startActivity(i);
            }
        });
        mQueue = ApiRequest.queue(this);
        // Clearing the shared queue's cache, together with setShouldCache(false) further down,
        // keeps a stale copy from being served instead of a fresh fetch.
        mQueue.getCache().clear();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getResources().getString(R.string.api) + "about_us.php", null, new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject response) {
                loadingDialog.dismiss();
                try {
                    // The "about_us" field holds a JSON string rather than an object, so it is
                    // parsed a second time before "aboutus" is read. A parse error is only logged,
                    // which leaves the text view empty.
                    aboutview.setText(Html.fromHtml(new JSONObject(response.getString("about_us")).getString("aboutus")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                loadingDialog.dismiss();
                AlertDialog.Builder ab = new AlertDialog.Builder(AboutusActivity.this);
                // Not cancelable, so the Ok button is the only way out of the dialog.
                ab.setCancelable(false);
                ab.setTitle("Oops! ");
                ab.setMessage("Please try again.");
                ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getApplicationContext(), FirstActivity.class));
                    }
                });
                ab.create();
                ab.show();
            }
        });
        jsonObjectRequest.setShouldCache(false);
        // Timeout of 30000 ms with Volley's default retry count; the backoff multiplier of 0 keeps
        // every retry at the same 30 s timeout instead of growing it.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0f));
        mQueue.add(jsonObjectRequest);
    }
}
