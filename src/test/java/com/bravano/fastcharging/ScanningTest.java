package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ScanningTest {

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
        for (int i = 0; i < 8; i++) {
            install("org.example.user" + i, 0);
        }
        install("org.example.system", ApplicationInfo.FLAG_SYSTEM);
        Battery.send(50, 325, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Scanning scanning = Robolectric.buildActivity(Scanning.class).setup().get();
        assertEquals(32.5f, scanning.temp, 0f);

        Scanning.apps = new ArrayList<>();
        scanning.getAllICONS();
        assertEquals(6, Scanning.apps.size());
        for (Apps app : Scanning.apps) {
            assertEquals("20MB", app.getSize());
            assertNotNull(app.getImage());
        }
    }
}
