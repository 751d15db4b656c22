/*
 * Follows the second episode of programme 101 from the detail window's episode grid, through the
 * picture web page step, into the player. Along the way it checks the play count stored by the
 * fake backend, a dislike sent from the player, and the position kept in local history. The same
 * start intent is reused to build the player again, so the second launch sees only what history
 * and the backend stored. Two other routes to the player are also covered: a web page intent
 * retargeted to WebAvoidActivity, and an episode whose source is a web page.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.activity.WebAvoidPicActivity;
import com.torsazo.talktv.videoplayer.dao.AccessProgram;
import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Watching an episode. */
public class PlayerJobTest extends JobTestSupport {
	@Test
	public void anEpisodePlaysIsCountedKeepsItsPlaceAndTakesALikeOrDislike() throws Exception {
		JSONObject info = server.backend.db.byId("programInfo", 101);
		// The count is read before the episode is opened, so the wait below demands exactly one
		// increment from this launch.
		int plays = info.getInt("playTimes");
		PopWindow pop = PopWindowTest.open("101");
		GridView episodes = (GridView) pop.fragments.get(0).getView().findViewById(R.id.grid);
		// Grid position 1 is the second episode, id 10102, which matches the path, subid and
		// programSubId checked below.
		episodes.performItemClick(null, 1, 1);
		WebAvoidPicActivity page = follow(pop, WebAvoidPicActivity.class);
		Intent play = shadowOf(page).getNextStartedActivity();
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, play).setup();
		PlayerActivity player = controller.get();
		assertEquals("http://media.example/resource/vod/10102.m3u8", player.getIntent().getStringExtra("path"));
		// Comparing against plays + 1 means a launch that counts zero times or twice fails the
		// wait.
		waitUntil("the play count", () -> info.optInt("playTimes") == plays + 1);

		ImageButton cai = (ImageButton) player.findViewById(R.id.cai);
		cai.performClick();
		toast("提交成功");
		JSONObject mine = server.backend.db.find("evaluations", "programSubId", "10102");
		// A tap on cai is stored as evaluateType 2 for this episode, and the button's drawable
		// becomes cai_red.
		assertEquals(2, mine.getInt("evaluateType"));
		assertEquals(R.drawable.cai_red, shadowOf(cai.getDrawable()).getCreatedFromResId());

		// Leaving keeps the place in the play history; playing the episode again starts there and
		// shows the earlier dislike.
		((VideoView) player.findViewById(R.id.player_video)).seekTo(12000);
		// The full pause, stop and destroy teardown must leave history row 0 holding subid 10102
		// at position 12000.
		controller.pause().stop().destroy();
		NetPlayData history = new AccessProgram(player).findAll().get(0);
		assertEquals(10102, history.subid);
		assertEquals(12000, history.dbposition);
		PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		assertEquals(12000, ((VideoView) again.findViewById(R.id.player_video)).getCurrentPosition());
		ImageButton caiAgain = (ImageButton) again.findViewById(R.id.cai);
		// The dislike state of the rebuilt player arrives asynchronously, so it is waited for
		// instead of asserted at once.
		waitUntil("the earlier dislike", () -> shadowOf(caiAgain.getDrawable()).getCreatedFromResId() == R.drawable.cai_red);

		// Played from its Sohu page, the episode reaches the player as itself and starts at its place.
		Intent sohu = new Intent(page.getIntent()).setClass(page, WebAvoidActivity.class).putExtra("url", "http://tv.sohu.example/vod/1010102.shtml");
		// The copied page intent keeps the episode extras and swaps in only the target class and a
		// vod page url, which routes to SohuVodParserActivity; that activity finishes once it has
		// started the player for the same episode.
		SohuVodParserActivity parser = follow(Robolectric.buildActivity(WebAvoidActivity.class, sohu).setup().get(), SohuVodParserActivity.class);
		waitUntil("the Sohu clip", () -> parser.isFinishing());
		assertEquals(12000, ((VideoView) follow(parser, PlayerActivity.class).findViewById(R.id.player_video)).getCurrentPosition());

		// An episode whose source is a web page plays the page's video.
		episodes.performItemClick(null, 2, 2);
		WebAvoidActivity web = follow(pop, WebAvoidActivity.class);
		waitUntil("the page's video", web::isFinishing);
		assertEquals("http://media.example/resource/vod/10103.m3u8", shadowOf(web).getNextStartedActivity().getStringExtra("path"));
	}
}
