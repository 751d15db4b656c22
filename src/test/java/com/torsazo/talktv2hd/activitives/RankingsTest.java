/*
 * Exercises the rankings tab against the stub backend, polling view state instead of sleeping.
 * Each test builds MainActivity, switches its tab host to tab 3 and takes the RankListActivity it
 * then hosts. The rows helper polls one page fragment until its grid's row 0 shows an expected
 * programme name, then hands back that grid for checks and clicks. One test makes the likes-list
 * method fail and then restores it, to show that tapping a column asks again. Another taps refresh
 * before the tabs have arrived.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.stubserver.Backend;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rankings tab. */
public class RankingsTest extends JobTestSupport {
	/** The grid of the page, once its row 0 shows the name. */
	private static GridView rows(final RankListActivity ranks, final int page, final String first) throws Exception {
		// The page's view is null until its fragment is created, and the grid has no children
		// until its adapter fills it. Matching row 0's name also tells a reloaded list from the
		// last one: after the 综艺 column is tapped, the wait holds until 周末大聚会 replaces 城市之光.
		waitUntil(() -> {
			View v = ranks.fragments.get(page).getView();
			GridView grid = v == null ? null : (GridView) v.findViewById(R.id.rankgrid);
			return grid != null && grid.getChildCount() > 0 && first.equals(text(grid.getChildAt(0), R.id.rankblock_programname));
		});
		// The grid is looked up again here because the one found inside the lambda is local to it.
		return (GridView) ranks.fragments.get(page).getView().findViewById(R.id.rankgrid);
	}

	@Test
	public void likesRankAColumnsProgrammesAndEachChannelTypeItsChannels() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab index 3 holds the rankings; getCurrentActivity then returns its RankListActivity.
		main.getTabHost().setCurrentTab(3);
		final RankListActivity ranks = (RankListActivity) main.getCurrentActivity();
		final LinearLayout tabs = (LinearLayout) ranks.findViewById(R.id.ranklayout);
		// Four tabs are expected: the likes ranking first, then the channel types, with 卫视 at
		// index 2.
		waitUntil(() -> tabs.getChildCount() == 4);
		assertEquals("点赞排行", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("卫视", ((TextView) tabs.getChildAt(2)).getText().toString());

		// Likes: a column per tag, its programmes most liked first.
		GridView grid = rows(ranks, 0, "城市之光");
		// Row 0's like count is "1" in the first column; the 综艺 column's leader below shows "0",
		// so rows are ranked within the chosen column only.
		assertEquals("1", text(grid.getChildAt(0), R.id.dianzan));
		assertEquals("远山", text(grid.getChildAt(1), R.id.rankblock_programname));
		LinearLayout columns = (LinearLayout) ranks.fragments.get(0).getView().findViewById(R.id.dianzanlayout);
		// One column per tag; clicking one reloads page 0 with that tag's programmes.
		assertEquals(5, columns.getChildCount());
		columns.getChildAt(2).performClick(); // 综艺
		grid = rows(ranks, 0, "周末大聚会");
		assertEquals("0", text(grid.getChildAt(0), R.id.dianzan));

		// A channel type: its channels by rating; a row opens the programme on now.
		tabs.getChildAt(2).performClick();
		// The channel-type page is index 2, matching the tab tapped. Its row 0 programme name is
		// what rows waits on.
		grid = rows(ranks, 2, "周末大聚会");
		assertEquals("卫视频道", text(ranks.fragments.get(2).getView(), R.id.ranktext));
		assertEquals("东方卫视", text(grid.getChildAt(0), R.id.rankblock_channelname));
		assertEquals("江南卫视", text(grid.getChildAt(1), R.id.rankblock_channelname));
		// Row 1 is 江南卫视, and its item click starts the programme it is showing now, 105.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals("105", shadowOf(ranks).getNextStartedActivity().getStringExtra("programId"));
	}

	@Test
	public void aFailedLikesListCanBeAskedForAgain() throws Exception {
		// The real method is kept so it can be put back once the failure has been seen.
		Backend.Method list = handler("columnProgramEvaluateList");
		// Every likes-list request now answers with error code 1.
		server.backend.on("columnProgramEvaluateList", req -> Backend.error(1, "系统繁忙"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(3);
		final RankListActivity ranks = (RankListActivity) main.getCurrentActivity();
		// The fragment list starts empty; page 0's progress bar going to GONE marks that the
		// failed request has come back.
		waitUntil("the failed list", () -> !ranks.fragments.isEmpty() && ranks.fragments.get(0).getView() != null
				&& ranks.fragments.get(0).getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
		server.backend.on("columnProgramEvaluateList", list);
		LinearLayout columns = (LinearLayout) ranks.fragments.get(0).getView().findViewById(R.id.dianzanlayout);
		// With the real method restored, tapping column 0 must fetch the list again and fill the
		// grid.
		columns.getChildAt(0).performClick();
		rows(ranks, 0, "城市之光");
	}

	@Test
	public void refreshTappedWhileTheRankingsLoadLetsThemLoad() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(3);
		final RankListActivity ranks = (RankListActivity) main.getCurrentActivity();
		// Refresh is tapped straight after the tab switch, while the first load may still be
		// running; the tabs and page 0 must still fill.
		ranks.findViewById(R.id.refresh).performClick();
		final LinearLayout tabs = (LinearLayout) ranks.findViewById(R.id.ranklayout);
		waitUntil(() -> tabs.getChildCount() == 4);
		rows(ranks, 0, "城市之光");
	}
}
