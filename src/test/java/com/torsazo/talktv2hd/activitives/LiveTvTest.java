package com.torsazo.talktv2hd.activitives;

import static com.torsazo.talktv2hd.activitives.ShellJobs.follow;
import static com.torsazo.talktv2hd.activitives.ShellJobs.text;
import static com.torsazo.talktv2hd.activitives.ShellJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsazo.stubserver.StubServer;
import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.TabHostShadows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J6: the live TV tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = { TabHostShadows.Host.class, TabHostShadows.Spec.class,
		TabHostShadows.Group.class, TabHostShadows.Tabs.class, TabHostShadows.LocalActivities.class })
public class LiveTvTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The grid of the first channel page, once a page other than shown shows channels. */
	private static GridView channels(final TVLiveActivity live, final GridView shown) throws Exception {
		waitUntil(() -> live.fragments.size() > 0 && live.fragments.get(0).getView() != null
				&& live.fragments.get(0).getView().findViewById(R.id.tvgrid) != shown
				&& ((GridView) live.fragments.get(0).getView().findViewById(R.id.tvgrid)).getChildCount() > 0);
		return (GridView) live.fragments.get(0).getView().findViewById(R.id.tvgrid);
	}

	@Test
	public void aChannelTypeListsItsChannelsAndAChannelPlaysLive() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		TVLiveActivity live = (TVLiveActivity) main.getCurrentActivity();
		GridView grid = channels(live, null);
		LinearLayout types = (LinearLayout) live.findViewById(R.id.channellayout);
		assertEquals(3, types.getChildCount());
		assertEquals("综合频道", text(grid.getChildAt(0), R.id.channelname));
		assertEquals(2, grid.getChildCount());

		types.getChildAt(1).performClick(); // 卫视频道
		grid = channels(live, grid);
		assertEquals(3, grid.getChildCount());
		assertEquals("江南卫视", text(grid.getChildAt(1), R.id.channelname));
		assertEquals("老街", text(grid.getChildAt(1), R.id.livename));
		assertEquals("19:35-21:30", text(grid.getChildAt(1), R.id.livetime));

		grid.performItemClick(grid.getChildAt(1), 1, 0);
		final LiveChannelWindow window = follow(live, LiveChannelWindow.class);
		assertEquals("江南卫视", text(window, R.id.livechannelname));
		waitUntil(() -> text(window, R.id.title).equals("老街"));

		window.findViewById(R.id.liveplay).performClick();
		final SohuliveParserActivity parser = follow(follow(window, WebAvoidActivity.class), SohuliveParserActivity.class);
		waitUntil(() -> parser.isFinishing());
		Intent play = shadowOf(parser).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("playType", 0));
		assertTrue(play.getStringExtra("path").startsWith("http://"));
	}
}
