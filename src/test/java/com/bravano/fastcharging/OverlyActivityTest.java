/*
 * Checks both ways out of the plug-in dialog. Optimize starts OptimizationActivity and the dismiss
 * then finishes the activity. Cancel starts nothing but also finishes it.
 */
package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OverlyActivityTest {

    @Test
    public void optimizeOpensOptimizationAndCancelCloses() {
        OverlyActivity ask = Robolectric.buildActivity(OverlyActivity.class).setup().get();
        // The activity has no view of its own, so its dialog is fetched as the latest dialog
        // shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A Dialog's dismiss listener is called through a message on the main looper, so the
        // looper is drained before isFinishing is checked.
        Battery.idle(0);
        assertEquals(OptimizationActivity.class.getName(),
                shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ask.isFinishing());

        OverlyActivity dismissed = Robolectric.buildActivity(OverlyActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Battery.idle(0);
        assertEquals(null, shadowOf(dismissed).getNextStartedActivity());
        assertTrue(dismissed.isFinishing());
    }
}
