package com.torsazo.talktv2hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.offlinelibrary.core.DownloadManager;
import com.torsazo.stubserver.Backend;
import com.torsazo.stubserver.StubServer;
import com.torsazo.talktv2hd.activitives.quicklogin;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.LogInTask;
import com.torsazo.talktv2hd.user.UserNow;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests against the backend stand-in share: the tablet screen and MainActivity's tab host
 * (TabHostShadows), the stand-in started as the proxy for each test (server) with nobody logged in,
 * waiting for the tasks' results, following the activities a screen starts, logging in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = { TabHostShadows.Host.class, TabHostShadows.Spec.class,
		TabHostShadows.Group.class, TabHostShadows.Tabs.class, TabHostShadows.LocalActivities.class })
public abstract class JobTestSupport {
	protected StubServer server;

	/** Starts the stand-in; nobody logged in: a new UserNow (the old one outlives a test), same device. */
	@Before
	public void startServer() throws Exception {
		server = StubServer.startAsProxy();
		String imei = UserNow.current().imei;
		Field current = UserNow.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, null);
		UserNow.current().imei = imei;
	}

	@After
	public void stopServer() throws Exception {
		// What the offline cache queued (downloads, deletions) ends before the next test's app starts.
		DownloadManager.downloadPools.submit(() -> { }).get(30, TimeUnit.SECONDS);
		DownloadManager.sqlThreadPool.submit(() -> { }).get(30, TimeUnit.SECONDS);
		server.stop();
	}

	/** The stand-in's own handler of a server method, for a test's handler to fall back on. */
	@SuppressWarnings("unchecked")
	protected Backend.Method handler(String method) throws Exception {
		Field methods = Backend.class.getDeclaredField("methods");
		methods.setAccessible(true);
		return ((Map<String, Backend.Method>) methods.get(server.backend)).get(method);
	}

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

	public static void waitUntil(Condition condition) throws Exception {
		waitUntil("the screen", condition);
	}

	/** Waits until the latest toast says text. */
	public static void toast(String text) throws Exception {
		waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** The activity `from` started last, which must be of class cls, set up from its intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Hands the result `child` finished with back to `parent`, for the intent it was started with. */
	public static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Logs in with the app's own LogInTask, as the login screen does (it takes name and password from UserNow). */
	public static void logIn(String name, String password) throws Exception {
		UserNow.current().name = name;
		UserNow.current().passwd = password;
		Recorder r = new Recorder();
		new LogInTask(r, false).execute(RuntimeEnvironment.getApplication());
		r.await();
		assertEquals(2, r.code);
	}

	/** Types into the quick-login screen and taps the button (login_btn_ok or register). */
	public static void fillIn(Activity login, String name, String password, int button) {
		((EditText) login.findViewById(R.id.loginname)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(button).performClick();
	}

	/** Logs in on the quick-login screen: it finishes with RESULT_OK. */
	public static void logInOn(Activity login, String name, String password) throws Exception {
		fillIn(login, name, password, R.id.login_btn_ok);
		waitUntil("the login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/** Logs in on the login screen `from` started (every login prompt) and hands its result back to `from`. */
	public static void logInThroughPrompt(Activity from, String name, String password) throws Exception {
		quicklogin login = follow(from, quicklogin.class);
		logInOn(login, name, password);
		returnResult(from, login);
	}

	/** A task listener that keeps what the four-argument onNetEnd reports; await waits for it. */
	public static class Recorder implements NetConnectionListenerNew {
		public boolean done;
		public int code;
		public String msg;

		public void await() throws Exception {
			waitUntil("the task to finish", () -> done);
		}

		@Override
		public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
			this.code = code;
			this.msg = msg;
			done = true;
		}

		@Override
		public void onNetBegin(String tag, boolean cache) {
		}

		@Override
		public void onNetEnd(String tag, String result, int errorCode) {
		}

		@Override
		public void onNetEnd(String result, String errorMessage) {
		}

		@Override
		public void onCancel(String tag) {
		}
	}
}
