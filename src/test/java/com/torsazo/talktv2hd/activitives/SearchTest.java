/*
 * Checks that each of the seven main tabs has a search button that starts SearchActivity, then
 * runs searches with the last intent. An empty keyword is refused with a toast. A star's name
 * finds the two programmes that star plays in, and a tap opens the detail window. A keyword with
 * no match shows the empty notice.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Programme search. */
public class SearchTest extends JobTestSupport {
	@Test
	public void everyTabsSearchFindsProgrammesByKeywordAndOpensTheirDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent search = null;
		// Tabs 0 to 6 are all visited, and only the intent started from the last one is kept for
		// the search screen.
		for (int tab = 0; tab < 7; tab++) {
			main.getTabHost().setCurrentTab(tab);
			final Activity screen = main.getCurrentActivity();
			// A tab's search listener is attached only after the tab loads, so clicking earlier
			// would start nothing.
			waitUntil(() -> screen.findViewById(R.id.search).hasOnClickListeners()); // the recommend tab's, once loaded
			screen.findViewById(R.id.search).performClick();
			search = shadowOf(screen).getNextStartedActivity();
			assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		}

		final SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		// With the edit box empty the search is refused with a toast and nothing is fetched.
		searching.findViewById(R.id.searchbtn).performClick(); // no keyword: refused
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) searching.findViewById(R.id.searchedit)).setText("演员甲"); // plays in two programmes
		searching.findViewById(R.id.searchbtn).performClick();
		final GridView found = (GridView) searching.findViewById(R.id.searchgrid);
		// The keyword matches one star who plays in two programmes, so exactly two tiles are
		// expected, in the order asserted.
		waitUntil(() -> found.getChildCount() == 2);
		assertEquals("城市之光", text(found.getChildAt(0), R.id.tvshowname1));
		assertEquals("星际归途", text(found.getChildAt(1), R.id.tvshowname1));

		// Position 1 is the second programme, and its detail window must show that programme's
		// title.
		found.performItemClick(found.getChildAt(1), 1, 0);
		final PopWindow detail = follow(searching, PopWindow.class);
		waitUntil(() -> "星际归途".equals(text(detail, R.id.title)));

		((EditText) searching.findViewById(R.id.searchedit)).setText("没有的节目");
		searching.findViewById(R.id.searchbtn).performClick();
		// A keyword with no match leaves the grid empty and makes the empty notice visible with
		// its text.
		waitUntil(() -> searching.findViewById(R.id.searchempty).getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关节目", text(searching, R.id.searchempty));
	}
}
