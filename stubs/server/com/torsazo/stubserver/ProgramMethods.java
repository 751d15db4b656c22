/*
 * Backend stand-in: the methods for programmes, columns, live channels, stars, comments, likes and rankings,
 * and the Sohu-style pages the parser activities read.
 * State (data-program.json): programs (data.json) and morePrograms, programInfo {id = programme id,
 * subOrderType, playTimes, activityId}, labels {programId, name}, episodes {programId, labelId?, name, topicId,
 * photo, play[] {name, pic, vid, url, video}}, columns {parentId, isParent, name, pic, picIcon, shortIntro,
 * playTimes, recommend, relatedColumnId, programIds}, focus, mix, editorPicks {programId}, channelTypes,
 * channels {typeId, name, pic, cpId, programId, programName, startTime, endTime, rating},
 * myChannels {userId, channelId}, stars, evaluations {phoneIdentify, userId, programId, programSubId,
 * evaluateType}; at run time programSigns {userId, programId} and talkReplies {talkId, userId, content,
 * displayTime}. Comments are the talks of data-account.json, chases those of AccountMethods.
 */
package com.torsazo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramMethods {
	static final int PLAY_POINT = 1;
	static final int OFFLINE_POINT = 2;
	/** The paths of the Sohu-style pages (any host), served by sohu(). */
	public static final String[] SOHU_PATHS = { "/vod/", "/vrs_flash.action", "/live/", "/play/" };

	public static void register(final Backend b) {
		final Db db = b.db;

		// recommendDetail {}: the recommend page: its columns, focus banners, mix pictures and editor's picks.
		b.on("recommendDetail", req -> {
			JSONArray columns = new JSONArray(), program = new JSONArray();
			for (JSONObject c : all(db, "columns")) {
				if (c.optBoolean("recommend")) {
					columns.put(new JSONObject().put("id", c.getLong("id")).put("name", c.getString("name")));
				}
			}
			for (JSONObject e : all(db, "editorPicks")) {
				JSONObject p = program(db, e.getLong("programId"));
				program.put(brief(p).put("pcount", p.optInt("playTimes")));
			}
			return Backend.ok(new JSONObject().put("columns", columns).put("focus", db.list("focus"))
					.put("mix", db.list("mix")).put("program", program));
		});

		// recommendColumnProgram {columnId}: a recommend column's programmes and the column "more" opens.
		b.on("recommendColumnProgram", req -> {
			JSONObject c = db.byId("columns", req.optLong("columnId"));
			if (c == null) {
				return Backend.error(1, "栏目不存在");
			}
			JSONArray program = new JSONArray();
			for (JSONObject p : programs(db, c)) {
				program.put(brief(p).put("picv", p.getString("pic")).put("pich", p.getString("pic")));
			}
			return Backend.ok(new JSONObject().put("relatedColumnId", c.optLong("relatedColumnId")).put("program", program));
		});

		// columnList {first, count}: the top-level columns.
		b.on("columnList", req -> Backend.ok(new JSONObject().put("column",
				AccountMethods.page(columns(db, 0), req))));

		// subColumnList {columnId, start, count}: the columns under a parent column.
		b.on("subColumnList", req -> Backend.ok(new JSONObject().put("subColumn", Db.page(columns(db,
				req.optLong("columnId")), req.optInt("start"), count(req)))));

		// columnProgramList {columnId, first, count, topType}: a column's programmes, all (topType 0),
		// newest first (1) or most played first (2).
		b.on("columnProgramList", req -> {
			JSONObject c = db.byId("columns", req.optLong("columnId"));
			if (c == null) {
				return Backend.error(1, "栏目不存在");
			}
			List<JSONObject> list = programs(db, c);
			final int topType = req.optInt("topType");
			if (topType == 1 || topType == 2) {
				Collections.sort(list, (x, y) -> topType == 1 ? y.optString("showYear").compareTo(x.optString("showYear"))
						: y.optInt("playTimes") - x.optInt("playTimes"));
			}
			JSONArray all = new JSONArray();
			for (JSONObject p : list) {
				all.put(brief(p));
			}
			return Backend.ok(new JSONObject().put("totalCount", all.length()).put("program", AccountMethods.page(all, req)));
		});

		// programHead {programId}: the header of the detail window; isSigned / isChased for the caller.
		b.on("programHead", req -> {
			JSONObject p = program(db, req.optLong("programId"));
			if (p == null) {
				return Backend.error(1, "节目不存在");
			}
			long id = p.getLong("id"), me = userId(db, req);
			JSONObject ch = db.find("channels", "programId", String.valueOf(id));
			JSONObject h = new JSONObject().put("programId", id).put("cpId", ch == null ? 0 : ch.getLong("cpId"))
					.put("isSigned", sign(db, me, id) != null).put("isChased", AccountMethods.chase(db, me, id) != null);
			for (String k : new String[] { "name", "pic", "director", "actors", "ctypeName", "showYear", "region",
					"pType", "topicId", "doubanPoint", "activityId" }) {
				h.put(k, p.get(k));
			}
			return Backend.ok(h);
		});

		// programDetailInfo {programId}: the details page's picture, intro and the stars who play in it.
		b.on("programDetailInfo", req -> {
			JSONObject p = program(db, req.optLong("programId"));
			if (p == null) {
				return Backend.error(1, "节目不存在");
			}
			JSONArray star = new JSONArray();
			for (JSONObject s : all(db, "stars")) {
				JSONArray ids = s.getJSONArray("programIds");
				for (int i = 0; i < ids.length(); i++) {
					if (ids.getLong(i) == p.getLong("id")) {
						star.put(new JSONObject().put("id", s.getLong("id")).put("name", s.getString("name"))
								.put("pic", s.getString("photoBig_V")));
					}
				}
			}
			return Backend.ok(new JSONObject().put("pic", p.getString("pic")).put("intro", p.getString("shortIntro"))
					.put("star", star));
		});

		// programDetail {programId, first?, count?}: the programme's episodes (all without a count) and labels.
		b.on("programDetail", req -> {
			JSONObject p = program(db, req.optLong("programId"));
			if (p == null) {
				return Backend.error(1, "节目不存在");
			}
			JSONArray label = new JSONArray();
			for (JSONObject l : AccountMethods.items(db, "labels", "programId", p.getLong("id"))) {
				label.put(new JSONObject().put("id", l.getLong("id")).put("name", l.getString("name")));
			}
			return Backend.ok(new JSONObject().put("id", p.getLong("id")).put("pic", p.getString("pic"))
					.put("subOrderType", p.optInt("subOrderType")).put("label", label)
					.put("videoList", AccountMethods.page(episodes(db, p, 0), req)));
		});

		// programVideoList {programId, labelId?, first, count}: the episodes, of one label when given.
		b.on("programVideoList", req -> {
			JSONObject p = program(db, req.optLong("programId"));
			if (p == null) {
				return Backend.error(1, "节目不存在");
			}
			return Backend.ok(new JSONObject().put("videoList",
					AccountMethods.page(episodes(db, p, req.optLong("labelId")), req)));
		});

		// programSign {programId}: the caller signs in to the programme once.
		b.on("programSign", req -> {
			long me = userId(db, req), id = req.optLong("programId");
			if (me == 0) {
				return Backend.error(1, Backend.NOT_LOGGED_IN);
			}
			if (program(db, id) == null) {
				return Backend.error(1, "节目不存在");
			}
			if (sign(db, me, id) != null) {
				return Backend.error(1, "您已经签到");
			}
			db.add("programSigns", new JSONObject().put("userId", me).put("programId", id));
			return Backend.ok(null);
		});

		// starDetail {starId}: a star with photos and programmes.
		b.on("starDetail", req -> {
			JSONObject s = db.byId("stars", req.optLong("starId"));
			if (s == null) {
				return Backend.error(1, "明星不存在");
			}
			JSONArray program = new JSONArray();
			for (int i = 0; i < s.getJSONArray("programIds").length(); i++) {
				JSONObject p = program(db, s.getJSONArray("programIds").getLong(i));
				program.put(new JSONObject().put("id", p.getLong("id")).put("name", p.getString("name")).put("pic", p.getString("pic")));
			}
			JSONObject o = new JSONObject().put("id", s.getLong("id")).put("photo", s.getJSONArray("photos")).put("program", program);
			for (String k : new String[] { "name", "nameEng", "starType", "hobby", "intro", "photoBig_V" }) {
				o.put(k, s.getString(k));
			}
			return Backend.ok(o);
		});

		// talkList {topicId, cpId?, first, count}: the topic's comments, newest first.
		b.on("talkList", req -> {
			List<JSONObject> list = AccountMethods.items(db, "talks", "topicId", req.optLong("topicId"));
			Collections.reverse(list);
			JSONArray all = new JSONArray();
			for (JSONObject t : list) {
				all.put(AccountMethods.talk(db, t));
			}
			return Backend.ok(new JSONObject().put("talk", AccountMethods.page(all, req)));
		});

		// talkAdd {topicId, content}: a text comment; without a login it is anonymous (userId 0).
		b.on("talkAdd", req -> {
			String content = req.optString("content").trim();
			if (content.length() == 0) {
				return Backend.error(1, "请先说点什么...");
			}
			long topicId = req.optLong("topicId");
			JSONObject p = find(programsAll(db), "topicId", topicId);
			db.add("talks", new JSONObject().put("userId", userId(db, req)).put("topicId", topicId)
					.put("topicName", p == null ? "" : p.getString("name")).put("content", content).put("talkType", 2)
					.put("displayTime", AccountMethods.now()).put("replyCount", 0).put("forwardCount", 0)
					.put("source", "平板客户端").put("rootId", 0));
			return Backend.ok(null);
		});

		// replyAdd {talkId, content}: a reply to a comment, which counts it.
		b.on("replyAdd", req -> {
			JSONObject t = db.byId("talks", req.optLong("talkId"));
			String content = req.optString("content").trim();
			if (t == null) {
				return Backend.error(1, "该评论不存在");
			}
			if (content.length() == 0) {
				return Backend.error(1, "请先说点什么...");
			}
			db.add("talkReplies", new JSONObject().put("talkId", t.getLong("id")).put("userId", userId(db, req))
					.put("content", content).put("displayTime", AccountMethods.now()));
			t.put("replyCount", t.optInt("replyCount") + 1);
			return Backend.ok(null);
		});

		// checkProgramEvaluate {phoneIdentify, programSubId}: whether this device liked (1) or disliked (2) the episode.
		b.on("checkProgramEvaluate", req -> {
			JSONObject e = evaluation(db, req);
			JSONObject o = new JSONObject().put("evaluated", e != null);
			return Backend.ok(e == null ? o : o.put("evaluateType", e.getInt("evaluateType")));
		});

		// evaluateProgramAdd {phoneIdentify, programSubId, evaluateType}: like (1) or dislike (2) an episode;
		// a new choice replaces the device's earlier one.
		b.on("evaluateProgramAdd", req -> {
			JSONObject ep = db.byId("episodes", req.optLong("programSubId"));
			int type = req.optInt("evaluateType");
			if (ep == null || (type != 1 && type != 2)) {
				return Backend.error(1, "参数错误");
			}
			JSONObject e = evaluation(db, req);
			if (e == null) {
				e = db.add("evaluations", new JSONObject().put("phoneIdentify", req.optString("phoneIdentify"))
						.put("userId", userId(db, req)).put("programId", ep.getLong("programId"))
						.put("programSubId", ep.getLong("id")));
			}
			e.put("evaluateType", type);
			return Backend.ok(null);
		});

		// evaluateColumnList {first, count}: the columns of the like ranking (those holding programmes).
		b.on("evaluateColumnList", req -> {
			JSONArray all = new JSONArray();
			for (JSONObject c : all(db, "columns")) {
				if (c.optInt("isParent") == 0) {
					all.put(new JSONObject().put("id", c.getLong("id")).put("name", c.getString("name")));
				}
			}
			return Backend.ok(new JSONObject().put("totalCount", all.length()).put("column", AccountMethods.page(all, req)));
		});

		// columnProgramEvaluateList {columnId}: the column's programmes, most liked first.
		b.on("columnProgramEvaluateList", req -> {
			JSONObject c = db.byId("columns", req.optLong("columnId"));
			if (c == null) {
				return Backend.error(1, "栏目不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : programs(db, c)) {
				int likes = 0;
				for (JSONObject e : AccountMethods.items(db, "evaluations", "programId", p.getLong("id"))) {
					likes += e.optInt("evaluateType") == 1 ? 1 : 0;
				}
				list.add(brief(p).put("ptypeId", p.getInt("pType")).put("topicId", p.getLong("topicId"))
						.put("playTimes", p.optInt("playTimes")).put("picPad", p.getString("pic"))
						.put("picStb", p.getString("pic")).put("monthGoodCount", likes));
			}
			Collections.sort(list, (x, y) -> y.optInt("monthGoodCount") - x.optInt("monthGoodCount"));
			return Backend.ok(new JSONObject().put("columnId", c.getLong("id")).put("columnProgram", new JSONArray(list)));
		});

		// channelTypeList {}: the live channel categories.
		b.on("channelTypeList", req -> Backend.ok(new JSONObject().put("channelType", db.list("channelTypes"))));

		// channelTypeDetail {channelTypeId, first, count}: a category's channels and what they show now.
		b.on("channelTypeDetail", req -> {
			JSONArray all = new JSONArray();
			for (JSONObject ch : AccountMethods.items(db, "channels", "typeId", req.optLong("channelTypeId"))) {
				all.put(channel(db, ch, userId(db, req)));
			}
			return Backend.ok(new JSONObject().put("channel", AccountMethods.page(all, req)));
		});

		// channelColumnList {first, count, type}: per category, its channels by rating (type 1, the only one).
		b.on("channelColumnList", req -> {
			JSONArray types = new JSONArray();
			for (JSONObject t : all(db, "channelTypes")) {
				List<JSONObject> list = AccountMethods.items(db, "channels", "typeId", t.getLong("id"));
				Collections.sort(list, (x, y) -> Double.compare(y.optDouble("rating"), x.optDouble("rating")));
				JSONArray channel = new JSONArray();
				for (JSONObject ch : list) {
					channel.put(channel(db, ch, 0).put("programInfo", "收视率 " + ch.optDouble("rating") + "%")
							.put("timeInfo", ch.getString("startTime") + "-" + ch.getString("endTime")));
				}
				types.put(new JSONObject(t.toString()).put("channel", channel));
			}
			return Backend.ok(new JSONObject().put("channelType", AccountMethods.page(types, req)));
		});

		// channelProgramUser {userId, first, count, type}: the user's own channels ("my channels").
		b.on("channelProgramUser", req -> {
			long me = userId(db, req);
			JSONArray all = new JSONArray();
			for (JSONObject m : AccountMethods.items(db, "myChannels", "userId", me)) {
				all.put(channel(db, db.byId("channels", m.getLong("channelId")), me));
			}
			return Backend.ok(new JSONObject().put("channel", AccountMethods.page(all, req)));
		});

		// channelUserDelete {userId, channelIds}: removes comma-separated channels from the user's own.
		b.on("channelUserDelete", req -> {
			long me = userId(db, req);
			if (me == 0) {
				return Backend.error(1, Backend.NOT_LOGGED_IN);
			}
			for (long id : AccountMethods.ids(req.optString("channelIds"))) {
				for (JSONObject m : AccountMethods.items(db, "myChannels", "userId", me)) {
					if (m.getLong("channelId") == id) {
						db.remove("myChannels", m.getLong("id"));
					}
				}
			}
			return Backend.ok(null);
		});

		// playVideo {programId}: counts a play; a logged-in player earns PLAY_POINT (newUserInfo).
		b.on("playVideo", req -> {
			JSONObject info = db.byId("programInfo", req.optLong("programId"));
			if (info == null) {
				return Backend.error(1, "节目不存在");
			}
			info.put("playTimes", info.optInt("playTimes") + 1);
			JSONObject me = db.user(req);
			return Backend.ok(me == null ? null : new JSONObject().put("newUserInfo", AccountMethods.award(me, PLAY_POINT)));
		});

		// offlineAdd {userId}: an offline download was started; it earns OFFLINE_POINT (newUserInfo).
		b.onUser("offlineAdd", (req, me) -> {
			return Backend.ok(new JSONObject().put("newUserInfo", AccountMethods.award(me, OFFLINE_POINT)));
		});
	}

	/** The programme of programs or morePrograms with its programInfo fields, or null. */
	static JSONObject program(Db db, long id) throws JSONException {
		JSONObject p = db.byId("programs", id);
		if (p == null) {
			p = db.byId("morePrograms", id);
		}
		if (p == null) {
			return null;
		}
		p = new JSONObject(p.toString());
		JSONObject info = db.byId("programInfo", id);
		for (int i = 0; info != null && i < info.names().length(); i++) {
			p.put(info.names().getString(i), info.get(info.names().getString(i)));
		}
		return p;
	}

	static List<JSONObject> programsAll(Db db) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : all(db, "programs")) {
			l.add(program(db, p.getLong("id")));
		}
		for (JSONObject p : all(db, "morePrograms")) {
			l.add(program(db, p.getLong("id")));
		}
		return l;
	}

	/** The programmes the column lists, in its order. */
	static List<JSONObject> programs(Db db, JSONObject column) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray ids = column.getJSONArray("programIds");
		for (int i = 0; i < ids.length(); i++) {
			l.add(program(db, ids.getLong(i)));
		}
		return l;
	}

	/** A programme as the list rows read it. */
	static JSONObject brief(JSONObject p) throws JSONException {
		JSONObject o = new JSONObject().put("id", p.getLong("id"));
		for (String k : new String[] { "name", "shortIntro", "pic", "doubanPoint", "updateName" }) {
			o.put(k, p.get(k));
		}
		return o;
	}

	/** The columns under the parent (0 = the top level). */
	static JSONArray columns(Db db, long parentId) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject c : AccountMethods.items(db, "columns", "parentId", parentId)) {
			JSONObject o = new JSONObject().put("id", c.getLong("id"));
			for (String k : new String[] { "name", "pic", "picIcon", "shortIntro", "playTimes", "isParent" }) {
				o.put(k, c.get(k));
			}
			a.put(o);
		}
		return a;
	}

	/** The programme's episodes (of one label unless 0), first to last for subOrderType 1, else newest first. */
	static JSONArray episodes(Db db, JSONObject p, long labelId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject e : AccountMethods.items(db, "episodes", "programId", p.optLong("id"))) {
			if (labelId == 0 || e.optLong("labelId") == labelId) {
				l.add(e);
			}
		}
		if (p.optInt("subOrderType") != 1) {
			Collections.reverse(l);
		}
		return new JSONArray(l);
	}

	/** A channel with its current programme; flagMyChannel 1 when it is one of the user's channels. */
	static JSONObject channel(Db db, JSONObject ch, long userId) throws JSONException {
		JSONObject p = program(db, ch.optLong("programId"));
		boolean mine = false;
		for (JSONObject m : AccountMethods.items(db, "myChannels", "userId", userId)) {
			mine |= m.optLong("channelId") == ch.getLong("id");
		}
		return new JSONObject().put("channelId", ch.getLong("id")).put("channelName", ch.getString("name"))
				.put("channelPic", ch.getString("pic")).put("flagMyChannel", mine ? 1 : 0).put("cpId", ch.getLong("cpId"))
				.put("programId", ch.optLong("programId")).put("programName", ch.getString("programName"))
				.put("programPic", p == null ? "" : p.getString("pic")).put("startTime", ch.getString("startTime"))
				.put("endTime", ch.getString("endTime"));
	}

	static JSONObject sign(Db db, long userId, long programId) {
		for (JSONObject s : AccountMethods.items(db, "programSigns", "userId", userId)) {
			if (s.optLong("programId") == programId) {
				return s;
			}
		}
		return null;
	}

	/** The device's evaluation of the request's episode, or null. */
	static JSONObject evaluation(Db db, JSONObject req) {
		for (JSONObject e : AccountMethods.items(db, "evaluations", "programSubId", req.optLong("programSubId"))) {
			if (e.optString("phoneIdentify").equals(req.optString("phoneIdentify"))) {
				return e;
			}
		}
		return null;
	}

	/** The jsession's user, else the request's userId (0 = nobody). */
	static long userId(Db db, JSONObject req) throws JSONException {
		JSONObject u = db.user(req);
		return u != null ? u.getLong("id") : req.optLong("userId");
	}

	static int count(JSONObject req) {
		int count = req.optInt("count");
		return count > 0 ? count : Integer.MAX_VALUE;
	}

	static List<JSONObject> all(Db db, String name) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = db.list(name);
		for (int i = 0; i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	static JSONObject find(List<JSONObject> l, String key, long value) {
		for (JSONObject o : l) {
			if (o.optLong(key) == value) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The Sohu-style pages: /vod/<vid>.shtml (the vid in the 3rd script), /vrs_flash.action?vid= (clipsURL =
	 * the play source's video, su = vid), /live/<tvId>.shtml (tvId in the 1st script), /live/player_json.jhtml?lid=
	 * (clipsURL = host/path of the clip) and /live/clip.jhtml?lid= (url = the channel's HLS stream); tvId is the
	 * channel's id. Besides them, the plain episode pages /play/<episode id>.html name the episode's first video.
	 */
	public static HttpHandler sohu(final Backend b) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
					String id = path.substring(path.lastIndexOf('/') + 1).replace(".shtml", "");
					String body;
					synchronized (b) {
						body = sohuPage(b.db, path, path.endsWith(".shtml") || path.startsWith("/play/") ? id
								: param(query, path.contains("vrs") ? "vid" : "lid"));
					}
					byte[] out = (body == null ? "not found" : body).getBytes("UTF-8");
					ex.getResponseHeaders().set("Content-Type", (body == null ? "text/plain" : body.startsWith("<")
							? "text/html" : "application/json") + "; charset=UTF-8");
					ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
					OutputStream os = ex.getResponseBody();
					os.write(out);
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ex.close();
				}
			}
		};
	}

	static String sohuPage(Db db, String path, String id) throws JSONException {
		if (path.startsWith("/live/")) {
			JSONObject ch = db.find("channels", "id", id);
			if (ch == null) {
				return null;
			}
			if (path.endsWith("/player_json.jhtml")) {
				return new JSONObject().put("data", new JSONObject().put("clipsURL",
						new JSONArray().put("tv.sohu.example/live/clip.jhtml?lid=" + id))).toString();
			}
			if (path.endsWith("/clip.jhtml")) {
				return new JSONObject().put("url", "http://media.example/resource/live/" + ch.getLong("id") + ".m3u8").toString();
			}
			return "<html><head><script>var tvId=" + id + ";\r\nvar channelName=\"" + ch.getString("name")
					+ "\";\r\n</script></head><body><h1>" + ch.getString("name") + "</h1></body></html>";
		}
		for (JSONObject e : all(db, "episodes")) {
			JSONArray play = e.getJSONArray("play");
			for (int i = 0; i < play.length(); i++) {
				JSONObject s = play.getJSONObject(i);
				if (path.startsWith("/play/")) {
					if (id.equals(e.getLong("id") + ".html") && s.optString("video").length() > 0) {
						return "<html><body><video src=\"" + s.getString("video") + "\"></video></body></html>";
					}
					continue;
				}
				if (s.optString("vid").length() == 0 || !s.getString("vid").equals(id)) {
					continue;
				}
				if (path.startsWith("/vrs_flash.action")) {
					return new JSONObject().put("data", new JSONObject().put("su", new JSONArray().put(id))
							.put("clipsURL", new JSONArray().put(s.getString("video")))).toString();
				}
				return "<html><head><script>var site=\"sohu\";</script><script>var playlistId=" + e.getLong("programId")
						+ ";</script><script>var vid=\"" + id + "\";\nvar title=\"" + e.getString("name")
						+ "\";</script></head><body></body></html>";
			}
		}
		return null;
	}

	static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}
}
