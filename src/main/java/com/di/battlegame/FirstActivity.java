package com.di.battlegame;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The member that sign-in stored goes straight to Home
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        // Finishing here keeps Back on Home from returning to this empty screen.
        finish();
    }
}
