/*
 * Shows a money-adding result from the TID and TAMOUNT extras under the heading held in outcome,
 * which TransactionFailActivity replaces. The button returns to the wallet.
 */
package com.di.battlegame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// The outcome of adding money: transaction id and amount, and the way back to the wallet
public class TansactionSuccessActivity extends AppCompatActivity {
    /**
     * Set at construction, before onCreate, so a subclass instance initializer can overwrite it.
     */
    String outcome = "Money added successfully";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_result);
        ((TextView) findViewById(R.id.resulttitle)).setText(outcome);
        ((TextView) findViewById(R.id.resulttid)).setText("Transaction ID : " + getIntent().getStringExtra("TID"));
        ((TextView) findViewById(R.id.resultamount)).setText("Amount : ₹" + getIntent().getStringExtra("TAMOUNT"));
        findViewById(R.id.backtowallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fresh wallet and finishes, so Back from that wallet doesn't return to
                // this result.
                startActivity(new Intent(getApplicationContext(), MyWalletActivity.class));
                finish();
            }
        });
    }
}
