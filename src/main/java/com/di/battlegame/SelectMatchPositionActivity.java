/*
 * Lets the member tick seats in a match and forwards them to JoiningMatch. onCreate sends two
 * independent requests. The dashboard reply supplies the PUBG id. The match reply supplies the
 * entry fee, the level id and the seats this member already holds, after which showSeats lays out
 * one checkbox per seat and the join button is enabled. A click sends the newly ticked seats as a
 * JSON array together with the match extras. The replies may arrive in either order, and pubgid
 * stays empty until the dashboard reply arrives.
 */
package com.di.battlegame;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Seat choice for a paid match: TOTAL seats in teams by TYPE; the ticked ones go on to JoiningMatch
public class SelectMatchPositionActivity extends AppCompatActivity {
    LinearLayout seatll;
    Button seatjoin;
    List<CheckBox> seats = new ArrayList<>();
    /**
     * The empty defaults keep the LID and PUBGID extras non-null even if their reply fields never
     * arrive.
     */
    String entryfee, lid = "", pubgid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_match_position);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.positiontitle)).setText(intent.getStringExtra("MATCH_NAME"));
        findViewById(R.id.backfromposition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        seatll = findViewById(R.id.seatll);
        seatjoin = findViewById(R.id.seatjoin);
        // The button is enabled only after the match reply parses, so a failed or missing reply
        // leaves it disabled.
        seatjoin.setEnabled(false);
        seatjoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray teamposition = new JSONArray();
                for (CheckBox seat : seats) {
                    // Seats joined earlier are checked but disabled, so only new picks go out. For
                    // example, a held 1/1 plus a new tick on 1/2 sends [{"team":1,"position":2}].
                    if (seat.isEnabled() && seat.isChecked()) {
                        teamposition.put(seat.getTag());
                    }
                }
                if (teamposition.length() == 0) {
                    Toast.makeText(SelectMatchPositionActivity.this, "Please select a position", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(getApplicationContext(), JoiningMatch.class);
                i.putExtra("TEAMPOSITION", teamposition.toString());
                i.putExtra("MATCH_ID", intent.getStringExtra("MATCH_ID"));
                i.putExtra("MATCH_NAME", intent.getStringExtra("MATCH_NAME"));
                i.putExtra("ENTRY_FEE", entryfee);
                i.putExtra("JOINSTATUS", intent.getStringExtra("JOINSTATUS"));
                i.putExtra("CID", intent.getStringExtra("CID"));
                i.putExtra("LID", lid);
                i.putExtra("PUBGID", pubgid);
                i.putExtra("ScratchcardStatus", intent.getStringExtra("ScratchcardStatus"));
                startActivity(i);
            }
        });

        String memberid = new UserLocalStore(this).getLoggedInUser().getMemberid();
        ApiRequest.send(this, "dashboard.php?member_id=" + memberid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Wrapping getString in new JSONObject accepts member either as a nested
                    // object or as JSON-encoded text.
                    pubgid = new JSONObject(response.getString("member")).getString("pubg_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        ApiRequest.send(this, "single_match.php?match_id=" + intent.getStringExtra("MATCH_ID") + "&member_id=" + memberid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject match = response.getJSONObject("match");
                    entryfee = match.getString("entry_fee");
                    lid = match.getString("pubg_level_id");
                    Set<String> mine = new HashSet<>();
                    JSONArray joined = response.getJSONArray("join_position");
                    for (int i = 0; i < joined.length(); i++) {
                        // Keys look like "2/3" and are compared with the ints showSeats formats.
                        // They match only if the server sends unpadded whole numbers.
                        mine.add(joined.getJSONObject(i).getString("team") + "/" + joined.getJSONObject(i).getString("position"));
                    }
                    // TOTAL must be a decimal integer string.
                    showSeats(intent.getStringExtra("TYPE"), Integer.parseInt(intent.getStringExtra("TOTAL")), mine);
                    seatjoin.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Solo has one seat a team, Duo two, Squad four
    void showSeats(String type, int total, Set<String> mine) throws JSONException {
        // Any other or missing type counts as one seat per team. For Squad with total 10, seat 5
        // gives team 5/4+1=2 and position 5%4+1=2, and seats 8 and 9 form a partial team 3 with
        // positions 1 and 2.
        int size = TextUtils.equals(type, "Squad") ? 4 : TextUtils.equals(type, "Duo") ? 2 : 1;
        for (int seat = 0; seat < total; seat++) {
            int team = seat / size + 1, position = seat % size + 1;
            // Each team heading is added just before that team's first seat, so headings and boxes
            // interleave in seatll.
            if (position == 1) {
                TextView teamview = new TextView(this);
                teamview.setText("Team " + team);
                seatll.addView(teamview);
            }
            CheckBox box = new CheckBox(this);
            box.setText("Position " + position);
            // The join click puts this tag in the array, so it must hold the same team and
            // position the box shows.
            box.setTag(new JSONObject().put("team", team).put("position", position));
            if (mine.contains(team + "/" + position)) {
                box.setText("Position " + position + " (joined)");
                box.setChecked(true);
                box.setEnabled(false);
            }
            seats.add(box);
            seatll.addView(box);
        }
    }
}
