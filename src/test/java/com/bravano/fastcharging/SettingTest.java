/*
 * Drives the Setting screen in Robolectric and checks what each click stores through PrefManager
 * and what a freshly opened screen shows. Each test opens the activity, clicks controls or their
 * labels, and asserts on the stored preference. It then reopens the screen to prove the state is
 * read back. Dialog-based pickers are driven through the latest shown dialog, and started intents
 * are popped from the activity's queue in the order they were launched.
 */
package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Built on the same application as the activity, so assertions read the values the screen's
     * clicks just wrote.
     */
    private final PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());

    private Setting open() {
        // setup() runs the activity up to resumed; every call yields a new instance, which is how
        // the tests check reloading from preferences.
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    private boolean checked(Setting setting, int id) {
        return ((CompoundButton) setting.findViewById(id)).isChecked();
    }

    private String text(Setting setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        // Assumes the most recently shown dialog is the one the last click opened; an unrelated
        // later dialog would break the cast or the checks.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the row's list dialog, checks the label at that position, then selects it; for
     * example, position 19 must read "20" before it is clicked.
     */
    private void pick(Setting setting, int row, int position, String shown) {
        setting.findViewById(row).performClick();
        assertEquals(shown, dialog().getListView().getAdapter().getItem(position));
        dialog().getListView().performItemClick(null, position, position);
    }

    private Intent next(Setting setting) {
        // Each call consumes one started intent, so the calls must follow the order of the clicks.
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void switchesAndChecksAreStoredAtOnceAndShownOnReopening() {
        int[] controls = {R.id.opt_memry, R.id.wifi_disable, R.id.mini_brightness, R.id.disable_bluetooth,
                R.id.disable_screen_rotation, R.id.alert, R.id.battery_status, R.id.auto_exit, R.id.restore};
        int[] labels = {R.id.opt_memry_txt, R.id.wifi_disable_txt, R.id.mini_brightness_txt,
                R.id.disable_bluetooth_txt, R.id.disable_screen_rotation_txt, R.id.alert_txt,
                R.id.battery_status_txt, R.id.auto_exit_txt, R.id.restore_txt};
        Setting setting = open();
        boolean[] before = new boolean[controls.length];
        for (int i = 0; i < controls.length; i++) {
            before[i] = checked(setting, controls[i]);
            // Clicking the label must toggle the control just as clicking the control itself
            // would.
            setting.findViewById(labels[i]).performClick();
        }
        // One toggle from the defaults gives these values, so each default is the opposite of what
        // is asserted here.
        assertFalse(pref.getOptMemory());
        assertTrue(pref.getWifiDisable());
        assertTrue(pref.getMinmizeBrightness());
        assertTrue(pref.getDisableBluetooth());
        assertTrue(pref.getDisableScreenOrientation());
        assertFalse(pref.getBatteryFull());
        assertFalse(pref.getBatteryStatusBar());
        assertFalse(pref.getAutoAppExit());
        assertFalse(pref.getRestore());

        setting = open();
        for (int i = 0; i < controls.length; i++) {
            // Every control on the reopened screen must show the inverse of its first-open state.
            assertEquals(!before[i], checked(setting, controls[i]));
        }
        // Clicking the control directly toggles it back, here from true to false.
        setting.findViewById(R.id.wifi_disable).performClick();
        assertFalse(pref.getWifiDisable());
    }

    @Test
    public void plugChoiceIsExclusive() {
        int[] choices = {R.id.do_nothing, R.id.ask_dialoge, R.id.auto, R.id.maximum_auto};
        Setting setting = open();
        // The ask option is the default choice.
        assertTrue(checked(setting, R.id.ask_dialoge));
        setting.findViewById(R.id.auto).performClick();
        assertEquals("auto", pref.getWhenPlug());
        // A label click selects its option just as the radio does, storing "max" here.
        setting.findViewById(R.id.maximum_auto_txt).performClick();
        assertEquals("max", pref.getWhenPlug());
        setting.findViewById(R.id.do_nothing_txt).performClick();
        assertEquals("nothing", pref.getWhenPlug());

        setting = open();
        // Only do_nothing may be checked after reopening, which proves the choices exclude each
        // other.
        for (int id : choices) {
            assertEquals(id == R.id.do_nothing, checked(setting, id));
        }
    }

    @Test
    public void alertsSwitchTheirRowsAndPickersStoreCelsiusInEitherUnit() {
        Setting setting = open();
        setting.findViewById(R.id.warning_off).performClick();
        assertFalse(pref.getBatterUnderAlert());
        // Switching an alert off disables its threshold row.
        assertFalse(setting.findViewById(R.id.warning).isEnabled());
        setting.findViewById(R.id.temp_off_txt).performClick();
        assertFalse(pref.getTempratureAlert());
        assertFalse(setting.findViewById(R.id.temp_over).isEnabled());
        // The disabled state must survive reopening, so it is rebuilt from preferences.
        setting = open();
        assertFalse(checked(setting, R.id.warning_off));
        assertFalse(setting.findViewById(R.id.temp_over_txt).isEnabled());
        setting.findViewById(R.id.warning_off_txt).performClick();
        setting.findViewById(R.id.temp_off).performClick();
        assertTrue(pref.getBatterUnderAlert());
        assertTrue(setting.findViewById(R.id.temp_over).isEnabled());

        // Set beforehand so the test can see that picking a new threshold clears it.
        Service.isBatteryNotiPosted = true;
        pick(setting, R.id.warning, 19, "20");
        assertEquals("20", pref.getBatteryAlert());
        assertEquals("20%", text(setting, R.id.warning));
        assertFalse(Service.isBatteryNotiPosted);

        pick(setting, R.id.temp_over_txt, 44, "45");
        assertEquals("45", pref.getTempAbove());
        assertEquals("45℃", text(setting, R.id.temp_over));

        // the unit dialog: ℉ is stored and shown; the threshold is shown converted
        setting.findViewById(R.id.uni_txt).performClick();
        ((RadioButton) dialog().findViewById(R.id.forn)).setChecked(true);
        // The test applies the unit choice through the dialog's negative button.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Battery.idle(0);
        assertEquals("℉", pref.getTempScale());
        assertEquals("℉", text(setting, R.id.unit));
        // The stored 45 ℃ is shown converted: 45 × 9/5 + 32 = 113.
        assertEquals("113℉", text(setting, R.id.temp_over));

        Service.isTempNotiPosted = true;
        // In ℉ mode, position 29 reads 86, the shown form of 30 ℃ (30 × 9/5 + 32 = 86), while
        // Celsius "30" is what gets stored.
        pick(setting, R.id.temp_over, 29, "86");
        assertEquals("30", pref.getTempAbove());
        assertEquals("86℉", text(setting, R.id.temp_over));
        assertFalse(Service.isTempNotiPosted);
        // A new activity must also convert the stored Celsius value for display.
        assertEquals("86℉", text(open(), R.id.temp_over));
    }

    @Test
    public void linksOpenTheirTargets() {
        Setting setting = open();
        setting.findViewById(R.id.pro_version).performClick();
        assertEquals("Pro Version", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.proble).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT rather than being the mail
        // intent itself.
        Intent mail = next(setting).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        setting.findViewById(R.id.stars).performClick();
        assertEquals("market://details?id=com.bravano.fastcharging", next(setting).getDataString());
        setting.findViewById(R.id.more).performClick();
        assertEquals("market://search?q=pub:Bravano", next(setting).getDataString());
        setting.findViewById(R.id.share).performClick();
        Intent share = next(setting).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.bravano.fastcharging",
                share.getStringExtra(Intent.EXTRA_TEXT));
        setting.findViewById(R.id.privacy).performClick();
        assertEquals(Intent.ACTION_VIEW, next(setting).getAction());

        // no store app: the web page instead
        String web = "https://play.google.com/store/search?q=pub:Bravano";
        // Only the https search page resolves, to a fake browser, so the market URI has no
        // handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an unresolvable intent throws
        // ActivityNotFoundException, which makes the screen fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setting.findViewById(R.id.more).performClick();
        assertEquals(web, next(setting).getDataString());
    }
}
