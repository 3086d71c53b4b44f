/*
 * Shows the details of one tournament match and lets the player join it, play it or watch it.
 * onCreate sends two authenticated Volley requests for the same match and member ids, one for the
 * match details and one for the participant list, and each response fills its own views. Click
 * handlers are wired in onCreate, before any response arrives, but they read the match fields that
 * the details response sets later. The FROM extra picks the mode: with "LIVE" the main button
 * opens the stream, and otherwise it starts a free join request or position selection. Refreshing
 * and a successful rename restart the activity with its original intent, which reloads everything.
 */
package com.di.battlegame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields below stay null until the match-details response arrives. Handlers that fire earlier
 * see those nulls.
 */
public class SelectedTournamentActivity extends AppCompatActivity {
    /**
     * Shown as soon as the screen is created. The match-details response or any error listener
     * dismisses it, and the free-join click shows it again while its request runs.
     */
    LoadingDialog loadingDialog;
    LinearLayout ll;
    /**
     * Labels of the match-details card. Only the single_match response fills them.
     */
    TextView matchtitlebar,matchtitleandnumber,team,entryfee,mode,
            matchtype,map,matchschedule,winningprize,perkill,about,
            roomid,roompass;
    /**
     * Copied from the "match" object of the details response. Later click handlers read them to
     * build join and rename requests and intents.
     */
    String type,version;
    SwipeRefreshLayout pullToRefresh;
    String match_name,match_time,win_prize,per_kill,entry_fee,no_of_player,
            number_of_position,match_desc,match_type,m_id,join_status=null,room_id,room_password,
            match_url,MAP,member_id,pubgcharacterid,pubgidlevel;
    /**
     * Gets one inflated row for each of the user's own joined positions. The numbered participant
     * list goes into ll instead.
     */
    LinearLayout joinedll;
    ScrollView sv;
    /**
     * onCreate sets joinnow's label and listener, and the details response later changes its
     * colours, text and enabled state. That response runs last, so its settings, including "Match
     * Full", win.
     */
    Button joinnow,playnow;
    TextView prizedesc;
    ImageView imageviewselected,back;
    /**
     * r_data starts hidden and is shown only when the response reports the user as joined.
     */
    CardView r_data,imageviewselectedcardview,roomdetail,playnowcardview;
    /**
     * Both come from ApiRequest.queue with the application context. The details request is added
     * to mQueue and the participant request to pQueue.
     */
    RequestQueue pQueue,mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_tournament);
        loadingDialog = new LoadingDialog(SelectedTournamentActivity.this);
        loadingDialog.show();
        pullToRefresh = findViewById(R.id.pullToRefreshselecttournament);
        // Finishing this activity and starting its own intent again reloads it with the same M_ID,
        // FROM, BANER and ScratchcardStatus extras. Passing 0, 0 to overridePendingTransition on
        // both sides suppresses the exit and enter animations.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload by restarting this activity without animation
                pullToRefresh.setRefreshing(true);


                    finish();

                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);

                // Cleared right away, because the restarted instance shows its own loading dialog
                // during the reload.
                pullToRefresh.setRefreshing(false);
            }
        });
        back = findViewById(R.id.backfromselectedmatch);

        ll = findViewById(R.id.ll);
        matchtitlebar = findViewById(R.id.matchtitlebar);
        matchtitleandnumber = findViewById(R.id.matchtitleandnumber);
        team = findViewById(R.id.team);
        entryfee = findViewById(R.id.entryfee);
        mode = findViewById(R.id.mode);
        matchtype = findViewById(R.id.matchtype);
        map = findViewById(R.id.map);
        matchschedule = findViewById(R.id.matchschedule);
        winningprize = findViewById(R.id.winningprize);
        perkill = findViewById(R.id.perkill);
        about = findViewById(R.id.about);
        joinnow = findViewById(R.id.joinnow);
        r_data = findViewById(R.id.registereddata);
        roomdetail = findViewById(R.id.roomdetail);
        roomid = findViewById(R.id.roomid);
        roompass = findViewById(R.id.roompass);
        playnow = findViewById(R.id.playnow);
        playnowcardview = findViewById(R.id.playnowcardview);
        prizedesc = findViewById(R.id.prizedesc);
        joinedll = findViewById(R.id.joinedll);
        r_data.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectedGameActivity.class);
                startActivity(intent);

            }
        });

        // M_ID goes into both request URLs. FROM selects the PLAY or LIVE behaviour, BANER is an
        // optional banner image URL, and ScratchcardStatus is only passed on to the join screens.
        Intent intent = getIntent();
        String matchid = intent.getStringExtra("M_ID");
        String from = intent.getStringExtra("FROM");
        String banner = intent.getStringExtra("BANER");
        String scratchcardstatus = intent.getStringExtra("ScratchcardStatus");
        // Replaces the listener set above. FROM "PLAY" opens SelectedGameActivity with no extras,
        // "LIVE" adds N="0", and any other value, null included, does nothing on click.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(from, "PLAY")) {
                    Intent intent = new Intent(getApplicationContext(), SelectedGameActivity.class);
                    startActivity(intent);
                }else if (TextUtils.equals(from, "LIVE")) {
                    Intent intent = new Intent(getApplicationContext(), SelectedGameActivity.class);
                    intent.putExtra("N", "0");
                    startActivity(intent);
                }
            }
        });
        // The banner card starts hidden, so it appears only when the banner check below passes.
        imageviewselectedcardview = findViewById(R.id.imageviewselectedcardview);
        imageviewselectedcardview.setVisibility(View.GONE);
        imageviewselected = findViewById(R.id.imageviewselected);
        // The card is shown when banner is not equal to the empty string. Picasso shows the
        // placeholder drawable until the image loads, and fit() scales the image to the view's
        // measured size.
        if (!TextUtils.equals(banner,""))
        {
            imageviewselectedcardview.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(Uri.parse(banner))
                    .placeholder(R.drawable.placeholder)
                    .fit()
                    .into(imageviewselected);
        }else{
            imageviewselectedcardview.setVisibility(View.GONE);
        }
        // The shared queue's cache is cleared and caching turned off on the requests, so match
        // data is always fetched fresh.
        mQueue = ApiRequest.queue(getApplicationContext());
        mQueue.getCache().clear();
        // The logged-in user is read here only for the member id in the two URLs. Each getHeaders
        // reads the user again when its request is sent.
        UserLocalStore userLocalStore = new UserLocalStore(getApplicationContext());
        CurrentUser user = userLocalStore.getLoggedInUser();
        // Retrieving data
        String databaseurl1 = getResources().getString(R.string.api) +
                "single_match.php?match_id=" + matchid +
                "&member_id=" + user.getMemberid();

        // No body is passed to JsonObjectRequest, so Volley sends this as a GET.
        JsonObjectRequest request = new JsonObjectRequest(databaseurl1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("selected tournament", response.toString());
                // Skipping the dismiss while the activity is finishing avoids touching a dialog
                // whose window is going away.
                if (!isFinishing() && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The fields are read in order. A missing key throws JSONException, which jumps to
                // the catch below, so the remaining fields and view updates are skipped while the
                // match-full check still runs.
                JSONObject match = null;
                try {
                    match = response.getJSONObject("match");
                    String article_content = match.getString("prize_description");

                    // prize_description is HTML, so it is rendered through Html.fromHtml rather
                    // than shown as raw markup.
                    prizedesc.setText(Html.fromHtml(article_content));

                    m_id = match.getString("m_id");
                    match_name = match.getString("match_name");
                    match_time = match.getString("match_time");
                    win_prize = match.getString("win_prize");
                    per_kill = match.getString("per_kill");
                    entry_fee = match.getString("entry_fee");
                    type = match.getString("type");
                    version = match.getString("version");
                    MAP = match.getString("MAP");
                    match_type = match.getString("match_type");
                    match_desc = match.getString("match_desc");
                    no_of_player = match.getString("no_of_player");
                    number_of_position = match.getString("number_of_position");
                    member_id = match.getString("member_id");
                    match_url = match.getString("match_url");
                    room_id = match.getString("room_id");
                    room_password = match.getString("room_password");
                    join_status = match.getString("join_status");
                    pubgcharacterid = match.getString("pubg_character_id");
                    pubgidlevel = match.getString("pubg_level_id");
                    matchtitlebar.setText(match_name);
                    // For example, name "Evening Duo" and m_id "12" give "Evening Duo - Match
                    // #12".
                    matchtitleandnumber.setText(match_name + " -" + " Match #" + m_id);
                    team.setText(type);
                    // This is a plain string comparison, so only exactly "0" shows FREE. A value
                    // such as "0.00" is shown as it is.
                    if (TextUtils.equals(entry_fee, "0")) {
                        entryfee.setText("FREE");
                    } else {
                        entryfee.setText(entry_fee);
                    }
                    mode.setText(version);
                    // String.matches needs the whole string to match the pattern, so only exactly
                    // "1" counts as PAID and anything else shows UNPAID.
                    if (match_type.matches("1")) {
                        matchtype.setText("PAID");
                    } else {
                        matchtype.setText("UNPAID");
                    }
                    map.setText(MAP);
                    matchschedule.setText(match_time);
                    winningprize.setText(win_prize);
                    perkill.setText(per_kill);
                    // match_desc is HTML. LinkMovementMethod makes its links, and the spans added
                    // next, respond to taps.
                    about.setText(Html.fromHtml(match_desc));
                    about.setMovementMethod(LinkMovementMethod.getInstance());
                    // These calls add tap handling to every occurrence of the two fixed strings in
                    // the description. See setClickableHighLightedText for what each tap opens.
                    setClickableHighLightedText(about, "5550100000", null);
                    setClickableHighLightedText(about, "sample_handle", null);
                    roomdetail.setVisibility(View.VISIBLE);
                    // The real room id and password, with tap-to-copy and the play button, appear
                    // only when both values are non-empty and join_status is exactly "true". In
                    // every other case the values are masked and tapping only shows a toast.
                    if (TextUtils.equals(room_id, "") || TextUtils.equals(room_password, "") || !TextUtils.equals(join_status, "true")) {
                        playnowcardview.setVisibility(View.GONE);
                        roomid.setText("******");
                        roompass.setText("******");
                        roomid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(SelectedTournamentActivity.this, "ID not updated", Toast.LENGTH_SHORT).show();
                            }
                        });
                        roompass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(SelectedTournamentActivity.this, "Password not updated", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        playnowcardview.setVisibility(View.VISIBLE);
                        roomdetail.setVisibility(View.VISIBLE);
                        roomid.setText(room_id);
                        roompass.setText(room_password);
                        roomid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies the value to the system clipboard with a label, so the
                                // user can paste it into the game.
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Room ID", room_id);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(SelectedTournamentActivity.this,"Room ID Copied Successfully",Toast.LENGTH_SHORT).show();
                            }
                        });
                        roompass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Room Password", room_password);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(SelectedTournamentActivity.this,"Room Password Copied Successfully",Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The game's package name comes from the "gameinfo" preferences and
                        // defaults to the empty string. It is read once when the response arrives
                        // and captured by the play listener.
                        SharedPreferences gamePackageDataSP = getSharedPreferences("gameinfo", Context.MODE_PRIVATE);
                         final String gamepackage = gamePackageDataSP.getString("gamepackage", "");
                        playnow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openApplication(getApplicationContext(),gamepackage);
                            }
                        });
                    }
                    // For a joined user, the join_position array becomes editable rows in
                    // joinedll, and the button gets the highlighted style first.
                    if (join_status.matches("true")) {
                        JSONArray array = response.getJSONArray("join_position");
                        r_data.setVisibility(View.VISIBLE);
                        JSON_PARSE_DATA_AFTER_WEBCALL_JOIN(array, from);
                        joinnow.setBackgroundColor(Color.parseColor("#ffce00"));
                        joinnow.setTextColor(Color.BLACK);
                        joinnow.setEnabled(true);
                        // In LIVE mode the button keeps the SPECTATE label and stays enabled.
                        // Otherwise a free match turns into a disabled "Already joined", while a
                        // paid match shows "Join +" and stays clickable, so its click still leads
                        // to position selection.
                        if (!TextUtils.equals(from, "LIVE")) {
                            if (TextUtils.equals(entry_fee, "0")) {
                                joinnow.setText("Already joined");
                                joinnow.setEnabled(false);
                                joinnow.setTextColor(Color.WHITE);
                                joinnow.setBackgroundColor(getResources().getColor(R.color.newgrey));
                            } else {
                                joinnow.setText("Join +");
                                joinnow.setTextColor(Color.WHITE);
                                joinnow.setBackgroundColor(getResources().getColor(R.color.newgrey));
                            }
                        }

                    } else {
                        joinnow.setEnabled(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a parse failure, and it runs last, so it overrides the
                // styling above. When the player count equals or exceeds the position count the
                // button becomes a disabled "Match Full". For example, "50" and "50" match on the
                // string check before any parsing, and "51" against "50" matches on the numeric
                // check.
                if (TextUtils.equals(no_of_player,
                        number_of_position) || Integer.parseInt(no_of_player) >= Integer.parseInt(number_of_position)) {
                    if (!TextUtils.equals(from, "LIVE"))
                    {
                        joinnow.setText("Match Full");
                        joinnow.setEnabled(false);
                        joinnow.setBackgroundColor(Color.parseColor("#222428"));
                        joinnow.setTextColor(Color.WHITE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, after Volley's retries, shows a dialog that cannot be cancelled,
                // and its Ok button sends the user to FirstActivity.
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                loadingDialog.dismiss();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(SelectedTournamentActivity.this);
                builder1.setCancelable(false);
                builder1.setTitle("Oops! ");
                builder1.setMessage("Please try again.");
                builder1.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(getApplicationContext(), FirstActivity.class));

                            }
                        });

                builder1.create();
                builder1.show();
            }
        }) {
            // Returns the inherited value. The request body comes from the JSON object passed to
            // the constructor, not from these params.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                CurrentUser user = userLocalStore.getLoggedInUser();
                String auth = "Basic "
                        + Base64.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                return params;
            }

        };
        // Each attempt has a 30000 ms timeout with Volley's default retry count. A backoff
        // multiplier of 0 keeps every retry at the same 30 s timeout instead of growing it.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                0.0F));
        mQueue.add(request);

        // A second request loads the participant list. The two responses can arrive in either
        // order, and each fills its own views.
        pQueue = ApiRequest.queue(getApplicationContext());
        pQueue.getCache().clear();
        // Retrieving data
        String databaseurl2 = getResources().getString(R.string.api) +
                "match_participate.php?match_id=" + matchid +
                "&member_id=" + user.getMemberid();

        // A valid response turns the match_participate array into the numbered name list in ll. A
        // missing array is only logged, so the list stays empty.
        JsonObjectRequest request1 = new JsonObjectRequest(databaseurl2, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray match_participate = null;
                try {
                    match_participate = response.getJSONArray("match_participate");
                    JSON_PARSE_DATA_AFTER_WEBCALL(match_participate);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The participant request has the same error handling as the details request. If
                // both fail, two dialogs are shown.
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                loadingDialog.dismiss();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(SelectedTournamentActivity.this);
                builder1.setCancelable(false);
                builder1.setTitle("Oops! ");
                builder1.setMessage("Please try again.");
                builder1.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(getApplicationContext(), FirstActivity.class));

                            }
                        });

                builder1.create();
                builder1.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                CurrentUser user = userLocalStore.getLoggedInUser();
                String auth = "Basic "
                        + Base64.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                return params;
            }

        };
        request1.setShouldCache(false);
        request1.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                0.0F));
        pQueue.add(request1);
        // The label and listener are set synchronously, before either response arrives. match_url
        // is read only at click time, so a click before the details response passes a null URL to
        // Uri.parse.
        if (TextUtils.equals(from, "LIVE")) {
            Log.d("from", "live" + from);
            joinnow.setText("SPECTATE");

            joinnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Restricting the intent to the YouTube package means that without that
                        // app startActivity throws ActivityNotFoundException, which the catch
                        // turns into a toast.
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse(match_url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.google.android.youtube");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SelectedTournamentActivity.this, "Youtube not installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            joinnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Free matches are joined directly on the server. Any other entry fee goes to
                    // the position-selection screen.
                    if (TextUtils.equals(entry_fee, "0")) {
                        loadingDialog.show();
                        RequestQueue requestQueue = ApiRequest.queue(getApplicationContext());
                        requestQueue.getCache().clear();
                        String databaseur3 = getResources().getString(R.string.api) + "free_match_join.php";
                        UserLocalStore userLocalStore = new UserLocalStore(SelectedTournamentActivity.this);
                        CurrentUser user = userLocalStore.getLoggedInUser();
                        // A JSON body is passed this time, so Volley sends this request as a POST
                        // with the submit, match_id and member_id keys.
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("submit", "joinnow");
                            jsonObj.put("match_id", m_id);
                            jsonObj.put("member_id", user.getMemberid());

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        JsonObjectRequest request = new JsonObjectRequest(databaseur3, jsonObj, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("Volley match joinning", response.toString());
                                loadingDialog.dismiss();
                                try {
                                    String status = response.getString("status");

                                    // When status is exactly "true", JoiningMatch opens with a
                                    // one-element TEAMPOSITION JSON string built from the server's
                                    // reply. For example, position 3 and team 1 give
                                    // [{"position":3,"team":1}].
                                    if (status.matches("true")) {
                                        JSONObject message = response.getJSONObject("message");
                                        if (TextUtils.equals(response.getString("title"), "not_joined")) {
                                            Intent intent = new Intent(getApplicationContext(), JoiningMatch.class);
                                            intent.putExtra("MATCH_NAME", match_name);
                                            intent.putExtra("MATCH_ID", m_id);
                                            intent.putExtra("ENTRY_FEE", "0");
                                            intent.putExtra("TEAMPOSITION", "[{\"position\":" + message.getString("position") + ",\"team\":" + message.getString("team") + "}]");
                                            intent.putExtra("JOINSTATUS", "false");
                                            intent.putExtra("CID", message.getString("pubg_character_id"));
                                            intent.putExtra("LID", "");
                                            intent.putExtra("PUBGID", message.getString("pubg_id"));
                                            intent.putExtra("ScratchcardStatus", scratchcardstatus);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), JoiningMatch.class);
                                            intent.putExtra("MATCH_NAME", match_name);
                                            intent.putExtra("MATCH_ID", m_id);
                                            intent.putExtra("ENTRY_FEE", "0");
                                            intent.putExtra("TEAMPOSITION", "[{\"position\":" + message.getString("position") + ",\"team\":" + message.getString("team") + "}]");
                                            intent.putExtra("JOINSTATUS", "false");
                                            intent.putExtra("CID", message.getString("pubg_character_id"));
                                            intent.putExtra("LID", "");
                                            intent.putExtra("PUBGID", message.getString("pubg_id"));
                                            intent.putExtra("ScratchcardStatus", scratchcardstatus);
                                            startActivity(intent);
                                        }
                                    } else {
                                        // When status is not "true", the server's message is
                                        // rendered as HTML in a short toast.
                                        String message = response.getString("message");
                                        Toast.makeText(SelectedTournamentActivity.this,
                                                Html.fromHtml(message), Toast.LENGTH_SHORT).show();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                                loadingDialog.dismiss();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(SelectedTournamentActivity.this);
                                builder1.setCancelable(false);
                                builder1.setTitle("Oops! ");
                                builder1.setMessage("Please try again.");
                                builder1.setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(getApplicationContext(), FirstActivity.class));

                                            }
                                        });

                                builder1.create();
                                builder1.show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                return super.getParams();
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                CurrentUser user = userLocalStore.getLoggedInUser();
                                String auth = "Basic "
                                        + Base64.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes(), Base64.NO_WRAP);
                                params.put("Content-Type", "application/json");
                                params.put("Authorization", auth);
                                return params;
                            }

                        };
                        request.setShouldCache(false);
                        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                0.0F));
                        requestQueue.add(request);
                    } else {
                        // For paid matches, the number of positions and the current join status go
                        // to SelectMatchPositionActivity, which lets the user pick a slot.
                        Intent intent = new Intent(getApplicationContext(), SelectMatchPositionActivity.class);
                        intent.putExtra("MATCH_ID", m_id);
                        intent.putExtra("MATCH_NAME", match_name);
                        intent.putExtra("TYPE", type);
                        intent.putExtra("TOTAL", number_of_position);
                        intent.putExtra("JOINSTATUS", join_status);
                        intent.putExtra("CID", pubgcharacterid);
                        intent.putExtra("ScratchcardStatus", scratchcardstatus);
                        startActivity(intent);
                    }
                }
            });
        }

    }
    /**
     * Inflates one row into joinedll for each element of the join_position array, with team,
     * position and player name. Outside LIVE mode, tapping the name opens a rename dialog. That
     * dialog posts to change_player_name and restarts this activity when the server returns status
     * "true".
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL_JOIN(JSONArray array, String from) {

        for(int i = 0; i<array.length(); i++) {
            try {


                // An element that cannot be read throws inside the try, so only that row is
                // skipped and the loop goes on.
                final JSONObject finalJson = array.getJSONObject(i);

                // Inflate one row per joined entry
                View view = getLayoutInflater().inflate(R.layout.joined_member_data, null);


                // Now assigning each data to view.

                TextView r_team = view.findViewById(R.id.registeredteam);
                TextView r_position = view.findViewById(R.id.registeredposition);
                TextView r_pubgname = view.findViewById(R.id.registeredpubgname);
                // In LIVE mode the name loses its compound drawables and is disabled, so its
                // rename listener cannot fire.
                if (TextUtils.equals(from, "LIVE")) {
                    r_pubgname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    r_pubgname.setClickable(false);
                    r_pubgname.setEnabled(false);
                }
                r_team.setText(finalJson.getString("team"));
                r_position.setText(finalJson.getString("position"));
                r_pubgname.setText(finalJson.getString("pubg_id"));
                r_pubgname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog renameDialog = new Dialog(SelectedTournamentActivity.this);
                        renameDialog.setContentView(R.layout.add_player_details_data);
                        TextView main_title = renameDialog.findViewById(R.id.main_title);
                        final EditText newplayername = renameDialog.findViewById(R.id.newplayername);
                        final EditText newpubgcharacterid = renameDialog.findViewById(R.id.newpubgcharacterid);
                        final EditText newpubgidlevel = renameDialog.findViewById(R.id.newpubglevelid);
                        TextView firstnote = renameDialog.findViewById(R.id.firstnote);
                        LinearLayout add_player_ll = renameDialog.findViewById(R.id.add_player_ll);
                        Button newok = renameDialog.findViewById(R.id.newok);
                        Button newcancel = renameDialog.findViewById(R.id.newcancel);
                        // The same dialog layout is reused. Hiding the character id, level id,
                        // extra-player section and note leaves only the name field.
                        main_title.setText("Edit Playername");
                        newpubgcharacterid.setVisibility(View.GONE);
                        newpubgidlevel.setVisibility(View.GONE);
                        add_player_ll.setVisibility(View.GONE);
                        firstnote.setVisibility(View.GONE);
                        // Pre-fills the field with the name currently shown in the row.
                        newplayername.setText(r_pubgname.getText().toString());
                        newok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A name that is empty after trimming is rejected with an inline
                                // error, and no request is sent.
                                if (TextUtils.isEmpty(newplayername.getText().toString().trim())) {
                                    newplayername.setError("Please enter player name");


                                } else {

                                    RequestQueue requestQueue = ApiRequest.queue(getApplicationContext());
                                    requestQueue.getCache().clear();
                                    String databaseur3 = getResources().getString(R.string.api) +
                                            "change_player_name.php";
                                    UserLocalStore userLocalStore = new UserLocalStore(SelectedTournamentActivity.this);
                                    CurrentUser user = userLocalStore.getLoggedInUser();
                                    // member_id here is the value from the match response, not the
                                    // logged-in user. Team and position are taken, trimmed, from
                                    // this row's own text views.
                                    HashMap<String, String> jsondata = new HashMap<String, String>();

                                    jsondata.put("member_id", member_id);
                                    jsondata.put("match_id", m_id);
                                    try {
                                        // match_join_member_id comes from this row's JSON element.
                                        // If that key is missing, the body is sent without it.
                                        jsondata.put("match_join_member_id", finalJson.getString("match_join_member_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsondata.put("pubg_id", newplayername.getText().toString());
                                    jsondata.put("team", r_team.getText().toString().trim());
                                    jsondata.put("position", r_position.getText().toString().trim());
                                    String jsonarray = new JSONObject(jsondata).toString();
                                    Log.d(databaseur3, jsonarray);
                                    JSONObject jsonObj = new JSONObject(jsondata);

                                    JsonObjectRequest request = new JsonObjectRequest(databaseur3, jsonObj, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.d("Edit name ", response.toString());
                                            loadingDialog.dismiss();
                                            try {
                                                String status = response.getString("status");

                                                // On success, restarting the activity reloads both
                                                // lists, so the new name appears without updating
                                                // the row in place.
                                                if (status.matches("true")) {
                                                    renameDialog.dismiss();
                                                    finish();

                                                    overridePendingTransition(0, 0);
                                                    startActivity(getIntent());
                                                    overridePendingTransition(0, 0);


                                                } else {
                                                    // On failure the dialog stays open with the user's
                                                    // text, and the server's HTML message is shown as a
                                                    // toast.
                                                    String message = response.getString("message");
                                                    Toast.makeText(SelectedTournamentActivity.this,
                                                            Html.fromHtml(message), Toast.LENGTH_SHORT).show();

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                                            loadingDialog.dismiss();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(SelectedTournamentActivity.this);
                                            builder1.setCancelable(false);
                                            builder1.setTitle("Oops! ");
                                            builder1.setMessage("Please try again.");
                                            builder1.setPositiveButton(
                                                    "Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            startActivity(new Intent(getApplicationContext(), FirstActivity.class));

                                                        }
                                                    });

                                            builder1.create();
                                            builder1.show();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            return super.getParams();
                                        }

                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<>();
                                            CurrentUser user = userLocalStore.getLoggedInUser();
                                            String auth = "Basic "
                                                    + Base64.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes(), Base64.NO_WRAP);
                                            params.put("Content-Type", "application/json");
                                            params.put("Authorization", auth);
                                            return params;
                                        }

                                    };
                                    request.setShouldCache(false);
                                    request.setRetryPolicy(new DefaultRetryPolicy(30000,
                                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                            0.0F));
                                    requestQueue.add(request);

                                }
                            }
                        });

                        // Cancel only closes the dialog, and nothing is sent.
                        newcancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                renameDialog.dismiss();
                            }
                        });
                        renameDialog.show();
                    }
                });

                // Finally adding the view to the body.
                joinedll.addView(view);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Appends one numbered TextView to ll for each participant. point grows only after a row is
     * added, so numbering stays contiguous when an element fails. For example, "A", a bad element
     * and "B" give "1. A" and "2. B".
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array){
        int point = 1;
        for(int i = 0; i<array.length(); i++) {
            try {
                final JSONObject finalJson = array.getJSONObject(i);
             TextView textViewobj = new TextView(getApplicationContext());
             textViewobj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
             LinearLayout.LayoutParams.WRAP_CONTENT));
             textViewobj.setTextSize(16);
             textViewobj.setTextColor(Color.BLACK);
             textViewobj.setPadding(0, 0, 0, 20);
                textViewobj.setText(point+". "+finalJson.getString("pubg_id"));
             ll.addView(textViewobj);
             point++;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts the app with the given package name if it is installed. Otherwise it opens that
     * package's store page, first through the market: scheme and then through the web store URL if
     * nothing handles market:.
     */
    public void openApplication(Context context, String appname) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(appname);
        if (i != null) {
            // Adds the launcher category to the package manager's launch intent before starting
            // it.
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appname));
                // The caller passes the application context, and starting an activity from a
                // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appname));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
    /**
     * Searches the TextView's current text for textToHighlight and calls setSpan at each match
     * with one shared ClickableSpan, which is drawn blue and underlined. textToHighlight decides
     * what a tap does: the phone-number string opens the dialer, the handle string opens a profile
     * page, and any other string opens an e-mail chooser addressed to it.
     */
    public void setClickableHighLightedText(TextView tv, final String textToHighlight, View.OnClickListener clickListener) {

        String tvt = tv.getText().toString();

        // The first search acts as a guard. If the string is absent, ofe is -1, the loop never
        // runs and the text stays unchanged.
        int ofe = tvt.indexOf(textToHighlight, 0);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Phone number opens the dialer, the social handle opens its profile, anything else is treated as an e-mail address
                if (TextUtils.equals(textToHighlight, "5550100000")) {

                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + textToHighlight));
                    startActivity(intent);

                } else if (TextUtils.equals(textToHighlight, "sample_handle")) {
                    Uri uri = Uri.parse("https://www.instagram.com/sample_handle/");

                    // Restricted to the app's package, so the profile opens in that app. If it is
                    // not installed, the catch opens the site's home page in any viewer instead.
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                    likeIng.setPackage("com.instagram.android");

                    try {
                        startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://instagram.com")));
                    }

                } else {


                    // The message/rfc822 type limits the chooser to mail apps, and EXTRA_EMAIL
                    // takes an array of recipients, here just the one string.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{textToHighlight});
                    try {
                        startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "There are no email apps installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                // Calling super first keeps the default link styling. Colour and underline are
                // then forced, so these spans look like links whatever the theme's link colour.
                super.updateDrawState(ds);

                ds.setColor(Color.BLUE);

                ds.setUnderlineText(true);

            }

        };

        // Built from tv.getText() rather than the plain string, so spans already in the text, such
        // as the HTML links, are kept.
        SpannableString spannableString = new SpannableString(tv.getText());

        int ofs = 0;

        // Trace with text "xabab" and "ab": ofe is 1, the span covers [1,3) and ofs becomes 2. The
        // next search finds 3, setSpan is called for [3,5) and ofs becomes 4. The search from 4
        // returns -1 and the loop breaks.
        while (ofs < tvt.length() && ofe != -1) {

            ofe = tvt.indexOf(textToHighlight, ofs);

            if (ofe == -1)

                break;

            else {

                spannableString.setSpan(clickableSpan, ofe, ofe + textToHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The text is set again after every setSpan. The LinkMovementMethod is needed for
                // a ClickableSpan to receive taps.
                tv.setText(spannableString, TextView.BufferType.SPANNABLE);

                tv.setMovementMethod(LinkMovementMethod.getInstance());

            }

            // Advancing by one character instead of the match length means overlapping occurrences
            // are also found.
            ofs = ofe + 1;

        }

    }


}
