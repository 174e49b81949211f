/*
 * Shows nothing: on creation it starts MainActivity and finishes at once, so pressing Back in
 * MainActivity does not come back here.
 */
package com.bravano.fastcharging;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher entry, also where the status-bar notification's body leads: opens MainActivity.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
