/*
 * Shared helpers for the Robolectric tests: send posts a sticky battery broadcast and drains the
 * main looper, idle moves the looper's clock so delayed posts run, and res reports which drawable
 * resource a view shows.
 */
package com.bravano.fastcharging;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the battery input of JOBS.md, sent sticky through the app context, and a clock. */
final class Battery {

    /**
     * Level is out of a fixed scale of 100 and temperature is in tenths of a degree, so 315 is
     * 31.5. Voltage, health, plug type and technology are fixed.
     */
    static void send(int level, int tempTenths, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_PRESENT, true);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tempTenths);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4200);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        intent.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // The broadcast is sticky, so receivers registered later still get the latest values;
        // idle(0) then delivers anything queued on the main looper.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        idle(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
