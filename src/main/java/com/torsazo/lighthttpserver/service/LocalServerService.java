/*
 * Runs one NanoHTTPD instance that answers only on localhost with files found under the
 * external-storage folder talktv/cache. getUrl is the other half: it turns an absolute cache path
 * into the matching localhost URL, so the player reads the file through this server. Once a start
 * has succeeded, later start commands leave the server alone.
 */
package com.torsazo.lighthttpserver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the offline cache folder over HTTP on this device only, so the player can stream a
 * cached playlist ("local.m3u8") and its segments. Started with extra "bundle" {"command": 1};
 * the server then runs for the life of the process.
 */
public class LocalServerService extends Service {
	private static final String TAG = "LocalServerService";
	/** The port on this device the cache folder is served on. */
	public static final int PORT = 8866;
	/**
	 * Static, so one server serves the whole process whichever Service object started it.
	 */
	private static NanoHTTPD server;

	/** The URL a file of the cache folder is served at; other paths are returned as they are. */
	public static String getUrl(String path) {
		String root = cacheRoot().getPath();
		return path.startsWith(root + "/") ? "http://localhost:" + PORT + path.substring(root.length()) : path;
	}

	private static File cacheRoot() {
		return new File(Environment.getExternalStorageDirectory(), "talktv/cache");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
		if (bundle != null && bundle.getInt("command") == 1 && server == null) {
			NanoHTTPD started = new NanoHTTPD("localhost", PORT) {
				@Override
				public Response serve(IHTTPSession session) {
					File file = new File(cacheRoot(), session.getUri());
					try {
						// A URI holding "..", naming a folder or naming a missing file gets 404.
						if (session.getUri().contains("..") || !file.isFile()) {
							return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
						}
						// Any other name is sent as an MPEG-TS segment.
						String type = file.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t";
						return newFixedLengthResponse(Response.Status.OK, type, new FileInputStream(file), file.length());
					} catch (IOException e) {
						return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
					}
				}
			};
			try {
				started.start();
				// Set only after start succeeds, so a start that fails (for example on a busy
				// port) leaves server null and the next command tries again.
				server = started;
			} catch (IOException e) {
				Log.e(TAG, "cannot serve the cache on port " + PORT, e);
			}
		}
		return START_NOT_STICKY;
	}
}
