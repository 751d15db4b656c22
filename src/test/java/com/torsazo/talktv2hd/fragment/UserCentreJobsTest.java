/*
 * Checks tester's user centre, header and panes, against the server's data: profile figures, pane
 * switching, log off, profile editing, follows, fans, comments and the weibo binding. Each test
 * builds MyActivity directly after the base class has logged in. Panes are swapped by tapping left
 * menu items and waiting for the expected fragment class in myright, and rows are read only once
 * the list has children. Server effects are checked by filtering the backend's stored lists for
 * user 1 with mine() and count().
 */
package com.torsazo.talktv2hd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.CommentActivity;
import com.torsazo.talktv2hd.activitives.HisCenterActivity;
import com.torsazo.talktv2hd.activitives.MyActivity;
import com.torsazo.talktv2hd.user.UserNow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre of tester (user 1), who follows friend (2) and is followed by friend and viewer (3). */
public class UserCentreJobsTest extends UserCentreJobs {
	private MyActivity my;

	@Before
	public void openMyPage() {
		my = Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	private Fragment right() {
		return my.getSupportFragmentManager().findFragmentById(R.id.myright);
	}

	/** Taps the menu item and waits until its pane is shown. */
	private Fragment open(int item, final Class<? extends Fragment> pane) throws Exception {
		my.findViewById(item).performClick();
		return shown(pane);
	}

	/**
	 * The pane is replaced asynchronously, so this waits until myright holds the wanted class and
	 * its view exists. right() is read again each time because the fragment instance changes.
	 */
	private Fragment shown(final Class<? extends Fragment> pane) throws Exception {
		waitUntil(pane.getSimpleName(), () -> pane.isInstance(right()) && right().getView() != null);
		return right();
	}

	/** Waits until the pane's list shows its rows. */
	private ListView rows(final Fragment pane) throws Exception {
		// Every list pane here uses the messagelist id. Waiting for children rather than for an
		// adapter means the rows have been laid out and can be tapped.
		final ListView list = (ListView) pane.getView().findViewById(R.id.messagelist);
		waitUntil("the rows", () -> list.getChildCount() > 0);
		return list;
	}

	private String text(int id) {
		return text(my, id);
	}

	private int count(String list, String key, long value) throws Exception {
		return mine(list, key, value).size();
	}

	/**
	 * Collects, in the server's order, the entries whose key equals value. optLong yields 0 for a
	 * missing key, so a value of 0 would also match entries without that key.
	 */
	private List<JSONObject> mine(String list, String key, long value) throws Exception {
		JSONArray all = server.backend.db.list(list);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optLong(key) == value) {
				l.add(all.getJSONObject(i));
			}
		}
		return l;
	}

	@Test
	public void headerShowsMyProfileMenuSwitchesPanesAndLogOffEndsTheSession() throws Exception {
		assertEquals("测试用户", text(R.id.centername));
		assertEquals("Lv3", text(R.id.centerlevel));
		// User 1 follows one user and is followed by two; the comment figure is counted from the
		// server rather than fixed.
		assertEquals("1\n关注", text(R.id.attention));
		assertEquals("2\n粉丝", text(R.id.fans));
		assertEquals(count("talks", "userId", 1) + "\n评论", text(R.id.comments));
		assertEquals("500", text(R.id.login_scroe));
		assertTrue(right() instanceof MyChannelFragment);
		open(R.id.mybadge, MyBadgeFragment.class);
		open(R.id.mycollection, MyCollectionFragment.class);

		// The session is kept so the test can check that the server has dropped it after log off,
		// along with the finishing page and the cleared user id.
		String session = UserNow.current().jsession;
		my.findViewById(R.id.logoff).performClick();
		toast("注销成功");
		assertTrue(my.isFinishing());
		assertEquals(0, UserNow.current().userID);
		assertNull(server.backend.db.user(new JSONObject().put("jsession", session)));
	}

	@Test
	public void editingMyProfileSavesItAndRefreshesTheHeader() throws Exception {
		View edit = open(R.id.headicon, MyEditFragment.class).getView();
		((EditText) edit.findViewById(R.id.editname)).setText("新名字");
		((EditText) edit.findViewById(R.id.editsignature)).setText("爱看新闻");
		edit.findViewById(R.id.editfemale).performClick();
		edit.findViewById(R.id.editsave).performClick();
		toast("修改成功");
		assertEquals("新名字", text(R.id.centername));
		assertEquals("新名字", server.backend.db.byId("users", 1).getString("name"));
		assertEquals("爱看新闻", server.backend.db.byId("users", 1).getString("signature"));
		assertEquals(2, server.backend.db.byId("users", 1).getInt("gender"));

		((EditText) edit.findViewById(R.id.editname)).setText(" ");
		edit.findViewById(R.id.editsave).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myFollowsOpenProfileMessageAndUnfollow() throws Exception {
		Fragment pane = open(R.id.attention, MyAttentionFragment.class);
		ListView list = rows(pane);
		View row = list.getChildAt(0);
		assertEquals("好友", ((TextView) row.findViewById(R.id.name)).getText().toString());

		// Row 0 is friend, user 2; the item click opens his page with the id as a long.
		list.performItemClick(row, 0, 0);
		Intent his = shadowOf(my).getNextStartedActivity();
		assertEquals(HisCenterActivity.class.getName(), his.getComponent().getClassName());
		assertEquals(2L, his.getLongExtra("id", 0));

		// The private-message button swaps the pane for the conversation. Going back brings the
		// follows pane again, which is looked up afresh with shown().
		row.findViewById(R.id.privatemsg).performClick();
		View chat = shown(UserMessageFragment.class).getView();
		assertEquals("与好友的私信", ((TextView) chat.findViewById(R.id.messagetitle)).getText().toString());
		chat.findViewById(R.id.messageback).performClick();

		pane = shown(MyAttentionFragment.class);
		rows(pane).getChildAt(0).findViewById(R.id.guanzhu).performClick();
		toast("取消关注成功");
		// Unfollowing friend leaves user 1 with no follows, in the header and on the server.
		assertEquals("0\n关注", text(R.id.attention));
		assertEquals(0, count("follows", "userId", 1));
	}

	@Test
	public void aSecondUnfollowTappedWhileTheFirstRunsLeavesItsRow() throws Exception {
		// A second follow, of user 3, gives two rows: friend first and viewer second.
		server.backend.db.add("follows", new JSONObject().put("userId", 1).put("targetUserId", 3));
		ListView list = rows(open(R.id.attention, MyAttentionFragment.class));
		// Both unfollows are tapped before the first reply, and only one toast is awaited. The
		// asserts expect just the first to be done, leaving the follow of user 3 and its one row,
		// 观众.
		list.getChildAt(0).findViewById(R.id.guanzhu).performClick();
		list.getChildAt(1).findViewById(R.id.guanzhu).performClick();
		toast("取消关注成功");
		assertEquals(3, mine("follows", "userId", 1).get(0).getLong("targetUserId"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("观众", text(rows(right()).getChildAt(0), R.id.name));
	}

	@Test
	public void followingAFanBackRaisesMyFollows() throws Exception {
		ListView list = rows(open(R.id.fans, MyFanFragment.class));
		assertEquals(2, list.getChildCount());
		View viewer = list.getChildAt(1);
		assertEquals("观众", ((TextView) viewer.findViewById(R.id.name)).getText().toString());
		// Friend is already followed back, so his row hides the follow button; the viewer's row
		// shows it.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.guanzhu).getVisibility());

		viewer.findViewById(R.id.guanzhu).performClick();
		toast("添加关注成功!");
		assertEquals("2\n关注", text(R.id.attention));
		assertEquals(2, count("follows", "userId", 1));
		// Following the viewer makes two follows, and once the pane's rows are read again his
		// button is hidden too.
		assertEquals(View.GONE, rows(right()).getChildAt(1).findViewById(R.id.guanzhu).getVisibility());
	}

	@Test
	public void myCommentsOpenTheTopicAndDelete() throws Exception {
		// The pane's first row is expected to be the last of user 1's talks in the server's list;
		// its topic is what the item click opens and what the delete removes.
		List<JSONObject> talks = mine("talks", "userId", 1);
		JSONObject newest = talks.get(talks.size() - 1);
		ListView list = rows(open(R.id.comments, MyCommentFragment.class));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent topic = shadowOf(my).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(newest.getLong("topicId"), topic.getLongExtra("topicId", 0));

		list.getChildAt(0).findViewById(R.id.delcom).performClick();
		toast("评论删除成功");
		assertNull(server.backend.db.byId("talks", newest.getLong("id")));
		// The header's comment figure drops by one with the delete.
		assertEquals((talks.size() - 1) + "\n评论", text(R.id.comments));
	}

	@Test
	public void bindingAndUnbindingWeibo() throws Exception {
		TextView bind = (TextView) open(R.id.acountbind, BindFragment.class).getView().findViewById(R.id.acbind);
		assertEquals("绑定", bind.getText().toString());
		// Binding happens at once; unbinding first asks for confirmation, and only the positive
		// button carries it out.
		bind.performClick();
		toast("新浪微博绑定成功");
		assertEquals("取消绑定", bind.getText().toString());
		assertEquals(1, count("binds", "userId", 1));

		bind.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("新浪微博解除绑定");
		assertEquals("绑定", bind.getText().toString());
		assertEquals(0, count("binds", "userId", 1));
		// reopened, the pane still tells it unbound
		View again = open(R.id.acountbind, BindFragment.class).getView();
		assertEquals("绑定", ((TextView) again.findViewById(R.id.acbind)).getText().toString());
	}
}
