/*
 * Walks a new-style event end to end against a backend whose database the tests read and edit
 * through server.backend.db: open the detail, watch the task video to 30 seconds, claim the badge,
 * spin the prize wheel, and land on a prize, no-prize or review screen. The helpers chain screens
 * by following each started activity and handing its result back with returnResult. spin builds
 * WheelMain from the intent the previous screen started, gives its WheelView a bitmap-backed
 * surface so its drawing thread runs, touches it, and waits until the wheel starts the screen it
 * stops on.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.newactivity.WheelMain;
import com.torsazo.talktv2hd.newactivity.WheelView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** A new-style event, from its detail to the prize (and, without a prize, to its review). */
public class NewEventTest extends JobTestSupport {
	@Test
	public void watchTheVideoClaimTheBadgeWinShareAndReceiveThePrize() throws Exception {
		// Logged in first so the points and the badge go to user 1.
		logIn("tester", "123456");
		JSONObject user = server.backend.db.byId("users", 1);
		// The points are read before the video so the task's award can be checked as a rise of 10.
		int points = user.getInt("totalPoint");
		NewActivityDetailActivity detail = openDetail(1);
		assertEquals("总128人领取", text(detail, R.id.activity_new_num1));

		watchTheTaskVideo(detail);
		waitUntil("the points for the task", () -> user.getInt("totalPoint") == points + 10);

		detail.findViewById(R.id.activity_new_award).performClick();
		// The award button is disabled once the badge is granted; the backend's row for event 1
		// confirms the badge name.
		waitUntil("the badge", () -> !detail.findViewById(R.id.activity_new_award).isEnabled());
		assertEquals("获得徽章: 城市之光达人", ShadowToast.getTextOfLatestToast());
		assertEquals("城市之光达人", server.backend.db.find("userBadges", "activityId", "1").getString("name"));

		detail.findViewById(R.id.activity_new_prize).performClick();
		ActivityResultActivity prize = spin(detail, ActivityResultActivity.class);
		// The prize screen receives good id 502 from the wheel.
		assertEquals(502, prize.getIntent().getLongExtra("goodIds", 0));
		// Back asks before giving the prize up; cancelling keeps the screen.
		prize.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		prize.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog giveUp = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		giveUp.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dismissal and any posted work run before checking that the screen stayed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prize.isFinishing());

		// Share and claim: a Weibo post, the login screen, then the prize becomes the user's gift.
		prize.findViewById(R.id.fenxiangbinglingqu).performClick();
		shareOnWeibo(prize);
		// Claiming goes through the login prompt, whose OK result is handed back to the prize
		// screen.
		logInThroughPrompt(prize, "tester", "123456");
		waitUntil("the claim", prize::isFinishing);
		// The claim finishes the prize screen, which starts the goods screen; that screen loads
		// the prize's title.
		GoodsReceiveActivity receive = follow(prize, GoodsReceiveActivity.class);
		waitUntil("the prize", () -> text(receive, R.id.title).equals("定制T恤"));
		assertEquals("提交收货信息", text(receive, R.id.exchangeBtn));
	}

	@Test
	public void noPrizeTwiceEndsOnTheReview() throws Exception {
		JSONObject event = server.backend.db.byId("events", 7);
		// With the event's wheel set to [0], both spins in this test end on the no-prize screens.
		event.put("wheel", new JSONArray("[0]"));
		NewActivityDetailActivity detail = openDetail(7);
		watchTheTaskVideo(detail);
		detail.findViewById(R.id.activity_new_prize).performClick();
		ActivityResultFaliActivity fail = spin(detail, ActivityResultFaliActivity.class);

		// Another go needs a share first.
		fail.findViewById(R.id.tryagain).performClick();
		// Try again shows the share options instead of spinning.
		assertEquals(View.VISIBLE, fail.findViewById(R.id.shareLayout).getVisibility());
		fail.findViewById(R.id.sinashare).performClick();
		shareOnWeibo(fail);
		// After the share, the second spin ends on the second no-prize screen.
		AcitivityResultFaliagainActivity again = spin(fail, AcitivityResultFaliagainActivity.class);

		// good opens the review, which is ready once it shows the event's name.
		again.findViewById(R.id.good).performClick();
		ActivityReviewActivity review = follow(again, ActivityReviewActivity.class);
		waitUntil("the review", () -> text(review, R.id.activity_new_name).equals(event.getString("name")));
	}

	@Test
	public void aFullViewAfterAShortOneStillUnlocksTheDraw() throws Exception {
		NewActivityDetailActivity detail = openDetail(7);
		// Finishing the player without seeking counts as a short view and brings up the 30-second
		// toast.
		detail.findViewById(R.id.activity_new_next).performClick();
		detail.findViewById(R.id.activity_new_playbtn).performClick();
		PlayerActivity player = follow(detail, PlayerActivity.class);
		player.finish();
		returnResult(detail, player);
		assertEquals("亲，您观看的时间不够30秒，还无法参加抽奖喔！~", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.activity_new_playbtn).performClick();
		PlayerActivity again = follow(detail, PlayerActivity.class);
		((VideoView) again.findViewById(R.id.player_video)).seekTo(30000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		again.finish();
		returnResult(detail, again);
		// After the full view the detail itself holds RESULT_OK, and its main layout is left with
		// one child.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.activity_new_main)).getChildCount());
		detail.findViewById(R.id.activity_new_prize).performClick();
		// The prize button now starts the wheel, so the earlier short view didn't block the draw.
		assertEquals(WheelMain.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFlingOffTheCentreSpinsTheWheelToo() throws Exception {
		server.backend.db.byId("events", 7).put("wheel", new JSONArray("[0]"));
		NewActivityDetailActivity detail = openDetail(7);
		watchTheTaskVideo(detail);
		detail.findViewById(R.id.activity_new_prize).performClick();
		// true flings across the wheel instead of touching its centre; it must still reach the
		// no-prize screen.
		spin(detail, ActivityResultFaliActivity.class, true);
	}

	private NewActivityDetailActivity openDetail(int id) throws Exception {
		// As a badge of the events tab opens it.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewActivityDetailActivity.class)
				.putExtra("activtiyId", id).putExtra("playVideoActivityId", id).putExtra("playType", 1);
		NewActivityDetailActivity detail = Robolectric.buildActivity(NewActivityDetailActivity.class, open).setup().get();
		JSONObject event = server.backend.db.byId("events", id);
		// The detail is ready once it shows the event's name from the backend.
		waitUntil("the detail", () -> text(detail, R.id.activity_new_name).equals(event.getString("name")));
		return detail;
	}

	/** Plays the task video to 30 s: the player reports it watched and answers OK. */
	private void watchTheTaskVideo(NewActivityDetailActivity detail) throws Exception {
		// Next, then play, starts the player for the task video.
		detail.findViewById(R.id.activity_new_next).performClick();
		detail.findViewById(R.id.activity_new_playbtn).performClick();
		PlayerActivity player = follow(detail, PlayerActivity.class);
		((VideoView) player.findViewById(R.id.player_video)).seekTo(30000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		player.finish();
		returnResult(detail, player);
	}

	/** Posts the share screen `from` opened to Weibo and hands its OK back. */
	private static void shareOnWeibo(Activity from) {
		ActivityShare share = follow(from, ActivityShare.class);
		// After the post, idle runs the main looper's pending work before the result is handed
		// back.
		share.findViewById(R.id.ashare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		returnResult(from, share);
	}

	private <T extends Activity> T spin(Activity from, Class<T> result) throws Exception {
		return spin(from, result, false);
	}

	/** Opens the wheel `from` asked for, touches its centre (or flings across it) and waits for the screen it stops on. */
	private <T extends Activity> T spin(Activity from, Class<T> result, boolean fling) throws Exception {
		ActivityController<WheelMain> controller = Robolectric.buildActivity(WheelMain.class,
				shadowOf(from).getNextStartedActivity()).setup();
		WheelMain wheel = controller.get();
		// Must come before the touch, because without it the wheel has no canvas to draw its spin.
		giveSurface(wheel.panView);
		// Touch points are fractions of the view's size: the tap is at (w/2, h/2), and the fling
		// runs from a quarter across, up to a quarter of the height, and on to three quarters
		// across.
		float w = wheel.panView.getWidth(), h = wheel.panView.getHeight();
		if (fling) {
			wheel.panView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 4, h / 2, 0));
			wheel.panView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, w / 2, h / 4, 0));
			wheel.panView.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 3 * w / 4, h / 2, 0));
		} else {
			wheel.panView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
		}
		// peek leaves the intent in place so follow can still take it.
		waitUntil("the wheel to stop", () -> shadowOf(wheel).peekNextStartedActivity() != null);
		controller.destroy();
		return follow(wheel, result);
	}

	/**
	 * Robolectric's SurfaceView has no surface: its holder hands out no canvas and never reports the
	 * surface. This gives the prize wheel a holder that draws into a bitmap and reports the surface as
	 * the window would, so its drawing thread runs (and spins down) as on a device.
	 */
	private static void giveSurface(final WheelView wheel) throws Exception {
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Each lock gets a new bitmap of the view's current size, so drawing works but
				// nothing is kept between frames.
				return new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
			}
		};
		// The wheel keeps its holder in this private field, so the fake replaces it there.
		Field field = WheelView.class.getDeclaredField("holder");
		field.setAccessible(true);
		field.set(wheel, holder);
		// Calls the wheel's callbacks the way the window would: created first, then changed to the
		// view's size.
		wheel.surfaceCreated(holder);
		wheel.surfaceChanged(holder, 0, wheel.getWidth(), wheel.getHeight());
	}
}
