/*
 * Shows only an alert dialog on creation and has no layout of its own, so the activity lasts
 * exactly as long as the dialog. Optimize starts OptimizationActivity from the application
 * context. However the dialog closes, the dismiss listener finishes the activity.
 */
package com.bravano.fastcharging;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Asked on plug-in when the plug choice is "ask": Optimize opens OptimizationActivity, Cancel
 * closes the dialog.
 */
public class OverlyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Battery Charger");
        alert.setMessage("Charger connected. Optimize now?");
        alert.setPositiveButton("Optimize", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(getApplicationContext(), OptimizationActivity.class));
            }
        });
        // A null listener lets Cancel simply close the dialog, and the dismiss listener below then
        // finishes the activity, so no separate cancel handling is needed.
        alert.setNegativeButton("Cancel", null);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        alert.show();
    }
}
