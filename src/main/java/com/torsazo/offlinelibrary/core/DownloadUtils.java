/*
 * Maps an episode to talktv/cache/programId/subProgramId under external storage, and removes cache
 * files depth first.
 */
package com.torsazo.offlinelibrary.core;

import android.os.Environment;

import com.torsazo.offlinecachelibrary.entity.DownloadInfo;

import java.io.File;

public class DownloadUtils {

	/**
	 * The episode's own cache folder on the sd card, ending with a separator: the playlist
	 * ("game.m3u8") and its segments are written into it.
	 */
	public static String getFileDir(DownloadInfo info) {
		File dir = new File(Environment.getExternalStorageDirectory(), "talktv/cache/"
				+ info.programId + "/" + info.subProgramId);
		// Creates the folder on every call, so callers can write into it at once.
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file) {
		// listFiles gives null for a plain file, which goes straight to delete. A folder is
		// emptied first because delete removes only empty folders.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
