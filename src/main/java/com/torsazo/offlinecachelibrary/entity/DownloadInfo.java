/*
 * Carries one episode's download through the table, DownloadService's loop and broadcast extras.
 * It is Serializable so it can travel as an extra, and SegInfo is Serializable too so segInfos
 * goes with it.
 */
package com.torsazo.offlinecachelibrary.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One episode to cache offline, as stored in the download table and passed in broadcasts.
 */
public class DownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int programId;
	public int subProgramId;
	public String programName;
	public String subprogramName;
	public String initUrl;			// playlist URL, or a page URL ending in "-webparse"
	public String programPic;
	public String fileLocation;		// local playlist once downloaded
	public int state;				// a DownloadInfoState value
	public int progress;			// 0..100
	public int timeLength;			// seconds
	public int targetDuration;		// EXT-X-TARGETDURATION of the playlist
	/**
	 * Filled by parsing the playlist. List order fixes the local file names 0.ts, 1.ts and so on.
	 */
	public ArrayList<SegInfo> segInfos;
	public int pendingState;		// cache centre only: 1 = marked for deletion, 0 = not
}
