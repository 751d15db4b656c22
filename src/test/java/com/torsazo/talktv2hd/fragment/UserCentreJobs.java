package com.torsazo.talktv2hd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.ConfigMain;
import com.torsazo.talktv2hd.activitives.MainActivity;
import com.torsazo.talktv2hd.activitives.MyActivity;
import com.torsazo.talktv2hd.task.LogInTask;
import com.torsazo.talktv2hd.user.UserNow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the user-centre and settings job tests share. */
class UserCentreJobs {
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
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Logs in with the app's own LogInTask (name and password from UserNow, as quicklogin sets them). */
	static void logIn(String name, String password) throws Exception {
		UserNow.current().userID = 0;
		UserNow.current().name = name;
		UserNow.current().passwd = password;
		new LogInTask(null, false).execute(RuntimeEnvironment.getApplication());
		waitUntil("login", () -> UserNow.current().userID != 0);
	}

	/** From the start screen, the account button opens the user centre (logged in). */
	static MyActivity openUserCentre() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.account).performClick();
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), intent.getComponent().getClassName());
		MyActivity my = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return my;
	}

	/** From the start screen, the settings button opens the settings. */
	static ConfigMain openSettings() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.config).performClick();
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(ConfigMain.class.getName(), intent.getComponent().getClassName());
		ConfigMain settings = Robolectric.buildActivity(ConfigMain.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/** Taps an item of the left menu (user centre, settings, his page) and returns the new right pane. */
	static Fragment menu(FragmentActivity a, int item) {
		a.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(a.findViewById(R.id.myright) != null ? R.id.myright : R.id.hisright);
	}

	/** The list's row at position, laid out. */
	static View row(AbsListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
