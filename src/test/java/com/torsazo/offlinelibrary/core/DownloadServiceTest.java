/*
 * Runs DownloadService under Robolectric against real DAO rows and checks two paths: a full
 * download, and a pause followed by a resume. Each test saves a WAITTING row with queue, sends
 * commands built by action, and polls with awaitState until the row reaches the expected state.
 * Both tests use programme 101 but different episode ids, so their rows stay apart.
 */
package com.torsazo.offlinelibrary.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.talktv2hd.JobTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

public class DownloadServiceTest extends JobTestSupport {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AccessDownload accessDownload = new AccessDownload(app);

	@Test
	public void aQueuedEpisodeIsDownloadedIntoItsCacheFolder() throws Exception {
		DownloadInfo info = queue(10101);

		// A start with no action bundle is enough for the waiting row to be downloaded.
		Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)).create().startCommand(0, 1);

		DownloadInfo done = awaitState(info, DownloadInfoState.DOWNLOADED);
		assertEquals(100, done.progress);
		assertEquals(30, done.timeLength);
		File playlist = new File(done.fileLocation);
		String text = new Scanner(playlist, "UTF-8").useDelimiter("\\A").next();
		// The local playlist must list each segment by bare file name on its own line, and each
		// segment file in the same folder must be non-empty.
		for (int i = 0; i < 3; i++) {
			assertTrue(text.contains("\n" + i + ".ts\n"));
			assertTrue(new File(playlist.getParentFile(), i + ".ts").length() > 0);
		}
		boolean completeSent = false;
		// The last complete broadcast decides the result, so it must carry this episode under
		// loadinfo.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.torsazo.offlinecache.complete".equals(sent.getAction())) {
				completeSent = ((DownloadInfo) sent.getSerializableExtra("loadinfo")).subProgramId == 10101;
			}
		}
		assertTrue(completeSent);
	}

	@Test
	public void aPausedDownloadStaysPausedUntilItIsResumed() throws Exception {
		DownloadInfo info = queue(10102);
		// The service's worker is held until both commands are in, so the pause meets the download
		// it was sent for.
		final CountDownLatch hold = new CountDownLatch(1);
		DownloadManager.downloadPools.submit(new Runnable() {
			@Override
			public void run() {
				try {
					hold.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		ServiceController<DownloadService> service = Robolectric
				.buildService(DownloadService.class, new Intent(app, DownloadService.class)).create().startCommand(0, 1);
		// Action 4 is sent while the download is still held back, and the row is then expected to
		// end in PAUSE.
		service.withIntent(action(4)).startCommand(0, 2);
		hold.countDown();

		DownloadInfo paused = awaitState(info, DownloadInfoState.PAUSE);
		// Progress 0 and no local playlist show that nothing was fetched before the pause.
		assertEquals(0, paused.progress);
		assertFalse(new File(DownloadUtils.getFileDir(info), "local.m3u8").exists());

		// Resuming, as the cache centre does: the row is marked DOWNLOADING and the service told 3.
		paused.state = DownloadInfoState.DOWNLOADING;
		accessDownload.updateDownloadInfo(paused);
		// A new startId each time (1, 2, 3) makes every command its own start request.
		service.withIntent(action(3)).startCommand(0, 3);
		assertEquals(100, awaitState(info, DownloadInfoState.DOWNLOADED).progress);
	}

	/**
	 * Saves a WAITTING row for programme 101; awaitState later looks the row up by this same
	 * object.
	 */
	private DownloadInfo queue(int subId) {
		DownloadInfo info = new DownloadInfo();
		info.programId = 101;
		info.subProgramId = subId;
		info.programName = "城市之光";
		info.subprogramName = " 第1集";
		info.initUrl = "http://media.example/resource/vod/" + subId + ".m3u8";
		info.state = DownloadInfoState.WAITTING;
		accessDownload.save(info);
		return info;
	}

	/**
	 * Wraps the command as the int "action" inside a Bundle stored under the extra "bundle".
	 */
	private Intent action(int action) {
		Bundle bundle = new Bundle();
		bundle.putInt("action", action);
		return new Intent(app, DownloadService.class).putExtra("bundle", bundle);
	}

	/** The row once it reaches state; fails after 20 s. */
	private DownloadInfo awaitState(DownloadInfo info, int state) throws InterruptedException {
		// Polls every 50 ms for up to 20 s. The subProgramId check makes sure the row found
		// belongs to this episode.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			DownloadInfo row = accessDownload.queryCacheProgram(info);
			if (row.state == state && row.subProgramId == info.subProgramId) {
				return row;
			}
			Thread.sleep(50);
		}
		// fail always throws, so the return below exists only because every path must return a
		// value.
		fail("row " + info.subProgramId + " never reached state " + state);
		return null;
	}
}
