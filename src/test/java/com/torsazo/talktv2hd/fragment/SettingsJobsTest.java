/*
 * Drives the settings screen opened from the start screen: recommended apps and their point
 * awards, feedback checks and sending, the update check with its dialog and downloads, and the
 * statement page. Panes are taken from the myright container through menu(), and server effects
 * are read from the backend's stored lists. Downloads are followed into AppUpdateService, whose
 * onStartCommand is called by hand because building the service does not deliver the intent. The
 * files it saves and the notifications it posts are checked at the end.
 */
package com.torsazo.talktv2hd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.ConfigMain;
import com.torsazo.talktv2hd.services.AppUpdateService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings, reached from the start screen's settings button. */
public class SettingsJobsTest extends UserCentreJobs {
	/** Recommended apps open first; each download starts and earns its app's points. */
	@Test
	public void recommendedAppDownloadEarnsPoints() throws Exception {
		ConfigMain settings = openSettings();
		// The apps pane reuses the messagelist id for its list.
		ListView apps = (ListView) settings.getSupportFragmentManager().findFragmentById(R.id.myright).getView()
				.findViewById(R.id.messagelist);
		waitUntil("the apps", () -> apps.getAdapter().getCount() == 2);
		assertEquals("电视节目表", text(row(apps, 0), R.id.name));

		// The download button hands the package URL to AppUpdateService rather than fetching it
		// itself.
		row(apps, 0).findViewById(R.id.download).performClick();
		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://app.example/resource/app/tvguide.apk", download.getStringExtra("url"));
		row(apps, 1).findViewById(R.id.download).performClick(); // tapped while the first app's points are still asked for
		toast("TV币 +10");
		// Two awards of 10 on top of the 500 this user starts with make 520, so the second tap
		// must earn its points too, even though it came while the first request was still out.
		waitUntil("both apps' points", () -> server.backend.db.byId("users", 1).getInt("totalPoint") == 520);
	}

	/** Feedback is refused while a field is empty, then sent. */
	@Test
	public void feedbackRefusesEmptyFieldsThenSends() throws Exception {
		ConfigMain settings = openSettings();
		View pane = menu(settings, R.id.advice).getView();
		EditText content = (EditText) pane.findViewById(R.id.content_text);
		shadowOf(settings).setCurrentFocus(content); // typing focuses it (Robolectric tracks focus apart)
		pane.findViewById(R.id.commit).performClick();
		// Content is checked before the contact field, and neither refusal reaches the server, so
		// feedbacks stays empty.
		assertEquals("请写点内容再提交吧~", ShadowToast.getTextOfLatestToast());
		content.setText("希望增加更多频道");
		pane.findViewById(R.id.commit).performClick();
		assertEquals("请留下你的联系方式~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.backend.db.list("feedbacks").length());

		((EditText) pane.findViewById(R.id.user_text)).setText("tester@mail.example");
		pane.findViewById(R.id.commit).performClick();
		// A sent feedback earns 5 points and is stored with the typed content.
		toast("TV币 +5");
		assertEquals("希望增加更多频道", server.backend.db.list("feedbacks").getJSONObject(0).getString("content"));
	}

	/** The check finds the newer version; "现在更新" downloads its package. */
	@Test
	public void updateCheckAndDownload() throws Exception {
		View pane = menu(openSettings(), R.id.update).getView();
		// V1.0 is the installed version, shown before any check.
		assertEquals("V1.0", text(pane, R.id.versioncode));
		pane.findViewById(R.id.checkversion).performClick();
		waitUntil("the check", () -> text(pane, R.id.version).equals("有最新版本需要更新"));
		// The dialog is titled with the server's newer version, 2.7.0, whose package name appears
		// in the download URL below.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.7.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's work run so that the service start is recorded.
		shadowOf(Looper.getMainLooper()).idle();

		// The start is read from the application's shadow, which is where this service start is
		// recorded.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("http://app.example/resource/update/talktv2hd-2.7.0.apk", start.getStringExtra("url"));
		// create() does not deliver the intent, so onStartCommand is called with it as start id 1;
		// the second call, start id 2, queues a second download behind the first.
		AppUpdateService service = Robolectric.buildService(AppUpdateService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		// A download asked for meanwhile (a recommended app) waits its turn and keeps its own name.
		service.onStartCommand(new Intent().putExtra("url", "http://app.example/resource/app/tvguide.apk")
				.putExtra("name", "电视节目表"), 0, 2);
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both finished downloads must post a notification whose text starts with 下载完成.
		waitUntil("both packages", () -> shadowOf(nm).getAllNotifications().stream()
				.filter(n -> String.valueOf(n.extras.get("android.text")).startsWith("下载完成")).count() == 2);
		// Each package is saved in the external files directory under its URL's last path segment.
		File apk = new File(service.getExternalFilesDir(null), "talktv2hd-2.7.0.apk");
		assertTrue(apk.length() > 0 && new File(apk.getParent(), "tvguide.apk").length() > 0);

		// The update's notification hands its package to the system's installer.
		Notification done = shadowOf(nm).getAllNotifications().stream()
				.filter(n -> "新版本下载".equals(n.extras.get("android.title"))).findFirst().get();
		// The update's notification carries a PendingIntent, and its saved intent must be an
		// install request of the package-archive type.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reading the intent's content URI byte by byte and matching the file's length shows that
		// the URI serves the whole downloaded package.
		InputStream in = service.getContentResolver().openInputStream(install.getData());
		int read = 0;
		while (in.read() != -1) {
			read++;
		}
		assertEquals(apk.length(), read);
	}

	/** No dialog when the installed version is the newest. */
	@Test
	public void updateCheckWhenAlreadyNewest() throws Exception {
		// Setting the server's first version entry to 1.0, the same as the installed V1.0, makes
		// the check report the current version as the newest.
		server.backend.db.list("appVersions").getJSONObject(0).put("versionId", "1.0");
		View pane = menu(openSettings(), R.id.update).getView();
		pane.findViewById(R.id.checkversion).performClick();
		waitUntil("the check", () -> text(pane, R.id.version).equals("当前版本已经是最新版本"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The statement. */
	@Test
	public void statement() throws Exception {
		View pane = menu(openSettings(), R.id.statement).getView();
		ArrayList<View> found = new ArrayList<View>();
		// Exactly one view in the pane carries the disclaimer text.
		pane.findViewsWithText(found, "免责声明", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
