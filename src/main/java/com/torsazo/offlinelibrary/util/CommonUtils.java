/*
 * Android helpers that query the system: whether a service with a given class name is among the
 * running services, and how many bytes this app's uid has received.
 */
package com.torsazo.offlinelibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.util.List;

public class CommonUtils {

	public static boolean isDownloadingServiceRunning(Context context,String serviceClassName) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);// 从activity中得到系统信息
		// Only the first 100 running services are checked, so a match beyond them is reported as
		// not running.
		List<ActivityManager.RunningServiceInfo> serviceInfo = am.getRunningServices(100);// 得到在运行的系统信息，数值100代表最多接收100个信息
		for (ActivityManager.RunningServiceInfo info : serviceInfo) {
			String className = info.service.getClassName();
			if (className.equals(serviceClassName)) {
				return true;
			}
		}
		return false;

	}
	
	  public static long getNetSpeed(Context mContext) {
		  int uid=getUid(mContext);
	        // Returns a cumulative received-byte count, not a rate; a speed needs the difference
	        // of two readings. UNSUPPORTED maps to 0.
	        return TrafficStats.getUidRxBytes(uid)==TrafficStats.UNSUPPORTED?0:(TrafficStats.getUidRxBytes(uid));
	    }

	    public static int getUid(Context mContext) {
	        try {
	            PackageManager pm = mContext.getPackageManager();
	            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(),PackageManager.GET_ACTIVITIES);
	            return ai.uid;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        // -1 when the package lookup fails; getNetSpeed passes it on unchecked.
	        return -1;
	    }

}
