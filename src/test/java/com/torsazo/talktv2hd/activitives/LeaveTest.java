/*
 * Checks how MainActivity handles BACK. back sends a key down and key up through dispatchKeyEvent.
 * The first press only shows a toast; the second finishes the activity. Once a row in DOWNLOADING
 * state has been saved through AccessDownload, BACK shows a dialog instead. leave builds a new
 * MainActivity, presses BACK once and clicks one of that dialog's buttons.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.torsazo.offlinecachelibrary.dao.AccessDownload;
import com.torsazo.offlinecachelibrary.entity.DownloadInfo;
import com.torsazo.offlinecachelibrary.entity.DownloadInfoState;
import com.torsazo.offlinelibrary.core.DownloadService;
import com.torsazo.talktv2hd.JobTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Leaving the app. */
public class LeaveTest extends JobTestSupport {
	private static MainActivity back(MainActivity main) {
		// Down and up are both sent, as a real key press would send them, so a handler reacting to
		// either one sees it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return main;
	}

	/** A new start, left with BACK: the dialog's button is clicked; returns the start. */
	private static MainActivity leave(int button) {
		MainActivity main = back(Robolectric.buildActivity(MainActivity.class).setup().get());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Idling runs the button's work posted to the main looper before the caller checks
		// isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void backTwiceLeavesAndARunningDownloadAsksToPauseOrKeepItInTheBackground() {
		MainActivity main = back(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertTrue(back(main).isFinishing());

		AccessDownload downloads = new AccessDownload(main);
		DownloadInfo running = new DownloadInfo();
		running.programId = 7;
		running.subProgramId = 1;
		running.initUrl = "http://media.example/resource/e1.m3u8";
		running.state = DownloadInfoState.DOWNLOADING;
		// This saved row is what makes the later starts ask about the running download.
		downloads.save(running);

		assertTrue(leave(DialogInterface.BUTTON_NEUTRAL).isFinishing()); // 后台运行: the download goes on
		// Keeping the download in the background leaves its row in DOWNLOADING.
		assertEquals(1, downloads.queryDownloadInfo(DownloadInfoState.DOWNLOADING).size());

		MainActivity last = leave(DialogInterface.BUTTON_POSITIVE); // 确定: pause and exit
		assertTrue(last.isFinishing());
		// The row has moved from DOWNLOADING to PAUSE, and DownloadService is the last service the
		// activity started.
		assertEquals(1, downloads.queryDownloadInfo(DownloadInfoState.PAUSE).size());
		assertEquals(DownloadService.class.getName(), shadowOf((Activity) last).getNextStartedService().getComponent().getClassName());
	}
}
