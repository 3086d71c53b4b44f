/*
 * Shows the games from games.php as one bold name per row. The reply array is kept in games and
 * its names in mData in the same order, so a tap at position p reads games[p]. The tap saves that
 * game's id, name and package under "gameinfo", which SelectedGameActivity reads, and then opens
 * that screen.
 */
package com.di.battlegame.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.di.battlegame.ApiRequest;
import com.di.battlegame.R;
import com.di.battlegame.SelectedGameActivity;
import com.di.battlegame.TextRowAdapter;
import com.di.battlegame.UserLocalStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Battle Game page: the games from the backend; picking one opens its matches.
 */
public class GamesFragment extends Fragment {
    RecyclerView gamesrv;
    List<String> mData = new ArrayList<>();
    /**
     * Replaced whole by each reply, keeping the same order as mData's rows.
     */
    JSONArray games = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_games, container, false);
        gamesrv = view.findViewById(R.id.gamesrv);
        gamesrv.setLayoutManager(new LinearLayoutManager(getContext()));
        gamesrv.setAdapter(new TextRowAdapter(getContext(), mData, new TextRowAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(int position) {
                try {
                    JSONObject game = games.getJSONObject(position);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("gameinfo", Context.MODE_PRIVATE).edit();
                    editor.putString("gameid", game.getString("game_id"));
                    editor.putString("gametitle", game.getString("game_name"));
                    editor.putString("gamepackage", game.getString("package_name"));
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // SelectedGameActivity, started next, already reads the new game.
                    editor.apply();
                    startActivity(new Intent(getActivity(), SelectedGameActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        String memberid = new UserLocalStore(getContext()).getLoggedInUser().getMemberid();
        // Passes the host activity because ApiRequest shows its error dialog there.
        ApiRequest.send(getActivity(), "games.php?member_id=" + memberid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    games = response.getJSONArray("games");
                    // The fragment can outlive its view and run onCreateView again with rows from
                    // the last reply, so those rows are cleared first.
                    mData.clear();
                    for (int i = 0; i < games.length(); i++) {
                        mData.add("<b>" + games.getJSONObject(i).getString("game_name") + "</b>");
                    }
                    gamesrv.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
