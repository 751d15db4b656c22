/*
 * Fetches images on a new thread for each request and caches them in a URL-keyed map of soft
 * references, which the garbage collector may clear when memory runs low. A cache hit returns
 * synchronously; a miss returns null and later delivers the image through a Handler on the main
 * thread. The map is guarded by synchronizing on the map itself, because worker threads write to
 * it while callers read it.
 */
package com.torsazo.talktv2hd.activitives;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads pictures over HTTP on a background thread and keeps them, softly referenced, by URL.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Entries are never removed; a cleared SoftReference counts as a miss and is replaced on the
	 * next load.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the picture at once when this loader already holds it. Otherwise returns null, loads
	 * it and calls back on the main thread with the requested URL; nothing is called back when
	 * loading fails.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Each call that misses the cache starts its own thread, so two requests for the same
		// uncached URL both download it and both get a callback.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			// The stream and the connection are closed in finally blocks, so they are released
			// even when decoding throws; any exception becomes a null result.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				try {
					return Drawable.createFromStream(in, url);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
