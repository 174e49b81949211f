/*
 * Runs the app's main screen, which shows live battery readings and quick tiles for Wi-Fi,
 * Bluetooth, screen brightness and screen timeout. onCreate sets up views, registers a receiver
 * whose battery intents go to updateBatteryData, starts Service when it is not already running,
 * and reads the current system state into the tile icons. Each battery update refreshes the
 * battery icon and the time estimate, but the count-up texts and gauge fills start only once,
 * guarded by isValueSet. Design capacity comes from getBatteryCapacity and feeds the remaining-mAh
 * figure, the time estimate and the capacity gauge. Brightness and timeout taps keep their next
 * step in bright and time_out; onDestroy undoes the receiver registration.
 */
package com.bravano.fastcharging;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;
import com.tenclouds.gaugeseekbar.GaugeSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

public class MainActivity extends AppCompatActivity {
    BluetoothAdapter mBluetoothAdapter;


    CircleImageView wifi_img, blue_img, bright_img;
    WifiManager wifiManager;
    private static final String TAG = "MainActivity";
    /**
     * Stays false until setPrograssValues runs. updateBatteryData checks it so the animations and
     * gauges start from the first battery reading only, while later broadcasts update just the
     * battery icon and the time estimate.
     */
    private Boolean isValueSet = false;
    private GaugeSeekBar pb, pb2, pb3;
    private TextView hours, mints, current_percent;

    /**
     * Sends every intent matching the filter built in registerReceiver to updateBatteryData. That
     * method skips intents without a true EXTRA_PRESENT extra.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBatteryData(intent);
        }
    };
    private TextView volt_val;
    private TextView cap_val;
    private TextView temp_val;
    private TextView timer;
    private EditText editText;
    PrefManager prefManager;
    GaugeSeekBar main_bar;
    ImageView batteru_cell;
    /**
     * Replaced with a new empty list each time init runs, so a fresh activity drops whatever the
     * previous one held.
     */
    public static List<Apps> apps;


    private static final int PERMISSOION_REQUEST = 13341;
    Service myService;
    int check = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state reaches the
        // receiver right after registration without waiting for a change.
        registerReceiver();
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        // The instance is used only to get the class name that isMyServiceRunning compares
        // against.
        myService = new Service();
        if (!isMyServiceRunning(myService.getClass())) {
            // On Android 8 and later the service is started with startForegroundService; older
            // versions use plain startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(new Intent(getApplicationContext(), Service.class));
            } else {
                startService(new Intent(getApplicationContext(), Service.class));
            }
        }

        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), BatteryDetail.class));
            }
        });
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Setting.class));

            }
        });
        findViewById(R.id.getlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), OptimizationActivity.class));
            }
        });


        // Maps the current system state to bright, which holds the step the next tap will apply.
        // Auto mode gives 1 (next tap goes to full), a manual 255 gives 2 (next is half), 130 to
        // 254 gives 3 (next is low), and below 130 gives 0 (next is auto). For example, manual
        // brightness 200 shows the half icon and sets bright to 3, so the first tap writes 0.
        ContentResolver cResolver = getApplicationContext().getContentResolver();
        try {
            int mode = Settings.System.getInt(cResolver, SCREEN_BRIGHTNESS_MODE);
            int brght = Settings.System.getInt(cResolver, SCREEN_BRIGHTNESS);
            if (mode == SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                bright = 1;
                Log.d(TAG, "onCreate: auto");
                bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_auto));

            } else if (brght == 255) {
                bright = 2;

                Log.d(TAG, "onCreate: high brightness");
                bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_high));
            } else if (brght >= 130) {
                bright = 3;

                Log.d(TAG, "onCreate: half brightesss");
                bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_half));
            } else if (brght < 130) {
                bright = 0;

                Log.d(TAG, "onCreate: low brightness");
                bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_low));
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "setBrightness:Exception " + e.getMessage());
        }
        bright_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored step. setBrightness then advances bright, so each tap moves
                // one step along the cycle.
                setBrightness(bright);
            }
        });
        // A null adapter means the device has no Bluetooth, so the tile is drawn in its off style.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            blue_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
            blue_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_black_24dp));

        } else {
            blue_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
            blue_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_white));


        }
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            wifi_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
            wifi_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_gray));

        } else {
            wifi_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
            wifi_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_white));

        }
        wifi_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifi();

            }
        });
        blue_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluetooth();

            }
        });
        try {
            // SCREEN_OFF_TIMEOUT is in milliseconds and is turned into whole seconds here.
            int timeOut = (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT)) / 1000;

            int minutes = timeOut / 60;
            int seconds = timeOut % 60;
            // Values under a minute show seconds and the rest show whole minutes with leftover
            // seconds dropped. For example, 30000 ms shows "30s" and 90000 ms is 90 s, which shows
            // "1m".
            if (minutes == 0) {

                timer.setText(seconds + "s");
            } else {

                timer.setText(minutes + "m");
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "setTimeout: " + e.getMessage());
        }
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // time_out starts at 0 and is not set from the timeout read above, so the first
                // tap always applies 15 seconds.
                setTimeout(time_out);
            }
        });


    }

    /**
     * The brightness step the next tap applies: 0 auto, 1 full, 2 half, 3 or more low.
     */
    private int bright = 0;
    /**
     * Index 0 to 5 into the timeout list applied by the next tap. It stays in that range because
     * only setTimeout changes it, and its last case resets it to 0.
     */
    private int time_out = 0;

    /**
     * Must run after setContentView, because the lookups need the inflated layout. It must also
     * run before the rest of onCreate, which uses these views, prefManager and wifiManager.
     */
    private void init() {

        cap_val = findViewById(R.id.cap_val);
        temp_val = findViewById(R.id.temp_val);
        volt_val = findViewById(R.id.volt_val);
        timer = findViewById(R.id.timer_img);

        wifi_img = findViewById(R.id.wifi_img);
        blue_img = findViewById(R.id.bluetooth_img);
        bright_img = findViewById(R.id.brightness_img);

        main_bar = findViewById(R.id.main_bar);
        batteru_cell = findViewById(R.id.battery_cell);
        pb = findViewById(R.id.pb);
        pb2 = findViewById(R.id.pb2);
        pb3 = findViewById(R.id.pb3);
        hours = findViewById(R.id.hours);
        mints = findViewById(R.id.mintues);
        current_percent = findViewById(R.id.current_percent);
        apps = new ArrayList<>();
        prefManager = new PrefManager(getApplicationContext());
        // Returns null on a device without Bluetooth. onCreate checks for that before reading its
        // state.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Requests the opposite of the current state and redraws the tile at once as the requested
     * state, without waiting for Wi-Fi to finish changing.
     */
    private void wifi() {

        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            wifiManager.setWifiEnabled(false);
            wifi_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
            wifi_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_gray));

        } else {
            wifiManager.setWifiEnabled(true);
            wifi_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
            wifi_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_white));

        }

    }

    /**
     * Looks up the adapter again instead of using mBluetoothAdapter and, like wifi, redraws the
     * tile as the requested state right away.
     */
    private void bluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter.
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();

            blue_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
            blue_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_black_24dp));
        } else {
            bluetoothAdapter.enable();


            blue_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
            blue_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_white));

        }

    }

    /**
     * Applies the step in value and advances bright so the taps cycle auto, full, half, low, auto.
     * Nothing happens below Android 6, or while the grant to write system settings is missing.
     */
    public void setBrightness(int value) {

        // Writing system settings requires the WRITE_SETTINGS grant, which canWriteSettings asks
        // for when it is missing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && canWriteSettings()) {
            ContentResolver cResolver = getApplicationContext().getContentResolver();
            try {
                // These reads only feed the log lines. A missing setting is logged and the write
                // below still happens.
                int mode = Settings.System.getInt(cResolver, SCREEN_BRIGHTNESS_MODE);
                int brght = Settings.System.getInt(cResolver, SCREEN_BRIGHTNESS);

                Log.d(TAG, "setBrightness: Brightness " + brght);
                Log.d(TAG, "setBrightness: Mode " + mode);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                Log.d(TAG, "setBrightness:Exception " + e.getMessage());
            }

            // Step 0 switches only the mode to automatic and leaves the stored level as it was.
            if (value == 0) {
                ++bright;

                bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_auto));
                Settings.System.putInt(cResolver, SCREEN_BRIGHTNESS_MODE, SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                Toast.makeText(this, "Auto Brightness", Toast.LENGTH_SHORT).show();

            } else if (value == 1) {
                ++bright;
                bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_high));
                Settings.System.putInt(cResolver, SCREEN_BRIGHTNESS_MODE, SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 255);
                Toast.makeText(this, "Full Brightness", Toast.LENGTH_SHORT).show();

            } else if (value == 2) {
                ++bright;
                bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_half));

                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 130);
                Toast.makeText(this, "Half Brightness", Toast.LENGTH_SHORT).show();

            } else {
                bright = 0;
                bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_low));

                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 0);
                Toast.makeText(this, "Low Brightness", Toast.LENGTH_SHORT).show();

            }


        }

    }


    /**
     * Cycles the system screen-off timeout through 15 s, 30 s, 1 m, 2 m, 5 m and 10 m, updating
     * the label to match. Values are written in milliseconds, so 2 m is 120000. Nothing changes
     * while the write grant is missing; canWriteSettings then opens the grant screen.
     */
    private void setTimeout(int value) {
        if (!canWriteSettings()) {
            return;
        }

        int time = -1;

        switch (value) {
            case 0:
                time = 15000;
                timer.setText("15s");
                ++time_out;
                break;
            case 1:
                time = 30000;
                timer.setText("30s");
                ++time_out;
                break;
            case 2:
                time = 60000;
                timer.setText("1m");
                ++time_out;
                break;
            case 3:
                time = 120000;
                timer.setText("2m");
                ++time_out;
                break;
            case 4:
                time = 300000;
                timer.setText("5m");
                ++time_out;
                break;
            case 5:
                time = 600000;
                timer.setText("10m");
                // The last entry wraps the cycle, so the tap after 10 minutes applies 15 seconds
                // again.
                time_out = 0;
                break;
        }
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
    }

    /**
     * True when system settings may be written. On Android 6 and later without the grant, it opens
     * the screen where the user gives it and returns false.
     */
    private boolean canWriteSettings() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
            return true;
        }
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
        return false;
    }

    /**
     * Converts only when value is 1 and rounds to a whole degree. For example, 31 °C gives 31 ×
     * 1.8 + 32 = 87.8, which rounds to 88. Any other value returns the input unchanged.
     */
    private long convertToFahrenheit(int valueInCelsius, int value) {

        long valueInFahrenheit = 0;
        if (value == 1) {
            valueInFahrenheit = Math.round(valueInCelsius * 1.8 + 32);
        } else {
            valueInFahrenheit = valueInCelsius;
        }


        return valueInFahrenheit;
    }

    private void updateBatteryData(Intent intent) {

        // Intents without this extra, or with it false, are skipped entirely.
        if (intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes 31. Constant.temp
            // is only overwritten by positive readings, so a missing extra (default 0) keeps the
            // previous value.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if (temperature > 0) {
                Constant.temp = Math.round(temperature / 10f);
            }

            // EXTRA_VOLTAGE is in millivolts. It is rounded to whole volts further down, so 4200
            // becomes 4.
            int volatge = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level != -1 && scale != -1) {
                // The percentage is truncated, not rounded. For example, level 57 on scale 100
                // gives 57.
                int batteryLevel = (int) (((float) level / scale) * 100.0f);

                // Remaining charge in mAh is the fraction times design capacity. For example, 0.57
                // × 4000 gives about 2280. The text before the '.' is kept as a whole number, so a
                // capacity of 0 from a failed lookup gives "0".
                double capacity = batteryLevel / 100.0;
                double p = (getBatteryCapacity(getApplicationContext()));
                String value = capacity * p + "";
                String current;
                int index = value.indexOf(".");
                current = value.substring(0, index);
                // Runs on every broadcast, so the battery icon and the time estimate follow each
                // change.
                batteryImage(batteryLevel, Integer.parseInt(current));
                if (!isValueSet) {
                    startAnimForCapacityText(Math.round(Float.parseFloat(current)));
                    // Runs only for the first reading. setPrograssValues sets isValueSet, so later
                    // broadcasts skip this block.
                    setPrograssValues(Math.round(volatge / 1000.0f), Float.parseFloat(current), Math.round(temperature / 10f), batteryLevel);
                }


            }
        }
    }

    /**
     * Chooses the battery drawable by percentage: 100 gives battery5, 80–99 battery4, 60–79
     * battery3, 40–59 battery2, 1–39 battery1 and 0 battery0. It then turns the remaining mAh in
     * cap into an hours-and-minutes estimate.
     */
    private void batteryImage(int value, int cap) {

        if (value == 100) {
            batteru_cell.setImageDrawable(getResources().getDrawable(R.drawable.battery5));
        } else if (value >= 80) {
            batteru_cell.setImageDrawable(getResources().getDrawable(R.drawable.battery4));
        } else if (value >= 60) {
            batteru_cell.setImageDrawable(getResources().getDrawable(R.drawable.battery3));

        } else if (value >= 40) {
            batteru_cell.setImageDrawable(getResources().getDrawable(R.drawable.battery2));

        } else if (value > 0) {
            batteru_cell.setImageDrawable(getResources().getDrawable(R.drawable.battery1));

        } else if (value == 0) {
            batteru_cell.setImageDrawable(getResources().getDrawable(R.drawable.battery0));

        }
        // avg_capacity is the whole-number part of design capacity / 100, so 4000 gives 40. The
        // estimate divides the remaining mAh by avg_capacity / 13 and adds 100 minutes. For
        // example, 2280 / (40 / 13) = 741, plus 100 gives 841 minutes, shown as 14 hours and 1
        // minute.
        double capacity = getBatteryCapacity(getApplicationContext()) / 100.0;
        String cp = capacity + "";
        int d = cp.indexOf(".");
        String cpp = cp.substring(0, d);
        float avg_capacity = Float.parseFloat(cpp);
        int time = Math.round(cap / (avg_capacity / 13));
        time = time + 100;
        int mints = time % 60;
        int hours = time / 60;
        // The locals hours and mints hide the fields of the same names, so the TextViews are
        // reached through this.
        this.hours.setText(hours + "");
        this.mints.setText(mints + "");

    }


    /**
     * Sets isValueSet first, then starts the count-up texts and fills each gauge with a fraction.
     * bc is the whole-number design capacity, and cappc is the share of it left: 2280 / 4000 =
     * 0.57.
     */
    private void setPrograssValues(float volatge, float cap, float temp, int value) {
        isValueSet = true;
        startAnimForPercentText(value);
        startAnimForTemperatureText(Math.round(temp));
        startAnimForVoltageText(Math.round(volatge));
        String bcapacity = getBatteryCapacity(getApplicationContext()) + "";
        int index_bc = bcapacity.indexOf(".");
        String sc = bcapacity.substring(0, index_bc);
        float bc = Float.parseFloat(sc);

        float cappc = cap / bc;

        // US symbols keep '.' as the decimal separator, so Float.parseFloat can read the string
        // back whatever the device locale. The ".##" pattern keeps at most two decimals with no
        // leading zero; for example, 57 gives 0.57, formatted as ".57", which parses back to 0.57.
        startAnimForMainProgress(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(value / 100.0f));

        // Temperature is scaled by 100, so 31 gives ".31". Voltage is divided by 5, so 4 gives
        // ".8". Capacity uses cappc directly, so 0.57 gives ".57".
        startAnimForPb(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(temp / 100.0f));
        startAnimForPb2(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(volatge / 5));
        startAnimForPb3(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(cappc));

    }

    /**
     * Animates the main gauge from 0 to the given fraction over 2 seconds. Each frame value is cut
     * to two decimals before it is set, so the gauge moves in steps of 0.01.
     */
    private void startAnimForMainProgress(String value) {
        pb2.setInteractive(false);
        ValueAnimator animator = ValueAnimator.ofFloat(0, Float.parseFloat(value));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progressValue = (float) animation.getAnimatedValue();
                String val = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(progressValue);
                main_bar.setProgress(Float.parseFloat(val));
                main_bar.setEnabled(false);
            }
        });
        animator.start();
    }

    /**
     * Counts the percentage label up from 0 over 2 seconds, as in 0% … 57%.
     */
    private void startAnimForPercentText(int value) {
        pb2.setInteractive(false);
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progressValue = (int) animation.getAnimatedValue();
                current_percent.setText(progressValue + "%");
            }
        });
        animator.start();
    }

    /**
     * Counts the capacity label up from 0 over 2 seconds, with mAh on a second line.
     */
    private void startAnimForCapacityText(int value) {
        pb2.setInteractive(false);
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progressValue = (int) animation.getAnimatedValue();
                cap_val.setText(progressValue + "\nmAh");
            }
        });
        animator.start();
    }

    /**
     * The unit preference is read on every frame. When it equals "℃" the Celsius count is shown as
     * is; otherwise each frame's value is converted to Fahrenheit and shown with the stored unit
     * text.
     */
    private void startAnimForTemperatureText(int value) {
        pb2.setInteractive(false);
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progressValue = (int) animation.getAnimatedValue();
                if (prefManager.getTempScale().equals("℃")) {
                    temp_val.setText(Math.round(progressValue) + "\n" + prefManager.getTempScale());
                } else {
                    temp_val.setText(convertToFahrenheit(Math.round(progressValue), 1) + "\n" + prefManager.getTempScale());
                }
            }
        });
        animator.start();
    }

    /**
     * Counts the voltage label up over 0.9 seconds. Since the input is whole volts, a 4200 mV
     * reading counts 0 to 4.
     */
    private void startAnimForVoltageText(int value) {
        pb2.setInteractive(false);
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(900);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progressValue = (int) animation.getAnimatedValue();
                volt_val.setText(Math.round(progressValue) + "\nV");
            }
        });
        animator.start();
    }

    /**
     * Fills the temperature gauge. The start log shows the target string, and each frame logs the
     * rounded value.
     */
    private void startAnimForPb(String value) {
        Log.d(TAG, "startAnimForPb:end " + value);

        ValueAnimator animator = ValueAnimator.ofFloat(0, Float.parseFloat(value));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progressValue = (float) animation.getAnimatedValue();
                String val = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(progressValue);
                Log.d(TAG, "onAnimationUpdate: " + val);
                pb.setProgress(Float.parseFloat(val));
                pb.setEnabled(false);
            }
        });
        animator.start();
    }

    /**
     * Fills the voltage gauge the same way: rounded to two decimals each frame, over 2 seconds.
     */
    private void startAnimForPb2(String value) {
        pb2.setEnabled(false);
        ValueAnimator animator = ValueAnimator.ofFloat(0, Float.parseFloat(value));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progressValue = (float) animation.getAnimatedValue();
                String val = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(progressValue);
                pb2.setProgress(Float.parseFloat(val));
            }
        });
        animator.start();
    }

    /**
     * Fills the capacity gauge with the remaining share of design capacity.
     */
    private void startAnimForPb3(String value) {
        Log.d(TAG, "startAnimForPb3:end " + value);
        ValueAnimator animator = ValueAnimator.ofFloat(0, Float.parseFloat(value));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progressValue = (float) animation.getAnimatedValue();
                String val = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(progressValue);
                pb3.setProgress(Float.parseFloat(val));
                pb3.setEnabled(false);
            }
        });
        animator.start();
    }

    /**
     * Builds Android's internal PowerProfile by reflection with the given context and calls its
     * getBatteryCapacity, which reports design capacity in mAh. Any failure, such as the class or
     * method being unavailable, is printed and 0 is returned. Callers then work with "0.0".
     */
    public double getBatteryCapacity(Context ctx) {
        Object mPowerProfile_ = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        double power = 0;
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(ctx);
            power = (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return power;

    }


    /**
     * Scans the services that ActivityManager reports as running and matches fully qualified class
     * names. It returns on the first match, and false if none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver does not outlive this
        // activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * True for 2 seconds after a first back press. A second press inside that window closes the
     * activity.
     */
    Boolean isBackPressed = false;

    @Override
    public void onBackPressed() {
        if (isBackPressed) {
            finish();
        } else {
            Toast.makeText(this, "Back Press again to exit", Toast.LENGTH_SHORT).show();
            isBackPressed = true;
            // The Handler is created on the main thread, so the reset runs there 2000 ms later and
            // never races with onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackPressed = false;
                }
            }, 2000);
        }
    }
}
