/*
 * Runs a timed, animated optimisation screen and then opens ResultActivity. onCreate picks a path
 * from the minutes since the last recorded run and Constant.temp. Within 10 minutes or at 27 or
 * below, and only when the launching intent has extras, it shows three fixed steps, turns
 * Bluetooth and Wi-Fi off and brightness to its lowest as each step fires, and stores an OPT time
 * of 70. Otherwise it lists some installed apps plus the toggles enabled in PrefManager, applies
 * those toggles at once, stores 35 and plays one step per entry. All steps share apps and
 * mAdapter: remove drops index 0 and add re-notifies a position. Both timed paths save the current
 * time before opening the result screen, and that time steers the next launch.
 */
package com.bravano.fastcharging;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class OptimizationActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Counts the apps getApps has added. It starts at 0 and is never reset, so getApps stops
     * adding once the count passes its random limit.
     */
    int check = 0;
    /**
     * Backs the adapter. onCreate fills it before any step is posted, and every remove call
     * shrinks it from the front, so positions shift after each step.
     */
    public List<Apps> apps;
    /**
     * Created only on the two timed paths, before their steps are posted. Every posted step uses
     * it after that.
     */
    Scan_Cpu_Apps mAdapter;
    Button coolbutton;
    private static final String TAG = "OptimizationActivity";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";
    TextView msg;
    float temp;
    List<Apps> apps2;
    BluetoothAdapter mBluetoothAdapter;
    WifiManager wifiManager;
    /**
     * Starts empty so the final else-if in onCreate can tell when no extras arrived. It holds the
     * extra's value otherwise.
     */
    String max = "";
    private PrefManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization);
        apps = new ArrayList<>();
        pref = new PrefManager(getApplicationContext());
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        recyclerView = findViewById(R.id.recycler_view);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any extras bundle selects the three fixed entries below, whether or not it holds
            // "max".
            max = bundle.getString("max");
            Apps bluetoothStep = new Apps();
            bluetoothStep.setSize("bluetooth off");
            apps.add(bluetoothStep);
            Apps wifiStep = new Apps();
            wifiStep.setSize("Wifi off");
            apps.add(wifiStep);
            Apps brightnessStep = new Apps();
            brightnessStep.setSize("Brightness low");
            apps.add(brightnessStep);

            // calculateDifference returns 20 for an empty or unparsable stored time, so a first
            // run takes this path only when Constant.temp is 27 or below. Example: a last run at
            // 10:00 and now 10:05 gives 5, which passes.
            if (calculateDifference(pref.getOptMinutes()) <= 10 || Constant.temp <= 27) {

                recyclerView.setItemAnimator(new SlideInLeftAnimator());
                mAdapter = new Scan_Cpu_Apps(apps, this);
                LinearLayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(horizontalLayoutManagaer);
                // This animator replaces the SlideInLeftAnimator set above.
                recyclerView.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
                recyclerView.computeHorizontalScrollExtent();
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                // Steps fire at 100, 1000 and 1900 ms. Each later step first takes index 0 out of
                // apps and then announces the next change. The closing runnable at 3000 ms comes
                // after the last step.
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        add("bluetooth off", 0);
                        // The toggle is applied when its step fires. The other path applies its
                        // toggles in onCreate instead.
                        bluetooth();

                    }

                }, 100);
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        remove(0);
                        add("Wifi off", 1);
                        wifi();


                    }

                }, 1000);
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        remove(0);
                        add("Brightnes", 2);
                        setBrightness();
                    }

                }, 1900);

                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        // Saving the time here restarts the 10-minute window that the path test in
                        // onCreate measures.
                        pref.setOptMinutes(getTime());
                        // 70 marks this path. The other timed path stores 35 and the fallback
                        // stores 0.
                        pref.setOPTtime(70);
                        startActivity(new Intent(getApplicationContext(), ResultActivity.class));
                        finish();
                    }

                }, 3000);


            }
        }

        // This is the exact negation of the test above, so at most one timed block runs. With
        // extras, the three fixed entries added above are still at the front of apps here.
        if (calculateDifference(pref.getOptMinutes()) > 10 && Constant.temp > 27) {

            // Runs before the toggle checks, so app entries come after any fixed entries and
            // before the toggles.
            getApps();
            if (pref.getDisableBluetooth()) {
                Apps toggle = new Apps();
                toggle.setSize("bluetooth off");
                apps.add(toggle);
                // Each toggle is switched off right here. Its list entry only feeds the animation.
                bluetooth();
            }
            if (pref.getWifiDisable()) {
                Apps toggle = new Apps();
                toggle.setSize("Wifi off");
                apps.add(toggle);
                wifi();
            }
            if (pref.getMinmizeBrightness()) {
                Apps toggle = new Apps();
                toggle.setSize("Brightness off");
                apps.add(toggle);
                setBrightness();
            }
            if (pref.getDisableScreenOrientation()) {
                Apps toggle = new Apps();
                toggle.setSize("Screen rotation off");
                apps.add(toggle);
                screenRotation();
            }
            // Stored now, not at the end of the run, unlike the run time, which is saved only when
            // the closing runnable fires.
            pref.setOPTtime(35);

            msg = findViewById(R.id.msg);

            recyclerView.setItemAnimator(new SlideInLeftAnimator());
            mAdapter = new Scan_Cpu_Apps(apps, this);
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManagaer);
            recyclerView.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
            recyclerView.computeHorizontalScrollExtent();
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            Log.d(TAG, "onCreate:size " + apps.size());

            // Schedules one step per entry. getApps adds limit + 1 entries with limit in 3..7,
            // which gives 4 to 8. With up to 4 toggles the total is at most 12 (15 with the three
            // max entries); setHandlers schedules nothing above 11, so later entries get no step.
            for (int j = 1; j <= apps.size(); j++) {
                Log.d(TAG, "onCreate:i " + j);
                setHandlers(j);
            }

            // Fires one second after one step per entry. For example, 6 entries give (6 + 1) *
            // 1000 = 7000 ms. apps.size() is read now, before any step shrinks the list.
            new Handler().postDelayed(new Runnable() {

                @Override

                public void run() {
                    pref.setOptMinutes(getTime());
                    startActivity(new Intent(getApplicationContext(), ResultActivity.class));
                    finish();
                }

            }, (apps.size() + 1) * 1000);


        } else if (max.isEmpty()) {
            // Reached when the test above fails and max is empty, which is always the case without
            // extras. It stores 0 and opens the result screen at once, with no steps.
            pref.setOPTtime(0);
            startActivity(new Intent(getApplicationContext(), ResultActivity.class));
            finish();
        }
    }

    /**
     * Only notifies the adapter of a change at position i, and name is not used. The item must
     * already be in apps, which onCreate fills before any handler runs. Adapter errors are logged
     * and ignored.
     */
    public void add(String name, int i) {
        try {
            mAdapter.notifyItemChanged(i);


        } catch (Exception e) {
            Log.d(TAG, "add: " + e.getMessage());
        }
    }

    /**
     * Tells the adapter about the removal at index first, then drops the entry from apps. Only the
     * list removal is inside the try, so an index past the end of apps is ignored there.
     */
    public void remove(int index) {

        mAdapter.notifyItemRemoved(index);
        try {
            apps.remove(index);
        } catch (Exception e) {

        }
    }

    /**
     * Adds a random number of installed non-system apps to the list.
     */

    public void getApps() {
        Random rand = new Random();
        PackageManager packageManager = getApplicationContext().getPackageManager();
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);

        Log.d(TAG, "getApps: " + packageInfo.size());
        // limit is 3 to 7. Because check runs from 0 up to limit inclusive, at most limit + 1 apps
        // are taken: limit 3 gives 4. It is fewer when the device has fewer matching packages.
        int limit = rand.nextInt(5) + 3;
        if (packageInfo != null) {

            for (int i = 0; i < packageInfo.size(); i++) {
                PackageInfo info = packageInfo.get(i);
                String apk = info.packageName;

                // Skips this app's own package.
                if (!apk.equals("com.bravano.fastcharging")) {
                    try {

                        // Only packages without FLAG_SYSTEM count. A package whose info throws is
                        // logged and skipped, and the loop goes on.
                        if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            if (check <= limit) {
                                Apps app = new Apps();
                                app.setSize(apk);
                                apps.add(app);
                                check = check + 1;
                            }

                        }
                    } catch (Exception e) {
                        Log.d(TAG, "getAllICONS: ");
                    }
                }
            }
        }

    }

    /**
     * Only a fully enabled radio is switched off. Any other Wi-Fi state leaves it as it is.
     */
    private void wifi() {
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

            wifiManager.setWifiEnabled(false);

        }
    }

    /**
     * Fetches the default adapter again instead of using the field, and does nothing if Bluetooth
     * is already off or the device has none.
     */
    private void bluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * Writes 0, the lowest system brightness value. Below Android M, or without the grant to write
     * system settings, nothing is written.
     */
    public void setBrightness() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
            Settings.System.putInt(getApplicationContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 0);
        }
    }

    /**
     * Formats the current date and 24-hour time as "yyyy-MM-dd HH:mm". calculateDifference parses
     * with this same pattern.
     */
    private String getTime() {
        // Get Current date and time
        Calendar c = Calendar.getInstance();
        //Date is an object which will store current date and time
        Date d = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
        String currentTime = sdf.format(d);
        Log.d(TAG, "getTime: " + currentTime);
        return currentTime;

    }

    /**
     * Posts the animation step for the j-th entry, counting from 1. Delays grow by 900 ms up to
     * case 6 (4500 ms), then by 800 ms to 5300 ms, by 900 ms to 8000 ms and by 500 ms to 8500 ms.
     * Case 1 only notifies position 0. Cases 2 to 6 remove index 0 before notifying, and cases 7
     * to 11 notify first.
     */
    private void setHandlers(int j) {
        switch (j) {
            case 1:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        add("Limit Brightness Upto 80%", 0);


                    }

                }, 0);
                break;
            case 2:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        remove(0);
                        add("Decrease Device Performance", 1);


                    }

                }, 900);
                break;
            case 3:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        remove(0);

                        add("Close All Battery Consuming Apps", 2);
                    }

                }, 1800);
                break;
            case 4:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        remove(0);
                        add("Closes System Services like Bluetooth,Screen Rotation,Sync etc.", 3);


                    }

                }, 2700);
                break;
            case 5:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        remove(0);
                        add("Closes System Services like Bluetooth,Screen Rotation,Sync etc.", 4);

                    }

                }, 3600);
                break;
            case 6:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        remove(0);
                        add("Closes System Services like Bluetooth,Screen Rotation,Sync etc.", 5);

                    }

                }, 4500);
                break;
            case 7:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        add("Closes System Services like Bluetooth,Screen Rotation,Sync etc.", 6);
                        remove(0);


                    }

                }, 5300);
                break;
            case 8:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        add("Closes System Services like Bluetooth,Screen Rotation,Sync etc.", 7);
                        remove(0);


                    }

                }, 6200);
                break;
            case 9:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        add("Closes System Services like Bluetooth,Screen Rotation,Sync etc.", 8);
                        remove(0);


                    }

                }, 7100);
                break;
            case 10:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        add("Closes System Services like Bluetooth,Screen Rotation,Sync etc.", 9);
                        remove(0);


                    }

                }, 8000);
                break;
            case 11:
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {
                        add("Closes System Services like Bluetooth,Screen Rotation,Sync etc.", 10);
                        remove(0);


                    }

                }, 8500);
                break;


        }
    }

    /**
     * Returns minutes from the stored "yyyy-MM-dd HH:mm" time to now, across days: for example,
     * "2026-01-01 23:58" to "2026-01-02 00:03" gives 5.
     */
    private int calculateDifference(String string) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
        if (!string.isEmpty()) {
            try {
                Date d1 = format.parse(string);
                Date d2 = format.parse(getTime());
                // Integer division truncates to whole minutes, and both times carry only minute
                // precision anyway. A stored time later than now gives a negative value, which
                // counts as within 10 minutes.
                int mint = (int) ((d2.getTime() - d1.getTime()) / (1000 * 60));
                // Math.abs affects only the log. The signed value is returned.
                Log.d(TAG, "calculateDifference: " + Math.abs(mint));
                return mint;
            } catch (Exception e) {
                Log.d(TAG, "calculateDifference: " + e.getMessage());
                // 20 is above the 10-minute threshold, so an unreadable stored time behaves like a
                // stale one.
                return 20;
            }
        } else {
            return 20;
        }
    }

    private void screenRotation() {
        // Without the grant to write system settings, putInt would throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            return;
        }
        // 0 turns auto-rotation off. Below Android M this write runs without the permission check.
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }
}
