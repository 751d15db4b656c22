/*
 * Shows toasts: a short plain one, and long ones for a new badge and for points gained.
 */
package com.torsazo.talktv2hd.utils;

import android.content.Context;
import android.widget.Toast;

public class DialogUtil {

	public static void alertToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Announces a badge just gained; name is the badge's name.
	 */
	public static void showBadgeAddToast(Context context, String name) {
		Toast.makeText(context, "获得徽章: " + name, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the points gained, already put into words by the caller (e.g. "TV币 +5\n").
	 */
	public static void showScoreAddToast(Context context, String text) {
		// trim removes the caller's trailing newline, so the toast ends on its text.
		Toast.makeText(context, text.trim(), Toast.LENGTH_LONG).show();
	}
}
