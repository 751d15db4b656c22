/*
 * Integer codes for DownloadInfo.state. ERROR marks a failed fetch or write, and PARSE_ERROR marks
 * a page or playlist that gave no segments.
 */
package com.torsazo.offlinecachelibrary.entity;

public class DownloadInfoState {
	// 1 and 2 are fixed by AccessDownload's queries; the pickers take 0, 1 and 3 as waiting, downloading, paused.
	public static final int WAITTING = 0;
	public static final int DOWNLOADING = 1;
	public static final int DOWNLOADED = 2;
	public static final int PAUSE = 3;
	public static final int ERROR = 4;
	public static final int PARSE_ERROR = 5;
}
