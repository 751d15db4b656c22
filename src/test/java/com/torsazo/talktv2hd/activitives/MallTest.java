/*
 * Covers the credits mall tab: exchanging goods for points, receiving gifts, the delivery-address
 * form and the menu in the right-hand pane. openMall opens tab 4 and waits for the goods grid,
 * openGoods taps a hot goods item and checks it against the backend, openGift taps a gift in one
 * of my-gifts' grids, and right answers the fragment that a menu item put in the pane. Results
 * travel back by finishing a screen and handing its result to the screen that opened it. Menu
 * items replace the pane's fragment by a posted transaction, so the main looper is idled before
 * right is read.
 */
package com.torsazo.talktv2hd.activitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.torsazo.talktv2hd.JobTestSupport;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.fragment.GetCreditsFragment;
import com.torsazo.talktv2hd.fragment.MyAccountFragment;
import com.torsazo.talktv2hd.fragment.MyGiftFragment;
import com.torsazo.talktv2hd.task.FeedBackTask;
import com.torsazo.talktv2hd.user.UserNow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The credits mall, receiving gifts and the mall menu. */
public class MallTest extends JobTestSupport {
	@Test
	public void exchangeGoodsForPointsAndReceiveTheCode() throws Exception {
		// tester starts with 500 points, the figure the menu test reads.
		logIn("tester", "123456");
		MallActivity mall = openMall();
		ExchangeActivity exchange = openGoods(mall, 0);
		assertEquals("立即兑换", text(exchange, R.id.exchangeBtn));

		exchange.findViewById(R.id.exchangeBtn).performClick();
		// The peek leaves the started intent in place, so follow can still take it below.
		waitUntil("the exchange", () -> shadowOf(exchange).peekNextStartedActivity() != null);
		JSONObject user = server.backend.db.byId("users", 1);
		// The first hot goods cost 100: 500 - 100 = 400, in the backend, on the current user and
		// in the mall's header.
		assertEquals(400, user.getInt("totalPoint"));
		assertEquals(400, UserNow.current().totalPoint);
		assertEquals("400", text(mall, R.id.login_scroe));

		GoodsReceiveActivity receive = follow(exchange, GoodsReceiveActivity.class);
		waitUntil("the code", () -> text(receive, R.id.code).equals("VIP-2013-0003"));
		assertEquals("已领取", text(receive, R.id.exchangeBtn));
		receive.finish();
		// Handing the finished receive screen's result back makes the exchange screen close too.
		returnResult(exchange, receive);
		assertTrue(exchange.isFinishing());
	}

	@Test
	public void loggedOutLogsInFirstAndTooFewPointsLeadToMyAccount() throws Exception {
		MallActivity mall = openMall();
		ExchangeActivity exchange = openGoods(mall, 0);
		assertEquals("登录后兑换", text(exchange, R.id.exchangeBtn));
		exchange.findViewById(R.id.exchangeBtn).performClick();
		// viewer has 30 points, too few for the goods, so the button turns into the too-few-points
		// state.
		logInThroughPrompt(exchange, "viewer", "111111");
		assertEquals("积分不足", text(exchange, R.id.exchangeBtn));
		assertEquals("30", text(mall, R.id.login_scroe));

		exchange.findViewById(R.id.exchangeBtn).performClick();
		assertTrue(exchange.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// With too few points the tap closes the details and switches the mall's pane to my
		// account.
		assertEquals(MyAccountFragment.class, right(mall).getClass());
		// Nothing is deducted when the exchange is not possible.
		assertEquals(30, server.backend.db.byId("users", 3).getInt("totalPoint"));
	}

	@Test
	public void receiveAPhysicalGiftThenSeeAVirtualCodeAndAnExpiredGift() throws Exception {
		logIn("tester", "123456");
		MallActivity mall = openMall();
		mall.findViewById(R.id.myGift).performClick();
		// tester has one gift waiting to be received and two already received.
		waitUntil("my gifts", () -> grid(mall, R.id.noget).getChildCount() == 1 && grid(mall, R.id.hasgot).getChildCount() == 2);

		GoodsReceiveActivity physical = openGift(mall, R.id.noget, 0);
		waitUntil("the gift", () -> text(physical, R.id.exchangeBtn).equals("提交收货信息"));
		assertEquals("定制T恤", text(physical, R.id.title));
		fillAddress(physical, "张三", "北京市朝阳区1号", "13800000000");
		physical.findViewById(R.id.exchangeBtn).performClick();
		waitUntil("the address sent", () -> text(physical, R.id.exchangeBtn).equals("已领取"));
		// The address is stored under the gift's userGoods row 3, in a receiver object.
		assertEquals("北京市朝阳区1号", server.backend.db.byId("userGoods", 3).getJSONObject("receiver").getString("address"));
		physical.finish();
		returnResult(mall, physical);
		// The gift moves to the received ones.
		waitUntil("the gift moved", () -> grid(mall, R.id.hasgot).getChildCount() == 3);
		// With nothing left to receive, the waiting section is hidden.
		assertEquals(View.GONE, mall.findViewById(R.id.nogetlayout).getVisibility());

		GoodsReceiveActivity virtual = openGift(mall, R.id.hasgot, 0);
		waitUntil("the code", () -> text(virtual, R.id.code).equals("VIP-2013-0001"));
		GoodsReceiveActivity expired = openGift(mall, R.id.hasgot, 1);
		waitUntil("the expired gift", () -> text(expired, R.id.exchangeBtn).equals("已兑完"));
		assertEquals("保温杯", text(expired, R.id.title));
		// A gift whose stock is used up shows 已兑完 and cannot be tapped.
		assertFalse(expired.findViewById(R.id.exchangeBtn).isClickable());
	}

	@Test
	public void theAddressFormRefusesAMissingNameOrAPhoneNotOfElevenDigits() throws Exception {
		// This is the same waiting physical gift, userGoods row 3, that the gift test fills in.
		logIn("tester", "123456");
		// As my gifts opens a gift waiting for its address.
		Intent open = new Intent(RuntimeEnvironment.getApplication(),
				GoodsReceiveActivity.class).putExtra("userGoodsId", 3L).putExtra("goodsType", 2).putExtra("status", 0)
				.putExtra("clickIndex", 0);
		GoodsReceiveActivity form = Robolectric.buildActivity(GoodsReceiveActivity.class, open).setup().get();
		waitUntil("the gift", () -> text(form, R.id.exchangeBtn).equals("提交收货信息"));
		// A name of one space is refused like an empty name, so the name is trimmed before the
		// check.
		fillAddress(form, " ", "北京市朝阳区1号", "13800000000");
		form.findViewById(R.id.exchangeBtn).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits: the phone must have exactly eleven.
		fillAddress(form, "张三", "北京市朝阳区1号", "1380000000");
		form.findViewById(R.id.exchangeBtn).performClick();
		assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());
		// Neither refused form reached the backend.
		assertFalse(server.backend.db.byId("userGoods", 3).has("receiver"));
	}

	@Test
	public void theMenuOpensMyGiftsAfterLoginMyAccountAndHowToEarnPoints() throws Exception {
		MallActivity mall = openMall();
		mall.findViewById(R.id.myGift).performClick();
		// Logged out, my gifts asks for a login first and opens once it succeeds.
		logInThroughPrompt(mall, "tester", "123456");
		assertEquals("500", text(mall, R.id.login_scroe));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyGiftFragment.class, right(mall).getClass());

		mall.findViewById(R.id.myAccount).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("500", text(mall, R.id.account_point));
		assertEquals("20", text(mall, R.id.account_diamond));
		// Two diamonds become 20 points, through the encrypted exchange.
		((EditText) mall.findViewById(R.id.diamond_count)).setText("2");
		mall.findViewById(R.id.exchange_point).performClick();
		waitUntil("the diamonds exchanged", () -> text(mall, R.id.account_point).equals("520"));
		assertEquals("18", text(mall, R.id.account_diamond));
		assertEquals("520", text(mall, R.id.login_scroe));

		mall.findViewById(R.id.getCredits).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GetCreditsFragment.class, right(mall).getClass());
		// Feedback is worth +5, and its done mark is hidden before any feedback is sent.
		assertEquals("+5", text(pointRow(mall, "意见反馈"), R.id.pointscore));
		assertEquals(View.GONE, pointRow(mall, "意见反馈").findViewById(R.id.pointfinish).getVisibility());
		Recorder feedback = new Recorder();
		// The feedback task runs directly instead of through a feedback screen; the Recorder waits
		// for its result.
		new FeedBackTask(feedback, false).execute(mall, UserNow.current().userID, "多些纪录片", "13800000000");
		feedback.await();
		// Opening the earn-points page again reloads the list, which now marks feedback done.
		mall.findViewById(R.id.getCredits).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pointRow(mall, "意见反馈").findViewById(R.id.pointfinish).getVisibility());
	}

	/** The row of the task in the earn-points list, once the list has come. */
	private static View pointRow(MallActivity mall, String name) throws Exception {
		ViewGroup list = (ViewGroup) mall.findViewById(R.id.pointlist);
		// The list is filled after loading, so it is awaited first.
		waitUntil("the points list", () -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without a task name, such as headers, are skipped.
			if (row.findViewById(R.id.pointname) != null && name.equals(text(row, R.id.pointname))) {
				return row;
			}
		}
		throw new AssertionError("no task " + name);
	}

	private GoodsReceiveActivity openGift(MallActivity mall, int gridId, int i) {
		GridView grid = grid(mall, gridId);
		// The item ID comes from the adapter, as a real tap would pass it.
		grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
		return follow(mall, GoodsReceiveActivity.class);
	}

	private static void fillAddress(Activity form, String name, String address, String phone) {
		((EditText) form.findViewById(R.id.receiver_name)).setText(name);
		((EditText) form.findViewById(R.id.receiver_address)).setText(address);
		((EditText) form.findViewById(R.id.receiver_phone)).setText(phone);
	}

	private MallActivity openMall() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(4);
		MallActivity mall = (MallActivity) main.getCurrentActivity();
		waitUntil("the goods", () -> grid(mall).getChildCount() > 0);
		return mall;
	}

	/** Taps the goods at position i of the grid and waits for its details. */
	private ExchangeActivity openGoods(MallActivity mall, int i) throws Exception {
		GridView grid = grid(mall);
		// The grid follows the hotGoods order, each entry pointing at a giftGoods row by goodsId.
		JSONObject goods = server.backend.db.byId("giftGoods",
				server.backend.db.list("hotGoods").getJSONObject(i).getLong("goodsId"));
		assertEquals(goods.getString("name"), text(grid.getChildAt(i), R.id.name));
		grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
		ExchangeActivity exchange = follow(mall, ExchangeActivity.class);
		// The details screen is ready once its title shows the goods' name.
		waitUntil("the goods details", () -> text(exchange, R.id.title).equals(goods.getString("name")));
		return exchange;
	}

	private static GridView grid(Activity mall) {
		return grid(mall, R.id.creditsgrid);
	}

	private static GridView grid(Activity mall, int id) {
		return (GridView) mall.findViewById(id);
	}

	private static Fragment right(MallActivity mall) {
		// R.id.myright is the pane that the menu items switch.
		return mall.getSupportFragmentManager().findFragmentById(R.id.myright);
	}
}
