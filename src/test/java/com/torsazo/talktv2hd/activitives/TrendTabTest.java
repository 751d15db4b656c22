package com.torsazo.talktv2hd.activitives;

import static com.torsazo.talktv2hd.activitives.ShellJobs.follow;
import static com.torsazo.talktv2hd.activitives.ShellJobs.text;
import static com.torsazo.talktv2hd.activitives.ShellJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.torsazo.stubserver.StubServer;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.TabHostShadows;
import com.torsazo.talktv2hd.user.UserNow;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J9: the trend tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = { TabHostShadows.Host.class, TabHostShadows.Spec.class,
		TabHostShadows.Group.class, TabHostShadows.Tabs.class, TabHostShadows.LocalActivities.class })
public class TrendTabTest {
	private StubServer server;

	/** Nobody logged in (UserNow outlives a test in the same class loader). */
	private static void loggedOut() throws Exception {
		Field f = UserNow.class.getDeclaredField("current");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Before
	public void startServer() throws Exception {
		loggedOut();
		server = StubServer.startAsProxy();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		loggedOut();
	}

	@Test
	public void loggedOutItOffersTheLoginThenListsWhatTheUsersIFollowDid() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(6);
		TrendActivity trend = (TrendActivity) main.getCurrentActivity();
		assertEquals("登录后可查看你关注的人的动态，点击登录", text(trend, R.id.trendempty));
		trend.findViewById(R.id.trendempty).performClick();
		final quicklogin login = follow(trend, quicklogin.class);
		((EditText) login.findViewById(R.id.loginname)).setText("tester");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn_ok).performClick();
		waitUntil(() -> login.isFinishing());

		// Back on the tab: tester follows friend, whose events show newest first.
		main.getTabHost().setCurrentTab(0);
		main.getTabHost().setCurrentTab(6);
		final ListView list = (ListView) trend.findViewById(R.id.trendlist);
		waitUntil(() -> list.getChildCount() == 3);
		assertEquals("好友 评论了《城市之光》", text(list.getChildAt(0), R.id.trend_text));
		assertEquals("2013-06-01 20:15", text(list.getChildAt(0), R.id.trend_time));
		assertEquals("好友 获得了徽章《新人徽章》", text(list.getChildAt(2), R.id.trend_text));

		list.performItemClick(list.getChildAt(2), 2, 0); // a badge: nothing to open
		assertNull(shadowOf(trend).getNextStartedActivity());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("101", follow(trend, PopWindow.class).getIntent().getStringExtra("programId"));
	}
}
