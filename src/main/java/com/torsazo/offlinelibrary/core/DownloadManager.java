package com.torsazo.offlinelibrary.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The offline cache's worker threads.
 */
public class DownloadManager {
	/** Deletes cache rows and their files for the cache centre. */
	public static final ExecutorService sqlThreadPool = Executors.newSingleThreadExecutor();
	/** Runs DownloadService's commands and downloads, one after another. */
	public static final ExecutorService downloadPools = Executors.newSingleThreadExecutor();
}
