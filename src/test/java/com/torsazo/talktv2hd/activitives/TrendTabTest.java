/*
 * Shows the trend tab logged out: it offers a login and, after logging in, lists what followed
 * users did. The tab is left and entered again so that it reloads with the new session. Badge rows
 * start nothing, while a comment row opens its programme.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The trend tab. */
public class TrendTabTest extends JobTestSupport {
	@Test
	public void loggedOutItOffersTheLoginThenListsWhatTheUsersIFollowDid() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(6);
		TrendActivity trend = (TrendActivity) main.getCurrentActivity();
		// Logged out, the list's empty view carries the login prompt and acts as a button.
		assertEquals("登录后可查看你关注的人的动态，点击登录", text(trend, R.id.trendempty));
		trend.findViewById(R.id.trendempty).performClick();
		// The prompt opens quicklogin, where the tester account logs in.
		logInOn(follow(trend, quicklogin.class), "tester", "123456");

		// Back on the tab: tester follows friend, whose events show newest first.
		main.getTabHost().setCurrentTab(0);
		// Going to tab 0 and back to tab 6 makes the tab load again now that a session exists.
		main.getTabHost().setCurrentTab(6);
		final ListView list = (ListView) trend.findViewById(R.id.trendlist);
		// The followed user has three events; row 0 is the newest comment and row 2 is a badge.
		waitUntil(() -> list.getChildCount() == 3);
		assertEquals("好友 评论了《城市之光》", text(list.getChildAt(0), R.id.trend_text));
		assertEquals("2013-06-01 20:15", text(list.getChildAt(0), R.id.trend_time));
		assertEquals("好友 获得了徽章《新人徽章》", text(list.getChildAt(2), R.id.trend_text));

		// A badge row starts no activity, so the next started intent is null.
		list.performItemClick(list.getChildAt(2), 2, 0); // a badge: nothing to open
		assertNull(shadowOf(trend).getNextStartedActivity());
		// The comment row opens the detail window for programme 101, the commented programme.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("101", follow(trend, PopWindow.class).getIntent().getStringExtra("programId"));
	}
}
