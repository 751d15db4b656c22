package com.torsazo.talktv2hd.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package from "url" ("size": its length in bytes, used when the
 * server sends none) into the app's files folder, with its progress, then the outcome, in the
 * notification bar.
 */
public class AppUpdateService extends Service {
	private static final String TAG = "AppUpdateService";
	private static final String CHANNEL = "update";
	private static final int NOTIFICATION_ID = 1;
	private NotificationManager notificationManager;
	private boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || downloading) {
			return START_NOT_STICKY;
		}
		downloading = true;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
		}
		final String url = intent.getStringExtra("url");
		final int size = intent.getIntExtra("size", 0);
		new Thread() {
			@Override
			public void run() {
				File apk = new File(getExternalFilesDir(null), "update.apk");
				try {
					download(url, size, apk);
					show(builder().setContentText("下载完成：" + apk.getPath()).setAutoCancel(true));
				} catch (Exception e) {
					Log.e(TAG, "update download " + url, e);
					show(builder().setContentText("下载失败").setAutoCancel(true));
				}
				downloading = false;
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url, int size, File apk) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			int total = conn.getContentLength() > 0 ? conn.getContentLength() : size;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int done = 0, shown = -1, n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100L / total) : 0;
					if (percent != shown) {
						shown = percent;
						show(builder().setContentText("正在下载 " + percent + "%").setOngoing(true)
								.setProgress(100, percent, total <= 0));
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private Notification.Builder builder() {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL)
				: new Notification.Builder(this);
		return builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("新版本下载");
	}

	private void show(Notification.Builder builder) {
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
