package com.bravano.fastcharging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private SharedPreferences file that holds all app settings. Every setter commits
 * synchronously and ignores the commit result.
 */
public class PrefManager {

    /**
     * The file name and each key string below are what is stored on disk. Renaming a constant has
     * no effect on saved data, but changing its string value loses saved settings.
     */
    private static final String PREF_NAME = "googleservices";
    /**
     * Several constants hold something other than their name suggests: VERSION_CODE stores the
     * temperature scale and IMEI the temperature threshold, for example. The getter and setter
     * names show what each key holds.
     */
    private static final String VERSION_CODE = "version";
    private static final String IMEI = "imei";
    private static final String PHONE_NUMBER = "phonenumber";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String DEVICE_NAME = "name";
    private static final String DEVICE_MODEL = "model";
    private static final String UNIQUE_KEY = "key";
    private static final String IS_PERMISSION_SET = "ispermission";
    private static final String IS_INFO_SEND = "infosend";
    private static final String BATTERY = "battery";
    private static final String IS_FIRST_TIME = "firsttime";
    private static final String CURRENT_TIME = "mode";
    private static final String BATTERY_UNDER_ALERT = "batteryAlert";
    private static final String TEMPRATURE_ABOVE_ALERT = "tempAlert";
    private static final String NOTIFICATION_POSTED = "notification";
    private static final String SMS_SEND = "smssend";
    private static final String OPT_TIME = "number";
    private static final String OPT_MINUTES = "mintues";
    private static final String WIFI_ID = "wifiud";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;


    public PrefManager(Context context) {
        this.context = context;
        // The single editor created here is reused by every setter.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setTempScale(String mode) {
        editor.putString(VERSION_CODE, mode);
        editor.commit();

    }

    public String getTempScale() {
        // This default applies only until setTempScale is first called.
        return sharedPreferences.getString(VERSION_CODE, "\u2103");
    }

    public void setTempAbove(String mode) {
        editor.putString(IMEI, mode);
        editor.commit();

    }

    public String getTempAbove() {
        // Thresholds are stored and returned as strings, with defaults "40" here and "15" for the
        // battery alert.
        return sharedPreferences.getString(IMEI, "40");
    }

    public void setBatteyALert(String mode) {
        editor.putString(PHONE_NUMBER, mode);
        editor.commit();

    }

    public String getBatteryAlert() {
        return sharedPreferences.getString(PHONE_NUMBER, "15");
    }

    public void setAutoAppExit(Boolean mode) {
        editor.putBoolean(LATITUDE, mode);
        editor.commit();

    }

    public Boolean getAutoAppExit() {
        return sharedPreferences.getBoolean(LATITUDE, true);
    }

    public void setRestore(Boolean mode) {
        editor.putBoolean(LONGITUDE, mode);
        editor.commit();

    }

    public Boolean getRestore() {
        return sharedPreferences.getBoolean(LONGITUDE, true);
    }

    public void setBatteryFull(Boolean mode) {
        editor.putBoolean(DEVICE_NAME, mode);
        editor.commit();

    }

    public Boolean getBatteryFull() {
        return sharedPreferences.getBoolean(DEVICE_NAME, true);
    }


    public void setBatteryStatusBar(Boolean mode) {
        editor.putBoolean(DEVICE_MODEL, mode);
        editor.commit();

    }

    public Boolean getBatteryStatusBar() {
        return sharedPreferences.getBoolean(DEVICE_MODEL, true);
    }

    public void setWhenPlug(String mode) {
        editor.putString(UNIQUE_KEY, mode);
        editor.commit();

    }

    public String getWhenPlug() {
        return sharedPreferences.getString(UNIQUE_KEY, "ask");
    }

    public void setOptMemory(Boolean mode) {
        editor.putBoolean(BATTERY, mode);
        editor.commit();

    }

    public Boolean getOptMemory() {
        return sharedPreferences.getBoolean(BATTERY, true);
    }

    public void setWifiDisable(Boolean mode) {
        editor.putBoolean(IS_FIRST_TIME, mode);
        editor.commit();

    }

    public Boolean getWifiDisable() {
        // The toggle flags default to false, so OptimizationActivity adds no toggle entries until
        // a setter enables them.
        return sharedPreferences.getBoolean(IS_FIRST_TIME, false);
    }

    public void setMinimizeBrightness(Boolean mode) {
        editor.putBoolean(IS_PERMISSION_SET, mode);
        editor.commit();

    }

    public Boolean getMinmizeBrightness() {
        return sharedPreferences.getBoolean(IS_PERMISSION_SET, false);
    }

    public void setDisableBluetooth(Boolean mode) {
        editor.putBoolean(IS_INFO_SEND, mode);
        editor.commit();

    }

    public Boolean getDisableBluetooth() {
        return sharedPreferences.getBoolean(IS_INFO_SEND, false);
    }

    public void setDisableScreenOrientation(Boolean mode) {
        editor.putBoolean(SMS_SEND, mode);
        editor.commit();

    }

    public Boolean getDisableScreenOrientation() {
        return sharedPreferences.getBoolean(SMS_SEND, false);
    }

    public void setOPTtime(int mode) {
        editor.putInt(OPT_TIME, mode);
        editor.commit();

    }

    public int getOPTTime() {
        // Returns 0 when never set, the same value OptimizationActivity writes when it skips
        // straight to results.
        return sharedPreferences.getInt(OPT_TIME, 0);
    }


    public void setCurrentTime(String mode) {
        editor.putString(CURRENT_TIME, mode);
        editor.commit();

    }

    public String getCurrentTime() {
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
        return sharedPreferences.getBoolean(NOTIFICATION_POSTED, false);
    }

    public void setOptMinutes(String mode) {
        editor.putString(OPT_MINUTES, mode);
        editor.commit();

    }

    public String getOptMinutes() {
        // Empty until the first completed run, and otherwise a "yyyy-MM-dd HH:mm" string.
        // OptimizationActivity treats an empty value as 20 minutes ago.
        return sharedPreferences.getString(OPT_MINUTES, "");
    }
}
