/*
 * Confirms a joined match from the MATCH_NAME and MATCH_ID extras. It shows the scratch-card note
 * only when ScratchcardStatus is "1" and offers a button back to Home.
 */
package com.di.battlegame;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SuccessJoinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_join);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.joinedmatchname)).setText("You have joined " + intent.getStringExtra("MATCH_NAME"));
        ((TextView) findViewById(R.id.joinedmatchid)).setText("Match #" + intent.getStringExtra("MATCH_ID"));
        // TextUtils.equals accepts null, so a missing extra leaves the note as the layout sets it.
        if (TextUtils.equals(intent.getStringExtra("ScratchcardStatus"), "1")) {
            findViewById(R.id.scratchnote).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.gohome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Home without finishing, so this screen stays in the back stack.
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        });
    }
}
