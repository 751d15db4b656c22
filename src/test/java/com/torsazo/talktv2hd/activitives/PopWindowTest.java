package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torsazo.stubserver.Backend;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.fragment.DetailFragment1;
import com.torsazo.talktv2hd.fragment.MovieDetailCacheFragment1;
import com.torsazo.talktv2hd.fragment.VideoListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The programme detail window. */
public class PopWindowTest extends JobTestSupport {
	/** As DataListener opens it from a programme tile. */
	static PopWindow open(String programId) throws Exception {
		PopWindow pop = Robolectric.buildActivity(PopWindow.class, new Intent().putExtra("programId", programId)).setup().get();
		waitUntil("the episodes", () -> pop.fragments.size() > 0);
		return pop;
	}

	/** Gives the programme 101 31 episodes: 4 to 31 are copies of episode 3, a web one. */
	private void thirtyOneEpisodes() throws Exception {
		JSONObject web = server.backend.db.byId("episodes", 10103);
		for (int i = 4; i <= 31; i++) {
			server.backend.db.add("episodes", new JSONObject(web.toString()).put("id", 10100 + i).put("name", "" + i));
		}
	}

	@Test
	public void aFilmShowsItsHeaderEpisodesPageByPageDetailsAndStars() throws Exception {
		// The film 102 gets 31 parts: a full first page of 30, then one more.
		JSONObject part = server.backend.db.byId("episodes", 10201);
		for (int i = 2; i <= 31; i++) {
			server.backend.db.add("episodes", new JSONObject(part.toString()).put("id", 10200 + i).put("name", "part" + i));
		}
		PopWindow pop = open("102");

		assertEquals("远山", text(pop.title));
		assertEquals("导演:\t导演乙", text(pop.director));
		assertEquals("地区:\t内地", text(pop.area));
		// A film (pType 2) gets the details-and-parts page and the cache page.
		assertEquals(2, pop.fragments.size());
		assertTrue(pop.fragments.get(1) instanceof MovieDetailCacheFragment1);
		DetailFragment1 detail = (DetailFragment1) pop.fragments.get(0);
		GridView parts = (GridView) detail.getView().findViewById(R.id.detail_videos);
		assertEquals(31, parts.getAdapter().getCount());
		assertEquals(null, parts.getAdapter().getItem(30));

		// The "more" cell fetches the next page.
		parts.getAdapter().getView(30, null, parts).performClick();
		waitUntil("the second page", () -> parts.getAdapter().getCount() == 31 && parts.getAdapter().getItem(30) != null);

		// The details: intro and the stars, each opening the star's page.
		waitUntil("the details", () -> text(detail.getView().findViewById(R.id.detail_intro)).equals("故事片"));
		LinearLayout stars = (LinearLayout) detail.getView().findViewById(R.id.detail_stars);
		assertEquals(1, stars.getChildCount());
		assertEquals("演员丙", text(stars.getChildAt(0).findViewById(R.id.detail_star_name)));
		stars.getChildAt(0).performClick();
		Intent star = shadowOf(pop).getNextStartedActivity();
		assertEquals(StarActivity.class.getName(), star.getComponent().getClassName());
		assertEquals(2L, star.getLongExtra("starId", 0));
	}

	@Test
	public void theEventIconComesBackAfterTheCachePage() throws Exception {
		PopWindow pop = open("101");
		waitUntil("the event icon", () -> pop.activity.getVisibility() == View.VISIBLE);
		pop.viewpager.setCurrentItem(2);
		assertEquals(View.GONE, pop.activity.getVisibility());
		pop.viewpager.setCurrentItem(0);
		assertEquals(View.VISIBLE, pop.activity.getVisibility());
	}

	@Test
	public void aSeriesPageBuiltAgainPlaysTheEpisodeTappedOnItsFirstTab() throws Exception {
		// 4 to 31 play from a web page first, episode 1 from its video.
		thirtyOneEpisodes();
		PopWindow pop = open("101");
		((LinearLayout) pop.fragments.get(0).getView().findViewById(R.id.viewgroup)).getChildAt(1).performClick();
		// Away to the cache page and back: the episode page is built again, on its first tab.
		pop.viewpager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		pop.viewpager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) pop.fragments.get(0).getView().findViewById(R.id.grid)).performItemClick(null, 0, 0);
		assertEquals("http://media.example/resource/vod/10101.m3u8", shadowOf(pop).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void aSeriesWindowTurnedShowsItsEpisodesAgain() throws Exception {
		// The details arrive after the turn, at the page the old window showed.
		Backend.Method details = handler("programDetailInfo");
		server.backend.on("programDetailInfo", req -> {
			Thread.sleep(500);
			return details.handle(req);
		});
		ActivityController<PopWindow> turned = Robolectric.buildActivity(PopWindow.class, new Intent().putExtra("programId", "101")).setup();
		waitUntil("the episodes", () -> turned.get().fragments.size() > 0);
		turned.recreate();
		waitUntil("the episodes again", () -> turned.get().fragments != null && turned.get().fragments.size() > 0);
	}

	@Test
	public void aShowWindowTurnedWithAFullPageShowsItsEpisodesAgain() throws Exception {
		// Neither a series (pType 1, 11) nor a film (2, 16): the plain episode page, here with its footer slot.
		server.backend.db.byId("programs", 101).put("pType", 3);
		thirtyOneEpisodes();
		ActivityController<PopWindow> turned = Robolectric.buildActivity(PopWindow.class, new Intent().putExtra("programId", "101")).setup();
		waitUntil("the episodes", () -> turned.get().fragments.size() > 0);
		assertTrue(turned.get().fragments.get(0) instanceof VideoListFragment);
		turned.recreate();
		waitUntil("the episodes again", () -> turned.get().fragments != null && turned.get().fragments.size() > 0);
	}

	@Test
	public void signsInAndCollectsAfterLoggingInThenUncollects() throws Exception {
		PopWindow pop = open("105");

		// Logged out, collecting asks for a login first, then collects.
		pop.collect.performClick();
		logInThroughPrompt(pop, "tester", "123456");
		waitUntil("the collection", () -> pop.programData.isChased);
		assertEquals("收藏成功", text(ShadowToast.getLatestToast().getView().findViewById(R.id.score_value)).trim());
		assertTrue(server.backend.db.find("chases", "programId", "105") != null);

		pop.sign.performClick();
		waitUntil("the sign-in", () -> !pop.sign.isEnabled());
		assertEquals("签到成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.backend.db.find("programSigns", "programId", "105").getString("userId"));

		pop.collect.performClick();
		waitUntil("the uncollection", () -> !pop.programData.isChased);
		assertEquals(null, server.backend.db.find("chases", "programId", "105"));
	}
}
