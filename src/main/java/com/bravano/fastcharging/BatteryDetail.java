/*
 * Shows battery details in an activity: a receiver registered in onCreate feeds every power or
 * battery-change broadcast to updateBatteryData, which fills the text views from the intent
 * extras. The design capacity comes from getBatteryCapacity via reflection. The first time level
 * and scale are both valid, setPrograssValues turns temperature, volts and current charge into
 * fractions and animates the three gauges once. The receiver is unregistered in onDestroy, pairing
 * with its registration.
 */
package com.bravano.fastcharging;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tenclouds.gaugeseekbar.GaugeSeekBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BatteryDetail extends AppCompatActivity {

    private static final String TAG = "BatteryDetail";

    private TextView tech_tv, full, cap_val, status_tv, temp_val, volt_val, health_tv, tv_percent;
    private GaugeSeekBar pb, pb2, pb3;
    private PrefManager prefManager;

    /**
     * Set by setPrograssValues, so the gauges animate only once per activity instance and later
     * broadcasts update only the text views.
     */
    private Boolean isValueSet=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_detail);

        // init fills the view fields and prefManager that updateBatteryData reads, so it runs
        // before the receiver is registered.
        init();
        registerReceiver();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tellfriend();
            }
        });
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registering instead of waiting for a change.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void init() {
        cap_val = findViewById(R.id.cap_val);
        temp_val = findViewById(R.id.temp_val);
        volt_val = findViewById(R.id.volt_val);
        health_tv = findViewById(R.id.heatlh);
        tech_tv = findViewById(R.id.tech);
        status_tv = findViewById(R.id.status);
        tv_percent = findViewById(R.id.percent);
        full = findViewById(R.id.full);
        pb = findViewById(R.id.pb);
        pb2 = findViewById(R.id.pb2);
        pb3 = findViewById(R.id.pb3);
        prefManager=new PrefManager(getApplicationContext());
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBatteryData(intent);
        }
    };

    /**
     * Reads the battery extras from the broadcast and updates the views.
     */
    private void updateBatteryData(Intent intent) {
        // An intent without EXTRA_PRESENT, such as the power connected or disconnected ones,
        // yields false here, and the method then changes nothing.
        boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        if (present) {
            int Batteryhealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                    0);
            // Any health code not listed below leaves this empty, so the health view is cleared.
            String strHealth = "";
            switch (Batteryhealth) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    strHealth = "Cold";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    strHealth = "DEAD";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    strHealth = "Good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    strHealth = "Over Heath";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    strHealth = "Over Voltahe";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    strHealth = "Failuer";
                    break;
            }
            health_tv.setText(strHealth);
            int intPlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // The plug type is only logged and never shown in a view.
            String strPlug = "NONE";
            switch (intPlug) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    strPlug = "AC";
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    strPlug = "USB";
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    strPlug = "Wirless";
                    break;
            }
            Log.d(TAG, "updateBatteryData:Plug " + strPlug);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Any status outside the four cases, including the -1 default, is shown as "Not
            // Charging".
            String statusString = "Not Charging";
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    statusString = "Charging";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    statusString = "Discharging";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    statusString = "Full";
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    statusString = "Unknown";
                    break;
            }
            status_tv.setText(statusString);
            if (intent.getExtras() != null) {
                String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                tech_tv.setText(technology);
            }
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius; e.g. 315 gives 31.5, rounded to
            // 32 for Celsius or converted to 90 otherwise. A reading of zero or less leaves the
            // previous text in place.
            if (temperature > 0) {
                float temp = temperature / 10f;
                temp_val.setText(temp + "\nC");
                // Only an exact match with the Celsius sign shows Celsius; any other stored scale
                // gets the Fahrenheit conversion, replacing the text set just above.
                if (prefManager.getTempScale().equals("℃")) {
                    temp_val.setText(Math.round(temp) + "\n" + prefManager.getTempScale());
                } else {
                    temp_val.setText(convertToFahrenheit(Math.round(temp), 1) + "\n" + prefManager.getTempScale());
                }
            }
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            if (voltage > 0) {
                Log.d(TAG, "updateBatteryData: Voltage : " + voltage + " mV");
                // Integer division truncates, e.g. 4350 mV becomes 4 V, and these whole volts are
                // what the voltage gauge receives below.
                voltage = voltage / 1000;
                volt_val.setText(voltage + "\nV");
            }
            // Shows "0 mAh" when the capacity can't be read.
            double bat = getBatteryCapacity(this);
            full.setText(Math.round(bat) + " mAh");
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level != -1 && scale != -1) {
                // The cast truncates; e.g. level 57 on scale 100 gives 57%.
                int batteryPercent = (int) ((level / (float) scale) * 100f);
                tv_percent.setText(batteryPercent + "%");
                double pertcent = batteryPercent / 100d;
                // Current charge is the percentage times the design capacity, e.g. 0.57 × 4000.0 =
                // 2280.0; cutting at the decimal point drops the fraction, leaving "2280".
                String ma = "" + (pertcent * getBatteryCapacity(this.getApplicationContext()));
                ma = ma.substring(0, ma.indexOf("."));
                cap_val.setText(ma + "\nmAh");
                if(!isValueSet) {
                    // Temperature goes in as whole degrees Celsius whatever scale the preference
                    // chooses.
                    setPrograssValues(voltage, Float.parseFloat(ma), Math.round(temperature / 10f));
                }
            }
        }
    }

    /**
     * Scales each reading to a fraction: temperature over 100, volts over 5, current charge over
     * design capacity; e.g. 32, 4 and 2280 of 4000 give .32, .8 and .57. Locale.US keeps the
     * decimal point a dot, so the strings the pattern ".##" yields (no leading zero) still parse
     * with Float.parseFloat in the animators.
     */
    private void setPrograssValues(float voltage, float capicaty, float temp) {
        // Set before anything else, so later broadcasts skip this method.
        isValueSet=true;
        String bat = "" + getBatteryCapacity(this.getApplicationContext());

        bat = bat.substring(0, bat.indexOf("."));
        Log.d(TAG, "setPrograssValues:temp " + temp);
        Log.d(TAG, "setPrograssValues:capicaty " + capicaty);
        Log.d(TAG, "setPrograssValues: " + voltage);
        Log.d(TAG, "setPrograssValues: " + bat);
        float capicatyper = capicaty / Float.parseFloat(bat);
        startAnimForPb(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(temp / 100));
        startAnimForPb2(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(voltage / 5));
        startAnimForPb3(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(capicatyper));
    }

    /**
     * Reads the design capacity in mAh through the hidden PowerProfile class.
     * Returns 0 when it can't be read.
     */
    public double getBatteryCapacity(Context mContext) {
        Object mPowerProfile_ = null;

        double batteryCapacity = 0;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {

            // PowerProfile is an internal class outside the public SDK, so both the constructor
            // taking a Context and the getter are reached by name through reflection.
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(mContext);

            // The reflective result is cast to Double and unboxed; any failure in lookup,
            // construction or invocation lands in the catch and keeps the 0 start value.
            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile_);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    /**
     * Interpolates linearly between from and to and writes the result into one gauge chosen by
     * type: 1 for pb, 2 for pb2, any other value for pb3.
     */
    private class ProgressBarAnimation extends Animation {
        private float from;
        private float to;
        private int type;

        public ProgressBarAnimation(float from, float to, int type) {
            this.from = from;
            this.to = to;
            this.type = type;

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // E.g. from 0 to 80 at interpolatedTime 0.5 gives 40; the int cast truncates any
            // fraction.
            float value = from + (to - from) * interpolatedTime;
            if (type == 1) {
                pb.setProgress((int) value);
            } else if (type == 2) {
                pb2.setProgress((int) value);
            } else {
                pb3.setProgress((int) value);
            }
        }

    }

    /**
     * Animates pb from 0 to the parsed target over 2000 ms. Each frame rounds the value to two
     * decimals with the same US-locale pattern and disables the gauge so the user can't drag it.
     */
    private void startAnimForPb(String tmp) {
        Log.d(TAG, "startAnimForPb:end " + tmp);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, Float.parseFloat(tmp));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                DecimalFormat df = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
                String v = df.format(value);
                pb.setProgress(Float.parseFloat(v));
                pb.setEnabled(false);
            }
        });
        animator.start();
    }

    /**
     * Same steps as startAnimForPb, driving pb2 with the voltage fraction.
     */
    private void startAnimForPb2(String tmp) {
        Log.d(TAG, "startAnimForPb2:end " + tmp);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, Float.parseFloat(tmp));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                DecimalFormat df = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
                String v = df.format(value);
                pb2.setProgress(Float.parseFloat(v));
                pb2.setEnabled(false);
            }
        });
        animator.start();
    }

    /**
     * Same steps as startAnimForPb, driving pb3 with the charge fraction.
     */
    private void startAnimForPb3(String tmp) {
        Log.d(TAG, "startAnimForPb3:end " + tmp);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, Float.parseFloat(tmp));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                DecimalFormat df = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
                String v = df.format(value);
                pb3.setProgress(Float.parseFloat(v));
                pb3.setEnabled(false);
            }
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen the same way as the back button's listener.
        finish();
    }

    /**
     * Converts a Celsius temperature to Fahrenheit when type is 1,
     * otherwise returns it unchanged.
     */
    private long convertToFahrenheit(int temp, int type) {
        if (type == 1) {
            // E.g. 32 gives 32 × 1.8 + 32 = 89.6, rounded to 90.
            return Math.round((temp * 1.8) + 32);
        } else {
            return temp;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts stop reaching this activity once
        // it is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * Builds a send intent whose subject is fixed and whose text is a store page address built
     * from this app's package name, then opens a chooser so the user picks the app to share with.
     */
    private void tellfriend() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Battery Charger (Download it From play store)");
        sendIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "http://play.google.com/store/apps/details?id="
                                + getPackageName());

        startActivity(Intent.createChooser(sendIntent, "Share with friends via "));
    }
}
