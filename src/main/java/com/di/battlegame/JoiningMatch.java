/*
 * Shows the confirmation screen for the seats a user picked in a match, collects a player name
 * (and, for two game titles, character and level ids) for each seat, and submits the join.
 * onCreate reads the match data and the seat array from the launching Intent and shows a cached
 * wallet balance. It then refreshes that balance from the dashboard endpoint and passes the seats
 * to JSON_PARSE_DATA_AFTER_WEBCALL. That method builds one row per seat. Each row's dialog writes
 * into per-seat arrays that the row listeners and the Join handler share. The Join handler checks
 * those arrays, turns them into a seat array and calls joinmatch, which posts it with Basic
 * authentication and opens the success screen when the server returns status true.
 */
package com.di.battlegame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives partly in fields set by onCreate and partly in arrays local to
 * JSON_PARSE_DATA_AFTER_WEBCALL that stay reachable through the click listeners created there.
 */
public class JoiningMatch extends AppCompatActivity {
    /**
     * jQueue carries the join request, and mQueue only has its cache cleared at startup; both come
     * from ApiRequest.queue.
     */
    RequestQueue jQueue,mQueue;
    ImageView back;
    RequestQueue dQueue;
    String memberid=null;
    Button joincancel,join;
    /**
     * Seat array last built by the Join handler and passed to joinmatch as the request's
     * teamposition value.
     */
    JSONArray finalJsonArray;
    TextView joincurrentbal,matchentryfeeperperson,totalpayablebalamount,jointeam,joinposition,joinpubgname;
    private String pubgid=null;
    LinearLayout joinll;
    LoadingDialog loadingDialog;
    /**
     * currentbal is only a display string: first the value cached in the "wallet" preferences,
     * then the dashboard sum. scratchstatus comes from the Intent and is forwarded unchanged to
     * the success screen.
     */
    String currentbal=null,scratchstatus=null;
    UserLocalStore userLocalStore;
    /**
     * The match values come from Intent extras. pteam, pposition, ppubgid, ppcid and plid are
     * scratch values overwritten for each seat while rows and the request body are built.
     * playername, pubgcharacterid and pubglevelid hold dialog input between reading it and writing
     * it back to a row.
     */
    String entryfee=null,matchid=null,matchname=null,pteam=null,pposition=null,ppubgid=null,plid=null
            ,playername,pubgcharacterid,pubglevelid,ppcid=null,cid="",lid="",joinstatus=null;
    /**
     * Both flags are written by the Join handler: namecheck turns true once every name is present,
     * and canjoin follows the duplicate-name comparison; joinmatch sets canjoin back to true.
     */
    boolean canjoin = true,namecheck=true;
    int waittime=0;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private String placementId = "rewardedVideo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joining_match);
        // The game id and test flag are read from string resources. parseBoolean yields true only
        // for the text "true", in any letter case, and false for anything else.
        unityGameID = getResources().getString(R.string.unityGameId);
        testMode = Boolean.parseBoolean(getResources().getString(R.string.testmode));

        loadingDialog = new LoadingDialog(JoiningMatch.this);
        joincurrentbal = findViewById(R.id.joincurrentbal);
        matchentryfeeperperson = findViewById(R.id.matchentryfeeperperson);
        totalpayablebalamount = findViewById(R.id.totalpayableamount);
        jointeam = findViewById(R.id.jointeam);
        joinposition = findViewById(R.id.joinposition);
        joinpubgname = findViewById(R.id.joinpubgname);
        joincancel = findViewById(R.id.joincancel);
        join = findViewById(R.id.joinjoin);
        joinll = findViewById(R.id.joinll);

        // Every match detail arrives as a String extra. TEAMPOSITION holds a JSON array of seat
        // objects with "team" and "position" keys, and PUBGID, CID and LID carry the ids that may
        // prefill the first seat.
        Intent intent = getIntent();
        String selectTeamPosition = intent.getStringExtra("TEAMPOSITION");
        Log.d(".......",selectTeamPosition);
        matchid = intent.getStringExtra("MATCH_ID");
        matchname = intent.getStringExtra("MATCH_NAME");
        entryfee = intent.getStringExtra("ENTRY_FEE");
        joinstatus = intent.getStringExtra("JOINSTATUS");
        cid = intent.getStringExtra("CID");
        lid = intent.getStringExtra("LID");
        pubgid = intent.getStringExtra("PUBGID");
        scratchstatus = intent.getStringExtra("ScratchcardStatus");
        Log.d("scratchstatus",scratchstatus);


        // Back and Cancel both start HomeActivity; neither calls finish on this activity.
        back = findViewById(R.id.backfromjoin);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(intent);
            }
        });

        // The logged-in user supplies the member id for the dashboard URL, the join body and,
        // through the same store, the auth headers.
        userLocalStore = new UserLocalStore(getApplicationContext());
        CurrentUser  currentUser= userLocalStore.getLoggedInUser();

        //Remove cache
        mQueue = ApiRequest.queue(getApplicationContext());
        // Clearing the cache here, together with setShouldCache(false) on each request, keeps an
        // earlier stored response from being served in place of a fresh one.
        mQueue.getCache().clear();

        JSONArray finalJsonarray = null;

        // Each element is one chosen seat; the array length sets both the number of rows and the
        // multiplier for the entry fee.
        try {
            finalJsonarray = new JSONArray(selectTeamPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        memberid = currentUser.getMemberid();
        // Rows and the Join handler are set up before the dashboard answers; the balance is only
        // displayed and never compared with the payable total in this class.
        JSON_PARSE_DATA_AFTER_WEBCALL(finalJsonarray,pubgid,cid,lid);

        //Getting current balance
        SharedPreferences walletpreferences = getSharedPreferences("wallet",MODE_PRIVATE);
        // Shows the cached total right away, or "0" when nothing is stored; the dashboard response
        // below replaces it.
        currentbal = walletpreferences.getString("totalmoney","0");
        joincurrentbal.setText("Current Balance : ₹"+currentbal);



        //Dashboard request
        dQueue = ApiRequest.queue(getApplicationContext());
        dQueue.getCache().clear();

        // The member id goes in the query string; because the body is null, Volley sends this
        // JsonObjectRequest as a GET.
        String url1 = getResources().getString(R.string.api)+"dashboard_n1.php?member_id="+currentUser.getMemberid();

        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(url1, null,
                new Response.Listener<JSONObject>(){


                    @Override
                    public void onResponse(JSONObject response) {

                        loadingDialog.dismiss();

                        try {
                            // The "member" value is read with getString and parsed again, which
                            // works whether the server sends a nested object or its JSON text.
                            JSONObject jresponse = new JSONObject(response.getString("member"));

                            String wallet_balance = jresponse.getString("wallet_balance");
                            String join_money = jresponse.getString("join_money");

                            // The shown balance is wallet_balance plus join_money, both parsed
                            // with Integer.parseInt, so both must be whole-number strings: "120"
                            // and "30" give "150".
                            currentbal = String.valueOf(Integer.parseInt(wallet_balance)+Integer.parseInt(join_money));
                            joincurrentbal.setText("Current Balance : ₹"+currentbal);

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server error, a dialog that cannot be dismissed by back or
                // outside touch appears, and its OK button starts FirstActivity.
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));

                loadingDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(JoiningMatch.this);
                builder.setCancelable(false);
                builder.setTitle("Oops! ");
                builder.setMessage("Please try again.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent1 = new Intent(getApplicationContext(),FirstActivity.class);
                        startActivity(intent1);
                    }
                });
                builder.create();
                builder.show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley sends the request. The stored username and
                // password are joined with a colon and Base64-encoded without line wraps, so
                // "user:pass" becomes "Basic dXNlcjpwYXNz".
                HashMap<String, String> headers = new HashMap<String, String>();
                CurrentUser currentUser = userLocalStore.getLoggedInUser();
                String userpassword = currentUser.getUsername()+":"+currentUser.getPassword();
                String basicAuth = "Basic " + Base64.encodeToString(userpassword.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization",basicAuth);
                return headers;
            }
        };
        jsonObjectRequest1.setShouldCache(false);
        // 30-second timeout with Volley's default retry count; a backoff multiplier of 0 keeps
        // every retry at the same 30 seconds instead of growing it.
        jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0F));
        dQueue.add(jsonObjectRequest1);


        // Cancel abandons the selection without sending anything, the same way the back arrow
        // does.
        joincancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),HomeActivity.class));
            }
        });


    }

    /**
     * Fills the fee labels, rebuilds one row per seat with its edit dialog, and installs the Join
     * handler over the same arrays. pbgid, cid and lid matter only for row 0, and only when
     * joinstatus is not "true".
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray jsonArray, final String pbgid, final String cid, final String lid){
        matchentryfeeperperson.setText("Entry Fee/User: ₹"+entryfee);
        // The total is the entry fee times the seat count: a fee of "50" with three seats shows
        // ₹150. entryfee must be an integer string.
        totalpayablebalamount.setText("Total Payable Amount: ₹"+(Integer.parseInt(entryfee) * jsonArray.length()));



        // Old rows are removed first, so calling this again replaces the list instead of appending
        // to it.
        joinll.removeAllViews();

       // One slot per seat, in the same order as jsonArray. Row dialogs write them and the Join
       // handler reads them; a slot stays null until its row is saved or seeded.
       final String playernames[]=new String[jsonArray.length()];
        final String pubgcharacterids[]=new String[jsonArray.length()];
        final String pubglevelids[]=new String[jsonArray.length()];

        for(int i = 0; i<jsonArray.length(); i++) {
            // A final copy of i, so each row's listener writes its own slot rather than the loop's
            // last value.
            final int index = i;

            try {
                final JSONObject json = jsonArray.getJSONObject(i);

                ////////////////////////team and position/////////////////////////////////////
                LayoutInflater inflaterone = getLayoutInflater();

                // Inflate a row for this team position
                View viewone = inflaterone.inflate(R.layout.selected_team_position, null);

                // Get the TextView from the custom layout
                final TextView jointeam = viewone.findViewById(R.id.jointeam);
                // These locals refer to the freshly inflated row and hide the activity fields of
                // the same names, so each listener edits only its own row.
                final TextView joinposition = viewone.findViewById(R.id.joinposition);
                final TextView joinpubgname = viewone.findViewById(R.id.joinpubgname);
                // Hidden per-row storage for the character and level ids, so reopening the dialog
                // reloads what was last saved for that row.
                TextView joinpcid = viewone.findViewById(R.id.joinpcid);
                TextView joinlvlid = viewone.findViewById(R.id.joinlvlid);

                // The game title from the "gameinfo" preferences decides the dialog's note and
                // whether the id inputs show; a missing title reads as "" and takes the branch
                // that hides the ids.
                SharedPreferences gameinfopreference = getSharedPreferences("gameinfo",MODE_PRIVATE);
                final String gamename = gameinfopreference.getString("gametitle","");
                Log.d("game----------",gamename);

                // Row 0 has two modes: when joinstatus is "true" it starts blank like the others;
                // otherwise it is prefilled from the ids passed in. Rows after the first always
                // start blank.
                if (i==0){

                    if (TextUtils.equals(joinstatus,"true")){
                        joinpubgname.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog builder = new Dialog(JoiningMatch.this);
                                builder.setContentView(R.layout.add_player_details_data);
                                final EditText newplayername = builder.findViewById(R.id.newplayername);
                                final EditText newpubgcharacterid = builder.findViewById(R.id.newpubgcharacterid);
                                final EditText newpubglevelid = builder.findViewById(R.id.newpubglevelid);
                                final TextView firstnote = builder.findViewById(R.id.firstnote);
                                final LinearLayout add_player_ll = builder.findViewById(R.id.add_player_ll);
                                Button mButtonOk = builder.findViewById(R.id.newok);
                                Button mButtonCancel = builder.findViewById(R.id.newcancel);
                                // The placeholder text "Edit Name" counts as no name, so the input
                                // opens empty instead of showing the placeholder.
                                if (TextUtils.equals(joinpubgname.getText().toString().trim(),"Edit Name")){
                                    newplayername.setText("");
                                }else{
                                    newplayername.setText(joinpubgname.getText().toString().trim());
                                }


                                // For the two titles compared here, the note states the minimum id
                                // level (40+ for the first, 20+ for the second). For any other
                                // title, the character and level inputs and their container are
                                // hidden.
                                if (TextUtils.equals(gamename.trim(),"PUBG Mobile") || TextUtils.equals(gamename.trim(),"PUBG Mobile Lite")){
                                    if (TextUtils.equals(gamename.trim(),"PUBG Mobile") ){
                                        firstnote.setText("Only 40+ id level players are allowed to play.");
                                    }else {
                                        firstnote.setText("Only 20+ id level players are allowed to play.");
                                    }
                                }else {
                                    newpubgcharacterid.setVisibility(View.GONE);
                                    newpubglevelid.setVisibility(View.GONE);
                                    add_player_ll.setVisibility(View.GONE);

                                }

                                // Loads the ids last saved for this row into the inputs, even when
                                // they are hidden.
                                newpubgcharacterid.setText(joinpcid.getText().toString().trim());
                                newpubglevelid.setText(joinlvlid.getText().toString().trim());

                                mButtonOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {


                                        // A name that is empty after trimming leaves the dialog
                                        // open with an error on the field.
                                        if (TextUtils.isEmpty(newplayername.getText().toString().trim())){

                                            newplayername.setError("Player name required");
                                        }else {

                                            // For titles without id inputs, the hidden fields are
                                            // blanked, so the row saves empty strings as its ids.
                                            if (TextUtils.equals(gamename.trim(),"PUBG Mobile") || TextUtils.equals(gamename.trim(),"PUBG Mobile Lite")){

                                            }else {

                                                newpubgcharacterid.setText("");
                                                newpubglevelid.setText("");
                                            }
                                            playername = newplayername.getText().toString().trim();

                                            // A name containing a double or single quote is
                                            // refused and the dialog stays open.
                                            if (playername.contains("\"") || playername.contains("'")){

                                                newplayername.setError("No special character allowed");
                                            }else {


                                                pubgcharacterid = newpubgcharacterid.getText().toString().trim();
                                                pubglevelid = newpubglevelid.getText().toString().trim();
                                                // The entry is stored twice: in the row's views, so
                                                // the dialog can reload it and the user sees it, and
                                                // in the arrays at this row's index, which the Join
                                                // handler reads.
                                                joinpubgname.setText(playername);
                                                joinpcid.setText(pubgcharacterid);
                                                joinlvlid.setText(pubglevelid);

                                                playernames[index] = joinpubgname.getText().toString();
                                                pubgcharacterids[index] = joinpcid.getText().toString();
                                                pubglevelids[index] = joinlvlid.getText().toString();
                                                // The shared input fields are reset after a
                                                // successful save.
                                                playername = "";
                                                pubgcharacterid = "";
                                                pubglevelid = "";
                                                builder.dismiss();
                                            }
                                        }

                                    }
                                });

                                mButtonCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        builder.dismiss();
                                    }
                                });

                                builder.show();

                            }
                        });

                    }else {
                        // First row is pre-filled with the ids passed in
                        if (!TextUtils.equals(pbgid,"")){
                            joinpubgname.setText(pbgid);
                        }
                        joinpcid.setText(cid);
                        joinlvlid.setText(lid);

                        // The slots are seeded even when the passed id is "", in which case Join
                        // reports a missing name until the row is edited.
                        playernames[i] = pbgid;
                        pubgcharacterids[i] = cid;
                        pubglevelids[i] = lid;
                        joinpubgname.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Editor for the prefilled first row; saving overwrites the seeded
                                // values at index 0.
                                final Dialog builder = new Dialog(JoiningMatch.this);
                                builder.setContentView(R.layout.add_player_details_data);
                                final EditText newplayername = builder.findViewById(R.id.newplayername);
                                final EditText newpubgcharacterid = builder.findViewById(R.id.newpubgcharacterid);
                                final EditText newpubglevelid = builder.findViewById(R.id.newpubglevelid);
                                final TextView firstnote = builder.findViewById(R.id.firstnote);
                                final LinearLayout add_player_ll = builder.findViewById(R.id.add_player_ll);
                                Button mButtonOk = builder.findViewById(R.id.newok);
                                Button mButtonCancel = builder.findViewById(R.id.newcancel);
                                if (TextUtils.equals(joinpubgname.getText().toString().trim(), "Edit Name")) {
                                    newplayername.setText("");
                                } else {
                                    newplayername.setText(joinpubgname.getText().toString().trim());
                                }


                                if (TextUtils.equals(gamename.trim(), "PUBG Mobile") || TextUtils.equals(gamename.trim(), "PUBG Mobile Lite")) {
                                    if (TextUtils.equals(gamename.trim(), "PUBG Mobile")) {
                                        firstnote.setText("Only 40+ id level players are allowed to play.");
                                    } else {
                                        firstnote.setText("Only 20+ id level players are allowed to play.");
                                    }
                                } else {
                                    newpubgcharacterid.setVisibility(View.GONE);
                                    newpubglevelid.setVisibility(View.GONE);
                                    add_player_ll.setVisibility(View.GONE);

                                }

                                newpubgcharacterid.setText(joinpcid.getText().toString().trim());
                                newpubglevelid.setText(joinlvlid.getText().toString().trim());

                                mButtonOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {


                                        if (TextUtils.isEmpty(newplayername.getText().toString().trim())) {

                                            newplayername.setError("Player name required");
                                        } else {

                                            if (TextUtils.equals(gamename.trim(), "PUBG Mobile") || TextUtils.equals(gamename.trim(), "PUBG Mobile Lite")) {

                                            } else {

                                                newpubgcharacterid.setText("");
                                                newpubglevelid.setText("");
                                            }
                                            playername = newplayername.getText().toString().trim();

                                            if (playername.contains("\"") || playername.contains("'")) {
                                                newplayername.setError("No special character allowed");
                                            } else {


                                                pubgcharacterid = newpubgcharacterid.getText().toString().trim();
                                                pubglevelid = newpubglevelid.getText().toString().trim();
                                                joinpubgname.setText(playername);
                                                joinpcid.setText(pubgcharacterid);
                                                joinlvlid.setText(pubglevelid);

                                                playernames[index] = joinpubgname.getText().toString();
                                                pubgcharacterids[index] = joinpcid.getText().toString();
                                                pubglevelids[index] = joinlvlid.getText().toString();
                                                playername = "";
                                                pubgcharacterid = "";
                                                pubglevelid = "";
                                                builder.dismiss();
                                            }
                                        }

                                    }
                                });

                                mButtonCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        builder.dismiss();
                                    }
                                });

                                builder.show();

                            }
                        });

                    }

                }else {
                    // Rows after the first have no prefill, so their slots stay null until their
                    // dialog is saved once.
                    joinpubgname.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Dialog builder = new Dialog(JoiningMatch.this);
                            builder.setContentView(R.layout.add_player_details_data);
                            final EditText newplayername = builder.findViewById(R.id.newplayername);
                            final EditText newpubgcharacterid = builder.findViewById(R.id.newpubgcharacterid);
                            Button mButtonOk = builder.findViewById(R.id.newok);
                            final EditText newpubglevelid = builder.findViewById(R.id.newpubglevelid);
                            final TextView firstnote = builder.findViewById(R.id.firstnote);
                            final LinearLayout add_player_ll = builder.findViewById(R.id.add_player_ll);
                            // Same title rule as the first row: a level note for the two titles,
                            // hidden id inputs for any other.
                            if (TextUtils.equals(gamename.trim(),"PUBG Mobile") || TextUtils.equals(gamename.trim(),"PUBG Mobile Lite")){
                                if (TextUtils.equals(gamename.trim(),"PUBG Mobile") ){
                                    firstnote.setText("Only 40+ id level players are allowed to play.");
                                }else {
                                    firstnote.setText("Only 20+ id level players are allowed to play.");
                                }
                            }else {
                                newpubgcharacterid.setVisibility(View.GONE);
                                newpubglevelid.setVisibility(View.GONE);
                                add_player_ll.setVisibility(View.GONE);

                            }
                            Button mButtonCancel = builder.findViewById(R.id.newcancel);

                            if (TextUtils.equals(joinpubgname.getText().toString().trim(),"Edit Name")){
                                newplayername.setText("");
                            }else{
                                newplayername.setText(joinpubgname.getText().toString().trim());
                            }


                            newpubgcharacterid.setText(joinpcid.getText().toString().trim());
                            newpubglevelid.setText(joinlvlid.getText().toString().trim());

                            mButtonOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (TextUtils.isEmpty(newplayername.getText().toString().trim())){

                                        newplayername.setError("Player name required");
                                    }else {

                                        if (TextUtils.equals(gamename.trim(),"PUBG Mobile") || TextUtils.equals(gamename.trim(),"PUBG Mobile Lite")){

                                        }else {

                                            newpubgcharacterid.setText("");
                                            newpubglevelid.setText("");
                                        }
                                        playername = newplayername.getText().toString().trim();

                                        if (playername.contains("\"") || playername.contains("'")){
                                            newplayername.setError("No special character allowed");
                                        }else {


                                            pubgcharacterid = newpubgcharacterid.getText().toString().trim();
                                            pubglevelid = newpubglevelid.getText().toString().trim();
                                            joinpubgname.setText(playername);
                                            joinpcid.setText(pubgcharacterid);
                                            joinlvlid.setText(pubglevelid);

                                            // Saves this row's name and ids into its slot, which
                                            // the Join handler reads.
                                            playernames[index] = joinpubgname.getText().toString();
                                            pubgcharacterids[index] =joinpcid.getText().toString();
                                            pubglevelids[index] = joinlvlid.getText().toString();
                                            builder.dismiss();
                                        }
                                    }
                                }
                            });

                            mButtonCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    builder.dismiss();
                                }
                            });

                            builder.show();

                        }
                    });

                }

                // team and position come from the seat object. If either key is missing, the
                // JSONException below skips this row without adding it to the layout, although its
                // dialog listener is already attached.
                pteam = json.getString("team");
                pposition = json.getString("position");


                // A team value of "2" is shown as "Team 2"; position is shown as sent.
                jointeam.setText("Team "+pteam);
                joinposition.setText(pposition);

                // Rows are added in array order, so the on-screen order matches the slot indexes.
                joinll.addView(viewone);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }



        // Checks every seat's name, builds the seat array and calls joinmatch; any failed check
        // shows a toast and returns before a request is made.
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                namecheck = false;
                canjoin = false;
                JSONArray seats = new JSONArray();
                // First pass: a slot that is null (String.valueOf yields "null") or empty stops
                // with a toast. A name typed as the literal text null is refused the same way.
                for (int i=0; i<jsonArray.length();i++){
                    Log.d("check name"+i,String.valueOf(playernames[i]));
                    if (String.valueOf(playernames[i]).equals("null") || String.valueOf(playernames[i]).equals("")){
                        Toast.makeText(JoiningMatch.this,"Please enter player name",Toast.LENGTH_SHORT).show();
                        namecheck = false;
                        return;
                    }else {
                        namecheck = true;
                    }
                }

                String name[] = new String[jsonArray.length()];

                int k = 0;
                // Second pass builds one seat object per element, in array order, and checks for
                // repeated names.
                for(int i = 0; i<jsonArray.length(); i++) {

                    try {

                        final JSONObject json = jsonArray.getJSONObject(i);
                        LayoutInflater inflaterone = getLayoutInflater();
                        // Each seat's values are passed through a fresh, unattached row view and
                        // read back trimmed, the same way the dialog input is read.
                        View viewone = inflaterone.inflate(R.layout.selected_team_position, null);
                        final TextView joinpubgname = viewone.findViewById(R.id.joinpubgname);
                        final TextView joinpcid = viewone.findViewById(R.id.joinpcid);
                        final TextView joinlvlid = viewone.findViewById(R.id.joinlvlid);

                        if (i == k){
                            joinpubgname.setText(playernames[i]);
                            joinpcid.setText(pubgcharacterids[i]);
                            joinlvlid.setText(pubglevelids[i]);
                        }

                        ppubgid = joinpubgname.getText().toString().trim();
                        ppcid = joinpcid.getText().toString().trim();
                        plid = joinlvlid.getText().toString().trim();
                        // team and position are read again from the source array, so each seat
                        // keeps the placement it was selected with.
                        pteam = json.getString("team");
                        pposition = json.getString("position");

                        //Object Json Array
                        k++;
                        // Keys the join endpoint receives per seat: team, position, the player
                        // name under pubg_id, and the two ids.
                        JSONObject seat = new JSONObject();

                        seat.put("team", pteam);
                        seat.put("position", pposition);
                        seat.put("pubg_id", ppubgid);
                        seat.put("pubg_character_id", ppcid);
                        seat.put("pubg_level_id", plid);

                        seats.put(seat);


                        namecheck = true;
                        name[i] = playernames[i];

                        // From the second seat on, every pair of names recorded so far is
                        // compared, and slots not yet copied are skipped. For example, with "Ace",
                        // "Bolt", "Ace", the third pass matches indexes 0 and 2, shows a toast and
                        // returns without a request.
                        if (i>0) {

                            for (int j = 0; j < name.length; j++) {

                                for (int l = j + 1; l < name.length; l++) {

                                    if (String.valueOf(name[j]).equals("null") || String.valueOf(name[l]).equals("null")) {

                                    } else {

                                        if (TextUtils.equals(name[j], name[l])) {
                                            Toast.makeText(JoiningMatch.this, "Please enter unique Player name", Toast.LENGTH_SHORT).show();
                                            canjoin = false;
                                            name = new String[]{};
                                            seats = new JSONArray();
                                            return;
                                        } else {
                                            canjoin = true;


                                        }
                                    }
                                }

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reached only when every name is present and no pair repeats.
                finalJsonArray = seats;
                joinmatch(matchid,memberid,matchname,finalJsonArray,joinstatus,scratchstatus);

            }
        });

    }

    /**
     * Posts the seat array for this member and match. On success it opens SuccessJoinActivity;
     * otherwise it shows the server's message, or an error dialog on network failure.
     */
    void joinmatch(final String m_id, final String m_memberid, final String match_name,
                   JSONArray teamposition, final String setjoinstatus, final String scratchstatus){

        canjoin = true;
        // The loading dialog stays up until either listener below dismisses it.
        loadingDialog.show();


        jQueue = ApiRequest.queue(getApplicationContext());
        jQueue.getCache().clear();

        String url = getResources().getString(R.string.api)+"join_match_process_n1.php";

        UserLocalStore userLocalStore = new UserLocalStore(getApplicationContext());


        // Body: submit "joinnow", match and member ids, the join status string, and the seat
        // array. A non-null body makes Volley send this request as a POST with JSON content.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("submit","joinnow");
            jsonobject.put("match_id",m_id);
            jsonobject.put("member_id",m_memberid);
            jsonobject.put("join_status",setjoinstatus);
            jsonobject.put("teamposition",teamposition);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(url,jsonobject.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, jsonobject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // display response
                        Log.d("Volley match joinning", response.toString());

                        loadingDialog.dismiss();

                        try {


                            // matches is a whole-string regex test, so only the exact text "true"
                            // counts as success.
                            String status = response.getString("status");

                            if (status.matches("true")) {

                                    // On success, the name, id and scratch status are passed on to
                                    // SuccessJoinActivity; this activity is not finished.
                                    Intent intent = new Intent(getApplicationContext(), SuccessJoinActivity.class);
                                    intent.putExtra("MATCH_NAME", match_name);
                                    intent.putExtra("MATCH_ID", m_id);
                                    intent.putExtra("ScratchcardStatus", scratchstatus);
                                    startActivity(intent);
                            }else {
                                // Any other status shows the server's message as a short toast,
                                // with its HTML markup converted to styled text.
                                Toast.makeText(JoiningMatch.this,Html.fromHtml(response.getString("message")),Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }





                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error handling as the dashboard request: a dialog that cannot be dismissed
                // by back or outside touch, whose OK starts FirstActivity.
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));

                loadingDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(JoiningMatch.this);
                builder.setCancelable(false);
                builder.setTitle("Oops! ");
                builder.setMessage("Please try again.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent1 = new Intent(getApplicationContext(),FirstActivity.class);
                        startActivity(intent1);
                    }
                });
                builder.create();
                builder.show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built at send time from the logged-in user in the UserLocalStore
                // created at the start of joinmatch, in the same Basic form as the dashboard
                // request.
                HashMap<String, String> headers = new HashMap<String, String>();
                CurrentUser currentUser = userLocalStore.getLoggedInUser();
                String userpassword = currentUser.getUsername()+":"+currentUser.getPassword();
                String basicAuth = "Basic " + Base64.encodeToString(userpassword.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization",basicAuth);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // Same timing as the dashboard request: 30 seconds per attempt, Volley's default retry
        // count, no growth between attempts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0F));

        jQueue.add(jsonObjectRequest);

    }

}
