/*
 * Opens the events tab, tab 5, and checks its ViewPager against the server's events table in
 * order. Page 0's banner shows event 0 and its six badge slots show events 1 to 6. Page 1 shows
 * the rest across eight otherbadge tiles. The other two tests follow a badge into
 * ActivityDetailActivity. One joins an event and takes its next step; the other checks that a
 * logged-out tap opens the login screen. page reaches a page's fragment by calling the adapter's
 * instantiateItem for that position.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.fragment.ActivityBadgeFragment;
import com.torsazo.talktv2hd.fragment.ActivityOtherBadgeFragment;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The events tab, its banner and badge pages. */
public class EventsTabTest extends JobTestSupport {
	@Test
	public void showsTheBannerPageThenTheOtherBadgePages() throws Exception {
		ActivitivesActivity tab = openTab();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.activityviewpager);
		JSONArray events = server.backend.db.list("events");
		// Page 1 fills in after page 0, so the wait needs a name in one of its tiles.
		waitUntil("page 1", () -> page(pager, 1).getView() != null
				&& text(page(pager, 1).getView(), R.id.activity_badgename).length() > 0);
		// Two pages, with seven events on page 0 (one banner plus six badges) and up to eight more
		// on page 1.
		assertEquals(2, pager.getAdapter().getCount());

		// Page 0: the first event as the banner, then six badges; page 1: the others.
		assertEquals(ActivityBadgeFragment.class, page(pager, 0).getClass());
		assertEquals(ActivityOtherBadgeFragment.class, page(pager, 1).getClass());
		View first = page(pager, 0).getView();
		View second = page(pager, 1).getView();
		assertEquals(events.getJSONObject(0).getString("name"), text(first, R.id.activity_recmdname1));
		int[] slots = { R.id.activity_badge1, R.id.activity_badge2, R.id.activity_badge3, R.id.activity_badge4,
				R.id.activity_badge5, R.id.activity_badge6 };
		for (int i = 0; i < slots.length; i++) {
			// Badge slot i shows event i + 1, because event 0 is the banner.
			assertEquals(events.getJSONObject(i + 1).getString("name"), text(first.findViewById(slots[i]), R.id.activity_badgename));
		}
		// Each badge shows the state the server computes from its times (ended, not started).
		assertEquals("已结束", text(first.findViewById(R.id.activity_badge4), R.id.activity_state));
		assertEquals("未开始", text(first.findViewById(R.id.activity_badge5), R.id.activity_state));
		// Page 1 goes on from the eighth event to the last, each shown once; its unused tiles are hidden.
		String[] shown = new String[8];
		for (int i = 0; i < 8; i++) {
			View tile = second.findViewById(OTHERS[i]);
			// A hidden tile counts as an empty name, so the contains checks below see only visible
			// tiles.
			shown[i] = tile.getVisibility() == View.VISIBLE ? text(tile, R.id.activity_badgename) : "";
		}
		List<String> names = Arrays.asList(shown);
		// Tile order is not fixed, so each event from the eighth on is checked by membership.
		for (int i = 7; i < events.length(); i++) {
			assertTrue(names.contains(events.getJSONObject(i).getString("name")));
		}
		// Event 6, the last badge on page 0, must not appear again on page 1.
		assertFalse(names.contains(events.getJSONObject(6).getString("name")));
		// With the eighth tile hidden, page 1 holds at most seven events, so the data has at most
		// fourteen in all.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.otherbadge8).getVisibility());
		// One page dot per page, matching the adapter's count of 2.
		assertEquals(2, ((android.view.ViewGroup) tab.findViewById(R.id.pagepoint)).getChildCount());
	}

	@Test
	public void oldStyleEventIsJoinedThenItsNextStepOpensTheProgramme() throws Exception {
		logIn("tester", "123456");
		ActivitivesActivity tab = openTab();
		// The second badge of page 0 is "追剧新人", an old-style event (collect a programme).
		page(tab, 0).getView().findViewById(R.id.activity_badge1).findViewById(R.id.activity_badgepic).performClick();
		ActivityDetailActivity detail = follow(tab, ActivityDetailActivity.class);
		JSONObject event = server.backend.db.byId("events", 2);
		waitUntil("the detail", () -> text(detail, R.id.activitydetailname).equals(event.getString("name")));
		// 56 people before the join; after the join the server's row reaches 57.
		assertEquals("总56人领取", text(detail, R.id.activitydetailnum));
		assertTrue(text(detail, R.id.activitydetailtime).startsWith("剩余"));
		assertEquals("去参加", text(detail, R.id.activitydetailjoin));

		detail.findViewById(R.id.activitydetailjoin).performClick();
		assertEquals(event.getString("intro"), text(detail, R.id.activitydetailnextintro));
		// event is the server's own row, so the wait sees the count go up once the join request
		// has been handled.
		waitUntil("the join", () -> event.getInt("userCount") == 57);

		detail.findViewById(R.id.activitydetailnext).performClick();
		Intent programme = shadowOf(detail).getNextStartedActivity();
		assertEquals(PopWindow.class.getName(), programme.getComponent().getClassName());
		assertEquals("101", programme.getStringExtra("programId"));
		// The detail screen finishes itself when it opens the programme.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aBadgeAsksToLogInFirstAndAJoinedEventContinues() throws Exception {
		ActivitivesActivity tab = openTab();
		View profile = page(tab, 0).getView().findViewById(R.id.activity_badge2).findViewById(R.id.activity_badgepic);
		profile.performClick();
		// While logged out, the tap opens quicklogin instead of the detail.
		assertEquals(quicklogin.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		// Logged in, "资料达人" (already joined) offers to continue, in the user centre.
		logIn("tester", "123456");
		// The same view is tapped again; this time UserNow holds the logged-in user.
		profile.performClick();
		ActivityDetailActivity detail = follow(tab, ActivityDetailActivity.class);
		// The button text changes only after the detail has loaded, so the wait is on the text
		// itself.
		waitUntil("the detail", () -> text(detail, R.id.activitydetailjoin).equals("继续完成"));
		detail.findViewById(R.id.activitydetailjoin).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	private ActivitivesActivity openTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(5);
		ActivitivesActivity tab = (ActivitivesActivity) main.getCurrentActivity();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.activityviewpager);
		// openTab returns only after page 0's banner name is filled, so callers can read page 0
		// straight away.
		waitUntil("the badges", () -> pager.getAdapter() != null && page(pager, 0).getView() != null
				&& text(page(pager, 0).getView(), R.id.activity_recmdname1).length() > 0);
		return tab;
	}

	private static final int[] OTHERS = { R.id.otherbadge1, R.id.otherbadge2, R.id.otherbadge3, R.id.otherbadge4,
			R.id.otherbadge5, R.id.otherbadge6, R.id.otherbadge7, R.id.otherbadge8 };

	static Fragment page(ActivitivesActivity tab, int i) {
		return page((ViewPager) tab.findViewById(R.id.activityviewpager), i);
	}

	static Fragment page(ViewPager pager, int i) {
		// Returns the page's fragment, so callers can read its view.
		return (Fragment) pager.getAdapter().instantiateItem(pager, i);
	}
}
