/*
 * Checks AccessDownload on a Robolectric application: rows keyed by programme and episode, state
 * changes, queries by programme and state, and deletion of one episode with its files or of a
 * whole list. Each test builds its rows with info, which derives every field from the two ids and
 * a state.
 */
package com.torsazo.offlinecachelibrary.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinelibrary.core.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessDownloadTest {

	/**
	 * Names and URL derive from the ids; for example, info(7, 2, …) gives "p7", "e2" and a URL
	 * ending in "/2.m3u8".
	 */
	private static DownloadInfo info(int programId, int subId, int state) {
		DownloadInfo info = new DownloadInfo();
		info.programId = programId;
		info.subProgramId = subId;
		info.programName = "p" + programId;
		info.subprogramName = "e" + subId;
		info.initUrl = "http://media.example/resource/" + subId + ".m3u8";
		info.state = state;
		return info;
	}

	@Test
	public void queuedEpisodesMoveThroughTheirStatesAndAreDeletedWithTheirFiles() throws Exception {
		AccessDownload dao = new AccessDownload(RuntimeEnvironment.getApplication());
		dao.save(info(7, 1, DownloadInfoState.WAITTING));
		dao.save(info(7, 2, DownloadInfoState.WAITTING));
		dao.save(info(7, 1, DownloadInfoState.DOWNLOADED)); // an existing pair is not saved twice
		// The repeated pair (7, 1) leaves two rows, and none is downloading yet.
		assertEquals(2, dao.queryDownloadInfo().size());
		assertFalse(dao.isDownloadingExecute());

		// Whichever waiting row comes first becomes DOWNLOADING, which isDownloadingExecute then
		// reports.
		DownloadInfo first = dao.queryDownloadInfo(DownloadInfoState.WAITTING).get(0);
		first.state = DownloadInfoState.DOWNLOADING;
		dao.updateDownloadInfo(first);
		assertTrue(dao.isDownloadingExecute());

		// A new object with the same ids stands for episode 2; the assertions show the update
		// stores its file location and time length along with the state.
		DownloadInfo done = info(7, 2, DownloadInfoState.DOWNLOADED);
		done.progress = 100;
		done.fileLocation = DownloadUtils.getFileDir(done) + "game.m3u8";
		done.timeLength = 30;
		dao.updateDownloadInfoStateAndProgress(done);
		// Only episode 2 is returned for programme 7; episode 1 is still downloading.
		List<DownloadInfo> cached = dao.queryProgramByProgramId(7);
		assertEquals(1, cached.size());
		assertEquals(done.fileLocation, cached.get(0).fileLocation);
		assertEquals(30, cached.get(0).timeLength);
		assertEquals(1, dao.queryDownloadInfoByProgramId(DownloadInfoState.DOWNLOADED).size());

		// A file in the episode's download directory; deleting with true must remove it along with
		// the row.
		File segment = new File(DownloadUtils.getFileDir(done), "s0.ts");
		assertTrue(segment.createNewFile());
		dao.deleteProgramSub(done, true);
		assertFalse(segment.exists());
		assertTrue(dao.queryProgramByProgramId(7).isEmpty());
		// Only episode 1's row is left.
		assertEquals(1, dao.queryDownloadInfo().size());
	}

	@Test
	public void aListWithAnEpisodeNotYetDownloadedIsDeletedWhole() throws Exception {
		AccessDownload dao = new AccessDownload(RuntimeEnvironment.getApplication());
		dao.save(info(8, 1, DownloadInfoState.WAITTING));
		dao.save(info(8, 2, DownloadInfoState.WAITTING));
		DownloadInfo done = info(8, 2, DownloadInfoState.DOWNLOADED);
		done.fileLocation = DownloadUtils.getFileDir(done) + "game.m3u8";
		// Episode 1 is still waiting, so the list, done episode included, is deleted whole.
		dao.deleteProgramSub(Arrays.asList(info(8, 1, DownloadInfoState.WAITTING), done));
		assertTrue(dao.queryDownloadInfo().isEmpty());
	}
}
