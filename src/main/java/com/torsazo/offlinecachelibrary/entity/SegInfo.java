/*
 * Holds one segment as parsed: the address DownloadService fetches and its EXTINF duration.
 */
package com.torsazo.offlinecachelibrary.entity;

import java.io.Serializable;

/**
 * One segment of an HLS playlist.
 */
public class SegInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String downloadUrl;
	public String timeLength;		// the EXTINF duration as written, possibly with its comma, e.g. "10,"
}
