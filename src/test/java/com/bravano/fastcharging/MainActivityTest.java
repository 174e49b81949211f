/*
 * Drives MainActivity through Robolectric. It covers the launcher path from Splash, the dashboard
 * filled from a sticky battery input, the Wi-Fi, Bluetooth, brightness and screen-timeout toggles
 * with their icons, and the case where Bluetooth and the write-settings grant are both missing. It
 * also covers navigation and exiting with two presses of Back. Inputs such as the temperature
 * scale preference and the battery broadcast are set before the activity is built.
 */
package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each call checks
     * exactly one start, in order.
     */
    private String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensMainWhichStartsTheService() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds MainActivity from the very intent Splash sent, so any extras it carried reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.current_percent).isShown());
        // Setting up MainActivity is expected to start the app's Service.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(Service.class.getName(), service.getComponent().getClassName());
    }

    // German formats decimals with a comma; the gauges still parse their values
    @Test
    @Config(qualifiers = "de")
    public void batteryInputFillsTheDashboardInTheChosenUnit() {
        // 315 tenths is shown as 32 ℃, and 32 × 9/5 + 32 = 89.6, shown as 90 ℉.
        new PrefManager(RuntimeEnvironment.getApplication()).setTempScale("℉");
        Battery.send(57, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Battery.idle(2500);

        assertEquals("57%", text(main, R.id.current_percent));
        assertEquals("570\nmAh", text(main, R.id.cap_val));
        assertEquals("90\n℉", text(main, R.id.temp_val));
        assertEquals("4\nV", text(main, R.id.volt_val));
        // A 57% discharging battery is expected to show the battery2 cell image.
        assertEquals(R.drawable.battery2, Battery.res(((ImageView) main.findViewById(R.id.battery_cell)).getDrawable()));
        // 570 mAh of a 1000 mAh design: 570 / (10 / 13) = 741, plus 100 = 841 min
        assertEquals("14", text(main, R.id.hours));
        // 841 = 14 × 60 + 1, so the hours view above shows 14 and this view shows 1.
        assertEquals("1", text(main, R.id.mintues));
        // Constant.temp keeps the Celsius value even while the screen shows Fahrenheit.
        assertEquals(32, Constant.temp);
    }

    @Test
    public void quickTogglesSwitchAndFollowTheState() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView wifiImg = main.findViewById(R.id.wifi_img);
        ImageView blueImg = main.findViewById(R.id.bluetooth_img);
        ImageView brightImg = main.findViewById(R.id.brightness_img);

        // Wi-Fi starts on, so it shows the "on" look
        assertEquals(R.drawable.ic_wifi_white, Battery.res(wifiImg.getDrawable()));
        // The blue_bg background marks the enabled state alongside the white icon.
        assertEquals(R.drawable.blue_bg, Battery.res(wifiImg.getBackground()));
        wifiImg.performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_gray, Battery.res(wifiImg.getDrawable()));

        // Bluetooth starts off here, so the first click turns it on and the icon turns white.
        assertEquals(R.drawable.ic_bluetooth_black_24dp, Battery.res(blueImg.getDrawable()));
        blueImg.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.ic_bluetooth_white, Battery.res(blueImg.getDrawable()));

        // Each click moves brightness through auto, high, half, low and back to auto. A level of
        // -1 means that step's value is not checked. The last auto step still expects 0, so going
        // back to auto leaves the previous low value in place.
        int[] icons = {R.drawable.ic_brightness_auto, R.drawable.ic_brightness_high,
                R.drawable.ic_brightness_half, R.drawable.ic_brightness_low, R.drawable.ic_brightness_auto};
        int[] levels = {-1, 255, 130, 0, 0};
        for (int i = 0; i < icons.length; i++) {
            brightImg.performClick();
            assertEquals(icons[i], Battery.res(brightImg.getDrawable()));
            if (levels[i] >= 0) {
                assertEquals(levels[i], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
            }
        }
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        TextView timer = main.findViewById(R.id.timer_img);
        // Each click moves to the next timeout and wraps from 10m back to 15s; the label must
        // match the milliseconds written to screen_off_timeout.
        String[] labels = {"15s", "30s", "1m", "2m", "5m", "10m", "15s"};
        int[] millis = {15000, 30000, 60000, 120000, 300000, 600000, 15000};
        for (int i = 0; i < labels.length; i++) {
            timer.performClick();
            assertEquals(labels[i], timer.getText().toString());
            assertEquals(millis[i], Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", -1));
        }
    }

    @Test
    public void withoutBluetoothOrTheSettingsGrantTheTogglesAskOrStayPut() {
        Context app = RuntimeEnvironment.getApplication();
        // No Bluetooth adapter, and the WRITE_SETTINGS app-op is set to errored, so the app is
        // denied writing system settings.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView blueImg = main.findViewById(R.id.bluetooth_img);
        blueImg.performClick();
        // Without an adapter the click changes nothing and the icon stays black.
        assertEquals(R.drawable.ic_bluetooth_black_24dp, Battery.res(blueImg.getDrawable()));

        int timeout = Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", -1);
        for (int id : new int[]{R.id.brightness_img, R.id.timer_img}) {
            main.findViewById(id).performClick();
            // Each settings toggle opens the system screen for granting write access instead of
            // writing.
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        }
        // Nothing was written: the brightness mode is still unset (-1) and the timeout is
        // unchanged.
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(timeout, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", -1));
    }

    @Test
    public void navigationOpensTheScreensAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more).performClick();
        assertEquals(BatteryDetail.class.getName(), next(main));
        main.findViewById(R.id.setting).performClick();
        assertEquals(Setting.class.getName(), next(main));
        main.findViewById(R.id.getlist).performClick();
        assertEquals(OptimizationActivity.class.getName(), next(main));

        // The 2.1 s wait lets the double-press window run out, so the second Back counts as a new
        // first press. Only the third press, right after it, finishes.
        main.onBackPressed();
        Battery.idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
