/*
 * Loads a drawable straight from a file path through Drawable.createFromPath, with no scaling or
 * caching.
 */
package com.torsazo.talktv2hd.utils;

import android.graphics.drawable.Drawable;

public class BitmapUtils {

	/**
	 * The picture stored at that path on the sd card, or null when it is missing or unreadable.
	 */
	public static Drawable getSdCardFromDrawable(String path) {
		return Drawable.createFromPath(path);
	}
}
