/*
 * Drives the play-history popup from start to finish under Robolectric. Three episodes of
 * programme 101 are played and paused at different positions so that each leaves a history row,
 * and then the main screen's history button opens the popup. In edit mode one selected row is
 * deleted. Edit mode is then left, and a tap on a row resumes that episode through the web page
 * activity into the player. Finally every row is selected and deleted. Each step checks both the
 * popup's list and the rows AccessProgram reads back, so the view and the stored history must
 * agree.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.torsazo.talktv.videoplayer.activity.WebAvoidPicActivity;
import com.torsazo.talktv.videoplayer.dao.AccessProgram;
import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The play history popup. */
public class PlayHistoryTest extends JobTestSupport {
	/** Plays episode subid of programme 101 in the app's player and leaves it at the position. */
	private static void play(int subid, int position) {
		// playType 2 plus path, id, subid and title make up the player's start intent; for
		// example, subid 1 gives a path ending in e1.m3u8 and the title "Episode 1", which the
		// list rows later show.
		Intent episode = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("playType", 2)
				.putExtra("path", "http://media.example/resource/e" + subid + ".m3u8").putExtra("id", "101")
				.putExtra("subid", subid).putExtra("title", "Episode " + subid);
		// setup runs create, start and resume, so the video view exists and can be seeked before
		// the activity is paused.
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, episode).setup();
		((VideoView) player.get().findViewById(R.id.player_video)).seekTo(position);
		// Pausing is the step the history assertions rely on to store the seeked position; the
		// resume check below expects exactly the 11000 set for episode 1.
		player.pause();
	}

	@Test
	public void listsPlayedEpisodesDeletesTheSelectedOrAllAndResumesWhereLeft() throws Exception {
		play(1, 11000);
		play(2, 22000);
		play(3, 33000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.history).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) popup.findViewById(R.id.histroylist);
		// Idling the main looper runs the list's posted work so rows are laid out before
		// getChildCount is read; without it the count can still be zero.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getChildCount());
		assertEquals("Episode 3", text(list.getChildAt(0), R.id.name)); // the last played first

		popup.findViewById(R.id.histroyedit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is Episode 3, the last played, so deleting the selection leaves Episode 2 on top
		// and two stored rows.
		list.getChildAt(0).findViewById(R.id.historysel).performClick();
		popup.findViewById(R.id.hisdel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已将历史抹去", ShadowToast.getTextOfLatestToast());
		assertEquals(2, new AccessProgram(main).findAll().size());
		assertEquals("Episode 2", text(list.getChildAt(0), R.id.name));

		popup.findViewById(R.id.histroyedit).performClick(); // done editing: a tap plays again
		shadowOf(Looper.getMainLooper()).idle();
		// With Episode 3 gone, row 1 is Episode 1, which was left at 11000; that is why the
		// resumed player must report 11000.
		list.getChildAt(1).findViewById(R.id.historylayout).performClick();
		// The tap goes through WebAvoidPicActivity before it reaches the player, so follow is
		// chained twice.
		PlayerActivity player = follow(follow(main, WebAvoidPicActivity.class), PlayerActivity.class);
		assertEquals(11000, ((VideoView) player.findViewById(R.id.player_video)).getCurrentPosition());

		popup.findViewById(R.id.histroyedit).performClick();
		// hisquan selects every remaining row, so the delete that follows empties the store and
		// the popup shows its empty-state layout.
		popup.findViewById(R.id.hisquan).performClick();
		popup.findViewById(R.id.hisdel).performClick();
		assertEquals(0, new AccessProgram(main).findAll().size());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.errlayout).getVisibility());
	}
}
