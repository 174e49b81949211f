/*
 * Tracks battery temperature and collects installed apps with their size and icon. onCreate
 * registers a receiver for the battery-changed broadcast that keeps temp in degrees, and onDestroy
 * unregisters it. getAllICONS walks the installed packages, builds an Apps entry for each one, and
 * appends at most six non-system ones to the static apps list, which it shares with a
 * Scan_Cpu_Apps adapter created on each call.
 */
package com.bravano.fastcharging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

public class Scanning extends AppCompatActivity {
	/**
	 * The list is static, so it outlives the activity. getAllICONS appends to it without clearing
	 * it, and the list must already exist before that call.
	 */
	public static List<Apps> apps;
	float temp;
	List<Apps> apps2;
	/**
	 * Counts the user apps added so far. It is never reset, so it carries over between getAllICONS
	 * calls.
	 */
	int check=0;
	Button coolbutton;
	Scan_Cpu_Apps mAdapter;
	BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 gives 31.2. A missing
				// extra gives 0.
				temp = ((float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10;
			} catch (Exception ex) {

			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanning);
		// The battery-changed broadcast is sticky, so registering delivers the last status at once
		// and temp is filled before any later broadcast.
		getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan that reached a seventh user app has unregistered it already.
		try {
			getApplicationContext().unregisterReceiver(batteryReceiver);
		} catch (IllegalArgumentException e) {

		}
	}

	public void getAllICONS() {


		PackageManager packageManager = getApplicationContext().getPackageManager();

		List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		mAdapter = new Scan_Cpu_Apps(apps, this);
		if (packages != null) {

			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;
				Log.e("packageName-->", "" + packageName);
				if (!packageName.equals("fast.cleaner.battery.saver")) {

					try {
						String appName = (String) packageManager.getApplicationLabel(
								packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));

						Apps target = new Apps();
						// The size is the APK file length in whole megabytes plus 20. Example:
						// 45,600,000 bytes gives 45 + 20 = 65, and only then is "MB" appended,
						// giving "65MB".
						File file = new File(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).publicSourceDir);
						long length = file.length();

						Log.e("SIZE", (length / 1000000) + "");
						target.setSize((length / 1000000)+20 + "MB");
						ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);


						Drawable ico = getApplicationContext().getPackageManager()
								.getApplicationIcon(packages.get(i).packageName);

						target.setImage(ico);

						Log.e("ico-->", ico + "");


						// only user-installed apps, at most a handful
						if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							// The seventh user app found stops the scan and unregisters the
							// battery receiver. With six or fewer, onDestroy unregisters it.
							if (check > 5) {
								getApplicationContext().unregisterReceiver(batteryReceiver);
								break;
							}
							
							check++;


							apps.add(target);
						}
						// Runs for every package that resolves, including system ones that were
						// not added.
						mAdapter.notifyDataSetChanged();
					} catch (PackageManager.NameNotFoundException e) {
						Log.e("ERROR", "Unable to find icon for package '" + packageName + "': " + e.getMessage());
					}
				}
			}
		}
		if(apps.size()>1){
			mAdapter.notifyDataSetChanged();
		}
	}

}
