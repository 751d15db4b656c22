/*
 * Exercises the recommend tab, the activity MainActivity shows once set up, against the stub
 * backend. The editor's page is ready once thirdName has text; the tests then click banners,
 * pictures and column tabs and read the intent each starts. The opened helper does the
 * click-and-read for single views. To check refresh, records in the stub database are changed in
 * place and the page must show the new values after refresh is tapped. Column pages are the
 * fragments at the index of the topviewgroup child tapped.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The recommend tab. */
public class RecommendTabTest extends JobTestSupport {
	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so each call reads the
	 * start caused by this click.
	 */
	private static String opened(RecommendActivity recommend, int id) {
		recommend.findViewById(id).performClick();
		return shadowOf(recommend).getNextStartedActivity().getStringExtra("programId");
	}

	@Test
	public void editorPageOpensItsPicksAndEachColumnPageShowsItsProgrammesMoreAndRefresh() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final RecommendActivity recommend = (RecommendActivity) main.getCurrentActivity();
		// findViewById can return null before the page's layout is in place, so both conditions
		// are needed.
		waitUntil(() -> recommend.findViewById(R.id.thirdName) != null && text(recommend, R.id.thirdName).length() > 0);

		// Editor's page: the focus gallery turns every 4 s; a banner, a mix picture or a pick opens its programme.
		assertEquals("城市之光 热播中", text(recommend, R.id.pic_title));
		// Advancing the main looper's clock by 4 s fires the gallery's timer once, moving from
		// focus item 0 to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("星际归途 独家上线", text(recommend, R.id.pic_title));
		GuideGallery gallery = (GuideGallery) recommend.findViewById(R.id.image_wall_gallery);
		// Clicking the now-selected focus item opens programme 104.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		assertEquals("104", shadowOf(recommend).getNextStartedActivity().getStringExtra("programId"));
		assertEquals("102", opened(recommend, R.id.firstImage));
		assertEquals("101", opened(recommend, R.id.thirdImage));

		// Changed only in the stub database, so the new title can appear only if refresh fetches
		// again.
		server.backend.db.list("focus").getJSONObject(0).put("name", "新的焦点"); // refresh rebuilds the page
		recommend.findViewById(R.id.refresh).performClick();
		waitUntil(() -> text(recommend, R.id.pic_title).equals("新的焦点"));

		// The first column's page: its programmes, "more" opens the column, refresh reloads the page.
		((LinearLayout) recommend.findViewById(R.id.topviewgroup)).getChildAt(1).performClick();
		// The view is taken once and reused below; the later wait passes only if refresh updates
		// this same page.
		final View page = recommend.fragments.get(1).getView();
		waitUntil(() -> text(page, R.id.progname1).length() > 0);
		assertEquals("城市之光", text(page, R.id.progname1));
		// The fourth programme's score sits beside progname4 in the same parent, under id
		// progscore2.
		assertEquals("6.5分", text((View) page.findViewById(R.id.progname4).getParent(), R.id.progscore2)); // 周末大聚会's score
		page.findViewById(R.id.more).performClick();
		Intent more = shadowOf(recommend).getNextStartedActivity();
		assertEquals(HotClassfication_TVShowActivity.class.getName(), more.getComponent().getClassName());
		// More passes the column's id and name, here column 1, "热播剧".
		assertEquals(1, more.getIntExtra("columnId", 0));
		assertEquals("热播剧", more.getStringExtra("name"));

		server.backend.db.byId("programs", 101).put("name", "城市之光 第二季");
		recommend.findViewById(R.id.refresh).performClick();
		// The page shows the new programme name only after refresh has fetched the column again.
		waitUntil(() -> text(page, R.id.progname1).equals("城市之光 第二季"));
	}

	@Test
	public void aColumnOfFewerThanSixProgrammesStillOpensMore() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final RecommendActivity recommend = (RecommendActivity) main.getCurrentActivity();
		waitUntil(() -> recommend.findViewById(R.id.thirdName) != null && text(recommend, R.id.thirdName).length() > 0);
		((LinearLayout) recommend.findViewById(R.id.topviewgroup)).getChildAt(2).performClick();
		final View page = recommend.fragments.get(2).getView();
		waitUntil(() -> text(page, R.id.progname1).equals("远山"));
		page.findViewById(R.id.more).performClick();
		Intent more = shadowOf(recommend).getNextStartedActivity();
		assertEquals(HotClassfication_TVShowActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(2, more.getIntExtra("columnId", 0));
	}
}
