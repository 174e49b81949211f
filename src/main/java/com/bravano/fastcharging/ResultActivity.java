/*
 * Shows a panel of device toggles (Wi-Fi, Bluetooth, brightness, ringer, screen timeout, sync,
 * GPS, mobile data) and a stored time, and lets the user change them. onCreate runs init to look
 * up views and system services, then setData to read the live system state, paint each icon and
 * seed the counters that choose the next step of each cycling toggle. onResume runs setData again,
 * so changes made on the settings screens this activity opens show up on return. Taps either flip
 * a state directly (Wi-Fi, Bluetooth, sync), advance a cycle using the seeded counter (brightness,
 * ringer, timeout), or open a system settings screen.
 */
package com.bravano.fastcharging;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Method;

public class ResultActivity extends AppCompatActivity {
	private static final String TAG = "ResultActivity";
	private TextView sound, timer, gps;
	CircleImageView wifi_img, bright_img, sound_img, data_img, blue_img, gps_img, sync_img;
	WifiManager wifiManager;
	private TextView sync, data, hours, mints;
	private CustomProgressBar pb, pb2, pb3;
	CustomProgressBar main_bar;
	/**
	 * bright and time_out hold the step the next tap applies, not the current state. setData seeds
	 * bright from the system settings. time_out starts at 0 and only moves on taps, so the first
	 * timeout tap after launch applies 15s.
	 */
	private int bright = 0, time_out = 0;
	/**
	 * The ringer step the next sound tap applies: 0 is silent, 1 is vibrate, and any other value
	 * is normal. setData reseeds it on every resume.
	 */
	private int mode = 0;
	LottieAnimationView max_opt;
	PrefManager prefManager;
	private EditText editText;
	private Boolean isValueSet = false;
	BluetoothAdapter mBluetoothAdapter;
	AudioManager am;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		// init must run first, because setData and every listener below use the views and services
		// it assigns.
		init();
		setData();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The max button, its text, max_gif and max_opt all do the same thing: start
		// OptimizationActivity with the extra "max"="max" and close this screen.
		findViewById(R.id.max_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), OptimizationActivity.class);
				intent.putExtra("max", "max");
				startActivity(intent);
				finish();
			}
		});

		findViewById(R.id.max_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), OptimizationActivity.class);
				intent.putExtra("max", "max");
				startActivity(intent);
				finish();
			}
		});


		findViewById(R.id.max_gif).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), OptimizationActivity.class);
				intent.putExtra("max", "max");
				startActivity(intent);
				finish();
			}
		});

		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tellfriend();
			}
		});

		sync_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the live master-sync flag on each tap rather than a stored field, so the
				// toggle stays correct after sync is changed elsewhere.
				if (ContentResolver.getMasterSyncAutomatically()) {
					Toast.makeText(ResultActivity.this, "Sync Off", Toast.LENGTH_SHORT).show();
					ContentResolver.setMasterSyncAutomatically(false);
					sync_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
					sync_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_loop_gray));
				} else {
					Toast.makeText(ResultActivity.this, "Sync On", Toast.LENGTH_SHORT).show();
					ContentResolver.setMasterSyncAutomatically(true);
					sync_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
					sync_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_loop));
				}
			}
		});

		bright_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setBrightness(bright);
			}
		});


		wifi_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifi();
			}
		});


		blue_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bluetooth();
			}
		});
		sound_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMode(mode);
			}
		});


		// The listener is on the timer text view, which also shows the current timeout label.
		timer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTimeout(time_out);
			}
		});

		// GPS and mobile data are not toggled here. These taps open the system screens, and
		// onResume repaints both icons when the user returns.
		gps_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});

		data_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}
		});

		max_opt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),OptimizationActivity.class);
				intent.putExtra("max","max");
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Only looks up views and services; no state is read until setData. The default Bluetooth
	 * adapter is null on devices without Bluetooth, which setData checks.
	 */
	private void init() {

		sync = findViewById(R.id.sync);
		sound = findViewById(R.id.sound);

		gps = findViewById(R.id.gps_txt);
		timer = findViewById(R.id.timer_img);


		wifi_img = findViewById(R.id.wifi_img);
		blue_img = findViewById(R.id.bluetooth_img);
		bright_img = findViewById(R.id.brightness_img);
		sound_img = findViewById(R.id.sound_img);
		data_img = findViewById(R.id.data_img);
		gps_img = findViewById(R.id.gps_img);
		sync_img = findViewById(R.id.sync_img);
		main_bar = findViewById(R.id.main_bar);
		data = findViewById(R.id.data);
		pb = findViewById(R.id.pb);
		pb2 = findViewById(R.id.pb2);
		pb3 = findViewById(R.id.pb3);
		hours = findViewById(R.id.r_hours);
		mints = findViewById(R.id.r_mintues);
		max_opt = findViewById(R.id.max_opt);
		prefManager = new PrefManager(getApplicationContext());
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);


	}


	// cycles silent -> vibrate -> normal; needs Do Not Disturb access
	private void setMode(int value) {
		NotificationManager notificationManager =
				(NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without Do Not Disturb access this opens the grant screen and leaves mode unchanged, so
		// the next tap retries the same step.
		if (!notificationManager.isNotificationPolicyAccessGranted()) {
			Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
			startActivity(intent);
		} else {
			// Example: after setData saw normal, mode is 0, so this tap applies silent and stores
			// 1. The next tap applies vibrate and stores 2, and the one after applies normal and
			// stores 0.
			if (value == 0) {
				mode = value + 1;
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				sound_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off));
			} else if (value == 1) {
				mode = value + 1;
				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				sound_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration));
			} else {
				mode = 0;
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				sound_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_up));
			}
		}
	}


	// cycles the screen-off timeout through 15s, 30s, 1m, 2m, 5m, 10m
	private void setTimeout(int value) {
		// When the grant is missing, canWriteSettings has already opened its screen. Returning
		// here leaves time_out unchanged, so the same step is retried.
		if (!canWriteSettings()) {
			return;
		}
		int timevalue = 0;
		// Each case writes its timeout in milliseconds and stores the next step, and case 5 wraps
		// to 0. Example: value 3 writes 2*60*1000 = 120000 and sets time_out to 4.
		switch (value) {
			case 0: {
				timevalue = 15 * 1000;
				timer.setText("15s");
				time_out = value + 1;
				break;
			}
			case 1: {
				timevalue = 30 * 1000;
				timer.setText("30s");
				time_out = value + 1;
				break;
			}
			case 2: {
				timevalue = 60 * 1000;
				timer.setText("1m");
				time_out = value + 1;

				break;
			}
			case 3: {
				timevalue = 2 * 60 * 1000;
				timer.setText("2m");
				time_out = value + 1;

				break;
			}
			case 4: {
				timevalue = 5 * 60 * 1000;
				timer.setText("5m");
				time_out = value + 1;

				break;
			}
			case 5: {
				timevalue = 10 * 60 * 1000;
				timer.setText("10m");
				time_out = 0;

				break;
			}
			default:{
				timevalue =-1;
			}
		}
		// The value goes to the system settings table, so the new timeout applies to the whole
		// device and stays after this screen closes.
		android.provider.Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT,timevalue);
	}


	private void wifi() {
		// Only WIFI_STATE_ENABLED counts as on. The enabling, disabling and unknown states all
		// take the enable branch.
		if (wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED) {
			wifiManager.setWifiEnabled(false);
			Toast.makeText(this, "Wifi Disable", Toast.LENGTH_SHORT).show();
			wifi_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
			wifi_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_gray));
		}
		else{
			Toast.makeText(this, "Wifi Enable", Toast.LENGTH_SHORT).show();
			wifiManager.setWifiEnabled(true);
			wifi_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
			wifi_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_white));
		}
	}


	private void bluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no adapter.
		if (bluetoothAdapter == null) {
			return;
		}
		// The icon and toast change at once, while enable() and disable() only start the change.
		// setData, run again on resume, repaints the icon from the adapter's real state.
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.disable();
			Toast.makeText(this, "Bluetooth Disable", Toast.LENGTH_SHORT).show();
			blue_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
			blue_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_black_24dp));
		} else {
			Toast.makeText(this, "Bluetooth Enabled", Toast.LENGTH_SHORT).show();
			bluetoothAdapter.enable();
			blue_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
			blue_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_white));

		}
	}


	/**
	 * Does nothing below API 23, or while the grant to write system settings is missing, and bright
	 * is not advanced then.
	 */
	public void setBrightness(int value) {
		// value is the step chosen by setData or by the previous tap: 0 is auto, 1 is full, 2 is
		// half, and any other value is low.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && canWriteSettings()) {
			ContentResolver cResolver = getApplicationContext().getContentResolver();
			try {
				int brightness_mode = Settings.System.getInt(cResolver,
						Settings.System.SCREEN_BRIGHTNESS_MODE);
				int brightness_manual = Settings.System.getInt(cResolver,
						Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				Log.d(TAG, "setBrightness:Exception " + e.getMessage());
			}

			if (value == 0) {
				bright = value + 1;
				bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_auto));
				android.provider.Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				Toast.makeText(this, "Auto Brightness", Toast.LENGTH_SHORT).show();
			}
			else if (value == 1) {
				bright = value + 1;
				bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_high));

				// Switches out of automatic mode so that the fixed level written next is the one
				// used.
				android.provider.Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				// Change the brightness
				//0 to 255

				android.provider.Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 255);

				Toast.makeText(this, "Full Brightness", Toast.LENGTH_SHORT).show();
			} else if (value == 2) {
				// Step 2 is reached only from manual mode, either after step 1 or when setData
				// found manual mode at 255, so it writes the level alone.
				bright = value + 1;

				android.provider.Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 130);
				bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_half));
				Toast.makeText(this, "Half Brightness", Toast.LENGTH_SHORT).show();
			} else {
				// This branch also takes 3 and wraps the cycle. It writes level 0 and leaves the
				// mode manual, and the next tap returns to automatic.
				bright = 0;
				//0 to 255
				android.provider.Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 0);
				bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_low));
				Toast.makeText(this, "Low Brightness", Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * True when system settings may be written. On API 23 and later without the grant, it opens the
	 * screen where the user gives it and returns false.
	 */
	private boolean canWriteSettings() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
			return true;
		}
		startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
		return false;
	}

	// reads the hidden getMobileDataEnabled() through reflection
	private boolean isMobileNetworkAvailable() {
		ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		boolean mobileNetworkAvailable = false;
		String methodName = "getMobileDataEnabled";
		// The method is looked up on the runtime class of the service object. Any failure in the
		// lookup or the call is swallowed and leaves false, which paints the data icon as off.
		try {
			Class connManageClz = Class.forName(connManager.getClass().getName());
			Method method = connManageClz.getDeclaredMethod(methodName);
			method.setAccessible(true);
			mobileNetworkAvailable = (Boolean) method.invoke(connManager);
		} catch (Exception e) {

		}
		return mobileNetworkAvailable;
	}


	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Repaints every toggle from live system state and seeds bright and mode for the next tap. It
	 * is called from onCreate and again from onResume.
	 */
	private void setData() {
		String time = prefManager.getCurrentTime();
		// The stored time is split at the first comma only. Example: "3,45" gives hours "3" and
		// minutes "45". With no comma there is one element, the second setText throws inside the
		// try, and only hours is filled.
		String[] mStrings = time.split(",", 2);
		try {
			Log.d(TAG, "onCreate: " + mStrings.length);
			hours.setText("" + mStrings[0]);
			mints.setText("" + mStrings[1]);
		} catch (Exception e) {
			Log.d(TAG, "onCreate: " + e.getMessage());
		}

		// A null adapter (no Bluetooth) is painted as off.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			blue_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
			blue_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_black_24dp));
		} else {
			blue_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
			blue_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_white));

		}

		if (wifiManager.getWifiState()!=WifiManager.WIFI_STATE_ENABLED) {
			wifi_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
			wifi_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_gray));
		}
		else{
			wifi_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
			wifi_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_white));

		}

		ContentResolver cResolver = getApplicationContext().getContentResolver();
		try {
			int brightness_mode = Settings.System.getInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			int brightness_manual = Settings.System.getInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS);

			// Auto gives next step 1, manual full. A level of exactly 255 gives 2, half. 130 to 254
			// gives 3, low. Below 130 gives 0, back to auto.
			if (brightness_mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				bright = 1;
				bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_auto));

			} else {
				if (brightness_manual == 255) {
					bright = 2;
					bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_high));

				} else if (brightness_manual >= 130) {
					bright = 3;
					bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_half));

				} else if (brightness_manual <= 130) {
					bright = 0;
					bright_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_brightness_low));
				}
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.d(TAG, "setBrightness:Exception " + e.getMessage());
		}
		if (!isMobileNetworkAvailable()) {
			data_img.setBackground(getResources().getDrawable(R.drawable.white_bg));

			data_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_swap_vert_gray));
		} else {
			data_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
			data_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_swap_vert));

		}
		// Only the GPS provider is checked, so location that is on while GPS is off still shows as
		// off.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gps_img.setBackground(getResources().getDrawable(R.drawable.white_bg));
			gps_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_on_gray));
		} else {
			gps_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
			gps_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_location));
		}



		if(!ContentResolver.getMasterSyncAutomatically()){
			sync_img.setBackground(getResources().getDrawable(R.drawable.white_bg));

			sync_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_loop_gray));
		}else{
			sync_img.setBackground(getResources().getDrawable(R.drawable.blue_bg));
			sync_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_loop));

		}



		// mode is set so the next tap goes to the next ringer state. For example, normal gives 0,
		// which applies silent.
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				mode = 1;
				sound_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off));

				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				mode = 2;
				sound_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration));

				break;
			case AudioManager.RINGER_MODE_NORMAL:
				mode = 0;
				sound_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_up));

				break;
		}


		try {
			// Shows whole minutes once the timeout reaches 60 s and drops the leftover seconds.
			// Example: 90000 ms gives sec 90 and min 1, so the label is "1m"; 30000 ms gives min
			// 0, so the label is "30s".
			int millis = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			int sec=millis / 1000;
			int min=sec/60;
			sec %=60;
			if(min==0){
				timer.setText(sec+"s");
			}else{
				timer.setText(min+"m");
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.d(TAG, "setTimeout: " + e.getMessage());
		}


	}

	/**
	 * Sends a plain-text share with a subject and a store link built from this app's package name,
	 * through a chooser so the user picks the target app.
	 */
	private void tellfriend() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Battery Charger (Download it From play store)");
		String sAux = "http://play.google.com/store/apps/details?id=" + getPackageName();
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
		startActivity(Intent.createChooser(shareIntent, "Share with friends via "));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the state again here makes changes made on the settings screens opened above
		// visible when the user comes back.
		setData();
	}
}
