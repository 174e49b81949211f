/*
 * Exercises ResultActivity. It covers the remaining time read from PrefManager, the toggles for
 * sync, Wi-Fi, Bluetooth, brightness, timeout and ringer, and icons refreshed on resume. It also
 * checks the buttons that open system settings or a share chooser, and the four views that restart
 * OptimizationActivity with the max extra. Other tests remove Bluetooth and the write-settings
 * grant, or notification policy access, and expect the toggles to open the grant screens instead.
 */
package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private int icon(ResultActivity result, int id) {
        return Battery.res(((ImageView) result.findViewById(id)).getDrawable());
    }

    private Intent next(ResultActivity result) {
        return shadowOf(result).getNextStartedActivity();
    }

    @Test
    public void showsTheRemainingTimeAndTogglesTheSettings() {
        // The stored time is hours and minutes joined by a comma, so "3,25" shows 3 hours and 25
        // minutes.
        new PrefManager(app).setCurrentTime("3,25");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With notification policy access granted, the ringer toggle changes the mode instead of
        // opening the access screen.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        // The controller is kept so the test can pause and resume the same activity later.
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class).setup();
        ResultActivity result = controller.get();
        assertEquals("3", ((TextView) result.findViewById(R.id.r_hours)).getText().toString());
        assertEquals("25", ((TextView) result.findViewById(R.id.r_mintues)).getText().toString());

        // Sync's starting value is not fixed here, so the expected state and icon are written
        // relative to it.
        boolean sync = ContentResolver.getMasterSyncAutomatically();
        result.findViewById(R.id.sync_img).performClick();
        assertEquals(!sync, ContentResolver.getMasterSyncAutomatically());
        assertEquals(sync ? R.drawable.ic_loop_gray : R.drawable.ic_loop, icon(result, R.id.sync_img));

        assertEquals(R.drawable.ic_wifi_white, icon(result, R.id.wifi_img));
        result.findViewById(R.id.wifi_img).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_gray, icon(result, R.id.wifi_img));

        result.findViewById(R.id.bluetooth_img).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.ic_bluetooth_white, icon(result, R.id.bluetooth_img));

        result.findViewById(R.id.brightness_img).performClick();
        // The first brightness click selects auto; the second selects high, which writes 255.
        assertEquals(R.drawable.ic_brightness_auto, icon(result, R.id.brightness_img));
        result.findViewById(R.id.brightness_img).performClick();
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        TextView timer = result.findViewById(R.id.timer_img);
        timer.performClick();
        assertEquals("15s", timer.getText().toString());
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));

        // ringer: from normal to silent, then vibrate, then back to normal
        result.findViewById(R.id.sound_img).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        result.findViewById(R.id.sound_img).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        result.findViewById(R.id.sound_img).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Wi-Fi is switched on outside the screen, and the ringer is back to normal. Pausing and
        // resuming must refresh both icons from the real state.
        wifi.setWifiEnabled(true);
        controller.pause().resume();
        assertEquals(R.drawable.ic_volume_up, icon(result, R.id.sound_img));
        assertEquals(R.drawable.ic_wifi_white, icon(result, R.id.wifi_img));

        // GPS and mobile data are not toggled directly; each one opens a system settings screen by
        // its action name.
        result.findViewById(R.id.gps_img).performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", next(result).getAction());
        result.findViewById(R.id.data_img).performClick();
        assertEquals("android.settings.WIRELESS_SETTINGS", next(result).getAction());
        result.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(result).getAction());
        result.findViewById(R.id.back).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void withoutBluetoothOrTheSettingsGrantTheTogglesAskOrStayPut() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        result.findViewById(R.id.bluetooth_img).performClick();
        assertEquals(R.drawable.ic_bluetooth_black_24dp, icon(result, R.id.bluetooth_img));

        int timeout = Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        // Each denied write opens the grant screen, and the brightness mode stays unset and the
        // timeout unchanged.
        for (int id : new int[]{R.id.brightness_img, R.id.timer_img}) {
            result.findViewById(id).performClick();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next(result).getAction());
        }
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(timeout, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void ringerNeedsPolicyAccessAndMaxViewsOpenTheMaximumRun() {
        // Without a notification policy grant, the ringer click opens the access settings instead
        // of changing the mode.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        result.findViewById(R.id.sound_img).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, next(result).getAction());

        // A fresh activity is built for each view, because every click finishes the activity it
        // was made on.
        for (int id : new int[]{R.id.max_button, R.id.max_txt, R.id.max_gif, R.id.max_opt}) {
            result = Robolectric.buildActivity(ResultActivity.class).setup().get();
            result.findViewById(id).performClick();
            Intent max = next(result);
            assertEquals(OptimizationActivity.class.getName(), max.getComponent().getClassName());
            assertEquals("max", max.getStringExtra("max"));
            assertTrue(result.isFinishing());
        }
    }
}
