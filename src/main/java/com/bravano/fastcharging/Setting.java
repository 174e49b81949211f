/*
 * Runs a settings screen that copies stored preferences into switches, check boxes, radio buttons
 * and text labels, and writes each change straight back through a PrefManager. onCreate binds the
 * views, registers the listeners, and only then restores the stored values. Because of that order,
 * restoring a checked state passes through the same listeners that store it. A shared
 * single-choice list dialog picks the battery-level and temperature thresholds. A unit dialog
 * changes the stored temperature scale and re-runs the restore step to redraw the labels. The
 * remaining rows hand off to other apps through intents for rating, sharing, listing apps, email
 * and a policy page.
 */
package com.bravano.fastcharging;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Setting extends AppCompatActivity {

    private static final String TAG = "Setting";
    /**
     * Each option is a pair: a control and a companion _txt label whose click toggles or selects
     * that control. Both paths must leave the control and the stored preference in step.
     */
    Switch opt_memory;

    Switch disable_wifi;

    Switch minimize_brightness;

    Switch disbale_bluetooth;

    Switch disable_screen_orientation;

     Switch alert_off;

    Switch temp_off;

    RadioButton do_nothing;

    RadioButton auto;

    RadioButton show_ask;

    RadioButton maxmium_auto;

    CheckBox unplug_charger;

    CheckBox battery_status;

    CheckBox restore_state;

    CheckBox full_charge;

    TextView opt_memory_txt;

    TextView disable_wifi_txt;

    TextView minimize_brightness_txt;

    TextView disbale_bluetooth_txt;

    TextView alert_off_txt;

    TextView temp_off_txt;

    TextView disable_screen_orientation_txt;

    TextView do_nothing_txt;

    TextView auto_txt;

    TextView maxmium_auto_txt;

    TextView unplug_charger_txt;

    TextView battery_status_txt;

    TextView restore_state_txt;

    TextView full_charge_txt;

    TextView show_ask_txt;

    TextView battery_under_txt;

    TextView tempratue_above_txt;

    TextView unit_txt;

    TextView pro_version;
    TextView more;
    TextView share;
    TextView rate;
    TextView problem;
    TextView unit;

    /**
     * Rebuilt on every showDialoge call. The item listener reads arrayAdapter when a row is
     * clicked, so at that moment it must still be the adapter the open dialog was built with.
     */
    private AlertDialog.Builder builderSingle;
    private ArrayAdapter<String> arrayAdapter;

    TextView tempratue_above;
    TextView battery_under;
    /**
     * Created in init and read by every listener and by setupPreviousData without null checks, so
     * init must run before either of them.
     */
    private PrefManager prefManager;

    /**
     * Reassigned from a freshly inflated layout each time unitDialoge opens, together with celsius
     * below.
     */
    RadioButton fahrenheit;

    RadioButton celsius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Views and prefManager are bound first, listeners second and stored values last.
        // Restoring a checked state therefore fires the listeners, which store the same value
        // again.
        init();
        setListners();

        setupPreviousData();

        // The on-screen back view and the system back both just finish the activity. Each change
        // is saved at the moment it is made, so nothing is left to commit on exit.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });
    }

    private void init() {
        // Each lookup expects the id to exist in activity_setting. A missing id yields null, and
        // the first listener call on that field in setListners would then throw.
        opt_memory=findViewById(R.id.opt_memry);
        disable_wifi=findViewById(R.id.wifi_disable);
        minimize_brightness=findViewById(R.id.mini_brightness);
        disbale_bluetooth=findViewById(R.id.disable_bluetooth);
        disable_screen_orientation=findViewById(R.id.disable_screen_rotation);
        alert_off=findViewById(R.id.warning_off);
        temp_off=findViewById(R.id.temp_off);

        do_nothing=findViewById(R.id.do_nothing);
        show_ask=findViewById(R.id.ask_dialoge);
        auto=findViewById(R.id.auto);
        maxmium_auto=findViewById(R.id.maximum_auto);
        unplug_charger=findViewById(R.id.auto_exit);
        restore_state=findViewById(R.id.restore);
        full_charge=findViewById(R.id.alert);
        battery_status=findViewById(R.id.battery_status);

        opt_memory_txt=findViewById(R.id.opt_memry_txt);
        disable_wifi_txt=findViewById(R.id.wifi_disable_txt);
        minimize_brightness_txt=findViewById(R.id.mini_brightness_txt);
        disbale_bluetooth_txt=findViewById(R.id.disable_bluetooth_txt);
        disable_screen_orientation_txt=findViewById(R.id.disable_screen_rotation_txt);
        do_nothing_txt=findViewById(R.id.do_nothing_txt);
        show_ask_txt=findViewById(R.id.ask_dialoge_txt);
        auto_txt=findViewById(R.id.auto_txt);
        maxmium_auto_txt=findViewById(R.id.maximum_auto_txt);
        unplug_charger_txt=findViewById(R.id.auto_exit_txt);
        restore_state_txt=findViewById(R.id.restore_txt);
        full_charge_txt=findViewById(R.id.alert_txt);
        battery_status_txt=findViewById(R.id.battery_status_txt);


       pro_version= findViewById(R.id.pro_version);
        problem= findViewById(R.id.proble);
        more= findViewById(R.id.more);
        share= findViewById(R.id.share);
        rate=findViewById(R.id.stars);
        battery_under=findViewById(R.id.warning);
        tempratue_above=findViewById(R.id.temp_over);
        unit=findViewById(R.id.unit);
        battery_under_txt=findViewById(R.id.warning_txt);
        tempratue_above_txt=findViewById(R.id.temp_over_txt);
        unit_txt=findViewById(R.id.uni_txt);
        alert_off_txt=findViewById(R.id.warning_off_txt);
        temp_off_txt=findViewById(R.id.temp_off_txt);

        prefManager=new PrefManager(getApplicationContext());
    }

    private void setListners() {

        // Runs after the switch has already changed. setChecked with the value it already holds
        // changes nothing, so storing the value is the only real effect. Example: the user turns
        // the switch on, isChecked is true, and setOptMemory(true) is written.
        opt_memory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked==false){
                    opt_memory.setChecked(false);
                   prefManager.setOptMemory(false);
                }
                else {
                    opt_memory.setChecked(true);
                    prefManager.setOptMemory(true);
                }
            }
        });

        // Tapping the label flips the switch. That setChecked call fires the switch listener
        // above, which stores the new value before this handler writes the same value again.
        opt_memory_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (opt_memory.isChecked()){
                    opt_memory.setChecked(false);
                    prefManager.setOptMemory(false);
                }
                else {
                    opt_memory.setChecked(true);
                    prefManager.setOptMemory(true);
                }
            }
        });
        /**
         * disable wifi
         */

        disable_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same pattern as the memory switch, with the new state also written to the debug log.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked==false){
                    Log.d(TAG, "onClick:wifi false");
                    disable_wifi.setChecked(false);
                    prefManager.setWifiDisable(false);
                }
                else {
                    Log.d(TAG, "onClick: wifi true");
                    disable_wifi.setChecked(true);
                    prefManager.setWifiDisable(true);
                }
            }
        });

        // Label toggle for the Wi-Fi option. It works like the memory label: the switch listener
        // stores first, then this handler repeats the write.
        disable_wifi_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (disable_wifi.isChecked()){
                    disable_wifi.setChecked(false);
                    prefManager.setWifiDisable(false);
                }
                else {
                    disable_wifi.setChecked(true);
                    prefManager.setWifiDisable(true);
                }
            }
        });


        /**
         * minimize screen brightness
         */

        minimize_brightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Stores the brightness flag as the switch changes. Only the stored preference is
            // touched here; no screen brightness is changed.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked==false){
                    minimize_brightness.setChecked(false);
                    prefManager.setMinimizeBrightness(false);
                }
                else {
                    minimize_brightness.setChecked(true);
                    prefManager.setMinimizeBrightness(true);
                }
            }
        });
        // Label toggle for the brightness switch, following the same double-write pattern as the
        // other labels.
        minimize_brightness_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (minimize_brightness.isChecked()){
                    minimize_brightness.setChecked(false);
                    prefManager.setMinimizeBrightness(false);
                }
                else {
                    minimize_brightness.setChecked(true);
                    prefManager.setMinimizeBrightness(true);
                }
            }
        });

        /**
         * disbale bluetooth
         */
        disbale_bluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Stores the Bluetooth flag through setDisableBluetooth whenever the switch changes.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked==false){
                   disbale_bluetooth.setChecked(false);
                   prefManager.setDisableBluetooth(false);
                }
                else {
                    disbale_bluetooth.setChecked(true);
                    prefManager.setDisableBluetooth(true);
                }
            }
        });
        disbale_bluetooth_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (disbale_bluetooth.isChecked()){
                    disbale_bluetooth.setChecked(false);
                    prefManager.setDisableBluetooth(false);
                }
                else {
                    disbale_bluetooth.setChecked(true);
                    prefManager.setDisableBluetooth(true);
                }
            }
        });

        /**
         * disable screen orientation
         */
        disable_screen_orientation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Stores the rotation flag through setDisableScreenOrientation. As with the other
            // switches, nothing on the device changes here.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked==false){
                    disable_screen_orientation.setChecked(false);
                    prefManager.setDisableScreenOrientation(false);
                }
                else {
                    disable_screen_orientation.setChecked(true);
                    prefManager.setDisableScreenOrientation(true);
                }
            }
        });
        disable_screen_orientation_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (disable_screen_orientation.isChecked()){
                    disable_screen_orientation.setChecked(false);
                    prefManager.setDisableScreenOrientation(false);
                }
                else {
                    disable_screen_orientation.setChecked(true);
                    prefManager.setDisableScreenOrientation(true);
                }
            }
        });

        /**
         * when plugged
         */
        do_nothing.setOnClickListener(new View.OnClickListener() {
            // The four plug-action choices are radio buttons managed by hand. setWhenPlug clears
            // all four and stores the choice, then the tapped button is checked again, so exactly
            // one ends up checked.
            @Override
            public void onClick(View view) {
               setWhenPlug(0);
               do_nothing.setChecked(true);
            }
        });
        // The label path must check do_nothing itself, because setWhenPlug has just cleared it.
        // Index 0 is stored as "nothing".
        do_nothing_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWhenPlug(0);
                do_nothing.setChecked(true);
            }
        });

        // Index 1 is stored as "ask", the string setupPreviousData compares against later.
        show_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWhenPlug(1);
                show_ask.setChecked(true);
            }
        });
        show_ask_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWhenPlug(1);
                show_ask.setChecked(true);
            }
        });

        // Index 2 is stored as "auto".
        auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWhenPlug(2);
                auto.setChecked(true);
            }
        });
        auto_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWhenPlug(2);
                auto.setChecked(true);
            }
        });

        // Index 3 is stored as "max".
        maxmium_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWhenPlug(3);
                maxmium_auto.setChecked(true);
            }
        });
        maxmium_auto_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWhenPlug(3);
                maxmium_auto.setChecked(true);
            }
        });


        /**
         * battery under
         */
        battery_under.setOnClickListener(new View.OnClickListener() {
            // Type 0 opens the battery-level list. Both the value view and its label open it, and
            // both are disabled while the alert switch is off, so neither takes clicks then.
            @Override
            public void onClick(View view) {
                showDialoge(0);
            }
        });
        battery_under_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialoge(0);
            }
        });

        /**
         * temp above
         */
        tempratue_above.setOnClickListener(new View.OnClickListener() {
            // Type 1 opens the temperature list, shown in whichever scale is currently stored.
            @Override
            public void onClick(View view) {
                showDialoge(1);
            }
        });

        tempratue_above_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialoge(1);
            }
        });

        // Both the unit value and its label open the scale dialog.
        unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unitDialoge();
            }
        });

        unit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unitDialoge();
            }
        });
        unplug_charger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the auto-exit flag through setAutoAppExit whenever the check box changes.
                if (isChecked==false){
                   unplug_charger.setChecked(false);
                   prefManager.setAutoAppExit(false);
                }
                else {
                    unplug_charger.setChecked(true);
                    prefManager.setAutoAppExit(true);
                }
            }
        });
        unplug_charger_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unplug_charger.isChecked()){
                    unplug_charger.setChecked(false);
                    prefManager.setAutoAppExit(false);
                }
                else {
                    unplug_charger.setChecked(true);
                    prefManager.setAutoAppExit(true);
                }
            }
        });

        // Besides storing the flag, this enables or disables the threshold value and its label.
        // While the alert is off, the threshold picker cannot be opened.
        alert_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b==false){
                    battery_under.setEnabled(false);
                    battery_under_txt.setEnabled(false);
                    prefManager.setBatteryUnderAlert(false);
                }
                else
                {
                    battery_under.setEnabled(true);
                    battery_under_txt.setEnabled(true);
                    prefManager.setBatteryUnderAlert(true);
                }
            }
        });
        // The setChecked call here runs the listener above, which already updates the enabled
        // state and the flag. This handler then repeats the same three writes.
        alert_off_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alert_off.isChecked()){
                    alert_off.setChecked(false);
                    battery_under.setEnabled(false);
                    battery_under_txt.setEnabled(false);
                    prefManager.setBatteryUnderAlert(false);
                }
                else
                {
                    alert_off.setChecked(true);
                    battery_under.setEnabled(true);
                    battery_under_txt.setEnabled(true);
                    prefManager.setBatteryUnderAlert(true);
                }
            }
        });


        temp_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Mirrors the battery alert: turning the switch off disables the temperature value
                // and its label and stores false.
                if (b==false){
                    tempratue_above.setEnabled(false);
                    tempratue_above_txt.setEnabled(false);
                    prefManager.setTempratureAboveAlert(false);

                }
                else
                {
                   tempratue_above.setEnabled(true);
                    tempratue_above_txt.setEnabled(true);
                    prefManager.setTempratureAboveAlert(true);
                }
            }
        });
        temp_off_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label toggles the switch, and the switch listener and this branch then both
                // apply the same enabled state and flag.
                if (temp_off.isChecked()){
                    temp_off.setChecked(false);

                    tempratue_above.setEnabled(false);
                    tempratue_above_txt.setEnabled(false);
                    prefManager.setTempratureAboveAlert(false);

                }
                else
                {
                    temp_off.setChecked(true);
                    tempratue_above.setEnabled(true);
                    tempratue_above_txt.setEnabled(true);
                    prefManager.setTempratureAboveAlert(true);
                }
            }
        });



        /**
         * alert and notification
         */


        restore_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                // Stores the restore flag through setRestore whenever the check box changes.
                if (isChecked==false){
                    restore_state.setChecked(false);
                    prefManager.setRestore(false);
                }
                else {
                    restore_state.setChecked(true);
                    prefManager.setRestore(true);
                }
            }
        });

        restore_state_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (restore_state.isChecked()){
                    restore_state.setChecked(false);
                    prefManager.setRestore(false);
                }
                else {
                    restore_state.setChecked(true);
                    prefManager.setRestore(true);
                }
            }
        });


        full_charge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the full-charge alert flag through setBatteryFull.
                if (isChecked==false){

                    full_charge.setChecked(false);
                    prefManager.setBatteryFull(false);
                }
                else {
                    full_charge.setChecked(true);
                    prefManager.setBatteryFull(true);
                }
            }
        });
        full_charge_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (full_charge.isChecked()){

                    full_charge.setChecked(false);
                    prefManager.setBatteryFull(false);
                }
                else {
                    full_charge.setChecked(true);
                    prefManager.setBatteryFull(true);
                }
            }
        });


        battery_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the status-bar flag through setBatteryStatusBar.
                if (isChecked==false){
                    battery_status.setChecked(false);
                    prefManager.setBatteryStatusBar(false);
                }
                else {
                    battery_status.setChecked(true);
                    prefManager.setBatteryStatusBar(true);
                }
            }
        });

        battery_status_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (battery_status.isChecked()){
                    battery_status.setChecked(false);
                    prefManager.setBatteryStatusBar(false);
                }
                else {
                    battery_status.setChecked(true);
                    prefManager.setBatteryStatusBar(true);
                }
            }
        });

        //pro version
        pro_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a short toast; no screen opens and nothing is stored.
                Toast.makeText(Setting.this, "Pro Version", Toast.LENGTH_SHORT).show();
            }
        });

        problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportProblem();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            ratetheapp();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreApps();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            tellfriend();
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               privacyPolicy();
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling, matching the on-screen
        // back view.
        finish();
    }

    /**
     * A type of 1 edits the temperature threshold; any other value edits the battery threshold.
     * The list holds 100 entries, and row which maps to the stored value which+1, so stored values
     * stay within 1 to 100 whatever scale is shown. Example in Fahrenheit: picking row 37 stores
     * "38", and the label shows round(38*1.8+32)=100 followed by the scale.
     */
    public void showDialoge(final int type)
    {

        // A new adapter on every call, so entries from an earlier scale never carry over into this
        // list.
        arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        if (type==1){
           // The scale check is an exact match on the string ℃. Any other stored string is treated
           // as Fahrenheit, here and in setupPreviousData and unitDialoge.
           if (prefManager.getTempScale().equals("℃")){
               fillArrayAdapter(0);
           }
           else
           {
               fillArrayAdapter(1);
           }
        }
       else
        {
            // Scale 0 leaves the numbers unchanged, so the battery list reads 1 to 100 and is used
            // as percent.
            fillArrayAdapter(0);
        }


        builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Select One:-");

        // Cancel only dismisses. Nothing is stored, and the Service flags are left as they were.
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // strName is the text shown in the row. In Fahrenheit that is the converted
                // number, which is why the temperature branch stores which+1 rather than strName.
                String strName = arrayAdapter.getItem(which);
                if (type==1){
                    if (prefManager.getTempScale().equals("℃")){
                        // In Celsius the row text equals which+1, so the label shows exactly the
                        // value that is stored.
                        tempratue_above.setText(strName+prefManager.getTempScale());
                    }
                    else
                    {
                        // the list already shows Fahrenheit values; convert the stored Celsius value
                        tempratue_above.setText(convertToFahrenheit(which+1,1)+prefManager.getTempScale());
                    }

                    // Always stored as a Celsius number in string form; the scale only changes how
                    // it is displayed.
                    prefManager.setTempAbove(""+(which+1));
                    // The static flag on Service is reset only after a new threshold is picked,
                    // never on cancel.
                    Service.isTempNotiPosted = false;
                }
                else
                {
                    // For battery, the row text, the stored value and the later restored label all
                    // share the same number, from "1" to "100".
                    battery_under.setText(strName+"%");
                    prefManager.setBatteyALert(strName);
                    Service.isBatteryNotiPosted = false;
                }

            }
        });
        builderSingle.show();
    }

    /**
     * Refills the adapter with 100 entries for 1 to 100 degrees Celsius, each passed through
     * convertToFahrenheit. With scale 1 the entries run from 34 to 212.
     */
    private void fillArrayAdapter(int scale){
        // showDialoge creates a new adapter before each call, so clear finds it already empty on
        // every path shown here.
        arrayAdapter.clear();
        for (int temp=1;temp<=100;temp++){
            arrayAdapter.add(""+convertToFahrenheit(temp,scale));
        }
        }


    /**
     * Any scale other than 1 returns the value unchanged, which is how callers get the plain
     * Celsius or percent list. With 1, the value is multiplied by 1.8, 32 is added, and the result
     * is rounded half up: 37 becomes 98.6 and rounds to 99, and 100 becomes 212.
     */
    private long convertToFahrenheit(int temp,int scale){
        if (scale==1){
            return Math.round(temp * 1.8 + 32);
            }

        return temp;
    }
    private void ratetheapp()
    {

        try {
            // Tries the store app's market: scheme first. If no activity handles it,
            // ActivityNotFoundException switches to the web listing for the same package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
    private void tellfriend()
    {

        // Shares a plain-text store link built from this package's name through a chooser, so the
        // user picks the target app each time.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Fast Charging (Download it From play store)");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share with friends via "));

    }
    private void moreApps()
    {

        try {

            // Searches the store by the publisher id from the dev_id string resource, with the
            // same market-then-web fallback as ratetheapp.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.dev_id))));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.dev_id))));
        }
    }
    private void privacyPolicy()
    {

        // Opens the fixed policy page with ACTION_VIEW and leaves the choice of viewer to the
        // system.
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/p/privacy-policy.html"));

        startActivity(viewIntent);
    }

    private void unitDialoge()
    {
        // Inflated with no parent; setView on the dialog supplies the container.
        final View view=LayoutInflater.from(this).inflate(R.layout.temp_dialoge_layout, null);
        fahrenheit=view.findViewById(R.id.forn);
        celsius=view.findViewById(R.id.celsious);

        final RadioGroup group=view.findViewById(R.id.radio_group);



        // Pre-selects the radio matching the stored scale, so the group already has a checked id
        // if Ok is pressed without a change.
        if (!prefManager.getTempScale().equals("℃")){
            fahrenheit.setChecked(true);
        }
        else {
            celsius.setChecked(true);
        }
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        alert.setTitle("Battery Charger");
        // Not cancelable, and Ok is the only button, so each way out of this dialog stores
        // whichever radio is checked.
        alert.setCancelable(false);
        alert.setView(view);
        alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {



                // The checked id is looked up inside the inflated view, because the buttons belong
                // to the dialog layout rather than the activity.
                int selectId=group.getCheckedRadioButtonId();
                RadioButton button=view.findViewById(selectId);

                Log.d("scale", "onClick: "+button.getText());

                    // The stored scale is the radio's visible text. The Celsius button's label
                    // must therefore be exactly ℃ for every ℃ comparison in this class to match.
                    prefManager.setTempScale(button.getText().toString());
                // Re-running the restore step redraws the unit label and shows the temperature
                // threshold in the new scale, converted from the same stored Celsius number.
                setupPreviousData();
                dialogInterface.dismiss();


            }
    });
        alert.show();
    }

    /**
     * Clears all four plug choices before storing. A sel outside 0 to 3 still clears them but
     * stores nothing.
     */
    private void setWhenPlug(int sel)
    {

        do_nothing.setChecked(false);

        show_ask.setChecked(false);

         auto.setChecked(false);

         maxmium_auto.setChecked(false);
        // These four strings must match the ones setupPreviousData compares against, or no radio
        // will be checked on the next visit.
        if (sel==0){
            prefManager.setWhenPlug("nothing");

        }
        else if (sel==1){
            prefManager.setWhenPlug("ask");
        }

        else if (sel==2)
        {
            prefManager.setWhenPlug("auto");
        }

        else if (sel==3)
        {
            prefManager.setWhenPlug("max");
        }
    }

    /**
     * Copies stored preferences into the views. Apart from the two alert switches, it only ever
     * checks controls and never unchecks them, so it depends on the views starting unchecked. When
     * unitDialoge calls it again, none of those stored values have changed in the meantime.
     */
    private void setupPreviousData()
    {
      unit.setText(prefManager.getTempScale());
        // The battery threshold is stored without a unit, and the percent sign is added only for
        // display.
        battery_under.setText(prefManager.getBatteryAlert()+"%");

        if (prefManager.getTempScale().equals("℃")){
            tempratue_above.setText(prefManager.getTempAbove()+prefManager.getTempScale());
        }
        else
        {
            // getTempAbove must hold an integer string, which showDialoge provides as "1" to
            // "100"; parseInt throws on anything else. Example: a stored "38" shows as 100
            // followed by the scale.
            tempratue_above.setText(convertToFahrenheit(Integer.parseInt(prefManager.getTempAbove()),1)+prefManager.getTempScale());

        }

        // An unknown or empty stored value leaves all four plug radios as they are.
        if (prefManager.getWhenPlug().equals("nothing")){
            do_nothing.setChecked(true);

        }
        else if (prefManager.getWhenPlug().equals("ask")){
            show_ask.setChecked(true);
        }

        else if (prefManager.getWhenPlug().equals("auto"))
        {
            auto.setChecked(true);
        }

        else if (prefManager.getWhenPlug().equals("max"))
        {
            maxmium_auto.setChecked(true);
        }

        // These setChecked(true) calls run the listeners registered earlier, which store the same
        // true value back.
        if (prefManager.getBatteryStatusBar()){
            battery_status.setChecked(true);
        }
        Log.d(TAG, "setupPreviousData: "+prefManager.getBatteryFull());

        if (prefManager.getBatteryFull()){
            full_charge.setChecked(true);
        }

        if (prefManager.getRestore()){
            restore_state.setChecked(true);
        }

        if (prefManager.getAutoAppExit()){
            unplug_charger.setChecked(true);
        }

        /**
         * previous data setup
         */
        Log.d(TAG, "setupPreviousData: pre"+prefManager.getWifiDisable());
        Log.d(TAG, "setupPreviousData: pre"+prefManager.getMinmizeBrightness());
        Log.d(TAG, "setupPreviousData: pre"+prefManager.getDisableScreenOrientation());
        if (prefManager.getOptMemory()){
            opt_memory.setChecked(true);
        }
        if (prefManager.getWifiDisable()){
            disable_wifi.setChecked(true);

        }

        if (prefManager.getMinmizeBrightness()){
            minimize_brightness.setChecked(true);

        }
        if (prefManager.getDisableBluetooth()){
            disbale_bluetooth.setChecked(true);

        }

        if (prefManager.getDisableScreenOrientation()){
            disable_screen_orientation.setChecked(true);

        }
        // The alert switches are set in both directions, and their enabled state is set here
        // directly, because setChecked(false) on an already unchecked switch fires no listener.
        if (!prefManager.getBatterUnderAlert()){
           alert_off.setChecked(false);
            battery_under.setEnabled(false);
            battery_under_txt.setEnabled(false);
        }
        else
        {
            alert_off.setChecked(true);
        }

        // Same handling for the temperature alert: the value and its label are disabled here
        // rather than through the switch listener.
        if (!prefManager.getTempratureAlert()){
            tempratue_above.setEnabled(false);
            tempratue_above_txt.setEnabled(false);
            temp_off.setChecked(false);
        }
        else
        {
            temp_off.setChecked(true);
        }

    }


    private void reportProblem()
    {
        // The message/rfc822 type narrows the chooser to mail apps. The intent carries a fixed
        // recipient and subject and an empty body.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@developer.example"});

        intent.putExtra(Intent.EXTRA_SUBJECT, "Report Problem");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "Send Email via:"));
    }

}
