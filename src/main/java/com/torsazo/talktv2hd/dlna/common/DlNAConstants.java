/*
 * Distinct integer codes 1 to 7, one per playback command: set transport URL, play, pause, stop,
 * seek, mute and set volume.
 */
package com.torsazo.talktv2hd.dlna.common;

public class DlNAConstants {
	public static final int setTransportUrl = 1;
	public static final int play = 2;
	public static final int pause = 3;
	public static final int stopPlay = 4;
	public static final int seek = 5;
	public static final int mute = 6;
	public static final int setVol = 7;
}
