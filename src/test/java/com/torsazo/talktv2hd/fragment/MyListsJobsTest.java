/*
 * Exercises the user centre's list panes in MyActivity against the stub backend, using helpers
 * from UserCentreJobs to open the centre, switch the right pane and read rows. Each pane test
 * waits for its list's adapter, checks the count text and rows, then enters edit mode. In edit
 * mode playbtn ticks a row, and cancel removes the ticked rows from the screen at once, while the
 * server delete is awaited in the stub database. Private messages replace the inbox with a
 * conversation in the same container and come back to the same inbox fragment. One test checks
 * that two delete replies, one refused, each act on their own row. One test turns the centre while
 * a conversation shows.
 */
package com.torsazo.talktv2hd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torsazo.stubserver.Backend;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.LiveChannelWindow;
import com.torsazo.talktv2hd.activitives.MyActivity;
import com.torsazo.talktv2hd.activitives.PopWindow;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user centre's own lists, reached from the start screen's account button. */
public class MyListsJobsTest extends UserCentreJobs {
	/** My channels open first; watch one, then delete it (the server forgets it). */
	@Test
	public void myChannelsWatchAndDelete() throws Exception {
		// My channels is the right pane on opening, found through its container id myright.
		MyActivity my = openUserCentre();
		View pane = my.getSupportFragmentManager().findFragmentById(R.id.myright).getView();
		GridView grid = (GridView) pane.findViewById(R.id.mychannellist);
		// The adapter is set only once the channel list has come from the stub server.
		waitUntil("my channels", () -> grid.getAdapter() != null);
		assertEquals("共2个频道", text(pane, R.id.mychannelcount));
		assertEquals("综合频道", text(row(grid, 0), R.id.channelname));

		// Outside edit mode, row 1's playbtn starts LiveChannelWindow for that channel.
		row(grid, 1).findViewById(R.id.playbtn).performClick();
		Intent watch = shadowOf(my).getNextStartedActivity();
		assertEquals(LiveChannelWindow.class.getName(), watch.getComponent().getClassName());
		// The live window is built from the started intent itself, so the channel name shows what
		// the intent carried.
		LiveChannelWindow live = Robolectric.buildActivity(LiveChannelWindow.class, watch).setup().get();
		assertEquals("东方卫视", text(live.getWindow().getDecorView(), R.id.livechannelname));

		// After edit, the same playbtn ticks row 0; cancel then removes it, so the count drops
		// from 2 to 1 at once.
		pane.findViewById(R.id.mychanneledit).performClick();
		row(grid, 0).findViewById(R.id.playbtn).performClick();
		pane.findViewById(R.id.mychannelcancel).performClick();
		assertEquals("共1个频道", text(pane, R.id.mychannelcount));
		// The server-side delete runs in the background, so the stub database is polled rather
		// than read straight away.
		waitUntil("the delete", () -> server.backend.db.list("myChannels").length() == 1);
		// The channel left is channel 3, the row that was not ticked.
		assertEquals(3, server.backend.db.list("myChannels").getJSONObject(0).getInt("channelId"));
	}

	/** Select-all turned off again leaves no channel selected, so delete removes none. */
	@Test
	public void myChannelsSelectAllUndone() throws Exception {
		View pane = openUserCentre().getSupportFragmentManager().findFragmentById(R.id.myright).getView();
		GridView grid = (GridView) pane.findViewById(R.id.mychannellist);
		waitUntil("my channels", () -> grid.getAdapter() != null);
		pane.findViewById(R.id.mychanneledit).performClick();
		// Select-all is tapped twice, leaving no row ticked, and the grid's row 0 is read after
		// each tap.
		pane.findViewById(R.id.mychannelall).performClick();
		row(grid, 0);
		pane.findViewById(R.id.mychannelall).performClick();
		row(grid, 0);
		pane.findViewById(R.id.mychannelcancel).performClick();
		assertEquals("共2个频道", text(pane, R.id.mychannelcount));
	}

	/** My reminders; tick one and delete it. */
	@Test
	public void myRemindersDelete() throws Exception {
		// menu switches the right pane by the menu item's id and returns the fragment now shown
		// there.
		View pane = menu(openUserCentre(), R.id.myorder).getView();
		GridView grid = (GridView) pane.findViewById(R.id.myorderlist);
		waitUntil("my reminders", () -> grid.getAdapter() != null);
		assertEquals("共2个预约", text(pane, R.id.myordercount));
		assertEquals("城市之光", text(row(grid, 0), R.id.channelname));

		pane.findViewById(R.id.myorderedit).performClick();
		row(grid, 0).findViewById(R.id.playbtn).performClick();
		pane.findViewById(R.id.myordercancel).performClick();
		assertEquals("共1个预约", text(pane, R.id.myordercount));
		// With 城市之光 removed, 周末大聚会 moves up to row 0, and the server keeps the reminder with cpId
		// 5002.
		assertEquals("周末大聚会", text(row(grid, 0), R.id.channelname));
		waitUntil("the delete", () -> server.backend.db.list("reminds").length() == 1);
		assertEquals(5002, server.backend.db.list("reminds").getJSONObject(0).getInt("cpId"));
	}

	/** My badges. */
	@Test
	public void myBadges() throws Exception {
		View pane = menu(openUserCentre(), R.id.mybadge).getView();
		ListView list = (ListView) pane.findViewById(R.id.mybadgelistview);
		waitUntil("my badges", () -> list.getAdapter() != null);
		assertEquals("您获得了2枚徽章", text(pane, R.id.mybadgecount));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("追剧达人", text(row(list, 0), R.id.name));
	}

	/** My collection; open one, then tick one and delete it. */
	@Test
	public void myCollectionOpenAndDelete() throws Exception {
		MyActivity my = openUserCentre();
		View pane = menu(my, R.id.mycollection).getView();
		GridView grid = (GridView) pane.findViewById(R.id.mycollectionlist);
		waitUntil("my collection", () -> grid.getAdapter() != null);
		assertEquals("共2个收藏", text(pane, R.id.mycollectioncount));
		assertEquals("周末大聚会", text(row(grid, 0), R.id.channelname));

		// A plain item click on row 1 opens the programme window for programme 101.
		grid.performItemClick(row(grid, 1), 1, 0);
		Intent open = shadowOf(my).getNextStartedActivity();
		assertEquals(PopWindow.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("programId"));

		pane.findViewById(R.id.mycollectionedit).performClick();
		// Row 1 is ticked this time, so programme 101 leaves the server's chases.
		row(grid, 1).findViewById(R.id.playbtn).performClick();
		pane.findViewById(R.id.mycollectioncancel).performClick();
		assertEquals("共1个收藏", text(pane, R.id.mycollectioncount));
		waitUntil("the delete", () -> server.backend.db.find("chases", "programId", "101") == null);
	}

	/** Private messages: open a conversation, send, go back, delete another conversation. */
	@Test
	public void privateMessagesConversationSendAndDelete() throws Exception {
		MyActivity my = openUserCentre();
		Fragment inbox = menu(my, R.id.mymessage);
		ListView list = (ListView) inbox.getView().findViewById(R.id.messagelist);
		waitUntil("the inbox", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("观众", text(row(list, 0), R.id.name));
		assertEquals("好友", text(row(list, 1), R.id.name));

		// Opening row 1, 好友, puts the conversation in myright; idle lets the pending fragment
		// transaction run.
		list.performItemClick(row(list, 1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The pane is looked up again because it now holds the conversation fragment.
		View talk = my.getSupportFragmentManager().findFragmentById(R.id.myright).getView();
		ListView mails = (ListView) talk.findViewById(R.id.messagelist);
		waitUntil("the conversation", () -> mails.getAdapter().getCount() == 2);
		assertEquals("好啊，今晚八点", text(row(mails, 1), R.id.intro));
		talk.findViewById(R.id.messagesend).performClick();
		// With empty input, send shows this toast; the conversation still holds 2 messages, as the
		// wait below expects 3 after one send.
		assertEquals("请输入私信内容", ShadowToast.getTextOfLatestToast());
		((EditText) talk.findViewById(R.id.messageinput)).setText("八点见");
		talk.findViewById(R.id.messagesend).performClick();
		waitUntil("the sent message", () -> mails.getAdapter().getCount() == 3);
		assertEquals("八点见", text(row(mails, 2), R.id.intro));

		// The old adapter is kept so the wait below can tell when the inbox has loaded afresh.
		Object before = list.getAdapter();
		talk.findViewById(R.id.messageback).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back restores the same inbox fragment, so the list view taken earlier is still the one
		// on screen.
		assertSame(inbox, my.getSupportFragmentManager().findFragmentById(R.id.myright));
		waitUntil("the inbox again", () -> list.getAdapter() != before && list.isShown());
		// Row 0 now shows the text just sent; after row 1 is deleted, 好友 is the row left, so that
		// conversation sits first.
		assertEquals("八点见", text(row(list, 0), R.id.intro));
		row(list, 1).findViewById(R.id.messagedel).performClick();
		waitUntil("the delete", () -> list.getAdapter().getCount() == 1);
		assertEquals("好友", text(row(list, 0), R.id.name));
		// The deleted conversation was with user 3, whose mails are gone from the stub database.
		assertNull(server.backend.db.find("mails", "fromUserId", "3"));
	}

	/** Two rows' deletes tapped at once: each reply takes its own row, and a refused one stays. */
	@Test
	public void privateMessagesTwoDeletesAtOnceOneRefused() throws Exception {
		Backend.Method delete = handler("mailDelete");
		// Deletes targeting user 3 are refused with error code 1; any other goes to the real
		// method.
		server.backend.on("mailDelete", req -> req.optLong("targetUserId") == 3 ? Backend.error(1, "系统繁忙") : delete.handle(req));
		ListView list = (ListView) menu(openUserCentre(), R.id.mymessage).getView().findViewById(R.id.messagelist);
		waitUntil("the inbox", () -> list.getAdapter() != null);
		// Both taps happen before either reply arrives, row 1 first.
		row(list, 1).findViewById(R.id.messagedel).performClick();
		row(list, 0).findViewById(R.id.messagedel).performClick();
		// Only user 2's delete is let through, so its mails vanish from the server.
		waitUntil("the delete", () -> server.backend.db.find("mails", "fromUserId", "2") == null);
		// The tasks run one after another: once this one has run, both replies are on the main looper.
		CountDownLatch replied = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this countDown runs only after
		// both delete tasks have run.
		AsyncTask.SERIAL_EXECUTOR.execute(replied::countDown);
		assertTrue(replied.await(20, TimeUnit.SECONDS));
		// Idling the main looper then delivers both replies to the list.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// The refused row, 观众, stays; only the accepted one was removed.
		assertEquals("观众", text(row(list, 0), R.id.name));
	}

	/** The user centre turned while a conversation shows comes back, on my channels. */
	@Test
	public void userCentreTurnedInAConversation() throws Exception {
		// The controller is kept so recreate can rebuild the activity.
		ActivityController<MyActivity> turned = Robolectric.buildActivity(MyActivity.class).setup();
		ListView list = (ListView) menu(turned.get(), R.id.mymessage).getView().findViewById(R.id.messagelist);
		waitUntil("the inbox", () -> list.getAdapter() != null);
		list.performItemClick(row(list, 1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys and rebuilds the activity as a configuration change does, with saved
		// state.
		turned.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// After the rebuild the right pane holds my channels, not the conversation.
		assertTrue(turned.get().getSupportFragmentManager().findFragmentById(R.id.myright) instanceof MyChannelFragment);
	}
}
