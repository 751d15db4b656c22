package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared steps of the programme jobs' tests (J10-J15). */
final class ProgrammeJobs {
	private ProgrammeJobs() {
	}

	/** Runs the main looper (where the tasks' results arrive) until the condition holds; fails after 20 s. */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for: " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Nobody logged in, as after logging off (UserNow outlives a test). */
	static void logOut() {
		UserNow.current().userID = 0;
		UserNow.current().name = "";
		UserNow.current().jsession = null;
		UserNow.current().isLogedIn = false;
	}

	/** The next activity the given one started, which must be of class cls, created and shown. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * The login screen "from" started for a result: logs in there as tester and hands its RESULT_OK
	 * back to "from".
	 */
	static void logInThroughPrompt(Activity from) throws InterruptedException {
		quicklogin login = follow(from, quicklogin.class);
		((TextView) login.findViewById(R.id.loginname)).setText("tester");
		((TextView) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn_ok).performClick();
		until("the login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(from).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
