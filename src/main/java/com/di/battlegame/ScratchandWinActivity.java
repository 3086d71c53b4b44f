/*
 * Shows the logged-in member's scratch cards in a two-column staggered grid, along with the total
 * amount won from them. onCreate sends one GET with HTTP Basic credentials from the locally stored
 * user. Its listener fills the total, then either shows the empty message or passes the
 * "scratch_card" array to JSON_PARSE_DATA_AFTER_WEBCALL, which appends ScratchandWinData rows to
 * mData and binds them through ScratchandWinAdapter. A failed request opens a non-cancelable
 * dialog that leads to FirstActivity. Both the on-screen back button and system back open
 * HomeActivity with extra "N" set to "4".
 */
package com.di.battlegame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScratchandWinActivity extends AppCompatActivity {
    TextView noscratch, totalreward;
    /**
     * Rows shared by reference with every adapter built here. Only JSON_PARSE_DATA_AFTER_WEBCALL
     * fills it, appending without clearing, so it starts empty on each onCreate.
     */
    List<ScratchandWinData> mData;
    private StaggeredGridLayoutManager manager;
    RequestQueue rQueue, mQueue;
    RecyclerView rv;
    ImageView back;
    LoadingDialog loadingDialog;
    ScratchandWinAdapter myAdapter;
    UserLocalStore userLocalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratchand_win);
        loadingDialog = new LoadingDialog(this);
        // The loading dialog is dismissed on each exit of the request: success, JSONException, and
        // network error.
        loadingDialog.show();
        back = findViewById(R.id.backfromscratchandwin);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.putExtra("N", "4");
                startActivity(i);
            }
        });
        userLocalStore = new UserLocalStore(this);
        // The user is read once here for the URL and the row credentials, while getHeaders reads
        // it again each time Volley builds the headers.
        CurrentUser u = userLocalStore.getLoggedInUser();
        mData = new ArrayList<>();
        rv = findViewById(R.id.scratchandwinrv);
        noscratch = findViewById(R.id.noscratch);
        totalreward = findViewById(R.id.totalreward);
        manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv.setHasFixedSize(true);
        manager.isAutoMeasureEnabled();
        manager.getGapStrategy();
        manager.setReverseLayout(false);
        rv.setLayoutManager(manager);
        mQueue = ApiRequest.queue(getApplicationContext());
        // Clearing the queue cache together with setShouldCache(false) keeps a stored earlier
        // response from being shown instead of the server's current cards.
        mQueue.getCache().clear();
        String url = getResources().getString(R.string.api) + "all_scratch_crad_detail.php?member_id=" + u.getMemberid();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("msg history response", response.toString());
                try {

                    Log.d("member", response.getString("total_scratch_card_win"));
                    // Reading the value with getString and parsing it again accepts either a
                    // nested object or a JSON-encoded string holding one.
                    JSONObject totalwin = new JSONObject(response.getString("total_scratch_card_win"));
                    // A JSON null comes back from org.json getString as the text "null", so a
                    // member with no total shows ₹0 instead of "₹null".
                    if (TextUtils.equals(totalwin.getString("tot_scratch_card_amt"), "null")) {
                        totalreward.setText("₹0");
                    } else {
                        totalreward.setText("₹" + totalwin.getString("tot_scratch_card_amt"));
                    }

                    // Emptiness is tested on the compact text form "[]". A missing "scratch_card"
                    // key throws here and ends in the catch block's toast.
                    if (TextUtils.equals(response.getString("scratch_card"), "[]")) {

                        noscratch.setVisibility(View.VISIBLE);
                    } else {
                        JSONArray scratchcards = response.getJSONArray("scratch_card");

                        // The member id and credentials are copied into every row so the adapter
                        // can authenticate each card's own scratch request.
                        JSON_PARSE_DATA_AFTER_WEBCALL(scratchcards, u.getMemberid(), u.getUsername(), u.getPassword());

                        noscratch.setVisibility(View.GONE);

                    }
                    loadingDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    Toast.makeText(ScratchandWinActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                loadingDialog.dismiss();
                AlertDialog.Builder alertDialouge =
                        new AlertDialog.Builder(ScratchandWinActivity.this);
                alertDialouge.setCancelable(false);
                alertDialouge.setTitle("Oops! ");
                alertDialouge.setMessage("Please try again.");
                alertDialouge.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is not finished here, so it stays on the back stack under
                        // FirstActivity.
                        startActivity(new Intent(getApplicationContext(), FirstActivity.class));
                    }
                });
                AlertDialog alert = alertDialouge.create();
                alert.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                CurrentUser u = userLocalStore.getLoggedInUser();
                String creds = String.format("%s:%s", u.getUsername(), u.getPassword());
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);

                return params;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // The timeout is 30000 ms with Volley's default retry count, and a backoff multiplier of 0
        // keeps every retry at the same 30 s timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0f));
        mQueue.add(jsonObjectRequest);

    }

    /**
     * Finishes and relaunches with the same intent, with transition animations off in both
     * directions, so the screen reloads and fetches its data again.
     */
    void refresh() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Converts each array element into a row. A JSONException skips only that element. A new
     * adapter over the same mData is attached after each element, so the grid shows every row
     * added so far.
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array, String memberid, String user, String pass) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);

                Log.d("scratch card", json.toString());
                // Key mapping: match_join_member_id goes to scratchid, m_id to mid, and
                // "scratch_card" to scratchstatus. The key names must match the server's exactly.
                ScratchandWinData scratchandWinData = new ScratchandWinData(memberid, user, pass, json.getString("match_join_member_id"), json.getString("m_id"), json.getString("scratch_card_amt"), json.getString("scratch_card"), json.getString("match_status"), json.getString("date_craeted"), json.getString("match_name"));

                mData.add(scratchandWinData);
                myAdapter = new ScratchandWinAdapter(this, mData);
                myAdapter.notifyDataSetChanged();
                rv.setAdapter(myAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. HomeActivity then opens with the same extra the back
        // button sends.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        i.putExtra("N", "4");
        startActivity(i);
    }
}
