package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** What the shell and browse job tests share: waiting for the tasks' results, following intents. */
final class ShellJobs {
	private ShellJobs() {
	}

	/** Runs the main looper (where the tasks' results arrive) until the condition holds, for at most 20 s. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The activity the last one started, asserted to be cls, set up from its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
