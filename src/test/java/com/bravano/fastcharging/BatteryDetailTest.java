/*
 * Checks the battery detail screen under a German locale. After a sticky battery input, each text
 * view shows its converted value. Share opens a chooser whose text ends with the app's package id,
 * and Back finishes the screen.
 */
package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BatteryDetailTest {

    private String text(BatteryDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    // German formats decimals with a comma; the gauges still parse their values
    @Test
    @Config(qualifiers = "de")
    public void showsTheBatteryDetailsAndShares() {
        Battery.send(57, 315, BatteryManager.BATTERY_STATUS_CHARGING);
        BatteryDetail detail = Robolectric.buildActivity(BatteryDetail.class).setup().get();
        // Moves the looper 2.5 s forward so any delayed updates have run before the texts are
        // read.
        Battery.idle(2500);

        assertEquals("Good", text(detail, R.id.heatlh));
        assertEquals("Charging", text(detail, R.id.status));
        assertEquals("Li-ion", text(detail, R.id.tech));
        // 315 tenths is 31.5 ℃, which is expected to show as 32; 4200 mV shows as 4 V.
        assertEquals("32\n℃", text(detail, R.id.temp_val));
        assertEquals("4\nV", text(detail, R.id.volt_val));
        assertEquals("1000 mAh", text(detail, R.id.full));
        assertEquals("57%", text(detail, R.id.percent));
        // 57% of the 1000 mAh shown as full capacity gives 570 mAh.
        assertEquals("570\nmAh", text(detail, R.id.cap_val));

        detail.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.bravano.fastcharging"));

        detail.findViewById(R.id.back).performClick();
        assertTrue(detail.isFinishing());
    }
}
