/*
 * Shared base for the user-centre and settings tests. It logs in as tester before each test and
 * provides the steps they repeat: opening a screen from the start screen, switching the right pane
 * through the left menu, and getting a laid-out list row.
 */
package com.torsazo.talktv2hd.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.ConfigMain;
import com.torsazo.talktv2hd.activitives.MainActivity;
import com.torsazo.talktv2hd.activitives.MyActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

/** What the user-centre and settings job tests share: logged in as tester, and their steps. */
abstract class UserCentreJobs extends JobTestSupport {
	@Before
	public void logInFirst() throws Exception {
		logIn("tester", "123456");
	}

	/** From the start screen, the account button opens the user centre (logged in). */
	static MyActivity openUserCentre() {
		return openFromStart(R.id.account, MyActivity.class);
	}

	/** From the start screen, the settings button opens the settings. */
	static ConfigMain openSettings() {
		return openFromStart(R.id.config, ConfigMain.class);
	}

	/**
	 * Builds the start screen, taps the given button and follows the activity it starts. The final
	 * idle lets the opened activity's pending fragment work run before the caller looks at its
	 * panes.
	 */
	private static <T extends Activity> T openFromStart(int button, Class<T> cls) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		T opened = follow(main, cls);
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	/** Taps an item of the left menu (user centre, settings, his page) and returns the new right pane. */
	static Fragment menu(FragmentActivity a, int item) {
		a.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The user centre and settings keep their pane in myright; when a screen has no myright,
		// the fragment in hisright is returned instead.
		return a.getSupportFragmentManager().findFragmentById(a.findViewById(R.id.myright) != null ? R.id.myright : R.id.hisright);
	}

	/** The list's row at position, laid out. */
	static View row(AbsListView list, int position) {
		// Laying the list out at a fixed 1000 by 2000 creates child views for the rows that fit.
		// The child index is shifted by the first visible position, and a row outside the laid-out
		// range comes back null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
