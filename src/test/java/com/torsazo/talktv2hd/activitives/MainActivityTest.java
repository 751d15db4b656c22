/*
 * Opens the main screen and checks the seven tab names in order, with the first tab selected. It
 * then waits for the recommend page to load and compares it with the backend's data: one strip
 * entry per recommended column after the editor's page, the first focus banner's title, and the
 * first editor's pick with its score.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The start screen. */
public class MainActivityTest extends JobTestSupport {
	@Test
	public void showsTheSevenTabsAndLoadsTheRecommendPageFromTheServer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		TabWidget tabs = main.getTabHost().getTabWidget();
		String[] names = { "精品推荐", "热门分类", "电视直播", "排行榜", "商城", "活动", "动态" };
		assertEquals(names.length, tabs.getTabCount());
		for (int i = 0; i < names.length; i++) {
			// android.R.id.title is the title view of the default tab indicator.
			assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		assertEquals(0, main.getTabHost().getCurrentTab());

		final RecommendActivity recommend = (RecommendActivity) main.getCurrentActivity();
		final View progress = recommend.findViewById(R.id.progressbar);
		// The page is loaded only once the progress bar is gone and the banner title view exists.
		waitUntil("the recommend page", () -> progress.getVisibility() == View.GONE && recommend.findViewById(R.id.pic_title) != null);

		// One tab per recommended column after the editor's page, named as the server names them.
		List<String> columns = new ArrayList<String>();
		JSONArray all = server.backend.db.list("columns");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optBoolean("recommend")) {
				columns.add(all.getJSONObject(i).getString("name"));
			}
		}
		LinearLayout strip = (LinearLayout) recommend.findViewById(R.id.topviewgroup);
		// The editor's page takes the strip's first child: with three recommended columns the
		// strip has 1 + 3 = 4 children.
		assertEquals(1 + columns.size(), strip.getChildCount());
		for (int i = 0; i < columns.size(); i++) {
			// Column i is child i + 1, because of that leading entry.
			assertEquals(columns.get(i), ((TextView) strip.getChildAt(i + 1)).getText().toString());
		}

		// The editor's page shows the first focus banner's title and the first editor's pick.
		JSONObject focus = server.backend.db.list("focus").getJSONObject(0);
		assertEquals(focus.getString("name"), text(recommend, R.id.pic_title));
		long pick = server.backend.db.list("editorPicks").getJSONObject(0).getLong("programId");
		// A pick's programId can point into programs or morePrograms; programs is tried first.
		String pickName = server.backend.db.byId("programs", pick) != null ? server.backend.db.byId("programs", pick).getString("name")
				: server.backend.db.byId("morePrograms", pick).getString("name");
		assertEquals(pickName, text(recommend, R.id.thirdName));
		// The score is shown with the 分 unit after it.
		assertTrue(text(recommend, R.id.thirdScore).endsWith("分"));
	}
}
