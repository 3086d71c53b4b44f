/*
 * Shows the matches of the game saved in the "gameinfo" preferences under Live and Upcoming tabs.
 * A single matches.php request stores the reply array in matches. showMatches then filters it by
 * the selected tab into two lists at the same indexes: shown holds the match objects and mData
 * holds their HTML rows, so a row tap finds its match by position. Changing tabs only refilters
 * the stored array. A tap opens SelectedTournamentActivity with the match's id, banner and
 * scratch-card flag.
 */
package com.di.battlegame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The matches of the game picked on Home (prefs "gameinfo"): live ones in tab 0, upcoming in tab 1
public class SelectedGameActivity extends AppCompatActivity {
    TabLayout tabs;
    RecyclerView matchrv;
    TextView nomatch;
    /**
     * Starts empty so showMatches can run before the reply arrives, or after a reply without
     * matches, and just show the empty notice.
     */
    JSONArray matches = new JSONArray();
    List<JSONObject> shown = new ArrayList<>();
    List<String> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_game);
        SharedPreferences gameinfo = getSharedPreferences("gameinfo", MODE_PRIVATE);
        ((TextView) findViewById(R.id.selectedgametitle)).setText(gameinfo.getString("gametitle", ""));
        findViewById(R.id.backfromselectedgame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens a new HomeActivity with N set to "2" rather than finishing this
                // screen.
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.putExtra("N", "2");
                startActivity(i);
            }
        });
        nomatch = findViewById(R.id.nomatch);
        matchrv = findViewById(R.id.matchrv);
        matchrv.setLayoutManager(new LinearLayoutManager(this));
        matchrv.setAdapter(new TextRowAdapter(this, mData, new TextRowAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(int position) {
                JSONObject match = shown.get(position);
                Intent intent = new Intent(getApplicationContext(), SelectedTournamentActivity.class);
                intent.putExtra("M_ID", match.optString("m_id"));
                // Read at tap time: tab 0 sends "LIVE" and the other tab sends "PLAY".
                intent.putExtra("FROM", tabs.getSelectedTabPosition() == 0 ? "LIVE" : "PLAY");
                intent.putExtra("BANER", match.optString("match_banner"));
                intent.putExtra("ScratchcardStatus", match.optString("scratch_card"));
                startActivity(intent);
            }
        }));
        tabs = findViewById(R.id.gametabs);
        tabs.addTab(tabs.newTab().setText("Live"));
        tabs.addTab(tabs.newTab().setText("Upcoming"));
        // The tab is selected before the listener is attached, so this choice doesn't trigger
        // showMatches. N "0" opens Live, and any other value or none opens Upcoming.
        tabs.getTabAt(TextUtils.equals(getIntent().getStringExtra("N"), "0") ? 0 : 1).select();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showMatches();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        String memberid = new UserLocalStore(this).getLoggedInUser().getMemberid();
        ApiRequest.send(this, "matches.php?game_id=" + gameinfo.getString("gameid", "") + "&member_id=" + memberid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    matches = response.getJSONArray("matches");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when the matches key is missing, redrawing from the array as it was.
                showMatches();
            }
        });
    }

    // match_status "1" is live, "0" upcoming
    void showMatches() {
        String status = tabs.getSelectedTabPosition() == 0 ? "1" : "0";
        // Both lists are rebuilt from scratch on every call, so a tab switch never leaves rows
        // from the other tab.
        shown.clear();
        mData.clear();
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.optJSONObject(i);
            if (TextUtils.equals(match.optString("match_status"), status)) {
                shown.add(match);
                // entry_fee "0" shows FREE and "25" shows ₹25. The comparison is textual, so
                // "0.00" shows ₹0.00.
                String fee = TextUtils.equals(match.optString("entry_fee"), "0") ? "FREE" : "₹" + match.optString("entry_fee");
                mData.add("<b>" + match.optString("match_name") + " - Match #" + match.optString("m_id") + "</b><br>"
                        + match.optString("match_time") + "<br>Entry fee : " + fee);
            }
        }
        nomatch.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        // One notify after both lists are rebuilt keeps the adapter's count and the tap lookup in
        // step.
        matchrv.getAdapter().notifyDataSetChanged();
    }
}
