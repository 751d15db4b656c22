/*
 * Computes device-wide values once in Application.onCreate, which runs before any activity.
 * Screens then read these values from the static Constants fields and the UserNow singleton
 * instead of querying the device themselves.
 */
package com.torsazo.talktv2hd;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;

/**
 * Sets what the screens read from the device before any of them starts: Constants.isPad (a screen
 * at least 600dp wide on its short side), Constants.pingmu (the screen class by the long side in
 * pixels: 1 below 1280, 2 from 1920, 3 between, as the popup widths 300/600/375 and the image sizes
 * expect) and UserNow.imei (the device id, else the Android id).
 */
public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.isPad = config.smallestScreenWidthDp >= 600;
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		// Example: a 1280x800 screen has a long side of 1280, which is neither below 1280 nor at
		// least 1920, so it gets 3; 1920x1200 gets 2 and 1024x600 gets 1.
		Constants.pingmu = longSide < 1280 ? 1 : longSide >= 1920 ? 2 : 3;
		UserNow.current().imei = deviceId();
	}

	@SuppressWarnings("deprecation")
	private String deviceId() {
		String id = null;
		try {
			// getDeviceId may also return null when no id is available; that case and the
			// SecurityException both fall through to the Android id.
			id = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// Newer systems keep the device id from apps.
		}
		return id != null ? id : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
