/*
 * Checks the play-history store on Robolectric's application context. One NetPlayData is saved
 * twice with different dbposition values, read back through findAll and find, and then deleted.
 * The assertions show that a second save of the same id and subid replaces the row, that every
 * field comes back unchanged, and that find reports 0 once the row is gone.
 */
package com.torsazo.talktv.videoplayer.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsazo.talktv2.bean.NetPlayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessProgramTest {

	@Test
	public void playHistoryKeepsOneRowPerEpisodeWithItsLatestPosition() {
		AccessProgram history = new AccessProgram(RuntimeEnvironment.getApplication());
		NetPlayData played = new NetPlayData();
		played.id = 12;
		played.subid = 3;
		played.name = "Programme";
		played.intro = "Episode 3";
		played.videoPath = "http://media.example/resource/v3.m3u8";
		played.url = "http://media.example/page/3";
		played.dbposition = 1000;
		history.save(played);
		played.dbposition = 42000;
		// This second save must update the existing row. If save inserted a new one, findAll would
		// return two rows and the size assertion would fail.
		history.save(played);

		List<NetPlayData> all = history.findAll();
		assertEquals(1, all.size());
		NetPlayData row = all.get(0);
		assertEquals(12, row.id);
		assertEquals(3, row.subid);
		assertEquals("Programme", row.name);
		assertEquals("Episode 3", row.intro);
		assertEquals(played.videoPath, row.videoPath);
		assertEquals(played.url, row.url);
		assertEquals(42000, row.dbposition);
		assertEquals(42000, history.find(played));

		history.delete(played);
		assertTrue(history.findAll().isEmpty());
		// After the delete, find returns 0 and does not throw, so a missing row reads as position
		// 0.
		assertEquals(0, history.find(played));
	}
}
