/*
 * Runs the network tasks against the local server and checks the status code and message each
 * reports through a Recorder, waiting on await() because the tasks finish asynchronously. The
 * cases cover a filled reply, a server error message, no reply at all, a reply without content,
 * and the jsession kept from an error reply. They also cover the encrypted goods exchange, whose
 * task reports 0 on success and 2 when points run short. Before each test an imei is set on the
 * current user, and tests that need a user log in by planting a session directly.
 */
package com.torsazo.talktv2hd.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torsazo.encrypt.EncryptUtil;
import com.torsazo.stubserver.Backend;
import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.net.NetUtils;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.user.UserNow;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The status rules of the tasks (2 ok, 4 server msg, 3 no reply, 1 unparseable) against the stand-in. */
public class TaskStatusTest extends JobTestSupport {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		UserNow.current().imei = "test-imei";
	}

	/**
	 * Sets the user id and a new server session on the current user without going through the
	 * login flow.
	 */
	private void logIn(int userId) {
		UserNow.current().userID = userId;
		UserNow.current().jsession = server.backend.db.newSession(userId);
	}

	@Test
	public void successFillsTheData() throws Exception {
		ActivityNewData data = new ActivityNewData();
		Recorder r = new Recorder();
		// A detail reply fills the passed data object and reports 2 with no message.
		new NewActivityDetailTask(r, "programActivityDetail", false).execute(context, data, 1L);
		r.await();
		assertEquals(2, r.code);
		assertNull(r.msg);
		assertEquals("城市之光观剧赢徽章", data.activityName);
		assertEquals("http://media.example/resource/event/1/p1", data.pics.get(0));
	}

	@Test
	public void serverErrorGivesItsMsg() throws Exception {
		logIn(1);
		Recorder r = new Recorder();
		// The badge is refused until the task video is watched, and the server's refusal text
		// comes back with code 4.
		new NewActivityGetBadgeTask(r, "activityGetBadge", false).execute(context, new ActivityNewData(), 1L);
		r.await();
		assertEquals(4, r.code);
		assertEquals("请先观看任务视频", r.msg);
	}

	@Test
	public void noReplyIsThree() throws Exception {
		// Binding port 0 takes a free port, and closing it leaves nothing listening there. Aiming
		// the HTTP proxy port at it means the request gets no reply, which reports 3.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		Recorder r = new Recorder();
		new NewActivityDetailTask(r, "programActivityDetail", false).execute(context, new ActivityNewData(), 1L);
		r.await();
		assertEquals(3, r.code);
	}

	@Test
	public void replyWithoutContentIsUnparseable() throws Exception {
		server.backend.on("programActivityDetail", new Backend.Method() {
			@Override
			public JSONObject handle(JSONObject req) throws Exception {
				// Code 0 without a content field cannot be parsed into data, which reports 1.
				return new JSONObject().put("code", 0);
			}
		});
		Recorder r = new Recorder();
		new NewActivityDetailTask(r, "programActivityDetail", false).execute(context, new ActivityNewData(), 1L);
		r.await();
		assertEquals(1, r.code);
	}

	@Test
	public void resultParserKeepsTheJsessionOfAnErrorReply() throws Exception {
		server.backend.on("guanZhuAdd", new Backend.Method() {
			@Override
			public JSONObject handle(JSONObject req) throws Exception {
				return Backend.error(7, "已关注").put("jsession", "S-renewed");
			}
		});
		// parse() returns the error message, yet the session in the error reply still replaces the
		// current one.
		String reply = NetUtils.execute(context, "{\"method\":\"guanZhuAdd\"}", null);
		assertEquals("已关注", new ResultParser().parse(reply));
		assertEquals("S-renewed", UserNow.current().jsession);
	}

	@Test
	public void encryptedExchangeTakesPointsOrSaysTheyAreShort() throws Exception {
		logIn(1);
		// The same stored user record is read after each task, and its point total is expected to
		// show the deduction: good 1 costs 100, and good 6 is refused with 积分不足, leaving the total
		// unchanged.
		JSONObject user = server.backend.db.byId("users", 1);
		int before = user.getInt("totalPoint");
		String skey = new EncryptUtil().encrypt("key-from-getExchangeKey");

		ExchangeGood good = new ExchangeGood();
		good.hotGoodsId = 1;
		Recorder r = new Recorder();
		new ExchangeGoodsTask(context, r, good).execute(skey);
		r.await();
		assertEquals(0, r.code);
		assertTrue(good.userGoodsId > 0);
		assertEquals(before - 100, user.getInt("totalPoint"));

		ExchangeGood dear = new ExchangeGood();
		dear.hotGoodsId = 6;
		Recorder short_ = new Recorder();
		new ExchangeGoodsTask(context, short_, dear).execute(skey);
		short_.await();
		assertEquals(2, short_.code);
		assertEquals("积分不足", short_.msg);
		assertEquals(before - 100, user.getInt("totalPoint"));
	}
}
