/*
 * Backend stand-in: the methods for events and the points mall. Seed data: data-eventmall.json
 * (events, eventJoins, giftGoods, hotGoods, userGoods, diamonds, payRules); userBadges,
 * exchangeKeys and payOrders are filled as requests arrive. An event's state (1 not started,
 * 2 ongoing, 3 ended) follows its start/end time; a user's joinStatus is 1 until joined (2) or
 * the badge is obtained (3). Orders are never paid here.
 */
package com.torsazo.stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMallMethods {
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	public static void register(final Backend b) {
		final Db db = b.db;

		// ---- events ----
		b.on("activityList", req -> {
			JSONArray all = new JSONArray();
			JSONArray events = db.list("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject ev = events.getJSONObject(i);
				all.put(new JSONObject().put("id", ev.getLong("id")).put("name", ev.optString("name"))
						.put("intro", ev.optString("intro")).put("pic", ev.optString("pic"))
						.put("pich", ev.optString("pich")).put("typeId", ev.optInt("typeId"))
						.put("state", state(ev)).put("joinStatus", joinStatus(db, ev, req)));
			}
			int count = req.optInt("count");
			return Backend.ok(new JSONObject().put("totalCount", all.length())
					.put("activity", Db.page(all, req.optInt("start"), count > 0 ? count : all.length())));
		});
		b.on("baseActivityDetail", req -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			if (ev == null) {
				return Backend.error(1, "活动不存在");
			}
			return Backend.ok(new JSONObject().put("id", ev.getLong("id")).put("name", ev.optString("name"))
					.put("intro", ev.optString("intro")).put("pic", ev.optString("pic"))
					.put("userCount", ev.optInt("userCount")).put("timeDiff", timeDiff(ev)).put("state", state(ev))
					.put("joinStatus", joinStatus(db, ev, req)).put("eventTypeCode", ev.optInt("eventTypeCode"))
					.put("programId", ev.optLong("programId")).put("topicId", ev.optLong("topicId")));
		});
		b.on("activityJoin", req -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			if (ev == null) {
				return Backend.error(1, "活动不存在");
			} else if (db.user(req) == null) {
				return Backend.error(1, "请先登录");
			} else if (state(ev) != 2) {
				return Backend.error(1, "活动不在进行中");
			}
			JSONObject j = join(db, ev, req, true);
			if (j.optInt("joinStatus") < 2) {
				j.put("joinStatus", 2);
				ev.put("userCount", ev.optInt("userCount") + 1);
			}
			return Backend.ok(null);
		});
		b.on("programActivityDetail", req -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			if (ev == null) {
				return Backend.error(1, "活动不存在");
			}
			JSONArray pics = new JSONArray();
			JSONArray paths = ev.optJSONArray("activityPics");
			for (int i = 0; paths != null && i < paths.length(); i++) {
				pics.put(new JSONObject().put("pic", paths.getString(i)));
			}
			return Backend.ok(new JSONObject().put("activityId", ev.getLong("id"))
					.put("joinStatus", joinStatus(db, ev, req)).put("userCount", ev.optInt("userCount"))
					.put("activityName", ev.optString("name")).put("activityIntro", ev.optString("intro"))
					.put("videoPath", ev.optString("videoPath")).put("reviewPic", ev.optString("reviewPic"))
					.put("programId", ev.optLong("programId")).put("playPic", ev.optString("playPic"))
					.put("activityStatus", state(ev)).put("timeDiff", timeDiff(ev))
					.put("activityPic", ev.optString("activityPic")).put("activityPics", pics));
		});
		// The task video was watched 30 s: the first time gives the user the event's points.
		b.on("activityComplete", req -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			if (ev == null) {
				return Backend.error(1, "活动不存在");
			}
			JSONObject j = join(db, ev, req, true);
			JSONObject user = db.user(req);
			JSONObject content = new JSONObject();
			if (!j.optBoolean("watched")) {
				j.put("watched", true);
				if (user != null) {
					int point = ev.optInt("rewardPoint");
					int exp = ev.optInt("rewardExp");
					user.put("point", user.optInt("point") + point).put("totalPoint", user.optInt("totalPoint") + point)
							.put("exp", user.optInt("exp") + exp);
					content.put("newUserInfo", new JSONObject().put("changeLevel", 0).put("exp", exp)
							.put("level", user.optInt("level")).put("point", point).put("totalExp", user.optInt("exp"))
							.put("totalPoint", user.optInt("totalPoint")));
				}
			}
			return Backend.ok(content);
		});
		b.on("activityGetBadge", req -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			JSONObject user = db.user(req);
			if (ev == null || ev.optJSONObject("badge") == null) {
				return Backend.error(1, "活动不存在");
			} else if (user == null) {
				return Backend.error(1, "请先登录");
			}
			JSONObject j = join(db, ev, req, true);
			JSONObject anonymous = findJoin(db, ev.getLong("id"), 0, req.optString("imei"));
			if (!j.optBoolean("watched") && (anonymous == null || !anonymous.optBoolean("watched"))) {
				return Backend.error(1, "请先观看任务视频");
			}
			JSONArray got = new JSONArray();
			if (j.optInt("joinStatus") != 3) {
				JSONObject badge = ev.getJSONObject("badge");
				j.put("joinStatus", 3).put("watched", true);
				ev.put("userCount", ev.optInt("userCount") + 1);
				db.add("userBadges", new JSONObject().put("userId", user.getLong("id")).put("activityId", ev.getLong("id"))
						.put("name", badge.optString("name")).put("pic", badge.optString("pic")).put("createTime", now()));
				got.put(new JSONObject().put("name", badge.optString("name")).put("pic", badge.optString("pic")));
			}
			return Backend.ok(new JSONObject().put("newBadge", got));
		});
		// The n-th shake of a user (or device) lands on wheel[n % length]; 0 or an emptied prize is no prize.
		b.on("activityShakeResult", req -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			if (ev == null || ev.optJSONArray("wheel") == null || state(ev) != 2) {
				return Backend.error(1, "抽奖未开放");
			}
			JSONArray wheel = ev.getJSONArray("wheel");
			JSONObject j = join(db, ev, req, true);
			int n = j.optInt("shakes");
			j.put("shakes", n + 1);
			JSONObject g = db.byId("giftGoods", wheel.getLong(n % wheel.length()));
			if (g == null || g.optInt("remainingQty") <= 0) {
				return Backend.ok(new JSONObject().put("rewardLevel", 0));
			}
			return Backend.ok(new JSONObject().put("rewardLevel", g.optInt("rewardLevel", 1)).put("goodsId", g.getLong("id"))
					.put("goodsName", g.optString("name")).put("goodsPic", g.optString("pic")));
		});
		b.on("activityShakeList", req -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			JSONArray goods = new JSONArray();
			JSONArray wheel = ev == null ? null : ev.optJSONArray("wheel");
			for (int i = 0; wheel != null && i < wheel.length(); i++) {
				JSONObject g = db.byId("giftGoods", wheel.getLong(i));
				if (g != null && !contains(goods, g.getLong("id"))) {
					goods.put(new JSONObject().put("id", g.getLong("id")).put("name", g.optString("name"))
							.put("pic", g.optString("pic")));
				}
			}
			return Backend.ok(new JSONObject().put("goods", goods));
		});
		b.on("activityInputContact", req -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			String contact = req.optString("contactNumber").trim();
			if (ev == null) {
				return Backend.error(1, "活动不存在");
			} else if (contact.isEmpty()) {
				return Backend.error(1, "请填写联系方式");
			}
			join(db, ev, req, true).put("contactNumber", contact);
			return Backend.ok(null);
		});
		// Claims a wheel prize of the event as a gift of the user (once per prize and event).
		b.onUser("fetchActivityGoods", (req, user) -> {
			JSONObject ev = db.byId("events", req.optLong("activityId"));
			JSONObject g = db.byId("giftGoods", req.optLong("goodsId"));
			if (ev == null || g == null || !contains(ev.optJSONArray("wheel"), g.getLong("id"))) {
				return Backend.error(1, "奖品不存在");
			}
			JSONArray mine = db.list("userGoods");
			for (int i = 0; i < mine.length(); i++) {
				JSONObject ug = mine.getJSONObject(i);
				if (ug.optLong("userId") == user.getLong("id") && ug.optLong("activityId") == ev.getLong("id")
						&& ug.optLong("goodsId") == g.getLong("id")) {
					return Backend.error(1, "您已领取过该奖品");
				}
			}
			if (g.optInt("remainingQty") <= 0) {
				return Backend.error(1, "奖品已领完");
			}
			g.put("remainingQty", g.optInt("remainingQty") - 1);
			JSONObject ug = newUserGoods(db, user, g, 0).put("activityId", ev.getLong("id"));
			return Backend.ok(new JSONObject().put("userGoods",
					new JSONObject().put("id", ug.getLong("id")).put("goodsType", g.optInt("goodsType"))));
		});

		// ---- mall ----
		b.on("recommendGoodsList", req -> {
			JSONArray list = new JSONArray();
			JSONArray hot = db.list("hotGoods");
			for (int i = 0; i < hot.length(); i++) {
				JSONObject h = hot.getJSONObject(i);
				JSONObject g = db.byId("giftGoods", h.optLong("goodsId"));
				list.put(new JSONObject().put("id", h.getLong("id")).put("goodsId", g.getLong("id"))
						.put("name", g.optString("name")).put("pic", g.optString("pic")).put("point", h.optInt("point")));
			}
			return Backend.ok(new JSONObject().put("hotGoods", list));
		});
		b.on("recommendGoodsDetail", req -> {
			JSONObject h = db.byId("hotGoods", req.optLong("hotGoodsId"));
			if (h == null) {
				return Backend.error(1, "商品不存在");
			}
			JSONObject g = db.byId("giftGoods", h.optLong("goodsId"));
			return Backend.ok(new JSONObject().put("hotGoods", new JSONObject().put("goodsId", g.getLong("id"))
					.put("picDetail", g.optString("picDetail")).put("name", g.optString("name"))
					.put("goodsType", g.optInt("goodsType")).put("point", h.optInt("point"))
					.put("remainingQty", h.optInt("remainingQty")).put("intro", g.optString("intro"))
					.put("exchangeIntro", g.optString("exchangeIntro")).put("currentTime", now())
					.put("startTime", h.optString("startTime")).put("endTime", h.optString("endTime"))));
		});
		b.onUser("getExchangeKey", (req, user) -> {
			String key = UUID.randomUUID().toString();
			db.add("exchangeKeys", new JSONObject().put("userId", user.getLong("id")).put("key", key));
			return Backend.ok(new JSONObject().put("key", key));
		});
		// Arrives decrypted by StubServer. Codes: 2 points short, 3 sold out, 5 not started, 6 ended.
		b.onUser("exchangeGoods", (req, user) -> {
			JSONObject h = db.byId("hotGoods", req.optLong("hotGoodsId"));
			long now = System.currentTimeMillis();
			if (h == null) {
				return Backend.error(1, "商品不存在");
			} else if (now < time(h.optString("startTime"))) {
				return Backend.error(5, "兑换尚未开始");
			} else if (now > time(h.optString("endTime"))) {
				return Backend.error(6, "兑换已结束");
			} else if (h.optInt("remainingQty") <= 0) {
				return Backend.error(3, "商品已兑完");
			} else if (user.optInt("totalPoint") < h.optInt("point")) {
				return Backend.error(2, "积分不足");
			}
			user.put("totalPoint", user.optInt("totalPoint") - h.optInt("point"));
			h.put("remainingQty", h.optInt("remainingQty") - 1);
			JSONObject g = db.byId("giftGoods", h.optLong("goodsId"));
			JSONObject ug = newUserGoods(db, user, g, h.optInt("point")).put("hotGoodsId", h.getLong("id"));
			return Backend.ok(new JSONObject().put("userGoods",
					new JSONObject().put("id", ug.getLong("id")).put("goodsType", g.optInt("goodsType"))));
		});
		b.onUser("userGoodsList", (req, user) -> {
			JSONArray list = new JSONArray();
			JSONArray all = db.list("userGoods");
			for (int i = 0; i < all.length(); i++) {
				JSONObject ug = all.getJSONObject(i);
				if (ug.optLong("userId") == user.getLong("id")) {
					JSONObject g = db.byId("giftGoods", ug.optLong("goodsId"));
					list.put(new JSONObject().put("id", ug.getLong("id")).put("goodsId", g.getLong("id"))
							.put("name", g.optString("name")).put("pic", g.optString("pic")).put("point", ug.optInt("point"))
							.put("goodsType", g.optInt("goodsType")).put("status", status(ug)));
				}
			}
			return Backend.ok(new JSONObject().put("userGoods", list));
		});
		b.on("virtualGoodDetail", req -> {
			JSONObject ug = ownGoods(db, req);
			if (ug == null) {
				return Backend.error(1, "礼品不存在");
			}
			JSONObject g = db.byId("giftGoods", ug.optLong("goodsId"));
			JSONArray names = new JSONArray();
			JSONArray all = db.list("userGoods");
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.getJSONObject(i);
				JSONObject u = db.byId("users", o.optLong("userId"));
				if (o.optLong("goodsId") == g.getLong("id") && o.has("code") && u != null
						&& !names.toString().contains("\"" + u.optString("name") + "\"")) {
					names.put(u.optString("name"));
				}
			}
			return Backend.ok(new JSONObject().put("goods", new JSONObject().put("name", g.optString("name"))
					.put("point", ug.optInt("point")).put("endTime", ug.optString("endTime"))
					.put("useIntro", g.optString("useIntro")).put("status", status(ug))
					.put("code", ug.optString("code")).put("userNameList", names)));
		});
		b.on("entityGoodDetail", req -> {
			JSONObject ug = ownGoods(db, req);
			if (ug == null) {
				return Backend.error(1, "礼品不存在");
			}
			JSONObject g = db.byId("giftGoods", ug.optLong("goodsId"));
			JSONObject h = db.byId("hotGoods", ug.optLong("hotGoodsId"));
			JSONObject content = new JSONObject().put("goods", new JSONObject().put("name", g.optString("name"))
					.put("point", ug.optInt("point")).put("endTime", ug.optString("endTime"))
					.put("remainingQty", (h != null ? h : g).optInt("remainingQty")));
			if (ug.has("receiver")) {
				content.put("receiver", ug.getJSONObject("receiver"));
			}
			return Backend.ok(content);
		});
		b.on("pastDueGoodsDetail", req -> {
			JSONObject ug = ownGoods(db, req);
			if (ug == null) {
				return Backend.error(1, "礼品不存在");
			}
			JSONObject g = db.byId("giftGoods", ug.optLong("goodsId"));
			return Backend.ok(new JSONObject().put("goods", new JSONObject().put("picDetail", g.optString("picDetail"))
					.put("name", g.optString("name")).put("endTime", ug.optString("endTime"))));
		});
		// realName, address and remarks arrive escaped by ConvertToUnicode.AllStrTOUnicode.
		b.on("submitAddress", req -> {
			JSONObject ug = ownGoods(db, req);
			String name = unescape(req.optString("realName")).trim();
			String address = unescape(req.optString("address")).trim();
			String phone = req.optString("phone").trim();
			if (ug == null) {
				return Backend.error(1, "礼品不存在");
			} else if (status(ug) == 2) {
				return Backend.error(1, "礼品已过期");
			} else if (ug.optBoolean("received")) {
				return Backend.error(1, "收货信息已提交");
			} else if (name.isEmpty() || address.isEmpty() || phone.isEmpty()) {
				return Backend.error(1, "收货信息不完整");
			}
			ug.put("received", true).put("receiver", new JSONObject().put("name", name).put("address", address)
					.put("phone", phone).put("remark", unescape(req.optString("remarks"))));
			return Backend.ok(null);
		});
		// Diamonds to points (10 a diamond); exchageType 2 confirms with the password in "comm".
		b.onUser("exchangeVirtual", (req, user) -> {
			if (req.optInt("exchageType") == 2 && !req.optString("comm").equals(user.optString("password"))) {
				return Backend.error(1, "密码错误");
			}
			JSONObject d = db.byId("diamonds", user.getLong("id"));
			if (d == null) {
				d = db.add("diamonds", new JSONObject().put("id", user.getLong("id")).put("diamond", 0));
			}
			int count = req.optInt("diamondCount");
			boolean enough = count > 0 && d.optInt("diamond") >= count;
			JSONObject content = new JSONObject().put("diamondEnough", enough).put("success", enough).put("show", 1);
			if (enough) {
				d.put("diamond", d.optInt("diamond") - count);
				user.put("totalPoint", user.optInt("totalPoint") + count * 10);
				content.put("showResult", 0);
			}
			return Backend.ok(content.put("point", user.optInt("totalPoint")).put("diamond", d.optInt("diamond")));
		});
		// Creates an order for a pay rule; nothing here takes payment, so every order stays unpaid.
		b.onUser("submitOrder", (req, user) -> {
			JSONObject rule = db.byId("payRules", req.optLong("payRuleId"));
			if (rule == null) {
				return Backend.error(1, "套餐不存在");
			}
			JSONObject order = db.add("payOrders", new JSONObject().put("userId", user.getLong("id"))
					.put("payRuleId", rule.getLong("id")).put("money", rule.optString("money")).put("paid", false)
					.put("createTime", now()));
			return Backend.ok(new JSONObject().put("name", rule.optString("name")).put("intro", rule.optString("intro"))
					.put("money", rule.optString("money")).put("orderId", order.getLong("id")));
		});
	}

	/** 1 before startTime, 3 after endTime, else 2. */
	static int state(JSONObject ev) {
		long now = System.currentTimeMillis();
		return now < time(ev.optString("startTime")) ? 1 : now > time(ev.optString("endTime")) ? 3 : 2;
	}

	/** "N天N小时N分" until the start (not started) or the end (ongoing); zero once ended. */
	static String timeDiff(JSONObject ev) {
		int s = state(ev);
		long to = time(ev.optString(s == 1 ? "startTime" : "endTime"));
		long min = s == 3 ? 0 : (to - System.currentTimeMillis()) / 60000;
		return (min / 1440) + "天" + (min / 60 % 24) + "小时" + (min % 60) + "分";
	}

	static long time(String s) {
		try {
			return new SimpleDateFormat(TIME).parse(s).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	/** The event row of the request's user (by jsession), or of its device (imei) when logged out. */
	static JSONObject join(Db db, JSONObject ev, JSONObject req, boolean create) throws JSONException {
		JSONObject user = db.user(req);
		long userId = user == null ? 0 : user.getLong("id");
		String imei = user == null ? req.optString("imei") : "";
		JSONObject j = findJoin(db, ev.getLong("id"), userId, imei);
		if (j == null && create) {
			j = db.add("eventJoins", new JSONObject().put("activityId", ev.getLong("id")).put("userId", userId)
					.put("imei", imei).put("joinStatus", 1));
		}
		return j;
	}

	static JSONObject findJoin(Db db, long activityId, long userId, String imei) {
		JSONArray all = db.list("eventJoins");
		for (int i = 0; i < all.length(); i++) {
			JSONObject j = all.optJSONObject(i);
			if (j.optLong("activityId") == activityId && j.optLong("userId") == userId
					&& (userId != 0 || j.optString("imei").equals(imei))) {
				return j;
			}
		}
		return null;
	}

	static int joinStatus(Db db, JSONObject ev, JSONObject req) throws JSONException {
		JSONObject j = join(db, ev, req, false);
		return j == null ? 1 : j.optInt("joinStatus", 1);
	}

	static boolean contains(JSONArray a, long id) {
		for (int i = 0; a != null && i < a.length(); i++) {
			Object o = a.opt(i);
			long v = o instanceof JSONObject ? ((JSONObject) o).optLong("id") : a.optLong(i);
			if (v == id) {
				return true;
			}
		}
		return false;
	}

	/** A gift of the user; a virtual gift takes the next free code and counts as received. */
	static JSONObject newUserGoods(Db db, JSONObject user, JSONObject g, int point) throws JSONException {
		JSONObject ug = new JSONObject().put("userId", user.getLong("id")).put("goodsId", g.getLong("id"))
				.put("point", point).put("received", false).put("endTime", g.optString("validTime"));
		JSONArray codes = g.optJSONArray("codes");
		if (g.optInt("goodsType") == 1 && codes != null && codes.length() > 0) {
			ug.put("code", codes.remove(0)).put("received", true);
		}
		return db.add("userGoods", ug);
	}

	/** 1 received, 2 expired before being received, 0 waiting. */
	static int status(JSONObject ug) {
		if (ug.optBoolean("received")) {
			return 1;
		}
		return System.currentTimeMillis() > time(ug.optString("endTime")) ? 2 : 0;
	}

	/** The request's userGoodsId when it belongs to the request's user. */
	static JSONObject ownGoods(Db db, JSONObject req) {
		JSONObject user = db.user(req);
		JSONObject ug = db.byId("userGoods", req.optLong("userGoodsId"));
		return user == null || ug == null || ug.optLong("userId") != user.optLong("id") ? null : ug;
	}

	/** Undoes ConvertToUnicode.AllStrTOUnicode: each backslash-u and four hex digits becomes its character. */
	static String unescape(String s) {
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
