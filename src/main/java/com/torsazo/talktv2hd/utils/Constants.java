/*
 * Process-wide settings kept in public static fields that any class can read or overwrite; only
 * SERVER_URL is final.
 */
package com.torsazo.talktv2hd.utils;

/**
 * App-wide settings. isPad and pingmu (screen class: 1, 2, anything else is the third) are set
 * from the device at start; CHANNEL names the distribution channel.
 */
public class Constants {
	public static boolean isPad;
	public static int pingmu;
	public static String CHANNEL = "";
	// The endpoint NetUtils.execute posts to when it is given no URL.
	public static final String SERVER_URL = "http://api.example/clientProcess.do";
}
