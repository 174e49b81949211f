/*
 * Drives the app's Service with sticky battery broadcasts and reads what it does. It checks the
 * activities started on plug and unplug, the alert notification under UniqueId3 with its
 * once-per-crossing rule, the ongoing status notification under UniqueId2 and the remaining time
 * it stores, and receiver cleanup. setUp resets the Service's static flags so each test starts
 * with no alert posted and the status bar marked as showing. PrefManager settings changed mid-test
 * take effect on the next broadcast.
 */
package com.bravano.fastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager pref = new PrefManager(app);
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Before
    public void setUp() {
        Service.isNotiShowing = true;
        Service.isTempNotiPosted = false;
        Service.isBatteryNotiPosted = false;
        Service.isBatteryFullNotiPosted = false;
    }

    private void startService() {
        // Creates the service, sends one start command, then drains the looper so work posted
        // during start has run.
        Robolectric.buildService(Service.class).create().startCommand(0, 1);
        Battery.idle(0);
    }

    /**
     * Gives the class name, with " max" appended when the max extra is present. An intent without
     * a component, such as the home intent, gives its first category instead, and no start gives
     * null.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getCategories().iterator().next()
                : next.getComponent().getClassName() + (next.hasExtra("max") ? " max" : "");
    }

    private String text(int notificationId, int viewId) {
        Notification notification = notifications.getNotification(notificationId);
        // Inflates the notification's RemoteViews to read a text as it would be shown.
        return ((TextView) notification.contentView.apply(app, null).findViewById(viewId)).getText().toString();
    }

    /** Sends the input, then returns the alert it posted (null for none) and clears it. */
    private String alert(int level, int tempTenths) {
        // Discharging keeps the plug choice out of play; the tests that call this turn autoAppExit
        // off so no home screen opens.
        Battery.send(level, tempTenths, DISCHARGING);
        if (notifications.getNotification(Service.UniqueId3) == null) {
            return null;
        }
        String msg = text(Service.UniqueId3, R.id.alarm_msg);
        // Cancelling lets the next call tell a fresh alert apart from this one.
        manager.cancel(Service.UniqueId3);
        return msg;
    }

    @Test
    public void chargingFollowsThePlugChoiceAndUnplugGoesHome() {
        // Turned off so the discharging steps inside the loop do not open the home screen.
        pref.setAutoAppExit(false);
        startService();
        String[] choices = {"ask", "auto", "max", "nothing"};
        String[] expected = {OverlyActivity.class.getName(), OptimizationActivity.class.getName(),
                OptimizationActivity.class.getName() + " max", null};
        for (int i = 0; i < choices.length; i++) {
            pref.setWhenPlug(choices[i]);
            // Each choice gets a fresh plug-in: ask opens the dialog activity, auto opens the long
            // run, max opens the max run, and nothing opens no screen.
            Battery.send(50, 300, CHARGING);
            assertEquals(expected[i], started());
            // while still charging, nothing opens again
            Battery.send(51, 300, CHARGING);
            assertNull(started());
            // Unplugging opens nothing while autoAppExit is off, and arms the next plug-in.
            Battery.send(51, 300, DISCHARGING);
            assertNull(started());
        }

        pref.setAutoAppExit(true);
        // With autoAppExit on, unplugging starts the home screen.
        Battery.send(50, 300, DISCHARGING);
        assertEquals(Intent.CATEGORY_HOME, started());
    }

    @Test
    public void alertsFireOncePerCrossingInCelsiusAndFahrenheit() {
        pref.setAutoAppExit(false);
        startService();
        // 30.0 ℃ is under the 40 ℃ limit, so there is no alert; 41.5 alerts, and 42.0 stays quiet
        // because the alert is already posted.
        assertNull(alert(50, 300));
        assertEquals("Temperature of the battery is over than the allowed (40℃)", alert(50, 415));
        assertNull(alert(50, 420));
        // at the line it stays armed off; below it re-arms
        assertNull(alert(50, 400));
        assertNull(alert(50, 415));
        // 39.0 re-arms the alert, so the next 41.5 alerts again.
        assertNull(alert(50, 390));
        assertEquals("Temperature of the battery is over than the allowed (40℃)", alert(50, 415));

        pref.setTempScale("℉");
        // The same 40 ℃ limit is reported as 104 ℉ (40 × 9/5 + 32); 39.0 re-arms it first.
        assertNull(alert(50, 390));
        assertEquals("Temperature of the battery is over than the allowed (104℉)", alert(50, 415));
        assertNull(alert(50, 415));

        // Level 10 is under 15 and alerts. 9 stays quiet, and so do 15 and then 14, because 15
        // does not re-arm. 16 re-arms, so 14 alerts again.
        assertEquals("Battery level is under the allowed, please\nplug in the charger (15%)", alert(10, 300));
        assertNull(alert(9, 300));
        assertNull(alert(15, 300));
        assertNull(alert(14, 300));
        assertNull(alert(16, 300));
        assertEquals("Battery level is under the allowed, please\nplug in the charger (15%)", alert(14, 300));

        // Reaching 100 alerts once, and 99 re-arms the alert for the next 100.
        assertEquals("Charging Full.You can unplug know", alert(100, 300));
        assertNull(alert(100, 300));
        assertNull(alert(99, 300));
        assertEquals("Charging Full.You can unplug know", alert(100, 300));

        // With all three alerts turned off, no input posts one, not even readings that cross a
        // limit.
        pref.setTempratureAboveAlert(false);
        pref.setBatteryUnderAlert(false);
        pref.setBatteryFull(false);
        assertNull(alert(99, 300));
        assertNull(alert(10, 450));
        assertNull(alert(100, 450));
    }

    @Test
    public void repeatedStartsShareOneReceiverThatDestroyReleases() {
        // Two start commands on the same instance still leave a single ACTION_POWER_CONNECTED
        // receiver, which destroy removes.
        ServiceController<Service> service = Robolectric.buildService(Service.class).create().startCommand(0, 1).startCommand(0, 2);
        Intent plug = new Intent(Intent.ACTION_POWER_CONNECTED);
        assertEquals(1, shadowOf(app).getReceiversForIntent(plug).size());
        service.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(plug));
    }

    @Test
    public void statusBarNotificationShowsTheRemainingTimeAndFollowsTheSetting() {
        pref.setAutoAppExit(false);
        startService();
        // 57% of 1000 mAh is 570 mAh, at 31.5 ℃.
        Battery.send(57, 315, DISCHARGING);

        Notification status = notifications.getNotification(Service.UniqueId2);
        assertNotNull(status);
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // 570 mAh of a 1000 mAh design: 570 / (10 / 13) = 741, plus 100 = 841 min
        assertEquals("14,1", pref.getCurrentTime());
        assertEquals("14", text(Service.UniqueId2, R.id.hours));
        assertEquals("1", text(Service.UniqueId2, R.id.mintues));
        assertEquals("32℃", text(Service.UniqueId2, R.id.temp_value_noti));
        // Tapping the notification body leads to Splash.
        assertEquals(Splash.class.getName(), shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());

        pref.setTempScale("℉");
        // At 58%, 580 / (10 / 13) = 754, plus 100 gives 854 min. Adding the stored 35 gives 889 =
        // 14 h 49 min.
        pref.setOPTtime(35);
        Battery.send(58, 315, DISCHARGING);
        assertEquals("14,49", pref.getCurrentTime());
        // The ℉ setting takes effect on this broadcast: 32 ℃ shows as 90 ℉.
        assertEquals("90℉", text(Service.UniqueId2, R.id.temp_value_noti));

        pref.setBatteryStatusBar(false);
        Battery.send(58, 315, DISCHARGING);
        // Turning the status bar setting off removes the notification on the next broadcast.
        assertNull(notifications.getNotification(Service.UniqueId2));
    }
}
