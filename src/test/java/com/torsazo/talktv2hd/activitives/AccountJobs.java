package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.user.UserNow;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** What the account and user-centre job tests share: waiting for the screens, a fresh user, logging in. */
public class AccountJobs {

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper (where the tasks' results arrive) until the condition holds, for at most 20 s. */
	public static void waitUntil(String what, Condition condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Nobody logged in (UserNow outlives a test in the same class loader). */
	public static void loggedOut() throws Exception {
		Field f = UserNow.class.getDeclaredField("current");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Types into the quick-login screen and taps the button (login_btn_ok or register). */
	public static void fillIn(Activity login, String name, String password, int button) {
		((EditText) login.findViewById(R.id.loginname)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(button).performClick();
	}

	/** Logs in through the app's quick-login screen, as every login prompt does. */
	public static void logIn(String name, String password) throws Exception {
		loggedOut();
		final Activity login = Robolectric.buildActivity(quicklogin.class).setup().get();
		fillIn(login, name, password, R.id.login_btn_ok);
		waitUntil("login", new Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
