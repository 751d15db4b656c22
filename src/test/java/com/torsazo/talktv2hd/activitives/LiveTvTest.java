/*
 * Drives the live-TV tab of the main screen under Robolectric, from a channel type to a live
 * stream handed to the player. The helper channels holds each step back until the first page of
 * the channel pager shows a filled grid that differs from the one passed in, so a type switch or a
 * refresh is checked only after a rebuilt grid appears. The first test covers the type buttons,
 * paging with the seek bar, a channel's window and the parser screen that starts the player. The
 * second checks that refresh rebuilds the same two channels without adding rows.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The live TV tab. */
public class LiveTvTest extends JobTestSupport {
	/** The grid of the first channel page, once a page other than shown shows channels. */
	private static GridView channels(final TVLiveActivity live, final GridView shown) throws Exception {
		// The grid is compared by identity with shown, so null accepts any grid, and the old grid
		// makes this wait for a view built after the reload; the child count keeps a grid that is
		// still empty from passing.
		waitUntil(() -> live.fragments.size() > 0 && live.fragments.get(0).getView() != null
				&& live.fragments.get(0).getView().findViewById(R.id.tvgrid) != shown
				&& ((GridView) live.fragments.get(0).getView().findViewById(R.id.tvgrid)).getChildCount() > 0);
		return (GridView) live.fragments.get(0).getView().findViewById(R.id.tvgrid);
	}

	@Test
	public void aChannelTypeListsItsChannelsAndAChannelPlaysLive() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 2 is the third tab, the live one in the tab names MainActivityTest checks.
		main.getTabHost().setCurrentTab(2);
		TVLiveActivity live = (TVLiveActivity) main.getCurrentActivity();
		GridView grid = channels(live, null);
		LinearLayout types = (LinearLayout) live.findViewById(R.id.channellayout);
		assertEquals(3, types.getChildCount());
		assertEquals("综合频道", text(grid.getChildAt(0), R.id.channelname));
		assertEquals(2, grid.getChildCount());

		// 卫视频道: nine channels, two pages of eight; the seek bar previews a page and goes there.
		types.getChildAt(1).performClick();
		grid = channels(live, grid);
		// Eight rows fill a page, so nine channels leave one for the second page (8 + 1).
		assertEquals(8, grid.getChildCount());
		SeekBar seek = (SeekBar) live.findViewById(R.id.tvseekbar);
		assertEquals(View.VISIBLE, seek.getVisibility());
		// Progress 1 is the second page, shown one-based as "2"; the list previews that page's
		// single channel before the drag ends.
		seek.setProgress(1);
		assertEquals("2", text(live, R.id.pagenum));
		assertEquals(1, ((ListView) live.findViewById(R.id.tvlistview)).getAdapter().getCount());
		// setProgress does not end a drag, so the listener's stop callback is called by hand; it
		// is what moves the pager to item 1.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(1, ((ViewPager) live.findViewById(R.id.tvgatherviewpager)).getCurrentItem());
		View page2 = live.fragments.get(1).getView();
		assertEquals(1, ((GridView) page2.findViewById(R.id.tvgrid)).getChildCount());
		assertEquals("塞北卫视", text(page2, R.id.channelname));
		// grid still holds the first page's grid, so position 1 is the second channel of page one.
		assertEquals("江南卫视", text(grid.getChildAt(1), R.id.channelname));
		assertEquals("老街", text(grid.getChildAt(1), R.id.livename));
		assertEquals("19:35-21:30", text(grid.getChildAt(1), R.id.livetime));

		grid.performItemClick(grid.getChildAt(1), 1, 0);
		final LiveChannelWindow window = follow(live, LiveChannelWindow.class);
		assertEquals("江南卫视", text(window, R.id.livechannelname));
		// The programme title arrives after the channel name, so it is awaited rather than
		// asserted at once.
		waitUntil(() -> text(window, R.id.title).equals("老街"));

		window.findViewById(R.id.liveplay).performClick();
		// Play passes through WebAvoidActivity to the parser, which finishes once it has started
		// the player.
		final SohuliveParserActivity parser = follow(follow(window, WebAvoidActivity.class), SohuliveParserActivity.class);
		waitUntil(() -> parser.isFinishing());
		Intent play = shadowOf(parser).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("playType", 0));
		assertTrue(play.getStringExtra("path").startsWith("http://"));
	}

	@Test
	public void refreshShowsTheChannelsOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		TVLiveActivity live = (TVLiveActivity) main.getCurrentActivity();
		GridView grid = channels(live, null);
		live.findViewById(R.id.refresh).performClick();
		grid = channels(live, grid);
		// Still two rows after the reload, so refresh replaces the channels instead of appending
		// them.
		assertEquals(2, grid.getChildCount());
	}
}
