/*
 * Supplies the five shadows that JobTestSupport registers. Host, Spec, Group and Tabs are empty,
 * so they displace Robolectric's recording shadows and the framework methods run as they are. Only
 * LocalActivityManager is reimplemented. It keeps one controller per tab id and tracks which one
 * is current, so switching tabs pauses the previous activity and resumes the chosen one.
 */
package com.torsazo.talktv2hd;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets MainActivity's tab host work for real under Robolectric. Robolectric's own shadows of TabHost,
 * TabSpec, TabActivity and ActivityGroup only record the tabs (no indicators, no tab content); these
 * shadows leave the real framework code to run instead. The framework starts a tab's activity through
 * ActivityThread, which Robolectric cannot do, so LocalActivities starts it with Robolectric's
 * controller (created, started and resumed, not attached to a window of its own) and hands its window
 * to the tab host, which shows it in the tab content. JobTestSupport's @Config gives all five to the tests.
 */
public class TabHostShadows {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/**
		 * One controller per tab id, kept for the life of the manager. A tab's activity is built
		 * once and reused on later switches.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		private ActivityController<? extends Activity> current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> c = started.get(id);
			// The outgoing tab is paused before the new one resumes, in the order a tab switch
			// has. Selecting the same tab again neither pauses nor resumes it.
			if (current != null && current != c) {
				current.pause();
			}
			if (c == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// visible() is not called, because the window is placed in the tab content rather
				// than shown on its own.
				c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().postResume();
				started.put(id, c);
			} else if (c != current) {
				// A tab that was shown before only gets resume, so it keeps its views and state.
				c.resume();
			}
			current = c;
			// TabHost puts this window's decor view into its content, which is how the activity's
			// views appear in the tab.
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// This returns null until a tab has been started, which StartAppLauncher.loaded allows
			// for.
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = started.get(id);
			return c == null ? null : c.get();
		}
	}
}
