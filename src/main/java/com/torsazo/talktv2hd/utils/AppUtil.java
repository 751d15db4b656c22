/*
 * Asks the offline library whether a service is running. The full package name avoids a clash with
 * this package's own CommonUtils.
 */
package com.torsazo.talktv2hd.utils;

import android.content.Context;

public class AppUtil {

	/**
	 * True when the service of that class name is running.
	 */
	public static boolean isNotifyServiceRunning(Context context, String serviceClassName) {
		return com.torsazo.offlinelibrary.util.CommonUtils.isDownloadingServiceRunning(context,
				serviceClassName);
	}
}
