/*
 * Stores the app's settings and run state in one private SharedPreferences file, with a typed
 * getter and setter per key. Each setter writes through a shared editor and commits synchronously,
 * so the value is on disk when the call returns. Each getter supplies its own default when the key
 * is missing. OptimizationActivity reads the toggle flags and the last run time here, and writes
 * the OPT time and the run time.
 */
package com.bravano.fastcharging;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    /**
     * Renaming this file or any key string below makes values already saved unreachable. The
     * stored key strings do not match the constant names, so look up the string, not the name,
     * when reading the file directly.
     */
    private static final String PREF_NAME = "googleservices";
    private static final String TEMP_SCALE = "version";
    private static final String TEMP_ABOVE = "imei";
    private static final String BATTERY_ALERT = "phonenumber";
    private static final String AUTO_APP_EXIT = "latitude";
    private static final String RESTORE = "longitude";
    private static final String BATTERY_FULL = "name";
    private static final String BATTERY_STATUS_BAR = "model";
    private static final String WHEN_PLUG = "key";
    private static final String MINIMIZE_BRIGHTNESS = "ispermission";
    private static final String DISABLE_BLUETOOTH = "infosend";
    private static final String OPT_MEMORY = "battery";
    private static final String WIFI_DISABLE = "firsttime";
    private static final String CURRENT_TIME = "mode";
    private static final String BATTERY_UNDER_ALERT = "batteryAlert";
    private static final String TEMPRATURE_ABOVE_ALERT = "tempAlert";
    private static final String NOTIFICATION_POSTED = "notification";
    private static final String DISABLE_SCREEN_ORIENTATION = "smssend";
    private static final String OPT_TIME = "number";
    private static final String OPT_MINUTES = "mintues";
    private static final String WIFI_ID = "wifiud";
    private SharedPreferences sharedPreferences;
    /**
     * Shared by every setter of this instance. Each setter commits right away, so no put is left
     * pending between calls. Separate PrefManager instances hold their own editors but write the
     * same file.
     */
    private SharedPreferences.Editor editor;
    private Context context;


    public PrefManager(Context context) {
        this.context = context;
        // The single editor created here is reused by every setter.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setTempScale(String mode) {
        editor.putString(TEMP_SCALE, mode);
        // The boolean result of commit is not passed on, so callers cannot see whether the write
        // succeeded.
        editor.commit();

    }

    public String getTempScale() {
        return sharedPreferences.getString(TEMP_SCALE, "\u2103");
    }

    public void setTempAbove(String mode) {
        editor.putString(TEMP_ABOVE, mode);
        editor.commit();

    }

    public String getTempAbove() {
        // Thresholds are kept as strings, "40" here and "15" for the battery alert, so callers
        // must parse them.
        return sharedPreferences.getString(TEMP_ABOVE, "40");
    }

    public void setBatteyALert(String mode) {
        editor.putString(BATTERY_ALERT, mode);
        editor.commit();

    }

    public String getBatteryAlert() {
        return sharedPreferences.getString(BATTERY_ALERT, "15");
    }

    public void setAutoAppExit(Boolean mode) {
        editor.putBoolean(AUTO_APP_EXIT, mode);
        editor.commit();

    }

    public Boolean getAutoAppExit() {
        // This flag and the restore, battery-full, status-bar, memory, under-battery and
        // temperature alert flags default to true. Their features count as on until a setter
        // stores false.
        return sharedPreferences.getBoolean(AUTO_APP_EXIT, true);
    }

    public void setRestore(Boolean mode) {
        editor.putBoolean(RESTORE, mode);
        editor.commit();

    }

    public Boolean getRestore() {
        return sharedPreferences.getBoolean(RESTORE, true);
    }

    public void setBatteryFull(Boolean mode) {
        editor.putBoolean(BATTERY_FULL, mode);
        editor.commit();

    }

    public Boolean getBatteryFull() {
        return sharedPreferences.getBoolean(BATTERY_FULL, true);
    }


    public void setBatteryStatusBar(Boolean mode) {
        editor.putBoolean(BATTERY_STATUS_BAR, mode);
        editor.commit();

    }

    public Boolean getBatteryStatusBar() {
        return sharedPreferences.getBoolean(BATTERY_STATUS_BAR, true);
    }

    public void setWhenPlug(String mode) {
        editor.putString(WHEN_PLUG, mode);
        editor.commit();

    }

    public String getWhenPlug() {
        // "ask" until a mode is saved.
        return sharedPreferences.getString(WHEN_PLUG, "ask");
    }

    public void setOptMemory(Boolean mode) {
        editor.putBoolean(OPT_MEMORY, mode);
        editor.commit();

    }

    public Boolean getOptMemory() {
        return sharedPreferences.getBoolean(OPT_MEMORY, true);
    }

    public void setWifiDisable(Boolean mode) {
        editor.putBoolean(WIFI_DISABLE, mode);
        editor.commit();

    }

    public Boolean getWifiDisable() {
        // The Wi-Fi, brightness, Bluetooth and rotation flags default to false, so
        // OptimizationActivity adds and applies none of those toggles until a setter stores true.
        return sharedPreferences.getBoolean(WIFI_DISABLE, false);
    }

    public void setMinimizeBrightness(Boolean mode) {
        editor.putBoolean(MINIMIZE_BRIGHTNESS, mode);
        editor.commit();

    }

    public Boolean getMinmizeBrightness() {
        return sharedPreferences.getBoolean(MINIMIZE_BRIGHTNESS, false);
    }

    public void setDisableBluetooth(Boolean mode) {
        editor.putBoolean(DISABLE_BLUETOOTH, mode);
        editor.commit();

    }

    public Boolean getDisableBluetooth() {
        return sharedPreferences.getBoolean(DISABLE_BLUETOOTH, false);
    }

    public void setDisableScreenOrientation(Boolean mode) {
        editor.putBoolean(DISABLE_SCREEN_ORIENTATION, mode);
        editor.commit();

    }

    public Boolean getDisableScreenOrientation() {
        return sharedPreferences.getBoolean(DISABLE_SCREEN_ORIENTATION, false);
    }

    /**
     * OptimizationActivity stores 70, 35 or 0 here, depending on the path it took.
     */
    public void setOPTtime(int mode) {
        editor.putInt(OPT_TIME, mode);
        editor.commit();

    }

    public int getOPTTime() {
        // 0 when nothing is stored yet, the same value the fallback path in OptimizationActivity
        // writes.
        return sharedPreferences.getInt(OPT_TIME, 0);
    }


    public void setCurrentTime(String mode) {
        editor.putString(CURRENT_TIME, mode);
        editor.commit();

    }

    public String getCurrentTime() {
        // An empty string when unset. The format of stored values is left to callers.
        return sharedPreferences.getString(CURRENT_TIME, "");
    }

    public void setBatteryUnderAlert(Boolean mode) {
        editor.putBoolean(BATTERY_UNDER_ALERT, mode);
        editor.commit();

    }

    public Boolean getBatterUnderAlert() {
        return sharedPreferences.getBoolean(BATTERY_UNDER_ALERT, true);
    }

    public void setTempratureAboveAlert(Boolean mode) {
        editor.putBoolean(TEMPRATURE_ABOVE_ALERT, mode);
        editor.commit();

    }

    public Boolean getTempratureAlert() {
        return sharedPreferences.getBoolean(TEMPRATURE_ABOVE_ALERT, true);
    }

    public void setNotificationPosted(Boolean mode) {
        editor.putBoolean(NOTIFICATION_POSTED, mode);
        editor.commit();

    }

    public Boolean getNotificationPosted() {
        // Defaults to false, unlike the other alert flags.
        return sharedPreferences.getBoolean(NOTIFICATION_POSTED, false);
    }

    public void setOptMinutes(String mode) {
        // OptimizationActivity stores its getTime value here at the end of each timed run.
        editor.putString(OPT_MINUTES, mode);
        editor.commit();

    }

    public String getOptMinutes() {
        // Empty until the first completed run, and otherwise a "yyyy-MM-dd HH:mm" string.
        // OptimizationActivity treats an empty value as 20 minutes ago.
        return sharedPreferences.getString(OPT_MINUTES, "");
    }
}
