/*
 * Runs a long-lived background service that watches battery broadcasts and reacts to charging
 * state, temperature and charge level. onCreate makes the service a foreground service on Android
 * O and later and registers mBroadcastReceiver, which onDestroy unregisters. Each battery
 * broadcast goes through onReceive. A charging status opens an activity chosen by the when-plug
 * preference. Temperature and percentage are checked against PrefManager thresholds and may post
 * warnings through warningNotification. The status-bar notification from notification() is
 * refreshed by time() with an estimated duration, and static flags keep each alert from repeating
 * until its condition clears.
 */
package com.bravano.fastcharging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class Service extends android.app.Service {

    private static final String TAG = "Service";
    /**
     * Notification ids: UniqueId is the foreground notice, UniqueId2 the status-bar panel and
     * UniqueId3 every warning, so a new warning replaces the previous one.
     */
    public static final int UniqueId = 123;
    public static final int UniqueId2 = 18387;
    public static final int UniqueId3 = 5109;
    /**
     * Channel ids paired with the notification ids above; the channels are created with default,
     * low and high importance respectively.
     */
    public static final String ID = "1234";
    public static final String ID2 = "14377";
    public static final String ID3 = "8812";
    /**
     * True means the status-bar panel still has to be posted; onReceive posts it and clears this,
     * and sets it back when the preference is turned off.
     */
    public static boolean isNotiShowing = true;
    /**
     * These flags are static, so they are shared with any other code reading them and last as long
     * as the process, not just this service instance.
     */
    public static boolean isBatteryNotiPosted;
    public static boolean isBatteryFullNotiPosted;
    public static boolean isTempNotiPosted;
    private NotificationCompat.Builder notification;
    private NotificationCompat.Builder notification2;
    private NotificationCompat.Builder notification3;
    /**
     * Estimated current charge, derived in onReceive from percentage times capacity and consumed
     * by time().
     */
    private int current = 0;
    /**
     * Set when a charging broadcast launches an activity and cleared only on a discharging status,
     * so repeated charging broadcasts open the activity once per plug-in.
     */
    private Boolean isDialogeShow = false;
    /**
     * Battery temperature in whole degrees Celsius, kept for the status-bar text built in time().
     */
    private int temp;
    PrefManager prefManager;
    RemoteViews views;
    NotificationManager notificationManager;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefManager = new PrefManager(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotification();
            // Before Android O no foreground notice is shown and the service runs as a plain
            // started service.
            startForeground(UniqueId, notification.build());

        }
        // Registering for ACTION_BATTERY_CHANGED, a sticky broadcast, delivers the current battery
        // state right away. Once per service, so a repeated start adds no second receiver.
        registerReceiver();


    }


    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is not
     * read, so a null redelivery is harmless.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(mBroadcastReceiver);

    }

    /**
     * Prepares the builder used for the foreground notice; on O and later the channel must exist
     * before startForeground posts it, and recreating an existing channel id does not duplicate
     * it.
     */
    private void buildNotification() {
        notification = new NotificationCompat.Builder(this, ID);
        notification.setSmallIcon(R.drawable.battery_logo).setContentTitle("Running...")
                .setContentText("Keep app alive to receive new message on time").setWhen(System.currentTimeMillis());

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(ID, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            notification.setChannelId(ID);
        }
    }

    /**
     * Power connected and disconnected intents carry no EXTRA_STATUS, so in onReceive they read
     * status -1 and skip both charging branches; they still pass through the temperature and level
     * checks.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        registerReceiver(mBroadcastReceiver, intentFilter);


    }

    private String getBattery_percentage() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver only reads the last sticky battery intent without registering anything.
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Rounds to the nearest percent, e.g. level 199 of scale 200 gives 99.5 and returns "100",
        // whereas onReceive truncates the same reading to 99.
        int iPercentage = Math.round((level / (float) scale) * 100);

        return String.valueOf(iPercentage);
    }

    /**
     * Handles every broadcast matched by the filter in registerReceiver, including the immediate
     * sticky battery state delivered on registration.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Only the charging and discharging statuses change behaviour; full or not-charging
            // statuses fall through to the checks below unchanged.
            if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ==
                    BatteryManager.BATTERY_STATUS_CHARGING) {
                Log.d(TAG, "onReceive: charging");

                // The "nothing" preference skips the launch; "ask" shows OverlyActivity, "auto"
                // opens OptimizationActivity, and "max" opens it with a "max" extra. Any other
                // value launches nothing and leaves the flag unset.
                if (!isDialogeShow&&!prefManager.getWhenPlug().equals("nothing")) {
                    if (prefManager.getWhenPlug().equals("ask")) {
                        isDialogeShow = true;
                        Intent dialogIntent = new Intent(getApplicationContext(),
                                OverlyActivity.class);
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialogIntent);
                    } else if (prefManager.getWhenPlug().equals("auto")) {
                        isDialogeShow=true;
                        Intent optimizationIntent=new Intent(getApplicationContext(),OptimizationActivity.class);
                        optimizationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(optimizationIntent);

                    } else if (prefManager.getWhenPlug().equals("max")) {
                        isDialogeShow=true;
                        Intent optimizationIntent=new Intent(getApplicationContext(),OptimizationActivity.class);
                        optimizationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        optimizationIntent.putExtra("max","max");
                        startActivity(optimizationIntent);
                    }
                }
            }else if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ==
                    BatteryManager.BATTERY_STATUS_DISCHARGING){
                // Unplugging rearms the launch above for the next charge.
                isDialogeShow=false;
                // With auto exit enabled, launching the home screen moves the app's activities to
                // the background.
                if (prefManager.getAutoAppExit()){
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
            }


            // The extra is in tenths of a degree Celsius; a missing or non-positive value skips
            // the temperature check entirely.
            int temps = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if (temps > 0) {
                // E.g. 345 becomes 34.5 and rounds to 35.
                temp = Math.round((float) temps / 10);
                if (prefManager.getTempratureAlert()) {
                    Log.d(TAG, "onReceive:Temp noti posted "+isTempNotiPosted);
                    // Hysteresis: the warning posts once when the temperature rises above the
                    // limit and is rearmed only when it drops strictly below it, so a reading
                    // equal to the limit changes nothing.
                    if (!isTempNotiPosted) {
                        if (prefManager.getTempScale().equals("℃")) {
                            if (Integer.parseInt(prefManager.getTempAbove()) < temp) {
                                isTempNotiPosted = true;
                                warningNotification(0);
                            }
                        } else {
                            // Whole degrees map to Fahrenheit values at least 1.8 apart, so
                            // comparing the converted values gives the same result as comparing in
                            // Celsius.
                            if ((convertToFahrenheit(Integer.parseInt(prefManager.getTempAbove()), 1)) < convertToFahrenheit(temp, 1)) {
                                isTempNotiPosted = true;
                                warningNotification(0);
                            }
                        }
                    } else {
                        if (prefManager.getTempScale().equals("℃")) {
                            if (Integer.parseInt(prefManager.getTempAbove()) > temp) {
                                isTempNotiPosted = false;
                            }
                        } else {
                            if ((convertToFahrenheit(Integer.parseInt(prefManager.getTempAbove()), 1)) > convertToFahrenheit(temp, 1)) {
                                isTempNotiPosted = false;
                            }
                        }
                    }
                }
            }

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            if (level != -1 && scale != -1) {
                // The cast truncates, e.g. level 199 of scale 200 gives 99, so the full notice
                // needs an exact 100.
                int batteryPercent = (int) ((level / (float) (scale)) * 100);
                Log.d(TAG, "onReceive: " + batteryPercent);
                // The full-charge notice posts once on reaching 100 and is rearmed by any lower
                // reading.
                if (prefManager.getBatteryFull()) {
                    if (batteryPercent == 100) {
                        if (!isBatteryFullNotiPosted) {
                            Log.d(TAG, "onReceive: posted battery noti");
                            warningNotification(2);
                            isBatteryFullNotiPosted = true;
                        }
                    } else {
                        isBatteryFullNotiPosted = false;
                    }
                }
                // Turning the preference off cancels the panel and flags it for reposting when
                // turned back on.
                if (prefManager.getBatteryStatusBar()) {
                    if (isNotiShowing) {
                        notification();
                        isNotiShowing = false;
                    }
                } else {
                    isNotiShowing = true;
                    if (notificationManager != null)
                        notificationManager.cancel(UniqueId2);
                }
                // The low-battery warning posts when the percentage falls below the limit and
                // rearms only once it rises strictly above it.
                if (prefManager.getBatterUnderAlert()) {
                    if (!isBatteryNotiPosted) {
                        Log.d(TAG, "onReceive:Battery  " + (Integer.parseInt(prefManager.getBatteryAlert()) > batteryPercent));
                        if (Integer.parseInt(prefManager.getBatteryAlert()) > batteryPercent) {
                            isBatteryNotiPosted = true;
                            warningNotification(1);
                        }
                    } else {
                        if ((Integer.parseInt(prefManager.getBatteryAlert())) < batteryPercent)
                            isBatteryNotiPosted = false;
                    }
                }
                // E.g. 50 percent of a 4000 capacity gives "2000.0"; a failed capacity lookup
                // gives "0.0" and current becomes 0.
                String mls = "" + ((batteryPercent / 100d) * getBatteryCapacity(getApplicationContext()));
                // Keeps only the digits before the decimal point of the double's text.
                current = Integer.parseInt(mls.substring(0, mls.indexOf(".")));
                time();
            }

        }
    };


    /**
     * Rebuilds the ongoing status-bar panel and its RemoteViews; later refreshes in time() reuse
     * views and notification2 assigned here.
     */
    private void notification() {
        notification2 = new NotificationCompat.Builder(this, ID2);

        PendingIntent optIntent = PendingIntent.getActivity(this, 1,
                new Intent(this, OptimizationActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The panel body opens Splash while the opt button inside the custom layout opens
        // OptimizationActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 452,
                new Intent(this, Splash.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        views = new RemoteViews(getPackageName(), R.layout.custom_notification);


        notification2.setCustomContentView(views);
        notification2.setSmallIcon(R.drawable.battery_logo);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away.
        notification2.setAutoCancel(false);
        notification2.setOngoing(true);
        notification2.setContentIntent(contentIntent);

        // set intents to buttons by using view id's
        views.setOnClickPendingIntent(R.id.opt, optIntent);
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(ID2, "Channel human readable title",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            notification2.setChannelId(ID2);
        }
        notificationManager.notify(UniqueId2, notification2.build());

    }

    /**
     * i selects the message: 1 for low battery, 2 for full charge, any other value for
     * over-temperature.
     */
    private void warningNotification(int i) {
        notification3 = new NotificationCompat.Builder(this, ID3);

        RemoteViews views = new RemoteViews(getPackageName(), R.layout.custom_notification2);

        if (i == 1) {
            String msg = "Battery level is under the allowed, please\nplug in the charger (" + prefManager.getBatteryAlert() + "%)";
            views.setTextViewText(R.id.alarm_msg, msg);
        } else if (i == 2) {
            views.setTextViewText(R.id.alarm_msg, "Charging Full.You can unplug know");
        } else {
            if (prefManager.getTempScale().equals("℃")) {
                String msg = "Temperature of the battery is over than the allowed (" + prefManager.getTempAbove() + prefManager.getTempScale() + ")";
                views.setTextViewText(R.id.alarm_msg, msg);
            } else {
                // The stored limit is in Celsius, so it is converted before display when the
                // Fahrenheit scale is chosen.
                String msg = "Temperature of the battery is over than the allowed (" + convertToFahrenheit(Integer.parseInt(prefManager.getTempAbove()),1) + prefManager.getTempScale() + ")";
                views.setTextViewText(R.id.alarm_msg, msg);

            }
        }

        notification3.setCustomContentView(views);
        notification3.setSmallIcon(R.drawable.battery_logo);
        notification3.setAutoCancel(false);

        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(ID3, "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notification3.setChannelId(ID3);
        }
        notificationManager.notify(UniqueId3, notification3.build());


    }


    /**
     * Estimates a duration from current charge and writes it to preferences and the panel. current
     * divided by a thirteenth of capacity/100 is about 13 times the percentage, e.g. 2000 of 4000
     * gives 2000 / (40 / 13) = 650, then adds the OPT time and 100 minutes.
     */
    private void time() {

        // With capacity 0 both current and dvalue are 0, so 0/0 is NaN and Math.round yields 0.
        double d = getBatteryCapacity(getApplicationContext()) / 100d;
        String max_capacity = d + "";
        max_capacity = max_capacity.substring(0, max_capacity.indexOf("."));
        int ratio = 13;
        float ma = Float.parseFloat(max_capacity);
        double dvalue = ma / ratio;
        int hr = Math.round(current / ((float) dvalue));
        int mim = hr + prefManager.getOPTTime();
        mim = mim + 100;


        // E.g. 750 minutes splits into 12 hours and 30 minutes, stored as "12,30".
        int left = mim % 60;
        int hours = mim / 60;


        prefManager.setCurrentTime(hours + "," + left);

        // the status bar views exist only once notification() has run
        if (views == null) {
            return;
        }

        views.setTextViewText(R.id.hours, hours + "");
        views.setTextViewText(R.id.mintues, left + "");

        if (prefManager.getTempScale().equals("℃")) {
            views.setTextViewText(R.id.temp_value_noti, temp + prefManager.getTempScale());
        } else {
            views.setTextViewText(R.id.temp_value_noti, convertToFahrenheit(temp, 1) + prefManager.getTempScale());
        }
        // The views are updated even when the preference is off, but only reposted while it is on.
        if (prefManager.getBatteryStatusBar() && notificationManager != null) {
            notification2.setCustomContentView(views);
            notificationManager.notify(UniqueId2, notification2.build());
        }
    }


    /**
     * Reads capacity through reflection on the internal PowerProfile class; any failure, including
     * a non-Double result, is caught and 0 is returned.
     */
    public double getBatteryCapacity(Context context) {

        Object mPowerProfile_ = null;

        double batteryCapacity = 0;

        final String POWER_PROFILE_CLASS =
                "com.android.internal.os.PowerProfile";

        try {

            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(context);

            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile_);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    /**
     * Only scale 1 converts, e.g. 35 becomes 95; other scales return the input unchanged, and
     * every call in this class passes 1.
     */
    private long convertToFahrenheit(int tempInC, int scale) {
        if (scale == 1) {
            // scale 1 is Fahrenheit
            return Math.round((tempInC * 1.8) + 32);
        } else {
            return tempInC;
        }
    }
}
