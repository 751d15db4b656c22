package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.newactivity.WheelView;
import com.torsazo.talktv2hd.task.LogInTask;
import com.torsazo.talktv2hd.user.UserNow;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Steps shared by the event and mall job tests. */
final class EventMallJobs {
	interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper (where the tasks' results arrive) until the condition holds, for at most 20 s. */
	static void waitUntil(String what, Condition condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for: " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The user state is static and outlives a test: every test starts logged out. */
	static void logOut() {
		UserNow u = UserNow.current();
		u.userID = 0;
		u.jsession = null;
		u.name = null;
		u.totalPoint = 0;
		u.diamond = 0;
		u.setNewBadge(null);
	}

	/** Logs in through the app's own LogInTask, as the login screen does. */
	static void logIn(String name, String password) throws Exception {
		UserNow.current().name = name;
		UserNow.current().passwd = password;
		final int[] code = { -1 };
		new LogInTask(new Listener() {
			@Override
			public void onNetEnd(int c, String msg, String method, boolean isLoadMore) {
				code[0] = c;
			}
		}, false).execute(RuntimeEnvironment.getApplication());
		waitUntil("login", () -> code[0] != -1);
		assertEquals(2, code[0]);
	}

	/** Logs in on the app's login screen and waits for it to finish. */
	static void logInOn(quicklogin login, String name, String password) throws Exception {
		((EditText) login.findViewById(R.id.loginname)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn_ok).performClick();
		waitUntil("the login", login::isFinishing);
	}

	/** Starts (created, resumed) the activity that `from` asked for last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the result `child` finished with back to `parent`, for the intent it was started with. */
	static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Robolectric's SurfaceView has no surface: its holder hands out no canvas and never reports the
	 * surface. This gives the prize wheel a holder that draws into a bitmap and reports the surface as
	 * the window would, so its drawing thread runs (and spins down) as on a device.
	 */
	static void giveSurface(final WheelView wheel) throws Exception {
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
			}
		};
		Field field = WheelView.class.getDeclaredField("holder");
		field.setAccessible(true);
		field.set(wheel, holder);
		wheel.surfaceCreated(holder);
		wheel.surfaceChanged(holder, 0, wheel.getWidth(), wheel.getHeight());
	}

	/** A listener that ignores everything; tests override what they wait for. */
	static class Listener implements NetConnectionListenerNew {
		@Override
		public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		}

		@Override
		public void onNetBegin(String method, boolean isLoadMore) {
		}

		@Override
		public void onNetEnd(String msg, String method) {
		}

		@Override
		public void onNetEnd(String msg, String method, int type) {
		}

		@Override
		public void onCancel(String method) {
		}
	}
}
