/*
 * Runs package downloads one at a time on a background thread. onStartCommand reads the extras and
 * queues a job. download streams the body to a file and updates a notification keyed by the url's
 * hash. The job then replaces that notification with a finished or failed one and stops its start
 * id. The nested provider serves the saved file back by its last path segment, so the download and
 * the content uri must resolve to the same name under getExternalFilesDir(null).
 * notificationManager is set in onCreate and then used from the worker thread.
 */
package com.torsazo.talktv2hd.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a package from "url" ("size": its length in bytes, used when the server sends none;
 * "name": what it is, else the new version) into the app's files folder under the url's file name.
 * Downloads asked for while one runs wait their turn. Each has its own notification: its progress,
 * then its outcome; a finished one's tap hands the package to the system's installer (Packages).
 */
public class AppUpdateService extends Service {
	private static final String TAG = "AppUpdateService";
	private static final String CHANNEL = "update";
	private static final String APK = "application/vnd.android.package-archive";
	/**
	 * The single-thread executor is what makes queued downloads run one after another; shutdown in
	 * onDestroy refuses new jobs but lets jobs already queued run.
	 */
	private final ExecutorService queue = Executors.newSingleThreadExecutor();
	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26; builder() makes the same version split, so
		// older devices use the builder without a channel.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public void onDestroy() {
		queue.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Without an intent there are no extras to read, so nothing is queued.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		// 0 means no size was given; download uses it only when the server reports no length.
		final int size = intent.getIntExtra("size", 0);
		final String title = intent.getStringExtra("name") == null ? "新版本下载" : intent.getStringExtra("name");
		// The url's hash serves as both the notification id and the PendingIntent request code, so
		// progress updates replace one notification and each url keeps its own install intent.
		final int id = url.hashCode();
		queue.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The file is named after the url's last path segment; for example, a url
					// ending in /app-2.apk is saved as app-2.apk in getExternalFilesDir(null), the
					// name Packages.openFile looks up.
					File apk = new File(getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
					download(url, size, apk, id, title);
					// The authority is the package name plus .apk, which has to be the authority
					// the provider is registered under. The read grant lets the installer open the
					// file through Packages.
					Intent install = new Intent(Intent.ACTION_VIEW)
							.setDataAndType(Uri.parse("content://" + getPackageName() + ".apk/" + apk.getName()), APK)
							.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
					// Posting under the same id replaces the last progress notification, and
					// auto-cancel removes the finished one once it is tapped.
					show(id, builder(title).setContentText("下载完成：" + apk.getPath()).setAutoCancel(true)
							.setContentIntent(PendingIntent.getActivity(AppUpdateService.this, id, install,
									PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)));
				} catch (Exception e) {
					// Any exception from creating the file, connecting or copying is logged and
					// shown as a failed notification; whatever was already written stays on disk.
					Log.e(TAG, "update download " + url, e);
					show(id, builder(title).setContentText("下载失败").setAutoCancel(true));
				}
				// stopSelf(startId) stops the service only if no later start has arrived, so a
				// queued second download keeps it alive until that job ends too.
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	private void download(String url, int size, File apk, int id, String title) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getContentLength returns -1 when the server sends no length. The caller's size is
			// then used, and if that is also 0 the progress stays indeterminate.
			int total = conn.getContentLength() > 0 ? conn.getContentLength() : size;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				// shown starts at -1 so that the first chunk always posts a notification, even at
				// 0%.
				int done = 0, shown = -1, n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Multiplying as a long avoids int overflow once done passes about 21 MB; for
					// example, 3,000,000 of 12,000,000 bytes gives 25.
					int percent = total > 0 ? (int) (done * 100L / total) : 0;
					// Posting only when the percent changes keeps it to at most 101 notifications,
					// however many 8 KB reads there are.
					if (percent != shown) {
						shown = percent;
						// With no known total the bar is indeterminate and the text stays at 0%.
						show(id, builder(title).setContentText("正在下载 " + percent + "%").setOngoing(true)
								.setProgress(100, percent, total <= 0));
					}
				}
			} finally {
				// Both streams are closed whether the copy ends or throws, and this happens before
				// the outer finally disconnects.
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private Notification.Builder builder(String title) {
		// Every notification starts from a fresh builder with the download icon and title; callers
		// add the text, progress and tap intent.
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL)
				: new Notification.Builder(this);
		return builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title);
	}

	private void show(int id, Notification.Builder builder) {
		notificationManager.notify(id, builder.build());
	}

	/** Lends the installer a downloaded package, content://<package>.apk/<file name>, read only. */
	public static class Packages extends ContentProvider {
		@Override
		public boolean onCreate() {
			// There is nothing to set up; returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports the package mime type, the same type the install intent sets.
			return APK;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Only the last path segment is used, so the file is opened from the app's external
			// files folder; a file that is not there makes the open throw FileNotFoundException to
			// the caller.
			return ParcelFileDescriptor.open(new File(getContext().getExternalFilesDir(null), uri.getLastPathSegment()),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Only openFile serves data; queries and edits do nothing here.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
