/*
 * Shows one server list as HTML rows. onCreate sets the title, the back button, the empty text and
 * a TextRowAdapter over mData. It then asks endpoint for the signed-in member and appends row() of
 * each object found under key. Subclasses change the four strings and row() to list other data.
 * The empty notice is shown or hidden only after the reply is parsed.
 */
package com.di.battlegame;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The member's referrals; AdminMessageActivity lists the admin messages the same way
public class MyReferralsActivity extends AppCompatActivity {
    RecyclerView listrv;
    TextView listempty;
    List<String> mData = new ArrayList<>();
    /**
     * These are the defaults for the referral list. A subclass instance initializer can overwrite
     * them, and onCreate reads whatever values are set by then.
     */
    String title = "My Referrals", empty = "You have not referred anyone yet", endpoint = "my_referrals.php", key = "referrals";

    /**
     * Returns the HTML for one item. A missing field throws, which ends parsing of the rest of the
     * array.
     */
    String row(JSONObject json) throws JSONException {
        return "<b>" + json.getString("user_name") + "</b><br>Joined on " + json.getString("date");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_list);
        ((TextView) findViewById(R.id.listtitle)).setText(title);
        findViewById(R.id.backfromlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listempty = findViewById(R.id.listempty);
        listempty.setText(empty);
        listrv = findViewById(R.id.listrv);
        listrv.setLayoutManager(new LinearLayoutManager(this));
        // With a null listener the rows are not clickable.
        listrv.setAdapter(new TextRowAdapter(this, mData, null));
        String memberid = new UserLocalStore(this).getLoggedInUser().getMemberid();
        // There is no body, so the request is a GET carrying the member id in the query string.
        ApiRequest.send(this, endpoint + "?member_id=" + memberid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray(key);
                    for (int i = 0; i < array.length(); i++) {
                        // If a row throws here, rows already added stay in mData, but the empty
                        // notice and the adapter are not updated.
                        mData.add(row(array.getJSONObject(i)));
                    }
                    listempty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                    listrv.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
