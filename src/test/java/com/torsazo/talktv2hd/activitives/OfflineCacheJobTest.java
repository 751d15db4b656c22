/*
 * Runs the offline cache from PopWindow's cache page through the cache centre to offline playback.
 * Each step is checked in the download rows, through a separate AccessDownload, and in the
 * commands the screens send to DownloadService. The tests clear the recorded services, read each
 * command's "action" from its bundle, and build a service from a recorded intent when it should
 * run. Rows are keyed by programme 101 and episodes 10101 to 10103, and caching holds the cache
 * centre's fragment, which tap and position read.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.torsazo.lighthttpserver.service.LocalServerService;
import com.torsazo.offlinecache.fragment.CachingFragment;
import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinelibrary.core.DownloadService;
import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The offline cache, from picking episodes to playing them offline. */
public class OfflineCacheJobTest extends JobTestSupport {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The test's own DAO on the same application, used to read and seed rows.
	 */
	private final AccessDownload rows = new AccessDownload(app);
	/**
	 * Set once a test has a cache centre; tap and position need it.
	 */
	private CachingFragment caching;

	/** The cache centre keeps its DAO in a static field, which would still read the last test's database. */
	@Before
	public void forgetTheLastDatabase() throws Exception {
		Field dao = CachingFragment.class.getDeclaredField("accessDownload");
		dao.setAccessible(true);
		dao.set(null, null);
	}

	@Test
	public void picksEpisodesManagesTheirDownloadsAndPlaysThemOffline() throws Exception {
		PopWindow pop = PopWindowTest.open("101");
		pop.cachebtn.performClick();
		// Fragment 2 of the pop window is the cache page.
		waitUntil("the cache page", () -> pop.fragments.get(2).getView() != null);
		View page = pop.fragments.get(2).getView();
		GridView episodes = (GridView) page.findViewById(R.id.grid);
		for (int i = 0; i < 3; i++) {
			// Positions 0, 1 and 2 select three episodes.
			episodes.performItemClick(null, i, i);
		}
		page.findViewById(R.id.confirm).performClick();
		assertEquals("请到缓存中心查看进度", ShadowToast.getTextOfLatestToast());
		// One episode downloads (the newest row; the three may share a timestamp), the others wait.
		List<Integer> waiting = new ArrayList<Integer>();
		int downloading = 0;
		for (int id = 10101; id <= 10103; id++) {
			if (state(id) == DownloadInfoState.DOWNLOADING) {
				downloading = id;
			} else {
				assertEquals(DownloadInfoState.WAITTING, state(id));
				waiting.add(id);
			}
		}
		assertEquals(2, waiting.size());
		// first is the downloading episode; the other two keep the order they were checked in.
		int first = downloading, second = waiting.get(0), third = waiting.get(1);

		page.findViewById(R.id.gocachecenter).performClick();
		CacheCenterActivity centre = follow(pop, CacheCenterActivity.class);
		caching = centre.cachingFragment;
		// Forgets the services started so far, so action reads only the commands the taps send.
		shadowOf(app).clearStartedServices();
		// A tap pauses the running download, the next resumes it, a tap on another switches to it.
		tap(first);
		// As asserted here, a pause sends action 4, a resume or start sends 3, and switching to
		// another episode sends 5.
		assertEquals(DownloadInfoState.PAUSE, state(first));
		assertEquals(4, action());
		tap(first);
		assertEquals(DownloadInfoState.DOWNLOADING, state(first));
		assertEquals(3, action());
		tap(second);
		// The episode switched away from goes back to waiting, not to pause.
		assertEquals(DownloadInfoState.WAITTING, state(first));
		assertEquals(DownloadInfoState.DOWNLOADING, state(second));
		assertEquals(5, action());
		// Pause all tells the service to pause each download; start all starts the first again.
		centre.findViewById(R.id.allpause).performClick();
		// One pause command per episode, three in all.
		for (int i = 0; i < 3; i++) {
			assertEquals(4, action());
		}
		// The same button now starts all; its intent is peeked and kept so the service can run it
		// later.
		centre.findViewById(R.id.allpause).performClick();
		Intent startAll = shadowOf(app).peekNextStartedService();
		assertEquals(3, action());
		// Editing: the select icon deletes the episode.
		centre.findViewById(R.id.edit).performClick();
		waitUntil("the edit mode", () -> caching.editState);
		// Deletes the third episode through its current row; afterwards the query returns a row
		// with subProgramId 0.
		grid(caching.getView()).getChildAt(position(third))
				.findViewById(com.torsazo.offlinecachelibrary.R.id.cache_center_caching_select_status_img1).performClick();
		waitUntil("the deletion", () -> caching.downloadInfos.size() == 2);
		assertEquals(0, rows.queryCacheProgram(info(third)).subProgramId);
		// Edit mode is left before the downloads run.
		centre.findViewById(R.id.edit).performClick();

		// The service runs what start all asked for: both episodes, segment by segment.
		Robolectric.buildService(DownloadService.class, startAll).create().startCommand(0, 1);
		waitUntil("the downloads", () -> state(second) == DownloadInfoState.DOWNLOADED && state(first) == DownloadInfoState.DOWNLOADED);
		List<Integer> progress = new ArrayList<Integer>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			// Only the second episode's progress broadcasts count; its three steps are 33, 66 and
			// 100.
			if (sent.getAction().endsWith("progressrefresh") && ((DownloadInfo) sent.getSerializableExtra("loadinfo")).subProgramId == second) {
				progress.add(sent.getIntExtra("progress", 0));
			}
		}
		assertEquals("[33, 66, 100]", progress.toString());
		// Finished episodes leave the caching list.
		waitUntil("the caching list emptied", () -> caching.downloadInfos.isEmpty());

		// The cached list: the programme, then its episodes, played from the local HTTP server.
		centre.findViewById(R.id.cached).performClick();
		// The cached page shows one programme, and inside it are two episodes.
		waitUntil("the cached page", () -> centre.cachedFragment.getView() != null && grid(centre.cachedFragment.getView()).getCount() == 1);
		grid(centre.cachedFragment.getView()).performItemClick(null, 0, 0);
		CacheCenterInnerActivity inner = follow(centre, CacheCenterInnerActivity.class);
		waitUntil("the episodes", () -> inner.cachedFragment.getView() != null && grid(inner.cachedFragment.getView()).getCount() == 2);
		shadowOf(app).clearStartedServices();
		grid(inner.cachedFragment.getView()).performItemClick(null, 0, 0);
		// Playing starts the local server, so it is run here before the player's URL is fetched.
		Robolectric.buildService(LocalServerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		PlayerActivity player = follow(inner, PlayerActivity.class);
		String played = shadowOf((VideoView) player.findViewById(R.id.player_video)).getVideoURIString();
		// The URL points at the local server's port under the programme's id, 101.
		assertTrue(played.startsWith("http://localhost:" + LocalServerService.PORT + "/101/"));
		String playlist = new Scanner(new URL(played).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(playlist.contains("\n0.ts\n"));
		// The segment 0.ts, resolved against the playlist URL, is served with a content length of
		// 188.
		assertEquals(188, new URL(new URL(played), "0.ts").openConnection().getContentLength());
	}

	@Test
	public void aRowCanBeTappedAfterTheLastRowFinished() throws Exception {
		// Three paused rows are seeded directly, with no download running.
		for (int id = 10101; id <= 10103; id++) {
			DownloadInfo row = info(id);
			row.state = DownloadInfoState.PAUSE;
			rows.save(row);
		}
		CacheCenterActivity centre = Robolectric.buildActivity(CacheCenterActivity.class).setup().get();
		caching = centre.cachingFragment;
		waitUntil("the caching list", () -> caching.downloadInfos.size() == 3);
		DownloadInfo last = caching.downloadInfos.get(2);
		tap(last.subProgramId);
		last.state = DownloadInfoState.DOWNLOADED;
		rows.updateDownloadInfo(last);
		// The last row is marked downloaded and the complete broadcast carries it, which removes
		// it from the list.
		centre.sendBroadcast(new Intent("com.torsazo.offlinecache.complete").putExtra("loadinfo", last));
		waitUntil("the finished row gone", () -> caching.downloadInfos.size() == 2);
		int next = caching.downloadInfos.get(1).subProgramId;
		// A tap after the last row has gone must still start the next episode.
		tap(next);
		assertEquals(DownloadInfoState.DOWNLOADING, state(next));
	}

	@Test
	public void theRecreatedCacheCentreEditsThePageItShows() throws Exception {
		DownloadInfo row = info(10101);
		row.state = DownloadInfoState.PAUSE;
		rows.save(row);
		// recreate rebuilds the activity; the edit button must act on the fragment the new
		// activity shows.
		CacheCenterActivity centre = Robolectric.buildActivity(CacheCenterActivity.class).setup().recreate().get();
		caching = centre.cachingFragment;
		centre.findViewById(R.id.edit).performClick();
		waitUntil("the select icon", () -> grid(caching.getView()).getChildAt(0)
				.findViewById(com.torsazo.offlinecachelibrary.R.id.cache_center_caching_select_status_img1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theDownloadingEpisodeIsDeletedByTheServiceThatStopsIt() throws Exception {
		DownloadInfo row = info(10101);
		row.state = DownloadInfoState.DOWNLOADING;
		rows.save(row);
		CacheCenterActivity centre = Robolectric.buildActivity(CacheCenterActivity.class).setup().get();
		caching = centre.cachingFragment;
		waitUntil("the caching list", () -> caching.downloadInfos.size() == 1);
		centre.findViewById(R.id.edit).performClick();
		waitUntil("the edit mode", () -> caching.editState);
		shadowOf(app).clearStartedServices();
		grid(caching.getView()).getChildAt(0)
				.findViewById(com.torsazo.offlinecachelibrary.R.id.cache_center_caching_select_status_img1).performClick();
		// Private flag the fragment sets once it has deleted the episodes that weren't
		// downloading.
		Field othersDeleted = CachingFragment.class.getDeclaredField("deleteNotDownloadingOver");
		othersDeleted.setAccessible(true);
		waitUntil("the rest deleted", () -> othersDeleted.getBoolean(caching));
		// The downloading row is still there, because its deletion waits for the service.
		assertEquals(10101, rows.queryCacheProgram(info(10101)).subProgramId);
		// The command sent for that deletion carries action 6.
		assertEquals(6, shadowOf(app).peekNextStartedService().getBundleExtra("bundle").getInt("action"));
		// Running that command deletes the row and empties the list.
		Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitUntil("the deletion", () -> caching.downloadInfos.isEmpty());
		assertEquals(0, rows.queryCacheProgram(info(10101)).subProgramId);
	}

	private static GridView grid(View page) {
		return (GridView) page.findViewById(com.torsazo.offlinecachelibrary.R.id.offline_listView);
	}

	private void tap(int subId) {
		grid(caching.getView()).performItemClick(null, position(subId), 0);
	}

	/** The cache centre's row of the episode. */
	private int position(int subId) {
		int i = 0;
		// The episode must be listed; otherwise get throws IndexOutOfBoundsException.
		while (caching.downloadInfos.get(i).subProgramId != subId) {
			i++;
		}
		return i;
	}

	/** The action of the next command the screens sent to the download service. */
	private int action() {
		// Takes the next recorded service intent, so successive calls read successive commands.
		return shadowOf(app).getNextStartedService().getBundleExtra("bundle").getInt("action");
	}

	private int state(int subId) {
		// The row is looked up by programme 101 and the given episode.
		return rows.queryCacheProgram(info(subId)).state;
	}

	private static DownloadInfo info(int subId) {
		// Only the ids are set, so the result serves as a lookup key or as a row the caller fills
		// in.
		DownloadInfo key = new DownloadInfo();
		key.programId = 101;
		key.subProgramId = subId;
		return key;
	}
}
