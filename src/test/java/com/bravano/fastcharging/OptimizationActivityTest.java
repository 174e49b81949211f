/*
 * Covers OptimizationActivity's two runs and how it picks one. The long run lists user apps plus
 * one step per enabled preference and applies those toggles at once. The max run, chosen by a
 * "max" extra, turns Bluetooth, Wi-Fi and brightness down about a second apart. Which run happens
 * depends on the last run time stored in PrefManager and on the static Constant.temp, so each test
 * sets both before starting the activity.
 */
package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class OptimizationActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefManager pref = new PrefManager(app);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        // Every test starts with Bluetooth on, brightness at 200 and auto-rotation on, so turning
        // each one off can be seen.
        BluetoothAdapter.getDefaultAdapter().enable();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    /**
     * The presence of the extra selects the max run; its value "max" matches what ResultActivity
     * sends.
     */
    private OptimizationActivity start(boolean max) {
        Intent intent = new Intent(app, OptimizationActivity.class);
        if (max) {
            intent.putExtra("max", "max");
        }
        return Robolectric.buildActivity(OptimizationActivity.class, intent).setup().get();
    }

    private String opened(OptimizationActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so a test can assert that no navigation has
        // happened yet.
        return next == null ? null : next.getComponent().getClassName();
    }

    private List<String> names(OptimizationActivity activity) {
        List<String> names = new ArrayList<>();
        for (Apps entry : activity.apps) {
            names.add(entry.getSize());
        }
        return names;
    }

    private String minutesAgo(int minutes) {
        // Formats a time some minutes back in the pattern the app is expected to store as the last
        // run, to the minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    @Test
    public void longRunListsUserAppsAndTogglesAppliesThemThenOpensResult() {
        // Only the app without FLAG_SYSTEM should appear in the list.
        ScanningTest.install("org.example.user", 0);
        ScanningTest.install("org.example.system", ApplicationInfo.FLAG_SYSTEM);
        pref.setDisableBluetooth(true);
        pref.setWifiDisable(true);
        pref.setMinimizeBrightness(true);
        pref.setDisableScreenOrientation(true);
        // 30 is hot: the last test shows 27 skips the run, so the line lies between them.
        Constant.temp = 30;

        OptimizationActivity activity = start(false);
        List<String> names = names(activity);
        // User apps come first, then one step name for each enabled preference, in this fixed
        // order.
        assertEquals(List.of("org.example.user", "bluetooth off", "Wifi off", "Brightness off", "Screen rotation off"), names);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        // All the toggles are applied during setup, but ResultActivity has not been opened yet.
        assertEquals(null, opened(activity));

        // Five entries mean waiting (5 + 1) × 1000 = 6000 ms of looper time before ResultActivity
        // is expected.
        Battery.idle((names.size() + 1) * 1000);
        assertEquals(ResultActivity.class.getName(), opened(activity));
        assertTrue(activity.isFinishing());
        // The long run stores 35 as the optimization time; the max run below stores 70.
        assertEquals(35, pref.getOPTTime());
        // the run's time keeps its day and 24-hour clock
        assertEquals(minutesAgo(0), pref.getOptMinutes());
    }

    @Test
    public void maxRunTurnsSettingsDownInStepsThenOpensResult() {
        // 25 is cool, so only the three max steps run, with no long run before them.
        Constant.temp = 25;
        OptimizationActivity activity = start(true);
        // At 150 ms Bluetooth is already off but Wi-Fi is still on; each later step follows about
        // a second after the one before.
        Battery.idle(150);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(wifi.isWifiEnabled());
        Battery.idle(1000);
        assertFalse(wifi.isWifiEnabled());
        // Brightness stays at its setUp value until the third step.
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        Battery.idle(1000);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(null, opened(activity));

        // About a second after the brightness step, ResultActivity opens and the max run records
        // 70.
        Battery.idle(1000);
        assertEquals(ResultActivity.class.getName(), opened(activity));
        assertEquals(70, pref.getOPTTime());
        assertEquals(minutesAgo(0), pref.getOptMinutes());
    }

    @Test
    public void runsGoOnWithoutBluetoothOrTheSettingsGrant() {
        // The same denial setup as in the other tests: no Bluetooth adapter, and the
        // WRITE_SETTINGS app-op set to errored.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        pref.setDisableBluetooth(true);
        pref.setMinimizeBrightness(true);
        pref.setDisableScreenOrientation(true);
        Constant.temp = 30;
        // This long run starts but is not followed; only the max run after it is checked.
        start(false);
        Constant.temp = 25;
        OptimizationActivity max = start(true);
        // Steps that cannot apply do not stop the max run from reaching ResultActivity.
        Battery.idle(3000);
        assertEquals(ResultActivity.class.getName(), opened(max));
        // Brightness and rotation keep their setUp values because writing is denied.
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void choosesItsRunByLastRunTemperatureAndMaxExtra() {
        Constant.temp = 30;
        // a run 5 minutes ago: straight to the result
        pref.setOptMinutes(minutesAgo(5));
        // A run 5 minutes ago counts as recent, so the activity goes straight to ResultActivity
        // and records 0.
        OptimizationActivity recent = start(false);
        assertEquals(ResultActivity.class.getName(), opened(recent));
        assertEquals(0, pref.getOPTTime());

        // 12 hours ago, yesterday, never, or unreadable: the long run
        for (String last : new String[]{minutesAgo(12 * 60), minutesAgo(23 * 60 + 55), "", "09:30"}) {
            pref.setOptMinutes(last);
            // The stored value is the assertion message, so a failure names the case that broke.
            assertEquals(last, null, opened(start(false)));
        }

        // with "max" and an old run on a hot battery: the long run, on top of the three steps
        pref.setOptMinutes("");
        // With the max extra, an old run and a hot battery, the three step names are listed and
        // 35, the long run's time, is recorded rather than 70.
        OptimizationActivity max = start(true);
        assertEquals(List.of("bluetooth off", "Wifi off", "Brightness low"), names(max));
        assertEquals(35, pref.getOPTTime());

        // a cool battery: straight to the result however long ago the last run was
        Constant.temp = 27;
        assertEquals(ResultActivity.class.getName(), opened(start(false)));
    }
}
