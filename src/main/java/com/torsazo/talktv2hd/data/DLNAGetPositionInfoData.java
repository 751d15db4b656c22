/*
 * Holds one playback position report as strings, with one field per reported value.
 */
package com.torsazo.talktv2hd.data;

public class DLNAGetPositionInfoData {
	private static DLNAGetPositionInfoData current;

	public String Track; // 1,
	public String TrackDuration; // "0:50:56",
	public String TrackMetaData; // DIDL-Lite 元数据
	public String TrackURI; // 媒体地址
	public String RelTime; // "0:39:46",
	public String AbsTime; // "0:39:46",
	public String RelCount; // 2147483647,
	public String AbsCount; // 2147483647

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one set of values.
	 */
	public static DLNAGetPositionInfoData current() {
		if (current == null) {
			current = new DLNAGetPositionInfoData();
		}
		return current;
	}
}
