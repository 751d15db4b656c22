/*
 * Tests CommentActivity, opened from programme 101's PopWindow. send fills the content box,
 * focuses it and taps send. answer clicks a button on the latest dialog. posted waits for the list
 * to reach a row count and returns the last row of the server's talks table. In the first test the
 * counts 3, 4, 5 and 6 chain together, because each successful post adds one row at the top.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.data.CommentData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A programme's comments. */
public class CommentJobTest extends JobTestSupport {
	/**
	 * Fields, so send and posted can reach the running test's screen and list.
	 */
	private CommentActivity comments;
	private ListView list;

	@Test
	public void listsPostsAnonymouslyAfterLoginWithWeiboAndReplies() throws Exception {
		PopWindow pop = PopWindowTest.open("101");
		pop.comment.performClick();
		comments = follow(pop, CommentActivity.class);
		list = (ListView) comments.findViewById(com.torsazo.talktv2hd.R.id.commnetlist);
		// The server holds three comments for programme 101, and the later row counts build on
		// this.
		waitUntil("the comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("同感", ((CommentData) list.getAdapter().getItem(0)).content);

		// Logged out, the dialog offers an anonymous comment; an empty one is refused.
		send("");
		answer(AlertDialog.BUTTON_POSITIVE);
		toast("请先说点什么...");
		send("路过看看");
		answer(AlertDialog.BUTTON_POSITIVE);
		// An anonymous post is stored with userId 0. After the login, the tester's posts carry
		// userId 1.
		assertEquals(0, posted("路过看看", 4).getLong("userId"));

		// Or a login first, after which the comment goes out as the user's.
		send("登录后再说");
		answer(AlertDialog.BUTTON_NEGATIVE);
		logInThroughPrompt(comments, "tester", "123456");
		assertEquals(1, posted("登录后再说", 5).getLong("userId"));

		// Synced to Weibo: the send binds the account, then posts the comment there too.
		comments.cb.setChecked(true);
		send("同步一下");
		posted("同步一下", 6);
		// StatusesAPI.posted records every text the app sent to Weibo. The last entry is this
		// comment wrapped with the programme name.
		assertEquals("#我在电视粉评论#《城市之光》：同步一下(来自@电视粉)\n", StatusesAPI.posted.get(StatusesAPI.posted.size() - 1));

		// A tap on a comment turns the box to a reply to it.
		list.performItemClick(null, 1, 1);
		long talkId = ((CommentData) list.getAdapter().getItem(1)).talkId;
		send("说得对");
		// Replies do not appear in the comment list, so the wait reads the server's talkReplies
		// table instead.
		waitUntil("the reply", () -> server.backend.db.find("talkReplies", "content", "说得对") != null);
		assertEquals(talkId, server.backend.db.find("talkReplies", "content", "说得对").getLong("talkId"));
	}

	@Test
	public void anEmptyOrOverlongCommentSyncedToWeiboIsNotSent() throws Exception {
		logIn("tester", "123456");
		PopWindow pop = PopWindowTest.open("101");
		pop.comment.performClick();
		comments = follow(pop, CommentActivity.class);
		list = (ListView) comments.findViewById(com.torsazo.talktv2hd.R.id.commnetlist);
		waitUntil("the comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		comments.cb.setChecked(true);
		int statuses = StatusesAPI.posted.size();

		send("");
		toast("请先说点什么...");
		assertEquals(statuses, StatusesAPI.posted.size());
		// 111 copies of one character. The toast asks for 1 character to be deleted, so a synced
		// comment may hold 110.
		String tooLong = new String(new char[111]).replace('\0', '长');
		send(tooLong);
		toast("请删除1个字后重试");
		// The text stays in the box so it can be shortened and sent again.
		assertEquals(tooLong, comments.content.getText().toString());
		assertEquals(statuses, StatusesAPI.posted.size());
	}

	private void send(String text) {
		comments.content.setText(text);
		shadowOf(comments).setCurrentFocus(comments.content);
		comments.sendcomment.performClick();
	}

	/** Answers the login dialog (its buttons act through the main looper). */
	private static void answer(int button) {
		// The latest dialog is the login prompt that the send just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The comment with the text, once the list shows it as the newest of rows. */
	private JSONObject posted(String text, int rows) throws Exception {
		waitUntil(text, () -> list.getAdapter().getCount() == rows);
		assertEquals(text, ((CommentData) list.getAdapter().getItem(0)).content);
		JSONArray talks = server.backend.db.list("talks");
		// The newest talk is the last entry in the array; the check above ties it to the list's
		// top row by its text.
		return talks.getJSONObject(talks.length() - 1);
	}
}
