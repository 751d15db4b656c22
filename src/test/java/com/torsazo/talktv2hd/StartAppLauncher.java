/*
 * Saves a screenshot of the app as it starts against the StubServer. start asks the package
 * manager for the launcher activity instead of naming a class, and builds it with the launch
 * intent. It waits until the tab shown by the ActivityGroup has hidden its progress bar, then
 * idles for about two more seconds. Finally it draws the decor view into an ARGB bitmap and writes
 * it out as PNG. Native graphics mode is what makes draw produce real pixels.
 */
package com.torsazo.talktv2hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): starts the backend stand-in, launches the manifest's launcher activity on a
 * 1280x800 tablet screen (both as every test does, JobTestSupport), waits until its first tab has loaded
 * and saves what shows to target/screenshot.png. Not part of the test run (the name matches none of
 * surefire's test patterns): mvn -B test -Dtest=StartAppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppLauncher extends JobTestSupport {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

		// The first tab has loaded when its loading bar is gone; then a moment for the pictures.
		waitUntil("the first tab", () -> loaded(((ActivityGroup) main).getCurrentActivity()));
		// Forty rounds of idling plus a 50 ms sleep, about 2 s, let pictures loaded on background
		// threads be delivered.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		View decor = main.getWindow().getDecorView();
		// The bitmap uses the decor's laid-out size, 1280x800 under the @Config qualifiers at
		// mdpi.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File file = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static boolean loaded(Activity tab) {
		View bar = tab == null ? null : tab.findViewById(R.id.progressbar);
		// A tab with no progressbar view never counts as loaded, so the wait in start would time
		// out.
		return bar != null && bar.getVisibility() != View.VISIBLE;
	}
}
