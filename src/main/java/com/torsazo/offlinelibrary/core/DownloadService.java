/*
 * Each start command cancels whatever is running and queues its own work. onStartCommand raises
 * generation on the main thread; the download running on the single worker thread sees the change
 * at its next buffer or segment check and returns, and then the queued command runs. The cancelled
 * episode is left in interrupted, which the next command reads once and clears, so pause and
 * delete act on exactly that episode. Commands run one at a time, so interrupted needs no lock;
 * generation is volatile because the main thread writes it.
 */
package com.torsazo.offlinelibrary.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.torsazo.offlinecache.fragment.CachingFragment;
import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinecachelibrary.entity.SegInfo;
import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the offline cache one episode at a time: the row of talktv_download.db that is
 * DOWNLOADING, else the first WAITTING one, and when it finishes the next WAITTING one. The HLS
 * playlist goes to DownloadUtils.getFileDir as "game.m3u8", FileParserUtils turns it into
 * segments, the segments are saved beside it as 0.ts, 1.ts ... and a playlist naming them,
 * "local.m3u8", becomes the row's fileLocation. States and progress are written through
 * AccessDownload and sent as the com.torsazo.offlinecache.* broadcasts ("progress", "loadinfo").
 * <p>
 * Extra "bundle" with int "action": 3 start/resume and 5 switch (both run the DOWNLOADING row),
 * 4 pause the running download, 6 stop it because it is being deleted (CachingFragment's
 * deleteDownloadHandler then deletes it). No action: run the DOWNLOADING row, or the first
 * waiting one unless the running download has just been paused.
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private static final String BROADCAST = "com.torsazo.offlinecache.";
	private static final String WEBPARSE = "-webparse";
	/**
	 * Attempts per segment before its IOException ends the whole episode as ERROR.
	 */
	private static final int TRIES = 3;

	/** Raised by every command; a download stops once it no longer equals the one it was started under. */
	private volatile int generation;
	/** The download the last command stopped; only touched on DownloadManager.downloadPools. */
	private DownloadInfo interrupted;
	private AccessDownload accessDownload;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		accessDownload = new AccessDownload(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
		final int action = bundle == null ? 0 : bundle.getInt("action");
		// Raised before queuing, so a running download stops even while this command waits its
		// turn.
		final int gen = ++generation;
		DownloadManager.downloadPools.submit(new Runnable() {
			@Override
			public void run() {
				command(action, gen, startId);
			}
		});
		// The system does not restart the service after a kill. DOWNLOADING rows stay in the
		// table, and the next plain start runs them.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// No command can match the new value, so a running download stops at its next check.
		generation++;
		super.onDestroy();
	}

	private void command(int action, int gen, int startId) {
		// Read and cleared first, so a stopped episode is handled by exactly one command.
		DownloadInfo stopped = interrupted;
		interrupted = null;
		// Pause only marks the episode that was just stopped. With nothing running, this command
		// does nothing but maybe stop the service.
		if (action == 4) {
			if (stopped != null) {
				stopped.state = DownloadInfoState.PAUSE;
				accessDownload.updateDownloadInfoProgress(stopped);
				broadcast("pause", stopped);
				send(CachingFragment.pauseDownloadHandler, CachingFragment.pauseFlag, stopped);
			}
		} else if (action == 6) {
			// Falls back to the DOWNLOADING row when no download was running, for example when the
			// service was started only for the delete.
			DownloadInfo deleting = stopped != null ? stopped : first(accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADING));
			if (deleting != null) {
				send(CachingFragment.deleteDownloadHandler, CachingFragment.deleteFlag, deleting);
			}
		} else {
			DownloadInfo info = null;
			// Of several DOWNLOADING rows the one just stopped gives way; the others wait again.
			ArrayList<DownloadInfo> rows = accessDownload.queryDownloadInfo(DownloadInfoState.DOWNLOADING);
			for (DownloadInfo row : rows) {
				// Example: if A and B are both DOWNLOADING and A was just stopped, A goes back to
				// WAITTING and B runs. If A is the only DOWNLOADING row, A runs again.
				if (info == null && !(rows.size() > 1 && same(row, stopped))) {
					info = row;
				} else {
					row.state = DownloadInfoState.WAITTING;
					accessDownload.updateDownloadInfo(row);
				}
			}
			// A plain start that has just cancelled a download picks no new one, so the stopped
			// row stays DOWNLOADING.
			if (info == null && !(action == 0 && stopped != null)) {
				info = nextWaiting();
			}
			// download is true on success and on failure, so a failed episode still moves the
			// queue on. False means cancelled, and the loop ends with info still set.
			while (info != null && download(info, gen)) {
				info = nextWaiting();
			}
			// The newer command queued behind this one decides whether the service stops.
			if (info != null) {
				return;
			}
		}
		// Only the newest command stops the service. A newer start would make this startId stale
		// anyway.
		if (gen == generation) {
			stopSelf(startId);
		}
	}

	/** The first WAITTING row, now DOWNLOADING; null when none waits. */
	private DownloadInfo nextWaiting() {
		DownloadInfo info = first(accessDownload.queryDownloadInfo(DownloadInfoState.WAITTING));
		if (info != null) {
			// Marked DOWNLOADING before the fetch, so after a kill the next start resumes this row
			// and not the next waiting one.
			info.state = DownloadInfoState.DOWNLOADING;
			accessDownload.updateDownloadInfo(info);
		}
		return info;
	}

	/**
	 * Downloads one episode. False when a later command stopped it (kept in interrupted), true
	 * when it ended, downloaded or failed.
	 */
	private boolean download(DownloadInfo info, int gen) {
		// Segments already on disk as i.ts are kept and skipped below, which is how a resumed
		// episode continues.
		String dir = DownloadUtils.getFileDir(info);
		File playlist = new File(dir, "game.m3u8");
		try {
			// initUrl is replaced by the address found on the page, so every fetch below uses the
			// video address.
			if (info.initUrl.endsWith(WEBPARSE)) {
				String path = WebAvoidActivity.findVideoPath(info.initUrl.substring(0, info.initUrl.length() - WEBPARSE.length()));
				if (path == null) {
					return fail(info, DownloadInfoState.PARSE_ERROR, "parseError");
				}
				info.initUrl = path;
			}
			// The playlist is fetched fresh on every run, including a resume.
			if (!save(info.initUrl, playlist, gen)) {
				return stop(info);
			}
			// A master playlist names its first variant, which is the one fetched.
			if (FileParserUtils.parseM3u8(info) && !save(info.initUrl, playlist, gen)) {
				return stop(info);
			}
			// An empty list counts as a parse error. This also keeps count above zero for the
			// progress division.
			if (!FileParserUtils.parseM3u8Segs(info) || info.segInfos.isEmpty()) {
				return fail(info, DownloadInfoState.PARSE_ERROR, "parseError");
			}
			int count = info.segInfos.size();
			float seconds = 0;
			// Uses the targetDuration that the parse left in info.
			StringBuilder local = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + info.targetDuration + "\n");
			for (int i = 0; i < count; i++) {
				SegInfo seg = info.segInfos.get(i);
				File file = new File(dir, i + ".ts");
				// Loops until the file exists. A segment saved on an earlier run is skipped.
				// Example: failures on tries 1 and 2 each send errorRetury, and a third failure
				// rethrows.
				for (int tries = 1; !file.exists(); tries++) {
					try {
						if (!save(seg.downloadUrl, file, gen)) {
							return stop(info);
						}
					} catch (IOException e) {
						if (tries >= TRIES) {
							throw e;
						}
						broadcast("errorRetury", info);
					}
				}
				// Values such as "10," or " 9.6 " become 10 and 9.6, and a null length counts as
				// 0. A value that is not a number throws NumberFormatException, which ends the
				// episode as ERROR.
				String length = seg.timeLength == null ? "0" : seg.timeLength.replace(",", "").trim();
				seconds += Float.parseFloat(length);
				local.append("#EXTINF:").append(length).append(",\n").append(i).append(".ts\n");
				// Checked after the segment is renamed into place, so a cancel between segments
				// keeps that finished file for the next run.
				if (gen != generation) {
					return stop(info);
				}
				// The extra carries this segment's value: a receiver in the same process may write
				// an older one into info.
				int progress = (i + 1) * 100 / count;
				// Example: with count 3, progress goes 33, 66, 100 after segments 1, 2 and 3;
				// integer division rounds down.
				info.progress = progress;
				accessDownload.updateDownloadInfoProgress(info);
				Intent intent = broadcastIntent("progressrefresh", info);
				intent.putExtra("progress", progress);
				sendBroadcast(intent);
			}
			// Written only when every segment is on disk. It names them relatively, so
			// LocalServerService serves them from beside the playlist.
			local.append("#EXT-X-ENDLIST\n");
			File localPlaylist = new File(dir, "local.m3u8");
			OutputStream out = new FileOutputStream(localPlaylist);
			out.write(local.toString().getBytes("UTF-8"));
			out.close();
			info.fileLocation = localPlaylist.getPath();
			// The sum of durations, truncated: 10 + 9.6 gives 19.
			info.timeLength = (int) seconds;
			info.progress = 100;
			info.state = DownloadInfoState.DOWNLOADED;
			accessDownload.updateDownloadInfoStateAndProgress(info);
			broadcast("complete", info);
			return true;
		} catch (Exception e) {
			// Any other failure, such as a non-200 status, a failed rename or a write error, ends
			// the episode as ERROR and the queue moves on.
			Log.e(TAG, "download " + info.initUrl, e);
			return fail(info, DownloadInfoState.ERROR, "error");
		}
	}

	/**
	 * Saves url to file (through file.part, so a stopped download leaves no half file). False
	 * when a later command stopped it.
	 */
	private boolean save(String url, File file, int gen) throws IOException {
		File part = new File(file.getPath() + ".part");
		// A cancel is seen only between reads, so a blocked read delays it.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status but 200 throws, and the segment loop counts it as one failed try.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (gen != generation) {
						// Leaves file untouched and .part behind; the next save of the same file
						// overwrites .part. The finally blocks still close the streams and the
						// connection.
						return false;
					}
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// The rename follows a complete read, so file exists only as a whole download. The segment
		// loop relies on this to skip finished segments.
		if (!part.renameTo(file)) {
			throw new IOException("cannot write " + file);
		}
		return true;
	}

	private boolean stop(DownloadInfo info) {
		// Kept for the next queued command; the row itself stays DOWNLOADING.
		interrupted = info;
		return false;
	}

	/**
	 * Returns true so the caller moves on to the next waiting episode. Progress is saved together
	 * with the failed state.
	 */
	private boolean fail(DownloadInfo info, int state, String action) {
		info.state = state;
		accessDownload.updateDownloadInfoProgress(info);
		broadcast(action, info);
		return true;
	}

	private Intent broadcastIntent(String action, DownloadInfo info) {
		Intent intent = new Intent(BROADCAST + action);
		intent.putExtra("loadinfo", info);
		return intent;
	}

	private void broadcast(String action, DownloadInfo info) {
		sendBroadcast(broadcastIntent(action, info));
	}

	/**
	 * Delivers info as the message's obj on the handler's thread. A null handler drops it.
	 */
	private static void send(Handler handler, int what, DownloadInfo info) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, info));
		}
	}

	private static DownloadInfo first(ArrayList<DownloadInfo> rows) {
		return rows == null || rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Compares ids, not references; a null b never matches.
	 */
	private static boolean same(DownloadInfo a, DownloadInfo b) {
		return b != null && a.programId == b.programId && a.subProgramId == b.subProgramId;
	}
}
