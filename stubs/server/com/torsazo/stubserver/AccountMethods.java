/*
 * Backend stand-in: the methods for accounts, follows, fans, messages, badges, collections, reminders, binding, feedback, apps, updates
 * and the ways to earn points.
 * State (data-account.json): users (data.json), follows {userId, targetUserId}, talks (shared with the programme
 * methods), chases {userId, programId}, reminds {userId, cpId, programId, cpName, channelName, startTime, endTime},
 * userBadges {userId, name, pic, createTime}, mails {fromUserId, toUserId, content, createTime},
 * binds {userId, thirdType, thirdUserId, thirdToken}, recommendApps, appVersions, and at run time pwdCodes
 * {userId, code} (the password-recovery check code; tests read it from the state), appDownloads, feedbacks.
 */
package com.torsazo.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountMethods {
	private static final Random random = new Random();

	public static void register(final Backend b) {
		final Db db = b.db;

		// login {loginName, password}: the name may be the login name, the nickname or the e-mail.
		b.on("login", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject u = account(db, req.optString("loginName"));
				if (u == null || !u.optString("password").equals(req.optString("password"))) {
					return Backend.error(1, "用户名或密码错误");
				}
				return Backend.ok(userInfo(db, u)).put("jsession", db.newSession(u.getLong("id")));
			}
		});

		// register {loginName, password, email, name}: a new account; the client logs in afterwards.
		b.on("register", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				String loginName = req.optString("loginName").trim();
				String password = req.optString("password");
				if (loginName.length() == 0) {
					return Backend.error(1, "请输入用户名");
				}
				if (password.length() < 6 || password.length() > 16) {
					return Backend.error(1, "密码长度应为6-16位");
				}
				if (account(db, loginName) != null) {
					return Backend.error(1, "该用户名已被注册");
				}
				long id = db.nextId("users");
				String name = req.optString("name").trim();
				JSONObject u = db.add("users", new JSONObject().put("id", id).put("loginName", loginName)
						.put("password", password).put("name", name.length() == 0 ? loginName : name)
						.put("pic", "/user/" + id).put("signature", "").put("gender", 1)
						.put("email", req.optString("email").trim()).put("level", "1").put("exp", 0)
						.put("point", 0).put("totalPoint", 0));
				return Backend.ok(new JSONObject().put("userId", u.getLong("id")));
			}
		});

		b.on("cancel", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				db.endSession(req.optString("jsession"));
				return Backend.ok(null);
			}
		});

		// pwdRecovery {loginName}: makes a new six-digit check code for the account (kept in pwdCodes)
		// and answers the account's e-mail ("" when it has none, then no code is made).
		b.on("pwdRecovery", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject u = account(db, req.optString("loginName"));
				if (u == null) {
					return Backend.error(1, "该用户不存在");
				}
				String email = u.optString("email");
				if (email.length() > 0) {
					JSONObject c = db.find("pwdCodes", "userId", u.optString("id"));
					if (c == null) {
						c = db.add("pwdCodes", new JSONObject().put("userId", u.getLong("id")));
					}
					c.put("code", String.format("%06d", random.nextInt(1000000)));
				}
				return Backend.ok(new JSONObject().put("email", email));
			}
		});

		// checkCheckCode {loginName, checkCode}: isCode tells whether it is the account's current code.
		b.on("checkCheckCode", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject u = account(db, req.optString("loginName"));
				if (u == null) {
					return Backend.error(1, "该用户不存在");
				}
				return Backend.ok(new JSONObject().put("isCode", codeOf(db, u, req.optString("checkCode")) != null));
			}
		});

		// pwdReset {loginName, password, checkCode}: sets the password; the code is used up.
		b.on("pwdReset", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject u = account(db, req.optString("loginName"));
				if (u == null) {
					return Backend.error(1, "该用户不存在");
				}
				JSONObject c = codeOf(db, u, req.optString("checkCode"));
				if (c == null) {
					return Backend.error(1, "验证码有误或已失效");
				}
				String password = req.optString("password");
				if (password.length() < 6 || password.length() > 16) {
					return Backend.error(1, "密码长度应为6-16位");
				}
				u.put("password", password);
				db.remove("pwdCodes", c.getLong("id"));
				return Backend.ok(null);
			}
		});

		// bindUser {thirdType, thirdToken, thirdUserId}: binds the third-party account to the logged-in user.
		b.onUser("bindUser", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				String thirdUserId = req.optString("thirdUserId");
				if (thirdUserId.length() == 0) {
					return Backend.error(1, "绑定失败");
				}
				JSONObject bound = bindOf(db, req.optInt("thirdType"), thirdUserId);
				if (bound != null && bound.getLong("userId") != me.getLong("id")) {
					return Backend.error(1, "该账号已绑定其他用户");
				}
				if (bound == null) {
					bound = db.add("binds", new JSONObject().put("userId", me.getLong("id"))
							.put("thirdType", req.optInt("thirdType")).put("thirdUserId", thirdUserId));
				}
				bound.put("thirdToken", req.optString("thirdToken"));
				return Backend.ok(null);
			}
		});

		// bindDelete {thirdType}: removes the logged-in user's binding of that type.
		b.onUser("bindDelete", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				JSONObject bound = bindOfUser(db, me.getLong("id"), req.optInt("thirdType"));
				if (bound == null) {
					return Backend.error(1, "尚未绑定");
				}
				db.remove("binds", bound.getLong("id"));
				return Backend.ok(null);
			}
		});

		// thirdBindInfo {thirdType, thirdToken, thirdUserId}: isBind 1 with client and user (and a jsession
		// for that user) when the third-party account is bound, else isBind 0.
		b.on("thirdBindInfo", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject bound = bindOf(db, req.optInt("thirdType"), req.optString("thirdUserId"));
				JSONObject u = bound == null ? null : db.byId("users", bound.getLong("userId"));
				if (u == null) {
					return Backend.ok(new JSONObject().put("isBind", 0));
				}
				bound.put("thirdToken", req.optString("thirdToken"));
				JSONObject client = new JSONObject().put("id", bound.getLong("id"))
						.put("userId", bound.optString("thirdUserId")).put("token", bound.optString("thirdToken"))
						.put("type", bound.optInt("thirdType")).put("validTime", "2099-12-31 23:59:59");
				return Backend.ok(new JSONObject().put("isBind", 1).put("client", client)
						.put("user", new JSONObject().put("id", u.getLong("id")).put("name", u.optString("name"))))
						.put("jsession", db.newSession(u.getLong("id")));
			}
		});

		// userSpace {userId}: the user's profile; isGuanzhu is 1 when the caller follows him.
		b.on("userSpace", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject u = db.byId("users", req.optLong("userId"));
				if (u == null) {
					return Backend.error(1, "该用户不存在");
				}
				JSONObject me = db.user(req);
				JSONObject info = userInfo(db, u);
				info.remove("email");
				info.put("isGuanzhu", me != null && follows(db, me.getLong("id"), u.getLong("id")) ? 1 : 0);
				return Backend.ok(info);
			}
		});

		// guanZhuAdd / guanZhuCancel {targetUserId}: the logged-in user follows / unfollows him.
		b.onUser("guanZhuAdd", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				long target = req.optLong("targetUserId");
				if (db.byId("users", target) == null) {
					return Backend.error(1, "该用户不存在");
				}
				if (target == me.getLong("id")) {
					return Backend.error(1, "不能关注自己");
				}
				if (follows(db, me.getLong("id"), target)) {
					return Backend.error(1, "已经关注过了");
				}
				db.add("follows", new JSONObject().put("userId", me.getLong("id")).put("targetUserId", target));
				return Backend.ok(null);
			}
		});
		b.onUser("guanZhuCancel", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				JSONObject f = follow(db, me.getLong("id"), req.optLong("targetUserId"));
				if (f == null) {
					return Backend.error(1, "尚未关注该用户");
				}
				db.remove("follows", f.getLong("id"));
				return Backend.ok(null);
			}
		});

		// guanzhuList {userId, first, count}: whom he follows. fensiList: who follows him; isFriend is 1
		// when the caller (else the user himself) follows that fan.
		b.on("guanzhuList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONArray all = new JSONArray();
				for (JSONObject f : items(db, "follows", "userId", req.optLong("userId"))) {
					JSONObject u = db.byId("users", f.getLong("targetUserId"));
					if (u != null) {
						all.put(userItem(u));
					}
				}
				return Backend.ok(new JSONObject().put("friendCount", all.length()).put("user", page(all, req)));
			}
		});
		b.on("fensiList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject me = db.user(req);
				long viewer = me != null ? me.getLong("id") : req.optLong("userId");
				JSONArray all = new JSONArray();
				for (JSONObject f : items(db, "follows", "targetUserId", req.optLong("userId"))) {
					JSONObject u = db.byId("users", f.getLong("userId"));
					if (u != null) {
						all.put(userItem(u).put("isFriend", follows(db, viewer, u.getLong("id")) ? 1 : 0));
					}
				}
				return Backend.ok(new JSONObject().put("fansCount", all.length()).put("user", page(all, req)));
			}
		});

		// recommendUserList {first, count}: users the caller does not follow yet (everyone but himself).
		b.on("recommendUserList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject me = db.user(req);
				JSONArray users = db.list("users");
				JSONArray all = new JSONArray();
				for (int i = 0; i < users.length(); i++) {
					JSONObject u = users.getJSONObject(i);
					if (me == null || u.getLong("id") != me.getLong("id") && !follows(db, me.getLong("id"), u.getLong("id"))) {
						all.put(userItem(u));
					}
				}
				return Backend.ok(new JSONObject().put("user", page(all, req)));
			}
		});

		// badgeList {userId, first, count}: his badges, newest first; badgeRate = share of users with fewer.
		b.on("badgeList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				long userId = req.optLong("userId");
				List<JSONObject> mine = items(db, "userBadges", "userId", userId);
				Collections.reverse(mine);
				JSONArray all = new JSONArray();
				for (JSONObject bd : mine) {
					all.put(new JSONObject().put("id", bd.getLong("id")).put("name", bd.optString("name"))
							.put("pic", bd.optString("pic")).put("createTime", bd.optString("createTime")));
				}
				JSONArray users = db.list("users");
				int fewer = 0;
				for (int i = 0; i < users.length(); i++) {
					if (items(db, "userBadges", "userId", users.getJSONObject(i).getLong("id")).size() < mine.size()) {
						fewer++;
					}
				}
				return Backend.ok(new JSONObject().put("badgeCount", mine.size())
						.put("badgeRate", (users.length() == 0 ? 0 : fewer * 100 / users.length()) + "%")
						.put("badge", page(all, req)));
			}
		});

		// mailUserList {first, count}: one row per correspondent of the caller, newest conversation first,
		// with the last message.
		b.onUser("mailUserList", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				long myId = me.getLong("id");
				List<Long> seen = new ArrayList<Long>();
				JSONArray all = new JSONArray();
				JSONArray mails = db.list("mails");
				for (int i = mails.length() - 1; i >= 0; i--) {
					JSONObject m = mails.getJSONObject(i);
					long other = partner(m, myId);
					JSONObject u = db.byId("users", other);
					if (other != 0 && !seen.contains(other) && u != null) {
						seen.add(other);
						all.put(new JSONObject().put("userId", other).put("userName", u.optString("name"))
								.put("userPic", u.optString("pic")).put("content", m.optString("content"))
								.put("createTime", m.optString("createTime")));
					}
				}
				return Backend.ok(new JSONObject().put("mailCount", all.length()).put("mail", page(all, req)));
			}
		});

		// mailDetail {targetUserId, first, count}: the conversation with him, oldest first; isMine 1 for
		// the caller's own messages.
		b.onUser("mailDetail", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				long myId = me.getLong("id");
				long other = req.optLong("targetUserId");
				JSONArray all = new JSONArray();
				JSONArray mails = db.list("mails");
				for (int i = 0; i < mails.length(); i++) {
					JSONObject m = mails.getJSONObject(i);
					if (partner(m, myId) == other) {
						JSONObject from = db.byId("users", m.getLong("fromUserId"));
						all.put(new JSONObject().put("id", m.getLong("id")).put("fromUserId", m.getLong("fromUserId"))
								.put("toUserId", m.getLong("toUserId")).put("content", m.optString("content"))
								.put("createTime", m.optString("createTime"))
								.put("userName", from == null ? "" : from.optString("name"))
								.put("userPic", from == null ? "" : from.optString("pic"))
								.put("isMine", m.getLong("fromUserId") == myId ? 1 : 0));
					}
				}
				return Backend.ok(new JSONObject().put("mailCount", all.length()).put("mail", page(all, req)));
			}
		});

		// mailAdd {targetUserId, content}: the caller sends him a message.
		b.onUser("mailAdd", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				long other = req.optLong("targetUserId");
				if (db.byId("users", other) == null || other == me.getLong("id")) {
					return Backend.error(1, "该用户不存在");
				}
				String content = req.optString("content").trim();
				if (content.length() == 0) {
					return Backend.error(1, "私信内容不能为空");
				}
				JSONObject m = db.add("mails", new JSONObject().put("fromUserId", me.getLong("id"))
						.put("toUserId", other).put("content", content).put("createTime", now()));
				return Backend.ok(new JSONObject().put("id", m.getLong("id")));
			}
		});

		// mailDelete {targetUserId}: deletes the caller's whole conversation with him.
		b.onUser("mailDelete", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				JSONArray mails = db.list("mails");
				for (int i = mails.length() - 1; i >= 0; i--) {
					if (partner(mails.getJSONObject(i), me.getLong("id")) == req.optLong("targetUserId")) {
						mails.remove(i);
					}
				}
				return Backend.ok(null);
			}
		});

		// chaseList {userId, first, count}: his collected programmes, newest first.
		b.on("chaseList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				List<JSONObject> mine = items(db, "chases", "userId", req.optLong("userId"));
				Collections.reverse(mine);
				JSONArray all = new JSONArray();
				for (JSONObject c : mine) {
					JSONObject p = ProgramMethods.program(db, c.getLong("programId"));
					if (p != null) {
						all.put(new JSONObject().put("id", c.getLong("id")).put("programId", p.getLong("id"))
								.put("programName", p.optString("name")).put("isOver", p.optInt("isOver"))
								.put("latestSubName", p.optString("updateName")).put("programPic", p.optString("pic"))
								.put("topicId", p.optLong("topicId")));
					}
				}
				return Backend.ok(new JSONObject().put("chaseCount", all.length()).put("chase", page(all, req)));
			}
		});

		// chaseAdd {programId}: the caller collects the programme.
		b.onUser("chaseAdd", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				long programId = req.optLong("programId");
				if (ProgramMethods.program(db, programId) == null) {
					return Backend.error(1, "该节目不存在");
				}
				if (chase(db, me.getLong("id"), programId) != null) {
					return Backend.error(1, "已经收藏过了");
				}
				db.add("chases", new JSONObject().put("userId", me.getLong("id")).put("programId", programId));
				return Backend.ok(null);
			}
		});

		// chaseDelete {programIds}: comma-separated programme ids (a trailing comma is fine).
		b.onUser("chaseDelete", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				for (long programId : ids(req.optString("programIds"))) {
					JSONObject c = chase(db, me.getLong("id"), programId);
					if (c != null) {
						db.remove("chases", c.getLong("id"));
					}
				}
				return Backend.ok(null);
			}
		});

		// remindList {first, count}: the caller's reminders of live programmes.
		b.onUser("remindList", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				JSONArray all = new JSONArray();
				for (JSONObject r : items(db, "reminds", "userId", me.getLong("id"))) {
					JSONObject p = ProgramMethods.program(db, r.optLong("programId"));
					all.put(new JSONObject().put("programId", r.optLong("programId"))
							.put("pic", p == null ? "" : p.optString("pic")).put("cpId", r.optLong("cpId"))
							.put("cpName", r.optString("cpName")).put("channelName", r.optString("channelName"))
							.put("startTime", r.optString("startTime")).put("endTime", r.optString("endTime")));
				}
				return Backend.ok(new JSONObject().put("remindCount", all.length()).put("remind", page(all, req)));
			}
		});

		// remindDelete {userId, cpIds}: comma-separated programme-schedule ids (a trailing comma is fine).
		b.onUser("remindDelete", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				List<Long> cpIds = ids(req.optString("cpIds"));
				for (JSONObject r : items(db, "reminds", "userId", me.getLong("id"))) {
					if (cpIds.contains(r.optLong("cpId"))) {
						db.remove("reminds", r.getLong("id"));
					}
				}
				return Backend.ok(null);
			}
		});

		// userTalkList {userId, first, count}: his comments, newest first, in the talk form of talkList.
		b.on("userTalkList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				List<JSONObject> mine = items(db, "talks", "userId", req.optLong("userId"));
				Collections.reverse(mine);
				JSONArray all = new JSONArray();
				for (JSONObject t : mine) {
					all.put(talk(db, t));
				}
				return Backend.ok(new JSONObject().put("talkCount", all.length()).put("talk", page(all, req)));
			}
		});

		// talkDetailDelete {userId, talkId}: the caller deletes one of his own comments.
		b.onUser("talkDetailDelete", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				JSONObject t = db.byId("talks", req.optLong("talkId"));
				if (t == null || t.optLong("userId") != me.getLong("id")) {
					return Backend.error(1, "该评论不存在");
				}
				db.remove("talks", t.getLong("id"));
				return Backend.ok(null);
			}
		});

		// feedbackAdd {userId, content, contact}: kept in feedbacks; a logged-in user's first one earns
		// FEEDBACK_POINT points and exp (newUserInfo).
		b.on("feedbackAdd", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				String content = req.optString("content").trim();
				if (content.length() == 0 || req.optString("contact").trim().length() == 0) {
					return Backend.error(1, "请填写反馈内容和联系方式");
				}
				JSONObject me = db.user(req);
				long userId = me == null ? 0 : me.getLong("id");
				boolean first = userId != 0 && items(db, "feedbacks", "userId", userId).isEmpty();
				db.add("feedbacks", new JSONObject().put("userId", userId).put("content", content)
						.put("contact", req.optString("contact")).put("createTime", now()));
				JSONObject result = new JSONObject();
				if (first) {
					result.put("newUserInfo", award(me, FEEDBACK_POINT));
				}
				return Backend.ok(result);
			}
		});

		// versionLatest {appVersion}: the newest package (url: a /resource path ending in .apk);
		// update 1 when it is newer than appVersion.
		b.on("versionLatest", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONArray all = db.list("appVersions");
				if (all.length() == 0) {
					return Backend.error(1, "暂无版本信息");
				}
				JSONObject v = all.getJSONObject(all.length() - 1);
				return Backend.ok(new JSONObject().put("update", newer(v.optString("versionId"), req.optString("appVersion")) ? 1 : 0)
						.put("version", new JSONObject(v.toString())));
			}
		});

		// userInfoModify {name, signature, gender}: the logged-in user edits his profile; answers it as login does.
		b.onUser("userInfoModify", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				String name = req.optString("name").trim();
				if (name.length() == 0) {
					return Backend.error(1, "昵称不能为空");
				}
				JSONObject other = account(db, name);
				if (other != null && other.getLong("id") != me.getLong("id")) {
					return Backend.error(1, "该昵称已被使用");
				}
				me.put("name", name).put("signature", req.optString("signature").trim())
						.put("gender", req.optInt("gender", me.optInt("gender")));
				return Backend.ok(userInfo(db, me));
			}
		});

		// userEventList {userId, first, count}: his own events (the trends of TrendSearchMethods), newest first.
		b.on("userEventList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				List<JSONObject> his = items(db, "trends", "userId", req.optLong("userId"));
				Collections.sort(his, (x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
				JSONArray all = new JSONArray();
				for (JSONObject t : his) {
					all.put(TrendSearchMethods.event(db, t));
				}
				return Backend.ok(new JSONObject().put("totalCount", all.length()).put("event", page(all, req)));
			}
		});

		// recommendAppList {first, count}: the recommended apps (url: a /resource path ending in .apk).
		b.on("recommendAppList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONArray all = db.list("recommendApps");
				return Backend.ok(new JSONObject().put("appCount", all.length()).put("app", page(all, req)));
			}
		});

		// recommendAppDownload {userId, recommendAppId}: the first download of each app earns its points.
		b.onUser("recommendAppDownload", new Backend.UserMethod() {
			public JSONObject handle(JSONObject req, JSONObject me) throws Exception {
				JSONObject app = db.byId("recommendApps", req.optLong("recommendAppId"));
				if (app == null) {
					return Backend.error(1, "该应用不存在");
				}
				int point = 0;
				if (!downloaded(db, me.getLong("id"), app.getLong("id"))) {
					db.add("appDownloads", new JSONObject().put("userId", me.getLong("id")).put("appId", app.getLong("id")));
					point = app.optInt("point");
				}
				return Backend.ok(new JSONObject().put("newUserInfo", award(me, point)));
			}
		});

		// pointList {}: how to earn points, read from the rules that award them (playVideo, offlineAdd,
		// feedbackAdd, activityComplete, recommendAppDownload): pointList[] {pointTitle, pointList[]
		// {baseName, baseScore, baseFinish}}. A one-time reward is finished (1) once the caller has it;
		// plays and offline caching pay each time. Logged out, nothing is finished.
		b.on("pointList", new Backend.Method() {
			public JSONObject handle(JSONObject req) throws Exception {
				JSONObject me = db.user(req);
				long userId = me == null ? -1 : me.getLong("id"); // -1: no stored row belongs to it
				JSONArray basic = new JSONArray().put(pointTask("观看节目", ProgramMethods.PLAY_POINT, false))
						.put(pointTask("离线缓存节目", ProgramMethods.OFFLINE_POINT, false))
						.put(pointTask("意见反馈", FEEDBACK_POINT, !items(db, "feedbacks", "userId", userId).isEmpty()));
				JSONArray other = new JSONArray();
				for (JSONObject ev : ProgramMethods.all(db, "events")) {
					if (ev.optInt("rewardPoint") > 0) {
						JSONObject j = EventMallMethods.findJoin(db, ev.getLong("id"), userId, "");
						other.put(pointTask("完成徽章活动的观看任务：" + ev.optString("name"), ev.optInt("rewardPoint"),
								j != null && j.optBoolean("watched")));
					}
				}
				for (JSONObject app : ProgramMethods.all(db, "recommendApps")) {
					other.put(pointTask("下载推荐应用：" + app.optString("name"), app.optInt("point"),
							downloaded(db, userId, app.getLong("id"))));
				}
				return Backend.ok(new JSONObject().put("pointList", new JSONArray()
						.put(new JSONObject().put("pointTitle", "基础任务").put("pointList", basic))
						.put(new JSONObject().put("pointTitle", "其他任务").put("pointList", other))));
			}
		});
	}

	static final int FEEDBACK_POINT = 5;

	/** Whether the user has downloaded the recommended app (its points come with the first download). */
	static boolean downloaded(Db db, long userId, long appId) {
		for (JSONObject d : items(db, "appDownloads", "userId", userId)) {
			if (d.optLong("appId") == appId) {
				return true;
			}
		}
		return false;
	}

	/** A task of the pointList reply. */
	static JSONObject pointTask(String name, int score, boolean finish) throws JSONException {
		return new JSONObject().put("baseName", name).put("baseScore", score).put("baseFinish", finish ? 1 : 0);
	}

	/** The user whose login name, nickname or e-mail is the text, or null. */
	static JSONObject account(Db db, String name) {
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		name = name.trim();
		JSONObject u = db.find("users", "loginName", name);
		if (u == null) {
			u = db.find("users", "name", name);
		}
		if (u == null) {
			u = db.find("users", "email", name);
		}
		return u;
	}

	/** The login / profile reply: the user's public fields, his diamonds (kept by the mall methods) and his counts. */
	static JSONObject userInfo(Db db, JSONObject u) throws JSONException {
		long id = u.getLong("id");
		JSONObject diamonds = db.byId("diamonds", id);
		return new JSONObject().put("id", id).put("name", u.optString("name")).put("pic", u.optString("pic"))
				.put("signature", u.optString("signature")).put("gender", u.optInt("gender"))
				.put("email", u.optString("email")).put("level", u.optString("level")).put("exp", u.optInt("exp"))
				.put("point", u.optInt("point")).put("totalPoint", u.optInt("totalPoint"))
				.put("diamond", diamonds == null ? 0 : diamonds.optInt("diamond")).put("friendCount", items(db, "follows", "userId", id).size())
				.put("fansCount", items(db, "follows", "targetUserId", id).size())
				.put("talkCount", items(db, "talks", "userId", id).size())
				.put("isBind", bindOfUser(db, id, 1) != null ? 1 : 0);
	}

	/** A row of the follow / fan / recommended user lists. */
	static JSONObject userItem(JSONObject u) throws JSONException {
		return new JSONObject().put("id", u.getLong("id")).put("name", u.optString("name"))
				.put("pic", u.optString("pic")).put("signature", u.optString("signature"))
				.put("intro", u.optString("intro"));
	}

	/**
	 * A stored talk in the reply form of userTalkList / talkList: user {id, name, pic, isAnonymousUser}
	 * (userId 0 or unknown = anonymous), actionType 1 with rootTalk for a forward (rootId != 0); a
	 * forwarded talk that no longer exists gives a rootTalk without id.
	 */
	public static JSONObject talk(Db db, JSONObject t) throws JSONException {
		JSONObject o = new JSONObject(t.toString());
		JSONObject u = db.byId("users", t.optLong("userId"));
		o.put("user", new JSONObject().put("id", u == null ? 0 : u.getLong("id"))
				.put("name", u == null ? "匿名用户" : u.optString("name")).put("pic", u == null ? "" : u.optString("pic"))
				.put("isAnonymousUser", u == null ? 1 : 0));
		long rootId = t.optLong("rootId");
		o.put("actionType", rootId != 0 ? 1 : 0);
		if (rootId != 0) {
			JSONObject root = db.byId("talks", rootId);
			if (root == null) {
				o.put("rootTalk", new JSONObject());
			} else {
				JSONObject r = talk(db, root);
				r.remove("rootTalk");
				o.put("rootTalk", r);
				o.put("forwardId", rootId);
			}
		}
		return o;
	}

	/** Adds the points (and as much exp) to the user; the newUserInfo of the reply. */
	static JSONObject award(JSONObject u, int point) throws JSONException {
		String oldLevel = u.optString("level");
		u.put("totalPoint", u.optInt("totalPoint") + point).put("point", u.optInt("point") + point)
				.put("exp", u.optInt("exp") + point);
		u.put("level", String.valueOf(1 + u.optInt("exp") / 50));
		return new JSONObject().put("point", point).put("exp", point).put("totalPoint", u.optInt("totalPoint"))
				.put("totalExp", u.optInt("exp")).put("level", u.optString("level"))
				.put("changeLevel", u.optString("level").equals(oldLevel) ? 0 : 1);
	}

	/** The items of the collection whose key holds the number, in stored order. */
	static List<JSONObject> items(Db db, String name, String key, long value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = db.list(name);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && o.optLong(key) == value) {
				l.add(o);
			}
		}
		return l;
	}

	/** The page the request asks for by first/count; everything when it gives no positive count. */
	static JSONArray page(JSONArray all, JSONObject req) {
		int count = req.optInt("count");
		return Db.page(all, req.optInt("first"), count > 0 ? count : Integer.MAX_VALUE);
	}

	/** The numbers of a comma-separated list; empty parts (a trailing comma) are skipped. */
	static List<Long> ids(String text) {
		List<Long> l = new ArrayList<Long>();
		for (String s : text.split(",")) {
			if (s.trim().length() > 0) {
				l.add(Long.parseLong(s.trim()));
			}
		}
		return l;
	}

	static JSONObject follow(Db db, long userId, long targetUserId) {
		for (JSONObject f : items(db, "follows", "userId", userId)) {
			if (f.optLong("targetUserId") == targetUserId) {
				return f;
			}
		}
		return null;
	}

	static boolean follows(Db db, long userId, long targetUserId) {
		return follow(db, userId, targetUserId) != null;
	}

	static JSONObject chase(Db db, long userId, long programId) {
		for (JSONObject c : items(db, "chases", "userId", userId)) {
			if (c.optLong("programId") == programId) {
				return c;
			}
		}
		return null;
	}

	static JSONObject bindOf(Db db, int thirdType, String thirdUserId) {
		for (JSONObject bd : items(db, "binds", "thirdType", thirdType)) {
			if (bd.optString("thirdUserId").equals(thirdUserId)) {
				return bd;
			}
		}
		return null;
	}

	static JSONObject bindOfUser(Db db, long userId, int thirdType) {
		for (JSONObject bd : items(db, "binds", "userId", userId)) {
			if (bd.optInt("thirdType") == thirdType) {
				return bd;
			}
		}
		return null;
	}

	/** The account's stored check code when it equals the given one, else null. */
	static JSONObject codeOf(Db db, JSONObject u, String code) {
		JSONObject c = db.find("pwdCodes", "userId", u.optString("id"));
		return c != null && code.trim().length() > 0 && c.optString("code").equals(code.trim()) ? c : null;
	}

	/** The other side of a message the user sent or received, or 0 when it is not his. */
	static long partner(JSONObject m, long userId) {
		if (m.optLong("fromUserId") == userId) {
			return m.optLong("toUserId");
		}
		return m.optLong("toUserId") == userId ? m.optLong("fromUserId") : 0;
	}

	/** Whether dotted version a is above b (2.10.0 > 2.9.1). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
