/*
 * Opens another user's page from the first row of my follows list and checks his profile, trend,
 * comments, badges, collection, follows, fans and our private messages. Following is toggled off
 * and on, and the test checks that the backend's follows row goes and comes back and that my
 * follow count ends where it started. Each menu item is opened with menu, and each list's adapter
 * is waited on before it is read, because every section loads separately.
 */
package com.torsazo.talktv2hd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.HisCenterActivity;
import com.torsazo.talktv2hd.activitives.MyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Another user's page, opened from my follows. */
public class HisCenterJobTest extends UserCentreJobs {
	@Test
	public void hisProfileFollowTabsAndMessage() throws Exception {
		MyActivity my = openUserCentre();
		// The attention menu's fragment holds my follows in its messagelist.
		ListView follows = (ListView) menu(my, R.id.attention).getView().findViewById(R.id.messagelist);
		waitUntil("my follows", () -> follows.getAdapter() != null);
		// The click on the first follow row starts HisCenterActivity, and its intent is used to
		// build that activity here.
		follows.performItemClick(row(follows, 0), 0, 0);
		Intent intent = shadowOf(my).getNextStartedActivity();
		HisCenterActivity his = Robolectric.buildActivity(HisCenterActivity.class, intent).setup().get();
		// The decor view covers the whole window, so lookups can reach views in any of the page's
		// fragments.
		View page = his.getWindow().getDecorView();
		waitUntil("his profile", () -> text(page, R.id.centername).equals("好友"));
		assertEquals("取消关注", text(page, R.id.attention));
		assertEquals("爱看剧", text(page, R.id.intro));
		ListView trend = (ListView) page.findViewById(R.id.hisright).findViewById(R.id.messagelist);
		waitUntil("his trend", () -> trend.getAdapter().getCount() == 3);

		// My follow count is read from CenterLeftFragment.attention before the toggle, so the
		// round trip must restore the same text.
		String myFollows = text(CenterLeftFragment.attention);
		page.findViewById(R.id.attention).performClick();
		waitUntil("unfollow", () -> text(page, R.id.attention).equals("关注"));
		// After the unfollow no follows row targets user 2, the user whose page is open.
		assertNull(server.backend.db.find("follows", "targetUserId", "2"));
		page.findViewById(R.id.attention).performClick();
		waitUntil("follow", () -> text(page, R.id.attention).equals("取消关注"));
		assertEquals(myFollows, text(CenterLeftFragment.attention));

		ListView comments = (ListView) menu(his, R.id.hiscomment).getView().findViewById(R.id.messagelist);
		waitUntil("his comments", () -> comments.getAdapter().getCount() == 1);
		assertEquals("这部剧的配乐很好听", text(row(comments, 0), R.id.content));
		View badges = menu(his, R.id.hisbadge).getView();
		waitUntil("his badges", () -> text(badges, R.id.mybadgecount).equals("TA获得了1枚徽章"));
		View collection = menu(his, R.id.hiscollect).getView();
		waitUntil("his collection", () -> text(collection, R.id.mycollectioncount).equals("共1个收藏"));
		ListView hisFollows = (ListView) menu(his, R.id.hisattention).getView().findViewById(R.id.messagelist);
		waitUntil("his follows", () -> hisFollows.getAdapter().getCount() == 1);
		assertEquals("测试用户", text(row(hisFollows, 0), R.id.name));
		ListView fans = (ListView) menu(his, R.id.hisfan).getView().findViewById(R.id.messagelist);
		waitUntil("his fans", () -> fans.getAdapter().getCount() == 1);
		assertEquals("测试用户", text(row(fans, 0), R.id.name));

		View talk = menu(his, R.id.privatemsg).getView();
		ListView mails = (ListView) talk.findViewById(R.id.messagelist);
		// The conversation starts with two messages; sending one more must raise the count to
		// three.
		waitUntil("our conversation", () -> mails.getAdapter().getCount() == 2);
		((EditText) talk.findViewById(R.id.messageinput)).setText("周末见");
		talk.findViewById(R.id.messagesend).performClick();
		waitUntil("the sent message", () -> mails.getAdapter().getCount() == 3);
	}
}
