/*
 * Tests the Scanning screen. It reads the battery temperature from the sticky broadcast, and
 * getAllICONS collects at most six non-system apps, each labelled "20MB" with an icon. Its battery
 * receiver must be gone once the screen is destroyed without a scan. install also fakes installed
 * packages for OptimizationActivityTest.
 */
package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ScanningTest {

    /**
     * The flags decide whether the package counts as a user or a system app; a green ColorDrawable
     * is set as its icon so list entries get a non-null image.
     */
    static void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.publicSourceDir = "/nonexistent/" + name + ".apk";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        packages.setApplicationIcon(name, new ColorDrawable(Color.GREEN));
    }

    @Test
    public void followsTemperatureAndCollectsAtMostSixUserApps() {
        // Eight user apps and one system app: the list is capped at six and leaves out the system
        // one.
        for (int i = 0; i < 8; i++) {
            install("org.example.user" + i, 0);
        }
        install("org.example.system", ApplicationInfo.FLAG_SYSTEM);
        Battery.send(50, 325, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ActivityController<Scanning> controller = Robolectric.buildActivity(Scanning.class).setup();
        Scanning scanning = controller.get();
        // 325 tenths is read as 32.5, kept as a float without rounding.
        assertEquals(32.5f, scanning.temp, 0f);

        // Scanning.apps is static, so it is reset before the scan to count only this scan's
        // entries.
        Scanning.apps = new ArrayList<>();
        scanning.getAllICONS();
        assertEquals(6, Scanning.apps.size());
        for (Apps app : Scanning.apps) {
            assertEquals("20MB", app.getSize());
            assertNotNull(app.getImage());
        }
        controller.destroy();
    }

    @Test
    public void withoutAScanTheReceiverGoesWithTheScreen() {
        // Built and destroyed without a scan, after which no ACTION_BATTERY_CHANGED receiver may
        // remain.
        Robolectric.buildActivity(Scanning.class).setup().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }
}
